/*
 * Supplies a two-tab history pager: position 0 builds a FragmentHistoryVideo and position 1 a
 * FragmentHistoryFilm. The titles array sets both the labels and the number of tabs.
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.history.FragmentHistoryFilm;
import vn.com.mimenix.video.cliptonghop.history.FragmentHistoryVideo;

public class TabshHistoryAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, so its order must follow the branches in getItem.
     */
    String[] titles =new String[] {"VIDEO","PHIM"};
    public TabshHistoryAdapter(FragmentManager fm) {
        super(fm);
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
        // Logs the same tag and message on each call, whichever tab is being built.
        Log.d("DetailVideoFragment", "DetailVideoFragment");
        VideoFragmentBase fragment = null;
        // FragmentPagerAdapter asks for a position only when it has no stored fragment for it, so
        // each tab is built once while the manager keeps it.
        if (position==0) {
            fragment = new FragmentHistoryVideo();

        }

        else if (position==1) {

            fragment = new FragmentHistoryFilm();
        }
        return fragment;
    }
}
