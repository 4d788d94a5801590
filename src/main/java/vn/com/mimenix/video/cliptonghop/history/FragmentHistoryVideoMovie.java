/*
 * Hosts the history screen: it sets the action bar title, fills a ViewPager with the tab pages
 * from TabshHistoryAdapter, and links a tab strip to that pager.
 */
package vn.com.mimenix.video.cliptonghop.history;

import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.adapter.TabshHistoryAdapter;

public class FragmentHistoryVideoMovie extends VideoFragmentBase {
    @Override
    protected int getLayoutId() {
        return R.layout.history_video_movie_fragment;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.history), true);
        ViewPager pager = (ViewPager) root.findViewById(R.id.pagerHistory);
        // The child fragment manager makes the tab page fragments belong to this fragment rather
        // than to the activity.
        pager.setAdapter(new TabshHistoryAdapter(getChildFragmentManager()));
        PagerSlidingTabStrip tabsHistory = (PagerSlidingTabStrip) root.findViewById(R.id.tabsHistory);
        tabsHistory.setTextColorResource(R.color.text_bodel);
        // PagerSlidingTabStrip reads its tabs from the pager's adapter, so the adapter must be set
        // before this call.
        tabsHistory.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
