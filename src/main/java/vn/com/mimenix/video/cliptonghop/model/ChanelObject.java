/*
 * Models a channel parsed by Gson, where the JSON "items" array fills listCategory and listItems
 * keeps its own field name as its key. showDetail passes the object itself in the Bundle under
 * "chanel".
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.channel.FragmentChanel;

public class ChanelObject extends VegaMediaObject implements Serializable {
public int id;
public int channel;
@SerializedName("large_thumb_url")
public String img;
public ArrayList<VegaMediaObject> listItems;
@SerializedName("items")
public ArrayList<CategoryObject> listCategory;
public String type;
@SerializedName("is_like")
public int isLike;

public void showDetail(MainActivity mainActivity, boolean isShowBottom) {
    VideoFragmentBase fragment = null;
    // Every channel opens the same FragmentChanel. isShowBottom only decides between the
    // home-content area and the detail screen.
    Bundle bundle = new Bundle();
    bundle.putSerializable("chanel", this);
    fragment = new FragmentChanel();

    if (fragment != null){
        if(isShowBottom){
            mainActivity.showHomeScreenContent(fragment, bundle);
        }else {
            mainActivity.showDetailScreen(fragment, bundle);
        }
    }
}
}
