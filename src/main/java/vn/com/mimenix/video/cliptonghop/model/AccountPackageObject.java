/*
 * Describes one subscription package parsed by Gson, and also serves as a list item that picks its
 * row from its own view type. The package-list type gets a PackageHolder with item_package, and
 * any other type gets an AccountPackageHolder with item_acount_infor. clone makes a detached copy
 * through a Gson round trip.
 */
package vn.com.mimenix.video.cliptonghop.model;

import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import vn.com.mimenix.projectbase.adapter.BaseViewHolder;
import vn.com.mimenix.projectbase.model.VegaMediaObject;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.viewholder.AccountPackageHolder;
import vn.com.mimenix.video.cliptonghop.viewholder.PackageHolder;

public class AccountPackageObject extends VegaMediaObject implements Serializable {
    /**
     * Serializes to JSON and parses it back, so nested objects such as message come back as new
     * instances. Any field Gson skips comes back with its default value.
     */
    public static AccountPackageObject clone(AccountPackageObject packageObject){
        Gson gson = new Gson();
        String json = gson.toJson(packageObject);
        return gson.fromJson(json, AccountPackageObject.class);
    }
    @SerializedName("id_package")
    public int idPackage;
    @SerializedName("display_name")
    public String title;
    @SerializedName("package_expire_date")
    public String packageExpire;
    public String price;
    @SerializedName("register_server")
    public String registerServer;
    @SerializedName("is_default")
    public int isDefault;
    @SerializedName("is_registered")
    public int isRegistered;
    @SerializedName("register_content")
    public String registerContent;
    public MessageObject message;
    @SerializedName("package_registered_date")
    public String packageRegistered;

/**
 * A no-argument constructor lets Gson build instances by calling it during parsing.
 */
public AccountPackageObject(){

}


    /**
     * Branches on getViewType() rather than the viewType argument. It uses the same test as
     * getItemLayoutId, so the holder and the layout stay paired.
     */
    @Override
    public BaseViewHolder<?> getViewItemViewHolder(int viewType, ViewGroup parent) {
        if(getViewType() == R.string.type_package_in_list){
            return new PackageHolder(parent);
        }
        return new AccountPackageHolder(parent);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        if(getViewType() == R.string.type_package_in_list){
            return R.layout.item_package;
        }
        return R.layout.item_acount_infor;
    }
}
