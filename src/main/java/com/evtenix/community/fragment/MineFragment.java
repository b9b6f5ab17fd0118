/*
 * Shows the current user's header (avatar and mobile number) and a column of entries, each of
 * which opens another screen. onResume reloads the user from UserPreferences each time. It first
 * makes every entry visible, then hides entries by login, owner and authentication state. onClick
 * switches on the clicked view's id and reads the same user. Signed-out users are sent to the
 * login screen from most entries. The help and health entries open for anyone.
 */
package com.evtenix.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.ImageLoader;
import com.evtenix.community.R;
import com.evtenix.community.activity.CarListActivity;
import com.evtenix.community.activity.MessageListActivity;
import com.evtenix.community.activity.MyFaultApplyActivity;
import com.evtenix.community.activity.MyHealthServiceActivity;
import com.evtenix.community.activity.PersonalInfoActivity;
import com.evtenix.community.activity.SettingsActivity;
import com.evtenix.community.activity.UserLoginActivity;
import com.evtenix.community.activity.WebCommonActivity;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.ToastUtils;
import com.evtenix.community.widget.CircleImageView;
import com.evtenix.community.widget.ProLabelItemView;

import java.util.Objects;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.personal_settings_iv)
    ImageView personalSettingsIv;
    @BindView(R.id.user_head_iv)
    CircleImageView userHeadIv;
    @BindView(R.id.user_name_tv)
    TextView userNameTv;
    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    @BindView(R.id.user_info_label)
    ProLabelItemView mUserInfoLabel;
    @BindView(R.id.user_house_label)
    ProLabelItemView userHouseLabel;
    @BindView(R.id.user_car_label)
    ProLabelItemView userCarLabel;
    @BindView(R.id.user_message_label)
    ProLabelItemView mUserMessageLabel;
    @BindView(R.id.user_apply_label)
    ProLabelItemView mUserApplyLabel;
    @BindView(R.id.visitor_invitation_label)
    ProLabelItemView mVisitorLabel;
    private View rootView;
    private Unbinder binder;
    /**
     * Reloaded on every onResume and read by onClick, so it reflects the user as of the last
     * resume.
     */
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mine_page_ll, container, false);
        // Kept so onDestroy can unbind the view fields.
        binder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume, so coming back from a screen this page opens, such as login, shows
        // the user's new state.
        user = UserPreferences.getInstance().getUser();
        // Every item is shown first, so items hidden for an earlier user come back.
        userHouseLabel.setVisibility(View.VISIBLE);
        userCarLabel.setVisibility(View.VISIBLE);
        mUserInfoLabel.setUnderLineShow(true);
        mUserMessageLabel.setVisibility(View.VISIBLE);
        mUserApplyLabel.setVisibility(View.VISIBLE);
        mVisitorLabel.setVisibility(View.VISIBLE);
        // A logged-in non-owner loses the house and car entries, and a user without authentication
        // loses the message, apply and visitor entries. A user who is neither sees only the info
        // entry of these six.
        if (user.isLogin()) {
            // The header shows the mobile number in place of a name.
            userNameTv.setText(user.getUserMobile());
            if (!user.isOwner()) {
                userHouseLabel.setVisibility(View.GONE);
                userCarLabel.setVisibility(View.GONE);
                mUserInfoLabel.setUnderLineShow(false);
            }
            if (!user.hasAuthentication()) {
                mUserMessageLabel.setVisibility(View.GONE);
                mUserApplyLabel.setVisibility(View.GONE);
                mVisitorLabel.setVisibility(View.GONE);
            }
            ImageLoader.with(this).clear(userHeadIv);
            // The avatar address is the server URL followed by the picture path as returned by
            // MiscUtils.removeFirstChar, loaded with the shared head-image options.
            ImageLoader.with(this).load(CommunityApplication.getPreferences().getServerUrl() + MiscUtils.removeFirstChar(user.getPicUrl())).apply(CommunityApplication.getHeadImageOptions()).into(userHeadIv);
        } else {
            // Signed out, the header shows the default avatar and a login prompt, and every entry
            // stays visible.
            userHeadIv.setImageResource(R.drawable.my_touxiang_nor);
            userNameTv.setText("请登录");
        }
    }

    @OnClick({R.id.personal_settings_iv, R.id.head_layout, R.id.user_info_label, R.id.user_house_label, R.id.user_car_label, R.id.user_message_label, R.id.user_apply_label,
            R.id.visitor_invitation_label,R.id.user_help_label,R.id.my_health_label})
    @Override
    public void onClick(View v) {
        // One intent is filled per click. Each case sets its target, and most start it; a
        // logged-in tap on the header or the visitor entry starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.personal_settings_iv:
                // requireNonNull throws if the fragment is no longer attached to an activity.
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                } else {
                    intent.setClass(getActivity(), SettingsActivity.class);
                }
                startActivity(intent);
                break;
            // The header only leads to login, so a logged-in tap does nothing.
            case R.id.head_layout:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_info_label:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), PersonalInfoActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.user_house_label:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                } else {
                    // House management is named by a class-name string rather than by a class
                    // reference.
                    intent.setClassName(Objects.requireNonNull(getActivity()), "com.evtenix.community.activity.HouseManagerActivity");
                }
                startActivity(intent);
                break;
            case R.id.user_car_label:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), CarListActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.user_message_label:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), MessageListActivity.class);
                    // The analytics event is logged only for logged-in taps, just before the
                    // screen starts.
                    MobclickAgent.onEvent(getActivity(),"my_messageList");
                }
                startActivity(intent);
                break;
            case R.id.user_apply_label:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), MyFaultApplyActivity.class);
                    MobclickAgent.onEvent(getActivity(),"my_faultList");
                }
                startActivity(intent);
                break;
            case R.id.visitor_invitation_label:
                if (!user.isLogin()) {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                    startActivity(intent);
                }else {
                    // Signed-in users get a not-yet-available toast and no new screen.
                    ToastUtils.showToast(getActivity(),"暂未开放，敬请期待");
                }

                break;
            // Help and health skip the login check.
            case R.id.user_help_label:
                MobclickAgent.onEvent(getActivity(),"my_help");
                intent.setClass(Objects.requireNonNull(getActivity()), WebCommonActivity.class);
                // The help page address is the server URL with index1.html appended.
                intent.putExtra("url", CommunityApplication.getPreferences().getServerUrl() + "index1.html");
                startActivity(intent);
                break;
            case R.id.my_health_label:
                intent.setClass(Objects.requireNonNull(getActivity()), MyHealthServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // binder is null if onCreateView never ran, and then there is nothing to unbind.
        if (binder != null) {
            binder.unbind();
        }
    }
}
