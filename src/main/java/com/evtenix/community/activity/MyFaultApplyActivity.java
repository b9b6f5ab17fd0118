/*
 * Shows a three-tab pager for fault reports under the title "我的申报": 已申请, 处理中 and 已关闭. initViews
 * builds a list of TabItem objects, and TabPagerAdapter reads that same list for the page count,
 * the page titles and the fragments. Each page is a FaultApplyFragment made from the tab's
 * position alone. The tab layout is attached to the ViewPager once the adapter is set. The
 * adapter's restoreState is left empty, so pages are built again rather than restored.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.fragment.FaultApplyFragment;
import com.evtenix.community.widget.slidingtablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:物业报修
 */
public class MyFaultApplyActivity extends BaseActionBarActivity {

    @BindView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;

    @BindView(R.id.fragment_pager)
    ViewPager mFragmentPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的申报");
    }

    @Override
    public int getLayoutId() {
        return R.layout.apply_form_activity_ll;
    }

    @Override
    public void initViews() {
        // List order fixes each page's position, and that position is what reaches
        // FaultApplyFragment.newInstance: 0 is 已申请, 1 is 处理中, 2 is 已关闭.
        List<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem("已申请"));
        tabItems.add(new TabItem("处理中"));
        tabItems.add(new TabItem("已关闭"));
        // There are three pages, so a limit of 2 keeps both other pages alive from any position,
        // and once created no fragment is torn down by paging.
        mFragmentPager.setOffscreenPageLimit(2);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabItems);
        mFragmentPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mFragmentPager);
        // The listener body is empty, so selecting a page runs no code of this class.
        mFragmentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Count, titles and fragments all come from the one list, so they stay aligned by index, and
     * an empty list would give a pager with no pages.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<TabItem> tabs;

        public TabPagerAdapter(FragmentManager fm, List<TabItem> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).createFragment(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTitle();
        }

        /**
         * The superclass's restoreState is not called, so fragment states saved before recreation
         * are not re-adopted by the adapter, and pages are created again through getItem.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            //不恢复保存的状态
        }
    }

    /**
     * Pairs a tab title with a fragment factory; the title only feeds getPageTitle, and
     * createFragment depends on the position alone.
     */
    static class TabItem {
        private String title;

        public TabItem(String title) {
            this.title = title;
        }

        public Fragment createFragment(int position) {
            return FaultApplyFragment.newInstance(position);
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
