/*
 * Runs the login screen, with password and verification-code tabs that each hold a LoginFragment
 * in a ViewPager under a sliding tab bar. The activity owns the shared controls. The login button
 * posts a MessageEvent carrying the visible tab's mode, and WeChat login sends an auth request
 * whose state carries that same mode. Register and forgotten-password open their own screens.
 * BaseActivity.onCreate binds the views before calling initData, so the bound fields are set when
 * it uses them; a LoginSuccessEvent later closes the screen.
 */
package com.evtenix.community.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View

import butterknife.BindView

import com.evtenix.community.CommunityApplication
import com.evtenix.community.Constants
import com.evtenix.community.R
import com.evtenix.community.base.BaseActivity
import com.evtenix.community.event.EventBus
import com.evtenix.community.event.message.LoginSuccessEvent
import com.evtenix.community.event.message.MessageEvent
import com.evtenix.community.util.ToastUtils
import com.evtenix.community.fragment.LoginFragment
import com.evtenix.community.widget.slidingtablayout.SlidingTabLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers

class UserLoginActivity : BaseActivity() {

    @JvmField @BindView(R.id.fragment_pager)
    var fragmentPager: ViewPager? = null
    @JvmField @BindView(R.id.tab_layout)
    var tabLayout: SlidingTabLayout? = null

    /**
     * Holds the time, in milliseconds, of the last back press that showed the exit toast. It is 0
     * until the first press.
     */
    private var lastBackPressTime: Long = 0

    /**
     * BaseActivity.onCreate inflates this layout. It must contain fragment_pager, tab_layout and
     * the four ids that initData wires to onClick.
     */
    override val layoutId: Int
        get() = R.layout.login_activity

    override fun initData() {

        // List order fixes page positions: the "pwd" tab is position 0 and the "verifyCode" tab is
        // position 1.
        val list = mutableListOf<UserLoginActivity.LoginTab>()

        list.add(UserLoginActivity.LoginTab("密码登录", "pwd"))
        list.add(UserLoginActivity.LoginTab("验证码登录", "verifyCode"))

        // With two tabs, a limit of 1 keeps both pages attached, so switching tabs does not
        // recreate either fragment.
        fragmentPager!!.offscreenPageLimit = 1
        // The adapter is attached before the tab bar is linked to the pager, and getPageTitle
        // supplies each tab's title.
        val adapter = UserLoginActivity.MainFragmentPageAdapter(supportFragmentManager,
                list)
        fragmentPager!!.adapter = adapter
        tabLayout!!.setViewPager(fragmentPager)

        fragmentPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
            }
        })
        // These four views share onClick through the View.OnClickListener that BaseActivity
        // implements. The !! fails at once if the layout lacks one of them.
        for (id in intArrayOf(R.id.login_btn, R.id.register_tv, R.id.forget_pwd_tv, R.id.wechat_login_tv)) {
            findViewById<View>(id)!!.setOnClickListener(this)
        }
        // Every login path (bind phone, set password, device check, register) posts this before
        // opening the main screen: the login screen left under them closes then.
        disposables.add(EventBus.getInstance().toObservable(LoginSuccessEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe { finish() })
    }

    override fun runSample() {

        describeValue(2)

    }

    /**
     * Pairs a tab title with the login mode string passed to its fragment. The mode must match the
     * strings onClick derives from the current page, "pwd" and "verifyCode".
     */
    class LoginTab(private val title: String, private val loginModel: String) {

        fun getTitle(): CharSequence {
            return title
        }

        /**
         * The adapter calls this with the page position as index, and each call builds a new
         * fragment.
         */
        fun createFragment(index: Int): Fragment {
            return LoginFragment.newInstance(title, index, loginModel)
        }
    }

    private fun describeValue(o: Any): String {
        // Branches are tried in order. describeValue(2) matches neither 1 nor "Hello", is an Int
        // rather than a Long, and so returns "Not a string".
        return when (o) {
            1 -> "One"
            "Hello" -> "Greeting"
            is Long -> "Long"
            !is String -> "Not a string"
            else -> "Unknown"
        }
    }

    /**
     * Pages come from the tab list in order, so the page count and titles always follow that list.
     */
    class MainFragmentPageAdapter(fm: FragmentManager, dataList: List<LoginTab>) : FragmentStatePagerAdapter(fm) {

        // Saved fragment state is not restored.
        override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {

        }

        /**
         * The list is kept by reference, not copied. Changing it later without notifying the
         * adapter would let getCount and the pages disagree.
         */
        private val tabs: List<LoginTab> = dataList

        /**
         * position runs from 0 to tabs.size - 1 and is also passed on as the fragment's index.
         */
        override fun getItem(position: Int): Fragment {
            return tabs[position].createFragment(position)
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].getTitle()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    /**
     * Only key-down events are handled. Other keys, and key-up events, return false so the default
     * handling still runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Two back presses within 2000 ms exit the app. lastBackPressTime starts at 0,
                    // so the first press always shows the toast and records the time.
                    if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
                        lastBackPressTime = System.currentTimeMillis()
                        ToastUtils.showToast(applicationContext, "再按一次退出")
                    } else {
                        CommunityApplication.getInstance().exitApp()
                    }
                    // Back is consumed in both branches, so the default back handling never runs
                    // for it.
                    return true
                }
                else -> return false
            }
        }
        return false
    }

    /**
     * Position 0 maps to "pwd" because of the list order in initData. Reordering the tabs means
     * changing both places.
     */
    override fun onClick(v: View) {
        // Only the LoginFragment of the visible tab's mode reacts to the login and WeChat events.
        val loginMode = if (fragmentPager!!.currentItem == 0) "pwd" else "verifyCode"
        when (v.id) {
            R.id.login_btn -> EventBus.getInstance().post(MessageEvent().apply { message = loginMode })
            R.id.register_tv -> startActivity(Intent(this, RegisterActivity::class.java))
            R.id.forget_pwd_tv -> startActivity(Intent(this, CheckCodeActivity::class.java))
            // WeChat answers in wxapi.WXEntryActivity, which returns the state as the login mode.
            R.id.wechat_login_tv -> WXAPIFactory.createWXAPI(this, Constants.WECHAT_APP_ID, false)
                    .sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = loginMode })
        }
    }
}
