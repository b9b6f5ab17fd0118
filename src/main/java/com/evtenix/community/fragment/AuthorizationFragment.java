package com.evtenix.community.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.CallAcceptEvent;
import com.evtenix.community.event.message.LoginSuccessEvent;
import com.evtenix.community.activity.HouseManagerActivity;
import com.evtenix.community.activity.MessageListActivity;
import com.evtenix.community.activity.QuestionPostActivity;
import com.evtenix.community.activity.UserLoginActivity;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.EntranceAdapter;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.MessageBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.bean.WeatherBean;
import com.evtenix.community.mvp.contract.EntranceContract;
import com.evtenix.community.mvp.presenter.message.MessagePresenter;
import com.evtenix.community.mvp.presenter.message.MessageSender;
import com.evtenix.community.login.presenter.EntrancePresenter;
import com.evtenix.community.presenter.weather.WeatherPresenter;
import com.evtenix.community.presenter.weather.WeatherPresenterImpl;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.DateUtils;
import com.evtenix.community.util.DoorSoundPlayer;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.util.ToastUtils;
import com.evtenix.community.view.MessageView;
import com.evtenix.community.view.WeatherView;
import com.evtenix.community.widget.CommonDialog;
import com.evtenix.community.widget.slidingtablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 物业通行证界面
 */
