/*
 * Settings screen that shows the cache size, the app version and a new-version dot. It also offers
 * the community list, call settings, feedback, cache clearing, the download page and logout. The
 * cache size is measured on an io thread and shown on the main thread. initData passes this
 * activity, as its VersionView, to a version-check presenter. showVersion compares the server's
 * Android version with the local one and, when the server's is newer, sets hasNewVersion and shows
 * the dot, which is what lets a tap on the version row open the download page.
 */
package com.evtenix.community.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.VersionBean;
import com.evtenix.community.login.presenter.VersionCheckPresenter;
import com.evtenix.community.view.VersionView;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.CacheUtils;
import com.evtenix.community.widget.CommonDialog;

public class SettingsActivity extends BaseActionBarActivity implements VersionView {
    @BindView(R.id.cache_size_tv)
    TextView mCacheSizeTv;
    @BindView(R.id.app_version_tv)
    TextView mVersionTv;
    @BindView(R.id.user_setting_ll)
    LinearLayout mUserSettingLayout;
    @BindView(R.id.pop_dot_view)
    ImageView mPopView;
    /**
     * Set only by showVersion and never cleared, so once a newer version has been seen it stays
     * true for the life of this screen.
     */
    private boolean hasNewVersion = false;

    @Override
    protected void onCreate(@Nullable final Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setTitleText("设置");
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_activity_rl;
    }

    @Override
    public void initViews() {
        try {
            // Runs CacheUtils.getCacheSize on the io scheduler and delivers its single value on
            // the main thread, where the label is set.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(CacheUtils.getCacheSize(getApplicationContext()));
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            this.disposable = d;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure while measuring only ends the subscription; the label
                            // keeps whatever text the layout gave it.
                            disposable.dispose();
                        }

                        @Override
                        public void onComplete() {
                            disposable.dispose();
                        }

                        @Override
                        public void onNext(Object object) {
                            showCacheSize((String) object);
                        }

                        public void showCacheSize(String message) {
                            mCacheSizeTv.setText(String.format("当前缓存%s", message));
                        }

                    });
        } catch (Exception e) {
            // Only exceptions thrown while building and subscribing reach this catch. An exception
            // inside the emitter goes to onError above instead.
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        mVersionTv.setText(String.format("V%s", CommunityApplication.getInstance().getVersionName()));
        // When hasAuthentication is false the user-settings section is hidden; otherwise it stays
        // as the layout defines it.
        boolean hasAuth = UserPreferences.getInstance().getUser().hasAuthentication();
        if (!hasAuth) {
            mUserSettingLayout.setVisibility(View.GONE);
        }
        VersionCheckPresenter versionCheckPresenter = new VersionCheckPresenter(this);
        versionCheckPresenter.checkVersion();
    }

    @OnClick({R.id.clear_cache_ll, R.id.logout_tv_btn, R.id.feedback_tv, R.id.call_tv, R.id.common_door_tv,
            R.id.app_version_ll})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        // Every bound row shares this handler, so the view id picks the action. The single Intent
        // is filled in only by the branches that start an activity.
        switch (view.getId()) {
            case R.id.common_door_tv:
                intent.setClass(getApplicationContext(), CommunityListActivity.class);
                startActivity(intent);
                break;
            case R.id.call_tv:
                intent.setClass(getApplicationContext(), CallSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback_tv:
                intent.setClass(getApplicationContext(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.clear_cache_ll:
                showClearCacheDialog("确定要清除缓存吗");
                break;
            case R.id.app_version_ll:
                // Unless showVersion has reported a newer version, a tap here does nothing.
                if (hasNewVersion) {
                    openUrl(CommunityApplication.getPreferences().getServerUrl() + "download.html");
                }
                break;
            case R.id.logout_tv_btn:
                // Signs off the analytics profile and clears the stored user, then replaces this
                // screen with the login screen.
                MobclickAgent.onProfileSignOff();
                UserPreferences.getInstance().clearUser();
                intent.setClass(getApplicationContext(), UserLoginActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showVersion(BaseHttpResult<VersionBean> result) {
        // Only a return code of 0 with data present is considered. Any other result leaves the dot
        // hidden and hasNewVersion unchanged.
        if (result.getRetCode() == 0 && result.getData() != null) {
            String serverVersion = result.getData().getAndroidVersion();
            String localVersion = CommunityApplication.getInstance().getVersionName();
            if (serverVersion != null) {
                // Versions are compared part by part from the left, each part by its leading
                // digits, a missing part counting as 0. For example, "1.10" is newer than "1.9.1",
                // and "1.0.1-beta" reads as 1.0.1.
                String[] serverParts = serverVersion.split("\\.");
                String[] localParts = localVersion.split("\\.");
                int compare = 0;
                // The loop stops at the first part that differs. Server "2.0" against local
                // "1.9.3" is decided at i = 0, since 2 > 1. Server "1.2" against local "1.2.0"
                // runs all three parts, all equal, so compare stays 0 and no dot appears.
                for (int i = 0; compare == 0 && i < Math.max(serverParts.length, localParts.length); i++) {
                    compare = Integer.compare(versionPart(serverParts, i), versionPart(localParts, i));
                }
                if (compare > 0) {
                    hasNewVersion = true;
                    mPopView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** The number that part i of a version starts with; 0 when it has no such part or digits. */
    private static int versionPart(String[] parts, int i) {
        // The regex keeps the leading digits and drops the rest, so "10rc" gives "10", while "rc1"
        // gives an empty string and therefore 0.
        String digits = i < parts.length ? parts[i].replaceFirst("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, started in a new task.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    protected void showClearCacheDialog(String content) {
        CommonDialog dialog = new CommonDialog(this, R.style.Dialog_style);
        dialog.setTitle(R.string.dialog_title_tips_text2);
        dialog.setContentText(content);
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton(R.string.comm_confirm, new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog, CommonDialog.DialogType type) {
                dialog.dismiss();
                // The label is set to zero directly instead of measuring the cache again.
                CacheUtils.clearCache(getApplicationContext());
                mCacheSizeTv.setText("当前缓存0KB");
            }
        });
        dialog.setNegativeButton(R.string.comm_cancel, null);
        dialog.show();
    }

}
