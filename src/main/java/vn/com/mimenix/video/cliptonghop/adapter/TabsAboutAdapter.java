/*
 * Supplies a two-tab pager: position 0 builds a FragmentAboutRegister and position 1 a
 * FragmentPackageUser. The titles array gives both the tab labels and the page count.
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.account.FragmentAboutRegister;
import vn.com.mimenix.video.cliptonghop.account.FragmentPackageUser;

public class TabsAboutAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets getCount, so its order must match the branches in getItem.
     */
    String[] titles =new String[] {"Hướng dẫn đăng kí","Các gói dịch vụ"};
    public TabsAboutAdapter(FragmentManager fm) {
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
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so each
        // tab fragment is created once while the manager keeps it.
        VideoFragmentBase fragment = null;
        if (position==0) {
            fragment = new FragmentAboutRegister();
        }

        else if (position==1) {
            fragment = new FragmentPackageUser();
        }
        return fragment;
    }
}
