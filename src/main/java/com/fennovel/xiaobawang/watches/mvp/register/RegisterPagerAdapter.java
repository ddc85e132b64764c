/*
 * Shows a list of BasePager pages in a ViewPager by adding and removing each page's prebuilt root
 * view, so the adapter itself creates no views and the pages keep their state between swipes.
 */
package com.fennovel.xiaobawang.watches.mvp.register;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.xiaobawang.watches.view.BasePager;

import java.util.List;

public class RegisterPagerAdapter extends PagerAdapter {
    private List<BasePager> pages;

    public RegisterPagerAdapter(List<BasePager> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position).getRootView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getRootView();
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view itself as the key, so comparing by identity is
        // enough to match a page to its view.
        return view == object;
    }

}
