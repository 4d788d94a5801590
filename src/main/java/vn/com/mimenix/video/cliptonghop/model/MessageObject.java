/*
 * Holds a package's cancel and register SMS details, read from the JSON keys SMS_CANCEL and
 * SMS_REGISTER.
 */
package vn.com.mimenix.video.cliptonghop.model;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public class MessageObject extends VegaMediaObject {
   public SmsCancel SMS_CANCEL;
    public SmsRegisterObject SMS_REGISTER;
}
