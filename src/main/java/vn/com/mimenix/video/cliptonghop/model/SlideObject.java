/*
 * A slide parsed by Gson, like SlideHome but with type and contentType as ints, so the JSON must
 * give values Gson can read as int.
 */
package vn.com.mimenix.video.cliptonghop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.model.VegaMediaObject;

public class SlideObject extends VegaMediaObject implements Serializable {
public int id;
public int type;
@SerializedName("small_thumb_url")
public String smallThumb;
@SerializedName("medium_thumb_url")
public String mediumThumb;
@SerializedName("large_thumb_url")
public String largeThumb;
@SerializedName("content_type")
public int contentType;
}
