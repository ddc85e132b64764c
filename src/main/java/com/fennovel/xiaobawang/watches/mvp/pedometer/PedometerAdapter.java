/*
 * Pages a fixed list of BasePager objects. instantiateItem adds a page's root view to the
 * container and returns that view as the page key, destroyItem removes it, and isViewFromObject
 * compares by identity.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.xiaobawang.watches.view.BasePager;

import java.util.List;

public class PedometerAdapter extends PagerAdapter{
  private List<BasePager> pages;

  public PedometerAdapter(List<BasePager> pages) {
    this.pages=pages;
  }

  @Override
  public int getCount() {
    return pages.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view==object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(pages.get(position).getRootView());
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View rootView = pages.get(position).getRootView();
    container.addView(rootView);
    return rootView;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return pages.get(position).getPageTitle();
  }

  private int getRealPosition(int pos) {
    // Wraps a position into the page range; for example, 7 with 5 pages gives 2.
    return pos % pages.size();
  }
}
