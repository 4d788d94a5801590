/*
 * Lists the user's favourite items with swipe-to-delete from FragmentListSwipDelete. The adapter
 * pages through type Listfavourite on "media/" without request caching. A swiped item is
 * un-favourited on the server with type updatefavourite, its id and favourite=0, before the base
 * class handles the local removal.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.projectbase.network.api.NewApiBase;
import vn.com.mimenix.projectbase.network.api.ParaItem;
import vn.com.mimenix.projectbase.network.api.RequestUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.FragmentListSwipDelete;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.model.SettingLikeObject;

public class FragmentFavourite extends
		FragmentListSwipDelete<SettingLikeObject> {

	@Override
	protected void initViewObject() {
		((MainActivity) getActivity()).setActionBarTitle(
				getString(R.string.setting_like), true);
		// The header layout is inflated into the stub before super.initViewObject, so the base
		// setup runs with the header already in place.
		ViewStub stub = (ViewStub) root.findViewById(R.id.stub_top_content);
		stub.setLayoutResource(R.layout.layout_setting_like_header);
		stub.inflate();
		super.initViewObject();
	}

	@Override
	protected void deleteObject() {
		// Nothing happens when no object is pending deletion.
		if (objectDeleted != null) {
			NewApiBase<Object> request = new NewApiBase<>(
					"media/", Object.class,
					getActivity(), getActivityBase());
			request.paras = RequestUtil.buildPara(ParaItem.buildItem(
					"type",
					"updatefavourite"), ParaItem
					.buildItem("id", String.valueOf(objectDeleted.id)), ParaItem
					.buildItem("favourite", "0"));
			// No listener is attached, so the server result is not checked and the local removal
			// below runs regardless.
			request.xRequest();

			super.deleteObject();
		}
	}

	@Override
	protected String getSnackBarMessage() {
		return getString(R.string.you_deleted_favourite);
	}

	@Override
	protected RecyclerView.Adapter<?> getAdapter() {
		RecyleViewAdapterLoadMoreReBuild<SettingLikeObject> adapter = new RecyleViewAdapterLoadMoreReBuild<SettingLikeObject>(
				getActivityBase());
		// setAddRequestTag(this) tags the list requests with this fragment, and an empty result
		// shows the favourite_null message.
		adapter.setMethod("media/")
				.setPara(
						RequestUtil.buildPara(ParaItem.buildItem(
								"type",
								"Listfavourite")))
				.setClassLoadMoreType(SettingLikeObject.class)
				.setNoDataMessage(
						getActivityBase().getString(R.string.favourite_null))
				.setNeedCacheRequest(false).setAddRequestTag(this)
				.setMarginItemAll(0);
		return adapter;
	}

}
