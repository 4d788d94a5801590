/*
 * One stream entry: its url and a type number that FragmentPlayer uses as the quality.
 */
package vn.com.mimenix.video.cliptonghop.model;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public class UrlStreaming extends VegaMediaObject implements Serializable {
    public String url;
    public int type;
}
