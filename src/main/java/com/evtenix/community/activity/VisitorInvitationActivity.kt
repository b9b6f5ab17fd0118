/*
 * Shows a two-page visitor invitation screen. A ViewPager holds one VisitorInvitationFragment per
 * tab, and a SlidingTabLayout draws the tab strip from that pager. onCreate sets the title and, on
 * Lollipop and later, applies an immersive status bar. initData then builds the tab list, wraps it
 * in MainFragmentPageAdapter and binds the pager and the tabs. Each TabItem supplies a page title
 * and a factory for its fragment, and the adapter reads both by position.
 */
package com.evtenix.community.activity

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import butterknife.BindView

import com.gyf.barlibrary.ImmersionBar
import com.evtenix.community.R
import com.evtenix.community.base.BaseActionBarActivity
import com.evtenix.community.fragment.VisitorInvitationFragment
import com.evtenix.community.widget.slidingtablayout.SlidingTabLayout

/**
 * 访客邀请界面
 */
class VisitorInvitationActivity : BaseActionBarActivity() {
    @JvmField @BindView(R.id.fragment_pager) var fragmentPager: ViewPager? = null
    @JvmField @BindView(R.id.tab_layout) var tabLayout: SlidingTabLayout? = null
    override fun getLayoutId(): Int {
        return R.layout.visitor_container_ll
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("访客邀请")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this)//沉浸式状态栏
                    .keyboardEnable(true)
                    .init()
        }
    }

    override fun initData() {
        var titleList = ArrayList<VisitorInvitationActivity.TabItem>()
        var tabItem=TabItem("访客密码")
        titleList.add(tabItem)
        tabItem=TabItem("访客二维码")
        titleList.add(tabItem)
        // With two pages, a limit of one keeps the page beside the current one alive, so both
        // fragments stay created while switching tabs.
        fragmentPager!!.offscreenPageLimit = 1 //设置viewpager缓存页面个数
        val pageAdapter = MainFragmentPageAdapter(supportFragmentManager, titleList)
        fragmentPager!!.setAdapter(pageAdapter)
        // Bound after setAdapter, so the tab strip attaches to a pager that already has its two
        // pages.
        tabLayout!!.setViewPager(fragmentPager)
        fragmentPager!!.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

            }
        })
    }

    override fun initViews() {

    }

    internal class TabItem(private val mTitle: String) {

        fun getTitle(): CharSequence {
            return this.mTitle
        }

        /**
         * The position is the tab's index in titleList, 0 for the password tab and 1 for the QR
         * code tab, and it is passed along with the title.
         */
        fun createFragment(position:Int): Fragment {
            return VisitorInvitationFragment.newInstance(position,mTitle)
        }
    }

    internal class MainFragmentPageAdapter(fm: FragmentManager,
                                           private val dataList: List<TabItem>) : FragmentStatePagerAdapter(fm) {

        /**
         * Left empty, so saved fragment states are dropped and, after recreation, every page is
         * built again through getItem.
         */
        override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
            //不恢复保存的状态
        }

        override fun getItem(position: Int): Fragment {
            return dataList[position].createFragment(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return dataList[position].getTitle()
        }

        override fun getCount(): Int {
            return dataList.size
        }
    }
}
