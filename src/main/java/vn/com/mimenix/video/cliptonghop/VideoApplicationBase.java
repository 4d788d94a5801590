package vn.com.mimenix.video.cliptonghop;

import vn.com.mimenix.projectbase.ApplicationBase;

/**
 * Application class; it adds nothing to ApplicationBase.
 */
public class VideoApplicationBase extends ApplicationBase{

}
