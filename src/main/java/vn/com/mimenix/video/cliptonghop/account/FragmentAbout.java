/*
 * Builds the About screen as swipeable tabs: the pager gets a TabsAboutAdapter backed by the child
 * fragment manager, and the tab strip is then bound to that pager so its tabs follow the pages.
 * The action bar title is set both when the views are built and on every resume.
 */
package vn.com.mimenix.video.cliptonghop.account;

import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.adapter.TabsAboutAdapter;

public class FragmentAbout extends VideoFragmentBase {
    @Override
    protected int getLayoutId() {
        return R.layout.about_fragment;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(
                getString(R.string.about), true);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.pagerAbout);
        viewPager
                .setAdapter(new TabsAboutAdapter(getChildFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) root
                .findViewById(R.id.tabsAbout);
        tabs.setTextColorResource(R.color.text_bodel);
        // Must come after setAdapter, since the tab strip builds its tabs from the pager's
        // adapter.
        tabs.setViewPager(viewPager);
    }

    @Override
    public void onResume() {
        // Sets the title again each time the fragment returns to the foreground, not only when its
        // views are first built.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle(
                getString(R.string.about), true);
    }
}
