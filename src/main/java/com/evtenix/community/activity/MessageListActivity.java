/*
 * Shows the current user's messages on three pager tabs, each a MessageListFragment, and lets the
 * user clear the visible tab. onResult, the ResultCallback method, marks a tab empty, and the
 * clear button hides while that tab is shown. Clearing asks for confirmation, calls deleteMessage,
 * and on success posts a CallDurationEvent carrying the tab index.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.base.ResultCallback;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.CallDurationEvent;
import com.evtenix.community.fragment.MessageListFragment;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.widget.CommonDialog;
import com.evtenix.community.widget.slidingtablayout.SlidingTabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的消息：全部/公告/通知三个页签，可清空当前页签的消息
 */
public class MessageListActivity extends BaseActionBarActivity implements ResultCallback {
    private static final String[] TITLES = {"全部", "公告", "通知"};
    /** 第一页没有数据的页签 */
    private final boolean[] emptyTabs = new boolean[TITLES.length];
    private ViewPager mFragmentPager;
    private TextView mClearTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的消息");
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_list_activity_ll;
    }

    @Override
    public void initViews() {
        mFragmentPager = findViewById(R.id.fragment_pager);
        mClearTv = findViewById(R.id.clear_msg_tv);
        // 三个页签都保持存活，清空事件要送到每个页签
        mFragmentPager.setOffscreenPageLimit(2);
        mFragmentPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position yet, so each tab normally gets one instance.
                return MessageListFragment.newInstance(TITLES[position], position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        String startTab = getIntent().getStringExtra("position");
        // The "position" extra is a string: "1" and "2" open those tabs, and anything else,
        // including a missing extra, opens tab 0.
        mFragmentPager.setCurrentItem("1".equals(startTab) ? 1 : "2".equals(startTab) ? 2 : 0, false);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(mFragmentPager);
        mFragmentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Re-checked on every page change because the clear button reflects only the
                // current tab.
                updateClearButton();
            }
        });
        mClearTv.setOnClickListener(v -> showClearDialog());
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResult(int position) {
        // Entries start false and only this method sets them, so the button shows until a tab is
        // reported empty; e.g. onResult(2) while tab 2 is shown hides it at once. A position
        // outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        emptyTabs[position] = true;
        updateClearButton();
    }

    private void updateClearButton() {
        mClearTv.setVisibility(emptyTabs[mFragmentPager.getCurrentItem()] ? View.GONE : View.VISIBLE);
    }

    private void showClearDialog() {
        CommonDialog dialog = new CommonDialog(this, R.style.Dialog_style);
        dialog.setTitle(R.string.dialog_title_tips_text2);
        dialog.setContentText("确定要清空" + TITLES[mFragmentPager.getCurrentItem()] + "消息吗");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.comm_confirm, (d, type) -> {
            d.dismiss();
            // The tab index is read when the user confirms, not when the dialog opened.
            clearMessages(mFragmentPager.getCurrentItem());
        });
        dialog.setNegativeButton(R.string.comm_cancel, null);
        dialog.show();
    }

    /**
     * 清空页签的消息，成功后通知各页签重新加载（页签0类型为-1，即全部）
     */
    private void clearMessages(int position) {
        String userId = UserPreferences.getInstance().getUser().getSysUserId();
        // Expects a current house to be set: its community id is read with no null check.
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        showLoading();
        // The type sent depends on the tab: clearing tab 2 sends "2", tab 1 sends "1", and tab 0
        // sends "-1".
        disposables.add(RetrofitClient.getInstance().getApiService()
                .deleteMessage(userId, position == 0 ? "-1" : String.valueOf(position), communityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoading();
                    if (result.getRetCode() == 0) {
                        CallDurationEvent event = new CallDurationEvent();
                        // The event's seconds field carries the cleared tab index, not a duration,
                        // so listeners must read it as a position.
                        event.setSeconds(position);
                        EventBus.getInstance().post(event);
                    } else if (result.getRetCode() == -1) {
                        showLoginErrorDialog(result.getMsg());
                    } else if (result.getRetCode() == -2) {
                        showLoginExpiredDialog(result.getMsg());
                    } else {
                        showToast(result.getMsg());
                    }
                }, e -> {
                    hideLoading();
                    showToast("网络连接异常");
                }));
    }
}