public class AuthorizationFragment extends BaseFragment implements
        DiscreteScrollView.ScrollStateChangeListener<EntranceAdapter.ViewHolder>,
        DiscreteScrollView.OnItemChangedListener<EntranceAdapter.ViewHolder>,
        EntranceContract.View, MessageView, WeatherView {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    /*房屋信息查询*/
    @BindView(R.id.house_comm_tv)
    TextView mHouseCommTv;
    @BindView(R.id.dot_tag_view)
    ImageView mDotTagVIew;
    /*电子锁界面*/
    @BindView(R.id.notice_layout_rl)
    RelativeLayout mNoticeLayoutRl;
    @BindView(R.id.lock_icon_fl)
    FrameLayout mLockLayout;
    @BindView(R.id.circle_bg_layout)
    ImageView mCircleBg;
    @BindView(R.id.open_icon_iv)
    ImageView mOpenDoorIv; //开门图标
    @BindView(R.id.cloud_icon_iv)
    ImageView mQuestionView; //乌云图标&提交问题
    /*公告信息*/
    @BindView(R.id.notice_title_tv)
    TextView mNoticeTitleTv;
    @BindView(R.id.notice_content_tv)
    TextView mNoticeContentTv;
    @BindView(R.id.notice_time_tv)
    TextView mNoticeTimeTv;

    @BindView(R.id.msg_num_tip)
    MsgView msgNumTip;

    /*门禁列表*/
    @BindView(R.id.door_list_layout)
    LinearLayout mDoorListLayout;
    @BindView(R.id.entrance_picker)
    DiscreteScrollView mScrollView;
    /*天气信息*/
    @BindView(R.id.weather_layout)
    LinearLayout mWeather_layout;
    @BindView(R.id.date_tv)
    TextView mDateTv;
    @BindView(R.id.week_text_tv)
    TextView mWeekTextTv;
    @BindView(R.id.weather_text_tv)
    TextView mWeatherTextTv;
    @BindView(R.id.weather_icon_iv)
    ImageView mWeatherIconIv;
    @BindView(R.id.wind_level_tv)
    TextView mWindLevelTv;
    @BindView(R.id.temperature_text_tv)
    TextView mTemperatureTextTv;
    @BindView(R.id.temperature_unit_tv)
    TextView mUnitTv;

    @BindView(R.id.air_quality_tv)
    TextView mAirQualityTv;
    @BindView(R.id.air_humidity_tv)
    TextView mAirHumidityTv;

    private EntranceContract.Presenter entrancePresenter;
    private EntranceAdapter entranceAdapter;
    /**
     * Holds only entrances that can be opened. It is null after an empty result.
     */
    private List<EntranceBean> entranceList;

    private boolean waitingForEntrances = false; //是否正在等待门禁数据以显示列表
    private boolean housesLoaded = false; //是否已收到事件并加载房屋数据
    /**
     * True while an open request is running.
     */
    private boolean doorOpening = false;
    private WeatherPresenter weatherPresenter;
    /**
     * The first message of the latest notice result, used by the notice click.
     */
    private MessageBean notice;
    private Handler handler;
    private User user;
    private MessageSender messagePresenter;
    private View rootView;
    Unbinder unbinder;

    public AuthorizationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.first_page_fragment_ll, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user is read again in onStart and onLoginEvent, because login state can change while
        // this fragment exists.
        user = UserPreferences.getInstance().getUser();
        handler = new Handler();
        messagePresenter = new MessagePresenter(this);
        //注册事件监听
        subscribeEvents();
        // The presenters are created in initViews, so it must run before onStart calls
        // weatherPresenter.
        initViews();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                refreshHouseData();
            } else {
                mRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        user = UserPreferences.getInstance().getUser();
        // Houses are reloaded here only after onLoginEvent has run once. Before that, only the
        // weather is loaded. weatherPresenter is already set, because initViews runs in
        // onViewCreated before onStart.
        if (user.isLogin() && user.hasAuthentication() && housesLoaded) {
            loadHouses(user.getSysUserId());
        } else {
            mHouseCommTv.setVisibility(View.GONE);
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                weatherPresenter.loadWeather();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_thin.ttf");
        mTemperatureTextTv.setTypeface(typeFace);
        mUnitTv.setTypeface(typeFace);
        entranceList = new ArrayList<>();
        weatherPresenter = new WeatherPresenterImpl(this);
        entrancePresenter = new EntrancePresenter(this);
        initEntranceList(null);
        // The loading indicator stays until a weather, house or error callback hides it.
        showLoading();
    }

    /**
     * 加载门禁数据
     */
    private void loadCommunityData() {
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        // The same check as in refreshHouseData is repeated, because this method is also called
        // from the open-icon animation.
        if (user.hasAuthentication() && !StringUtils.isEmpty(communityId)) {
            entrancePresenter.loadEntrances(user.getSysUserId(), communityId); //加载门禁列表
        } else {
            showTipDialog(getString(R.string.dialog_title_tips_text2), "尚未有开门权限，请联系物业管理处");
        }
    }

    /**
     * 加载消息数量
     */
    private void loadMessageCount(String communityId) {
        RetrofitClient.getInstance().getApiService()
                .getUnreadMessageCount(user.getSysUserId(), communityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseHttpResult<Integer>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseHttpResult<Integer> messageCountHttpResult) {
                        showMessageCount(messageCountHttpResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }

                    public void showMessageCount(BaseHttpResult<Integer> messageCountHttpResult) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A non-zero return code leaves the badge unchanged. Errors are dropped
                        // without any message.
                        if (messageCountHttpResult.getRetCode() == 0) {
                            Integer totalCount = messageCountHttpResult.getData();

                            // A count of 0 hides the badge. Any other count is shown as a plain
                            // decimal number.
                            if (totalCount != 0) {
                                msgNumTip.setText(String.format(Locale.CANADA, "%d", totalCount));
                                msgNumTip.setVisibility(View.VISIBLE);
                            } else {
                                msgNumTip.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 加载房屋数据
     *
     * @param loginId 登录Id
     */
    public void loadHouses(String loginId) {
        showLoading();
        RetrofitClient.getInstance().getApiService()
                .getHouse(loginId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseHttpResult<List<HouseBean>>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(BaseHttpResult<List<HouseBean>> houseHttpResult) {
                        showHouses(houseHttpResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }

                    public void showHouses(BaseHttpResult<List<HouseBean>> houseHttpResult) {
                        // The result can arrive after the fragment's activity is gone or
                        // finishing. Returning here keeps the callback from touching views in that
                        // case.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        hideLoading();
                        if (user.hasAuthentication()) {
                            mQuestionView.setVisibility(View.VISIBLE);
                        }
                        int retCode = houseHttpResult.getRetCode();

                        if (retCode == 0) {
                            List<HouseBean> houseList = houseHttpResult.getData();
                            // An empty house list shows a toast and returns. The community label
                            // and red dot keep their previous state.
                            if (houseList == null || houseList.size() == 0) {
                                showToast("没有查询到房屋信息");
                                return;
                            }
                            String communityName = CommunityApplication.getPreferences().getCurrentHouse().getCommunityName();
                            // If no current house has been chosen, the first house in the list
                            // becomes the current one and is stored.
                            if (communityName == null || "".equals(communityName)) {
                                HouseBean bean = houseList.get(0);
                                CommunityApplication.getPreferences().saveHouse(bean);
                                mHouseCommTv.setText(bean.getCommunityName());
                                updateCommunityTag(bean.getCommunityName(), houseList);
                            } else {
                                mHouseCommTv.setText(communityName);
                                updateCommunityTag(communityName, houseList);
                            }
                            mHouseCommTv.setVisibility(View.VISIBLE);
                        } else if (retCode == -1) {
                            showTokenDialog(houseHttpResult.getMsg());
                        } else if (retCode == -2) {
                            showLoginDialog(houseHttpResult.getMsg());
                        }
                    }
                });
    }

    /**
     * 注册各种事件监听
     */
    private void subscribeEvents() {
        Disposable disposable = EventBus.getInstance().toObservable(LoginSuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent);

        Disposable adminChange = EventBus.getInstance().toObservable(CallAcceptEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommunityChanged);

        // Both subscriptions are added to disposables.
        disposables.add(disposable);
        disposables.add(adminChange);
    }

    /**
     * 首次收到事件时重新读取用户并加载房屋数据
     */
    private void onLoginEvent(LoginSuccessEvent event) throws Exception {
        // Runs only for the first event. Later events of this type are ignored because
        // housesLoaded stays true.
        if (!housesLoaded) {
            housesLoaded = true;
            user = UserPreferences.getInstance().getUser();
            if (user.hasAuthentication()) {
                loadHouses(user.getSysUserId());
            }
        }
    }

    /**
     * 收到事件后重新加载房屋数据
     */
    private void onCommunityChanged(CallAcceptEvent event) throws Exception {
        // Runs on every event and uses the user already cached in the fragment; the user is not
        // re-read here.
        loadHouses(user.getSysUserId());
    }

    /**
     * 刷新页面，其他小区有消息时显示红点
     *
     * @param communityName 小区名称
     */
    private void updateCommunityTag(String communityName, List<HouseBean> list) {
        //刷新页面
        refreshHouseData();

        // The dot is shown as soon as any other community has a non-zero message count, and the
        // loop stops there. It ends hidden only if no house matches. For example, current "A" with
        // houses A(3) and B(2) shows the dot, while A(3) and B(0) hides it.
        for (int i = 0, n = list.size(); i < n; i++) {
            HouseBean houseBean = list.get(i);
            String commName = houseBean.getCommunityName();
            if (commName != null && !commName.equals(communityName) && houseBean.getCountMsg() != 0) {
                mDotTagVIew.setVisibility(View.VISIBLE);
                break;
            } else {
                mDotTagVIew.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 刷新页面信息
     */
    private void refreshHouseData() {
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        // Weather is always loaded. The other requests need authentication and a non-empty
        // community id of the current house.
        weatherPresenter.loadWeather();
        if (user.hasAuthentication() && !StringUtils.isEmpty(communityId)) {
            loadCommunityData(); //刷新门禁信息
            loadMessageCount(communityId);
            messagePresenter.send(user.getSysUserId(), communityId, "1", "1", "-1");
        }
    }

    /**
     * 初始化开门图标列表
     */
    private void initEntranceList(List<EntranceBean> list) {
        // The adapter starts with no data. showEntrances and the open animation fill it later
        // through setEntrances.
        entranceAdapter = new EntranceAdapter(list);
        entranceAdapter.setOnRecyclerItemClickListener(itemClickListener);
        mScrollView.setSlideOnFling(true);
        mScrollView.setAdapter(entranceAdapter);
        mScrollView.addOnItemChangedListener(this);
        mScrollView.addScrollStateChangeListener(this);

        // Each step between items animates for 150 ms.
        mScrollView.setItemTransitionTimeMillis(150);
        mScrollView.setItemTransformer(
                new ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .setMaxScale(1.1f)
                        .build());
    }

    /**
     * 按钮点击监听
     */
    @OnClick({R.id.open_icon_iv, R.id.cloud_icon_iv,
            R.id.close_list_iv, R.id.msg_num_fl,
            R.id.notice_close_iv, R.id.notice_layout_rl, R.id.house_comm_tv
    })
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.close_list_iv: //关闭门禁列表
                hideEntranceList();
                MobclickAgent.onEvent(getActivity(), "home_entrances_close");
                break;
            case R.id.cloud_icon_iv: //云图标--提交问题页面
                // Clicks for which MiscUtils.isSlowClick() returns true are dropped.
                if (MiscUtils.isSlowClick()) {
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "access_problem_feedback");
                Intent question = new Intent();
                question.setClass(getActivity(), QuestionPostActivity.class);
                startActivity(question);
                break;
            case R.id.house_comm_tv: //切换房屋
                if (MiscUtils.isSlowClick()) {
                    return;
                }
                // Users who are not logged in are sent to login. Logged-in users without
                // authentication get a dialog instead of the house manager.
                if (user.isLogin()) {
                    if (!user.hasAuthentication()) {
                        showMessageDialog("尚未有开门权限，请联系物业管理处");
                        return;
                    }
                    MobclickAgent.onEvent(getActivity(), "home_chang_community");
                    intent.setClass(Objects.requireNonNull(getActivity()), HouseManagerActivity.class);
                    intent.putExtra("from", "main");
                    intent.setAction("choice_action"); //可以选择楼栋
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.msg_num_fl: //消息数提示
                if (MiscUtils.isSlowClick()) {
                    return;
                }
                if (user.isLogin()) {
                    MobclickAgent.onEvent(getActivity(), "home_notice_button");
                    intent.setClass(Objects.requireNonNull(getActivity()), MessageListActivity.class);
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.open_icon_iv: //开门图标
                if (MiscUtils.isSlowClick()) {
                    return;
                }
                // Users who are not logged in go to login, and the list is not opened for them.
                if (user.isLogin()) {
                    if (!user.hasAuthentication()) {
                        showTipDialog(getString(R.string.dialog_title_tips_text2), "尚未有开门权限，请联系物业管理处");
                        return;
                    }
                    // Set before the animation starts. If no entrances are cached when the
                    // animation ends, showEntrances sees this flag and opens the list once the
                    // data arrives.
                    waitingForEntrances = true;
                    showEntranceAnimation();
                    MobclickAgent.onEvent(getActivity(), "home_show_entrances");
                } else {
                    intent.setClass(Objects.requireNonNull(getActivity()), UserLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.notice_close_iv: //关闭公告栏
                mNoticeLayoutRl.setVisibility(View.GONE);
                break;
            case R.id.notice_layout_rl: //跳转到公告界面
                MobclickAgent.onEvent(getActivity(), "home_notice_item");
                intent.setClass(getActivity(), MessageListActivity.class);
                // A notice type of "1" is passed on as is. Every other type opens position "2".
                // The value comes from the notice set by showMessages.
                intent.putExtra("position", "1".equals(notice.getNoticeType()) ? notice.getNoticeType() : "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 延时显示门禁列表
     */
    private void showEntranceListDelayed() {
        // Cleared first so that later refresh results update the adapter without opening the list
        // again.
        waitingForEntrances = false;
        try {
            //延时显示楼栋列表
            mDoorListLayout.postDelayed(this::showDoorList, 200);
            //延时进行滚动
            mDoorListLayout.postDelayed(this::scrollToNextEntrance, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDoorList() {
        mDoorListLayout.setVisibility(View.VISIBLE);
    }

    private void scrollToNextEntrance() {
        // Scrolling to the second entry needs at least two entries. With one entry the list stays
        // at position 0.
        if (entranceList != null && entranceList.size() > 1) {
            mScrollView.smoothScrollToPosition(1);
        }
    }

    private void hideEntranceList() {
        // The lock view is shown before the slide-out starts, so it is visible under the list as
        // it leaves.
        mLockLayout.setVisibility(View.VISIBLE);
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the list is hidden and reset to the first entry, so the
                // next open starts there.
                mLockLayout.setVisibility(View.VISIBLE);
                mDoorListLayout.setVisibility(View.GONE);
                mScrollView.scrollToPosition(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mDoorListLayout.startAnimation(slideOut);
    }

    /**
     * 开启显示动画
     */
    private void showEntranceAnimation() {
        Animation open = AnimationUtils.loadAnimation(getActivity(), R.anim.circle_bg_scale_anim);
        open.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cached entrances are shown at once. Otherwise they are loaded, and showEntrances
                // finishes opening the list because waitingForEntrances is still set.
                if (entranceList != null && entranceList.size() > 0) {
                    hideLockAnimated();
                    entranceAdapter.setEntrances(entranceList);
                    mScrollView.scrollToPosition(0);
                    showEntranceListDelayed();
                } else { //加载门禁数据
                    loadCommunityData();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCircleBg.startAnimation(open);
    }

    /**
     * 打开门禁
     *
     * @param deviceNo 门禁串号
     * @param position 位置
     */
    private void openDoor(String deviceNo, int position) {
        // No request is sent without a user id. doorOpening stays false in this case.
        if (user == null || StringUtils.isEmpty(user.getSysUserId())) {
            showToast("用户信息异常，请重新登录再试~");
            return;
        }
        showToast("正在开门，请稍后~");
        // Set before the request is sent and cleared only in onError or onComplete. While it is
        // set, onEntranceClick sends no second open request.
        doorOpening = true;
        RetrofitClient.getInstance().getApiService()
                .openDevice(user.getSysUserId(), deviceNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseHttpResult<String>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(BaseHttpResult<String> result) {
                        handleOpenResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doorOpening = false;
                        disposable.dispose();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        doorOpening = false;
                        disposable.isDisposed();
                    }

                    public void handleOpenResult(BaseHttpResult<String> result) {
                        int retCode = result.getRetCode();
                        if (retCode == 0) {
                            ToastUtils.showCustomToast(getActivity(), "开门成功");
                            DoorSoundPlayer.playDoorOpen(getActivity());
                            // Only the clicked item is redrawn after a successful open.
                            entranceAdapter.notifyItemChanged(position);
                        } else if (retCode == 99999) {
                            showToast("开门失败,请稍后再试");
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * 门禁点击监听
     */
    private void onEntranceClick(EntranceBean entryBean, int position) {
        MobclickAgent.onEvent(getActivity(), "home_entrances_click");
        // Taps made while an open request is still running are ignored.
        if (!doorOpening) {
            openDoor(entryBean.getDeviceNo(), position);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment stops with the list open, it goes back to the lock view so the list is
        // closed when the user returns.
        if (mScrollView.getVisibility() == View.VISIBLE) {
            mLockLayout.setVisibility(View.VISIBLE);
            mDoorListLayout.setVisibility(View.GONE);
            mLockLayout.invalidate();
        }
    }

    /**
     * 显示天气信息
     *
     * @param bean 天气数据
     */
    @Override
    public void showWeather(WeatherBean bean) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Authenticated users keep the loading indicator here. It is hidden by the house-list
        // callbacks instead.
        if (!user.hasAuthentication()) {
            hideLoading();
        }
        try {
            mRefreshLayout.finishRefresh();
            // The views are updated through runOnUiThread, so this callback may be called from any
            // thread.
            getActivity().runOnUiThread(() -> updateWeatherViews(bean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWeatherViews(WeatherBean bean) {
        mDateTv.setText(DateUtils.getCurrentDate());
        // The date is updated even when there is no weather data.
        if (bean == null) {
            return;
        }
        mWeather_layout.setVisibility(View.VISIBLE);
        ArrayList<WeatherBean.Weather> list = bean.getData();
        if (list == null) {
            return;
        }
        // Only the first day of the forecast is shown.
        WeatherBean.Weather weather = list.get(0);
        if (weather == null) {
            return;
        }
        mWeekTextTv.setText(weather.getWeek());
        updateAirQuality(weather.getAir_level());
        ArrayList<WeatherBean.HoursWeather> hours = weather.getHours();
        if (hours == null) {
            return;
        }
        int currentHour = Integer.parseInt(DateUtils.getCurrentHour());
        WeatherBean.HoursWeather hoursWeather = null;
        for (int i = 0, n = hours.size(); i < n; i++) {
            // The first slot whose hour is at or after the current hour is used. The hour is read
            // from characters 3 and 4 of getDay(). For example, if that slice is "14" and it is 13
            // o'clock, this slot matches. If no slot matches, the method returns and the previous
            // icon, temperature and wind stay on screen.
            if (Integer.parseInt(hours.get(i).getDay().substring(3, 5)) >= currentHour) {
                hoursWeather = hours.get(i);
                break;
            }
        }
        if (hoursWeather == null) {
            return;
        }
        updateWeatherIcon(hoursWeather.getWea());
        String temperature = hoursWeather.getTem();
        // Only the part before "℃" is shown, because the unit has its own view. For example, "26℃"
        // shows as "26".
        if (temperature != null && temperature.contains("℃")) {
            String s[] = temperature.split("℃");
            mTemperatureTextTv.setText(s[0]);
        }
        mWindLevelTv.setText(hoursWeather.getWin_speed());
    }

    /**
     * 根据天气情况显示不同天气图标
     */
    private void updateWeatherIcon(String weatherText) {
        if (weatherText == null) {
            return;
        }
        mWeatherTextTv.setText(weatherText);
        mWeatherIconIv.setVisibility(View.VISIBLE);
        // Weather texts not listed here hide the icon, while the text itself is still shown.
        switch (weatherText) {
            case "晴":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_qing);
                break;
            case "多云":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_duoyun);
                break;
            case "阴":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_yin);
                break;
            case "小雨":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_xiaoyu);
                break;
            case "中雨":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_zhongyu);
                break;
            case "大雨":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_dayu);
                break;
            case "暴雨":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_baoyu);
                break;
            case "雪":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_xue);
                break;
            case "阵雨":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_zhenyu);
                break;
            case "雷阵雨":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_leizhenyu);
                break;
            case "雾":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_wu);
                break;
            case "雨夹雪":
                mWeatherIconIv.setImageResource(R.drawable.weather_icon_yujiaxue);
                break;
            default:
                mWeatherIconIv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 更新空气质量
     */
    private void updateAirQuality(String level) {
        mAirQualityTv.setText(level);
        // Any level other than "优" or "良", including null, gets the bad-air background.
        if ("优".equals(level)) {
            mAirQualityTv.setBackgroundResource(R.drawable.air_best_bg);
        } else if ("良".equals(level)) {
            mAirQualityTv.setBackgroundResource(R.drawable.air_fine_bg);
        } else {
            mAirQualityTv.setBackgroundResource(R.drawable.air_bad_bg);
        }
    }

    @Override
    public void showMessages(BaseHttpResult<ArrayList<MessageBean>> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result.getRetCode() == 0) {
            ArrayList<MessageBean> list = result.getData();
            if (list == null || list.size() == 0) {
                // An empty result hides the notice bar. A non-zero return code leaves the bar
                // unchanged.
                mNoticeLayoutRl.setVisibility(View.GONE);
                return;
            }
            mNoticeLayoutRl.setVisibility(View.VISIBLE);
            // The first message is shown and kept for the notice click handler.
            notice = list.get(0);
            mNoticeTitleTv.setText(notice.getNoticeTitle());
            mNoticeContentTv.setText(notice.getNoticeContent());
            String time = DateUtils.formatTime(notice.getNoticeTime());
            mNoticeTimeTv.setText(time);
        }
    }

    @Override
    public void showEntrances(BaseHttpResult<ArrayList<EntranceBean>> httpResult) {
        if (getActivity() == null || getActivity().isFinishing()) {
            // The same detached-activity guard as in the other network callbacks.
            return;
        }
        int retCode = httpResult.getRetCode();
        if (retCode == 0) {
            ArrayList<EntranceBean> list = httpResult.getData();
            if (list == null || list.size() == 0) {
                // An empty result drops the cache, so the next tap on the open icon loads the data
                // again.
                entranceList = null;
                // The no-permission dialog appears only when the user is waiting to see the list,
                // not after a background refresh.
                if (waitingForEntrances) {
                    waitingForEntrances = false;
                    showTipDialog(getString(R.string.dialog_title_tips_text2), "尚未有开门权限，请联系物业管理处");
                }
            } else {
                if (entranceList != null) {
                    entranceList.clear();
                } else {
                    entranceList = new ArrayList<>();
                }
                for (EntranceBean entranceBean : list) {
                    // Only entrances whose isOpen is "1" are kept. The list is cleared and
                    // refilled rather than replaced, so the adapter keeps receiving the same list
                    // object; after an empty result a new list is made.
                    if ("1".equals(entranceBean.getIsOpen()) && entranceList != null) {
                        entranceList.add(entranceBean);
                    }
                }
                entranceAdapter.setEntrances(entranceList);
                mScrollView.scrollToPosition(0);

                if (waitingForEntrances) {
                    hideLockAnimated();
                    showEntranceListDelayed();
                }

            }
        } else if (retCode == -1) {
            // The token dialog is shown only while the user waits for the list. Return code -2
            // always shows the login dialog.
            if (waitingForEntrances) {
                showTokenDialog(httpResult.getMsg());
            }
        } else if (retCode == -2) {
            showLoginDialog(httpResult.getMsg());
        } else {
            showToast(httpResult.getMsg());
        }
    }

    @Override
    public void showError(final String message, Throwable e) {
        // The loading indicator and refresh state are reset before the message is shown, so a
        // failed request does not leave them active.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Both the loading indicator and the refresh state are cleared here.
        hideLoading();
        mRefreshLayout.finishRefresh();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    @Override
    public void onCurrentItemChanged(@NonNull EntranceAdapter.ViewHolder holder, int position) {

    }

    @Override
    public void onScrollStart(@NonNull EntranceAdapter.ViewHolder holder, int position) {
        // Restores the unselected style for the holder at this position.
        holder.applyUnselectedStyle(position);
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable EntranceAdapter.ViewHolder currentHolder, @Nullable EntranceAdapter.ViewHolder newHolder) {

    }

    @Override
    public void onScrollEnd(@NonNull EntranceAdapter.ViewHolder holder, int position) {
        // Applies the selected style for the holder at this position.
        holder.applySelectedStyle(position);
    }

    protected void showTipDialog(String title, String message) {
        CommonDialog tipsDialog = new CommonDialog(getActivity(), R.style.Dialog_style);
        tipsDialog.setTitleText(title);
        tipsDialog.setContentText(message);
        tipsDialog.setDialogType(CommonDialog.DialogType.KNEW_DIALOG);
        // The dialog can only be closed with its button.
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setPositiveButton("知道了", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog commonDialog, CommonDialog.DialogType type) {
                commonDialog.dismiss();
            }
        });
        tipsDialog.show();
    }

    private void hideLockAnimated() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_hide_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The lock view is removed only after the fade finishes, so the fade stays
                // visible.
                mLockLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLockLayout.startAnimation(animation);
    }

    private BaseRecyclerAdapter.OnItemClickListener<EntranceBean> itemClickListener =
            (bean, position) -> onEntranceClick(bean, position);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views bound in onCreateView are released. Pending handler callbacks are removed so
        // none run after the view is gone.
        unbinder.unbind();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
