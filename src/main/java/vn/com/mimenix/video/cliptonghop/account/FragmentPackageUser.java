/*
 * Lists the account's packages. A load-more adapter is set up to call "app/package" with type
 * "getListPackage", map the results to AccountPackageObject and use the type_package_in_list view
 * type. It is then attached to the standard RecyclerView layout.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.AccountPackageObject;

public class FragmentPackageUser extends VideoFragmentBase {

    protected int getLayoutId() {
        return R.layout.recyclerview_standart;
    }

    protected void initViewObject() {
        RecyleViewAdapterLoadMoreReBuild adapter = new RecyleViewAdapterLoadMoreReBuild(getActivity());
        // Every request is tagged with this fragment. Neither the adapter nor the list is kept in
        // a field, so each call to initViewObject builds a fresh adapter.
        adapter.setMethod("app/package").setPara(RequestUtil.buildPara(ParaItem.buildItem("type", "getListPackage")))
                .setClassLoadMoreType(AccountPackageObject.class)
                .setItemViewTypeMoreType(R.string.type_package_in_list).setAddRequestTag(this);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
}
