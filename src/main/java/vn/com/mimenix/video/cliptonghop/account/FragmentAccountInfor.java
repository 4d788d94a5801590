/*
 * Shows the signed-in account from MainApplication: phone number, coin count, a star rating, the
 * avatar and a tabbed pager from UserInforAdapter. Tapping the avatar calls the inherited
 * updateAvatar, and getUrlPostAvar supplies the upload target. The result arrives in
 * onUploadAvarCallBack, which stores the new avatar URL on the shared account object and redraws
 * it. With the "is_dialog" argument, the action bar's home indicator shows a back arrow while
 * attached and is set to the menu icon on detach.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import vn.com.mimenix.projectbase.customview.CircularImageView;
import vn.com.mimenix.projectbase.network.VegaJson;
import vn.com.mimenix.projectbase.uploadavatar.UploadAvarFragment;
import vn.com.mimenix.projectbase.util.ImageLoaderUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.MainApplication;
import vn.com.mimenix.video.cliptonghop.adapter.UserInforAdapter;
import vn.com.mimenix.video.cliptonghop.model.AccountObject;

public class FragmentAccountInfor extends UploadAvarFragment {

    private CircularImageView avatarImage;
    private TextView coinText;
    private TextView phoneText;
    private RatingBar starRating;
    private ProgressBar progressBar;
    /**
     * Same object as MainApplication.getInstance().account, so an avatar change made here is also
     * visible through it.
     */
    private AccountObject account;

    @Override
    protected int getLayoutId() {
        return R.layout.account_infor_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null argument bundle leaves the home indicator untouched.
        if (getArguments() != null) {
            if (getArguments().getBoolean("is_dialog", false))
                getActivityBase().getSupportActionBar()
                        .setHomeAsUpIndicator(R.drawable.ic_action_back);
        }
    }

    @Override
    public void onDetach() {
        if (getArguments() != null) {
            if (getArguments().getBoolean("is_dialog", false))
                getActivityBase().getSupportActionBar()
                        .setHomeAsUpIndicator(R.drawable.icon_menu);
        }

        super.onDetach();
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(
                getString(R.string.account_info), true);
        // Precondition: an account must be present, as its fields are read below without a null
        // check.
        account = MainApplication.getInstance().account;
        progressBar = (ProgressBar) root.findViewById(R.id.progressbarUser);
        phoneText = (TextView) root.findViewById(R.id.txtPhone);
        starRating = (RatingBar) root.findViewById(R.id.ratingBarStar);
        avatarImage = (CircularImageView) root.findViewById(R.id.imgUser);
        displayAvatar();
        avatarImage.setOnClickListener(avatarClickListener);
        coinText = (TextView) root.findViewById(R.id.txtCoin);

        phoneText.setText(account.msisdn);
        // Builds bold dark-grey text; for example, coinNumber 150 gives "150 xu". append keeps any
        // label text the layout already holds in front of it.
        String display = "<b><font color='#323232'>" + account.coinNumber
                + " xu</font></b>";
        coinText.append(Html.fromHtml(display));
        // The rating is offset by 3, so starNumber 1 shows 4 stars.
        starRating.setRating(3 + account.starNumber);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.pagerUser);
        viewPager
                .setAdapter(new UserInforAdapter(getChildFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) root
                .findViewById(R.id.tabsUser);
        tabs.setTextColorResource(R.color.text_bodel);
        tabs.setViewPager(viewPager);
    }

    private void displayAvatar() {
        // Loads the avatar URL into the circular view, with ic_noavatar as the placeholder image.
        ImageLoader.getInstance().displayImage(
                account.avatar,
                avatarImage,
                ImageLoaderUtil.genDisplayImageOptions(
                        R.drawable.ic_noavatar, getActivity()));
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.account_info);
        super.onResume();
    } 

    @Override
    public String getUrlPostAvar(int size) {
        // Produces base_url followed by "app/upload-avatar?msisdn=" and the current phone number;
        // the size argument is not used.
        return getString(R.string.base_url) + "app/upload-avatar" + "?"
                + "msisdn" + "=" + MainApplication.getInstance().account.msisdn;
    }

    @Override
    public void onUploadAvarCallBack(VegaJson data) {
        String url = null;
        // Any exception from getString, including one from a null data object, is swallowed and
        // leaves url null, which the check below treats as failure.
        try {
            url = data.getString("avatar");
        } catch (Exception e) {
        }
        // Success needs a success flag and a non-empty avatar URL; only then is the shared account
        // updated.
        if (data != null && data.isSuccess() && !TextUtils.isEmpty(url)) {
            account.avatar = url;
            displayAvatar();
            getActivityBase().showToast(R.string.upload_avatar_success);
        } else {
            // Prefers the server's message, falling back to the generic upload-failure text.
            if (data != null && !TextUtils.isEmpty(data.message))
                getActivityBase().showToast(data.message);
            else
                getActivityBase().showToast(R.string.upload_ava_fail);
        }
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            updateAvatar();
        }
    };

}
