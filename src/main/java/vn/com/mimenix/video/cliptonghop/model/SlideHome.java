/*
 * A home slide parsed by Gson, with three thumbnail sizes and a link to content through contentId
 * and contentType, both strings. It overrides neither the holder method nor the layout method.
 */
package vn.com.mimenix.video.cliptonghop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public class SlideHome extends VegaMediaObject implements Serializable {
    public int id;
    public String type;

    @SerializedName("small_thumb_url")
    public String smallThumb;
    @SerializedName("medium_thumb_url")
    public String mediumThumb;
    @SerializedName("large_thumb_url")
    public String largeThumb;

    public String content;

    @SerializedName("content_id")
    public String contentId;

    @SerializedName("content_type")
    public String contentType;


}
