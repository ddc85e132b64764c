/*
 * Serves pages straight from the caller's list: the page count is the list's size and position n
 * gets the fragment at index n, so the list must be non-null and hold one fragment per page.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 看世界各页的适配器：页序即列表顺序
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
