/*
 * Lists the service packages of the current account. refreshPackageList reads the account from
 * MainApplication and either shows its packages in a non-paging RecyclerView adapter or clears the
 * list and shows a "not using any package" text. It runs on each resume and, while the fragment is
 * resumed, whenever the local broadcast "change account package" arrives. The receiver is
 * registered in onResume and unregistered in onPause.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.mimenix.projectbase.adapter.RecyleViewAdapterLoadMoreReBuild;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;

public class FragmentInformationUser extends VideoFragmentBase {

	private TextView packageInfoText;
	private AccountObject account;
	private RecyclerView recyclerView;
	@Override
	protected int getLayoutId() {
		return R.layout.information_fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The refresh comes before registration, and both need initViewObject to have set
		// packageInfoText and recyclerView.
		refreshPackageList();
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(accountChangeReceiver,
						new IntentFilter("change account package"));
	}

	@Override
	public void onPause() {
		// Unregistering in onPause means broadcasts sent while paused trigger no refresh; the next
		// onResume refreshes anyway.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(accountChangeReceiver);
		super.onPause();
	}

	private BroadcastReceiver accountChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshPackageList();
		}
	};

	private void refreshPackageList() {
		account = MainApplication.getInstance().account;
		// A null account is handled the same way as one with no registered package.
		if (account!=null && account.isRegisterPackage()) {
			// Copies the packages into a new list for the adapter instead of handing it the list
			// returned by the account.
			ArrayList packged= new ArrayList<>();
			packged.addAll(account.getListPackageObject());
			RecyleViewAdapterLoadMoreReBuild packageAdapter = new RecyleViewAdapterLoadMoreReBuild<>(
					getActivity(), packged);
			// Sets a bottom margin of 10 per item; load-more is off because the whole list is
			// already in hand.
			packageAdapter.setMarginItemBottom(10).setCanLoadMore(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerView.setAdapter(packageAdapter);
			packageInfoText.setText(R.string.you_use_any_package);
		} else {
			packageInfoText.setText(R.string.you_current_not_use_any_package);
			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			// A null adapter empties the list when there is no package.
			recyclerView.setAdapter(null);
		}
	}

	@Override
	protected void initViewObject() {
		packageInfoText = (TextView) root.findViewById(R.id.txtPackageinfor);
		recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
		
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

}
