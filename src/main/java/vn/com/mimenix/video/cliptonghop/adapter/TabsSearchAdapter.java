/*
 * Builds a two-tab search pager for one keyword. Position 0 is a FragmentSearchVideo, and every
 * other position is a FragmentSearchFilm. Each fragment receives the keyword in its arguments
 * under "keyword".
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vn.com.mimenix.video.cliptonghop.search.FragmentSearchFilm;
import vn.com.mimenix.video.cliptonghop.search.FragmentSearchVideo;

public class TabsSearchAdapter extends FragmentPagerAdapter {

    private String[] titles =new String[] {"VIDEO","PHIM"};
    /**
     * Set only in the constructor and copied into every fragment that getItem creates.
     */
    private String keyword;

    public TabsSearchAdapter(FragmentManager fm,String keyword) {
        super(fm);
        this.keyword = keyword;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // A new Bundle on each call, so the two fragments never share one arguments object.
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);

        if (position==0) {
            fragment = new FragmentSearchVideo();
        }

        else  {
            fragment = new FragmentSearchFilm();
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
