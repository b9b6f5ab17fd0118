/*
 * Hosts the four bottom tabs in one container and switches between them with fragment transactions
 * that hide the other tabs instead of replacing them, so each tab keeps its state. Each tab's
 * fragment is found by the tag "tab" plus its index and is created only the first time it is
 * selected. initData also starts WebSocketService on every LoginSuccessEvent, and fires that event
 * once more when a user is already logged in.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.base.BaseActivity;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.fragment.AuthorizationFragment;
import com.evtenix.community.fragment.MineFragment;
import com.evtenix.community.fragment.NeighborFragment;
import com.evtenix.community.fragment.ServerFragment;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.service.WebSocketService;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 主页：首页、服务、邻里、我的四个页签
 */
public class MainActivity extends BaseActivity {
    private static final int[] TAB_IDS = {R.id.tab_home_tv, R.id.tab_server_tv, R.id.tab_neighbor_tv, R.id.tab_mine_tv};
    /**
     * -1 matches no tab, so the first showTab(0) is never skipped.
     */
    private int currentTab = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // 页签在第一次选中时才创建（服务页签未登录时会打开登录页）
        showTab(0);
    }

    @Override
    public void initData() {
        // 每次登录都（重新）连接对讲长连接，地址里带着登录用户的手机号
        disposables.add(EventBus.getInstance().toObservable(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> startService(new Intent(this, WebSocketService.class))));
        // 登录页在本页创建之前发出的登录事件没有人收到：页签建好后再发一次
        if (UserPreferences.getInstance().getUser().isLogin()) {
            getWindow().getDecorView().post(() -> EventBus.getInstance().post(new LoginSuccessEvent()));
        }
    }

    @Override
    public void onClick(View v) {
        // The loop does not stop after a match; the ids are distinct, so at most one tab is shown
        // per click.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Reselecting the current tab does nothing, so repeated taps build no transaction.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    // The tag lets later calls find this fragment instead of creating a second one
                    // for the same tab.
                    transaction.add(R.id.main_container, createFragment(i), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            TextView tab = findViewById(TAB_IDS[i]);
            tab.setSelected(i == index);
            tab.setTextColor(ContextCompat.getColor(this, i == index ? R.color.colorPrimary : R.color.content_text_gray_9));
        }
        // Committing now means the fragment exists as soon as showTab returns; state loss is
        // allowed so a switch after onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 1:
                return new ServerFragment();
            case 2:
                return new NeighborFragment();
            case 3:
                return new MineFragment();
            default:
                // Index 0 and any unexpected index fall back to AuthorizationFragment, the home
                // tab.
                return new AuthorizationFragment();
        }
    }
}
