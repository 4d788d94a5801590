/*
 * A serializable media object carrying a stream url and an integer type.
 */
package vn.com.mimenix.video.cliptonghop.model;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public class UrlStreamingVideo extends VegaMediaObject implements Serializable {
    public String url;
    public int type;
}
