/*
 * Wraps another PagerAdapter so the pages can loop. With more than one page, it adds a copy of the
 * last page before the first and a copy of the first after the last. Zero or one page is passed
 * through unchanged. instantiateItem maps each padded position back to a wrapped index.
 */
package com.evtenix.community.widget.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动轮播adapter
 */
public class AutoScrollPagerAdapter extends PagerAdapter {
    private PagerAdapter wrappedAdapter;

    public AutoScrollPagerAdapter(PagerAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    /**
     * 只有一页时只显示第一页，否则加2
     */
    @Override
    public int getCount() {
        if (wrappedAdapter == null) {
            return 0;
        }
        // For example, 3 wrapped pages give a count of 5, while 1 page stays 1.
        return wrappedAdapter.getCount() > 1 ? wrappedAdapter.getCount() + 2 : wrappedAdapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return wrappedAdapter.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 wrapped pages, position 0 maps to page 2, position 4 maps to page 0, and position
        // 2 maps to page 1.
        if (position == 0) {
            return wrappedAdapter.instantiateItem(container, wrappedAdapter.getCount() - 1);
        } else if (position == (wrappedAdapter.getCount() + 1)) {
            return wrappedAdapter.instantiateItem(container, 0);
        }
        return wrappedAdapter.instantiateItem(container, position - 1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        wrappedAdapter.destroyItem(container, position, object);
    }
}
