/*
 * Hosts the tabbed search results page, with one pager page per content type, and runs new
 * searches from its own search bar in place. On the first query it attaches the tab adapter and
 * strip, and can open straight on the page at index 2 when the "film" argument is true. On later
 * queries it keeps the pager, collapses the search item and passes the query to the pages already
 * created.
 */
package vn.com.mimenix.video.cliptonghop.search;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

import vn.com.mimenix.projectbase.util.ViewPagerUtil;
import vn.com.mimenix.vclip.R;
import vn.com.mimenix.video.cliptonghop.MainActivity;
import vn.com.mimenix.video.cliptonghop.adapter.TabsSearchAdapter;

public class FragmentSearchResult extends FragmentHandleSearchBase {

    private String keyword;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private boolean filmOnly;

    @Override
    protected int getLayoutId() {
        return R.layout.searchview_fragment;
    }

    @Override
    protected void initViewObject() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.search), true);
        viewPager = (ViewPager) root.findViewById(R.id.pagerSearch);
        Bundle bundleData = this.getArguments();
        if ((bundleData != null) && (bundleData.getString("keyword") != null)) {
            this.keyword = bundleData.getString("keyword");
            // The flag is stored only when it is true, so filmOnly keeps its default of false
            // otherwise.
            if (bundleData.getBoolean("film", false)) {
                this.filmOnly = bundleData.getBoolean("film");
            }
            showResults(this.keyword);

        }
    }

    private void showResults(String query) {
        if (query != null) {
            // A pager with no adapter means this is the first query. After that the pages are
            // reused and told to search again instead of being rebuilt.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(new TabsSearchAdapter(getChildFragmentManager(), query));
                tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabsSearch);
                tabStrip.setTextColorResource(R.color.text_bodel);
                tabStrip.setViewPager(viewPager);
                if (filmOnly) {
                    viewPager.setCurrentItem(2, true);
                }
            } else {
                // Closes the expanded search bar after a new query is submitted from this page;
                // searchMenu is set when the options menu is created.
                MenuItemCompat.collapseActionView(searchMenu);
                SearchTabFragmentBase thisFragment;
                // Only pages at positions 0 and 1 get the new query. Pages that the pager has not
                // created yet come back null and are skipped.
                for (int i = 0; i < 2; i++) {
                    thisFragment = (SearchTabFragmentBase) ViewPagerUtil.getActiveFragment(viewPager, i, getChildFragmentManager());
                    if (thisFragment != null) {
                        thisFragment.search(query);
                    }
                }
            }

        } else {
            Toast.makeText(getActivity(), "System error...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onQuerySubmit(String query) {
        showResults(query);
    }

    @Override
    protected void onSuggestSelect(String query) {
        showResults(query);
    }

}
