/*
 * Body text and the int send value for the register SMS.
 */
package vn.com.mimenix.video.cliptonghop.model;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public class SmsRegisterObject extends VegaMediaObject {
    public String body;
    public int send;
}
