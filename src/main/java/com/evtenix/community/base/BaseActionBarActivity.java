/*
 * Sets up screens that use the action bar and closes the screen when the up arrow is pressed.
 * Subclasses supply the layout, initViews and initData, and add their subscriptions to a shared
 * CompositeDisposable. A loading dialog is created on first use; onDestroy disposes the
 * subscriptions and dismisses the dialog. The static newLoadingDialog and showTipsDialog are
 * shared with BaseActivity and BaseFragment, and session-error dialogs clear the stored user and
 * open UserLoginActivity.
 */
package com.evtenix.community.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.evtenix.community.R;
import com.evtenix.community.activity.UserLoginActivity;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.util.ToastUtils;
import com.evtenix.community.widget.CommonDialog;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the screens with the standard title bar (the window's action bar, with an up arrow
 * that closes the screen). Layout, binding, initViews and initData all happen inside onCreate.
 */
public abstract class BaseActionBarActivity extends AppCompatActivity {

    /**
     * Everything added here is disposed in onDestroy, so subscription callbacks stop reaching a
     * destroyed screen.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar is null under a theme without an action bar, and then no up arrow is
        // shown.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(getLayoutId());
        // Binding must come after setContentView, because the views are looked up in the content
        // just set. It must also come before initViews, so subclasses find their fields filled.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleRes(int resId) {
        setTitleText(getString(resId));
    }

    public void showLoading() {
        // No dialog is opened on a screen that is closing.
        if (isFinishing()) {
            return;
        }
        // Each activity has one dialog, reused on every call, and a call while it is already
        // showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = newLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        if (msg != null) {
            ToastUtils.showToast(getApplicationContext(), msg);
        }
    }

    public boolean isValidPhone(String phone) {
        return StringUtils.isValidPhone(phone);
    }

    public boolean isValidPassword(String pwd) {
        return StringUtils.isValidPassword(pwd);
    }

    /** retCode -1: the token is no longer valid. */
    public void showLoginErrorDialog(String msg) {
        // Both session dialogs behave alike: they require confirmation, open login, then close
        // this screen.
        showTipsDialog(this, msg, true, true);
    }

    /** retCode -2: the login has expired. */
    public void showLoginExpiredDialog(String msg) {
        showTipsDialog(this, msg, true, true);
    }

    public void showMessageDialog(String msg) {
        showTipsDialog(this, msg, false, false);
    }

    /** Keeps the first and last four characters and stars the rest. */
    public String maskIdCard(String idNo) {
        if (idNo == null || idNo.length() <= 8) {
            return idNo;
        }
        // For example, an 18-character number keeps characters 0 to 3 and 14 to 17 and stars the
        // 10 between them. The regex "." matches each character, so each one becomes a star. Null,
        // and strings of 8 or fewer characters, come back unchanged.
        int end = idNo.length() - 4;
        return idNo.substring(0, 4) + idNo.substring(4, end).replaceAll(".", "*") + idNo.substring(end);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops callbacks that could reopen the dialog before it is dismissed.
        disposables.dispose();
        hideLoading();
        super.onDestroy();
    }

    /** The loading indicator shared by the three bases. */
    static Dialog newLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.Dialog_style);
        // The dialog's only content is a spinner, with no message text.
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * One-button tips dialog shared by this class and BaseFragment. For a session error
     * (toLogin) confirming drops the stored user and opens the login screen; with finish the
     * activity closes too (screens do, fragments leave their host open).
     */
    static void showTipsDialog(final Activity activity, String msg, boolean toLogin, final boolean finish) {
        // Returns without showing anything when the activity is null, as for a detached fragment,
        // or when the activity is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CommonDialog dialog = new CommonDialog(activity, R.style.Dialog_style);
        dialog.setTitle(R.string.dialog_title_tips_text);
        dialog.setContentText(msg);
        dialog.setDialogType(CommonDialog.DialogType.KNEW_DIALOG);
        dialog.setCanceledOnTouchOutside(false);
        if (toLogin) {
            // A session-error dialog cannot be cancelled, so the only way out is the confirm
            // button, which logs the user out.
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.comm_confirm, (d, type) -> {
                d.dismiss();
                // The stored user is cleared before the login screen opens, so that screen starts
                // signed out.
                UserPreferences.getInstance().clearUser();
                activity.startActivity(new Intent(activity, UserLoginActivity.class));
                if (finish) {
                    activity.finish();
                }
            });
        } else {
            dialog.setPositiveButton("知道了", null);
        }
        dialog.show();
    }
}
