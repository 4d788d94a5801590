/*
 * Supplies a three-tab account pager. Positions 0, 1 and 2 build FragmentInformationUser,
 * FragmentPackageUser and FragmentChangePassUser in that order. The titles array gives both the
 * tab labels and the page count.
 */
package vn.com.mimenix.video.cliptonghop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vn.com.mimenix.video.cliptonghop.VideoFragmentBase;
import vn.com.mimenix.video.cliptonghop.account.FragmentChangePassUser;
import vn.com.mimenix.video.cliptonghop.account.FragmentInformationUser;
import vn.com.mimenix.video.cliptonghop.account.FragmentPackageUser;

public class UserInforAdapter extends FragmentPagerAdapter {

    /**
     * Three entries make getCount return 3, matching the three branches in getItem; adding a tab
     * means extending both.
     */
    String[] titles =new String[] {"Thông tin","Gói dịch vụ","Đổi mật khẩu"};
    public UserInforAdapter(FragmentManager fm) {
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
        // FragmentPagerAdapter calls this only when the fragment for a position is not already
        // held, so each tab is created once while the manager keeps it.
        VideoFragmentBase fragment = null;
        if (position==0) {
            fragment = new FragmentInformationUser();
        }

        else if (position==1) {
            fragment = new FragmentPackageUser();
        }
        else if (position==2) {
            fragment = new FragmentChangePassUser();
        }

        return fragment;
    }
}
