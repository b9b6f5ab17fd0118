/*
 * Gives fragments the same helpers as the activity bases: a loading dialog, toasts, phone and
 * password checks, and tips dialogs through BaseActionBarActivity.showTipsDialog. Session dialogs
 * pass finish as false, so confirming opens the login screen without closing the host activity.
 * The subscriptions in disposables and the loading dialog are released in onDestroy.
 */
package com.evtenix.community.base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.evtenix.community.util.StringUtils;
import com.evtenix.community.util.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments; each inflates and binds its own view.
 */
public class BaseFragment extends Fragment {

    protected final CompositeDisposable disposables = new CompositeDisposable();
    private Dialog loadingDialog;

    public void showLoading() {
        // Nothing is shown while the fragment is detached or its host is closing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // The dialog is built on the host activity at first use and kept for later calls.
            loadingDialog = BaseActionBarActivity.newLoadingDialog(getActivity());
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
        // getContext is null when the fragment is not attached, and then no toast is shown.
        Context context = getContext();
        if (context != null && msg != null) {
            ToastUtils.showToast(context.getApplicationContext(), msg);
        }
    }

    public boolean isValidPhone(String phone) {
        return StringUtils.isValidPhone(phone);
    }

    public boolean isValidPassword(String pwd) {
        return StringUtils.isValidPassword(pwd);
    }

    /** retCode -1: the token is no longer valid. */
    public void showTokenDialog(String msg) {
        BaseActionBarActivity.showTipsDialog(getActivity(), msg, true, false);
    }

    /** retCode -2: the login has expired. */
    public void showLoginDialog(String msg) {
        BaseActionBarActivity.showTipsDialog(getActivity(), msg, true, false);
    }

    public void showMessageDialog(String msg) {
        BaseActionBarActivity.showTipsDialog(getActivity(), msg, false, false);
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        hideLoading();
        super.onDestroy();
    }
}
