/*
 * Sets up screens without the title bar, with the same onCreate order, loading dialog, toast and
 * validation helpers, and disposal on destroy as BaseActionBarActivity. The layout comes from the
 * layoutId property. The class implements View.OnClickListener so subclasses can pass themselves
 * as the click listener for their views, as the login screen does.
 */
package com.evtenix.community.base

import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import butterknife.ButterKnife
import com.evtenix.community.util.StringUtils
import com.evtenix.community.util.ToastUtils
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the screens without the standard title bar (splash, login, register). Layout,
 * binding, initViews and initData all happen inside onCreate.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    @JvmField
    protected val disposables = CompositeDisposable()
    private var loadingDialog: Dialog? = null

    protected abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        ButterKnife.bind(this)
        initViews()
        initData()
    }

    open fun initViews() {}

    abstract fun initData()

    open fun runSample() {}

    fun showLoading() {
        if (isFinishing) return
        // The dialog comes from the shared factory, is built once and is kept in loadingDialog for
        // later calls.
        val dialog = loadingDialog ?: BaseActionBarActivity.newLoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showToast(message: String?) {
        if (message != null) ToastUtils.showToast(applicationContext, message)
    }

    fun isValidPhone(phone: String?): Boolean = StringUtils.isValidPhone(phone)

    fun isValidPassword(pwd: String?): Boolean = StringUtils.isValidPassword(pwd)

    override fun onDestroy() {
        disposables.dispose()
        hideLoading()
        super.onDestroy()
    }
}
