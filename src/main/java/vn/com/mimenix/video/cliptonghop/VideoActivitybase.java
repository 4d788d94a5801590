/*
 * Base activity for this app that supplies no Gcm helper and returns null.
 */
package vn.com.mimenix.video.cliptonghop;

import vn.com.mimenix.projectbase.ActivitiBase;
import vn.com.mimenix.projectbase.gcm.Gcm;

public abstract class VideoActivitybase extends ActivitiBase{

	@Override
	protected Gcm getGcmUtil() {
		return null;
	} 
}
