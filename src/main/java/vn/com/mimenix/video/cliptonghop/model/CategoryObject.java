/*
 * Models a category parsed by Gson and opens its screen through showDetail. The fragment is chosen
 * first by channel and then by the type string. The object itself travels in the Bundle under the
 * key "catagori", which requires it to be Serializable.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.category.FragmentFilmCategory;
import vn.com.mimenix.video.cliptonghop.category.FragmentVideoCategory;
import vn.com.mimenix.video.cliptonghop.collection.FragmentCollectionCategory;
import vn.com.mimenix.video.cliptonghop.utils.Constant;

public class CategoryObject extends VegaMediaObject implements Serializable {
public int id;
public int channel;
@SerializedName("large_thumb_url")
public String img;
public ArrayList<VegaMediaObject> items;
public String type;

    public void showDetail(MainActivity mainActivity, boolean isShowBottom) {
        VideoFragmentBase fragment = null;
        Bundle bundle = new Bundle();
        // A collection channel wins whatever the type is. Otherwise "clip" and "film" pick their
        // fragments, and because the literal comes first in equals, a null type is handled too.
        if(channel == Constant.COLLECTION){
            bundle.putSerializable("catagori", this);
            fragment = new FragmentCollectionCategory();
        }else{
            if("clip".equals(type)){
                bundle.putSerializable("catagori", this);
                fragment = new FragmentVideoCategory();
            }else
            if("film".equals(type)){
                bundle.putSerializable("catagori", this);
                fragment = new FragmentFilmCategory();
            }
        }

        // Any other type leaves fragment null, so the call does nothing. isShowBottom chooses
        // between showing the fragment as home content and showing it as a detail screen.
        if (fragment != null){
            if(isShowBottom){
                mainActivity.showHomeScreenContent(fragment, bundle);
            }else {
                mainActivity.showDetailScreen(fragment, bundle);
            }

        }
    }
}
