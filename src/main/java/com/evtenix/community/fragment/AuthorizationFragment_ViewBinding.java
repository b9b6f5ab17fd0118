/*
 * Binds the views of an AuthorizationFragment layout into the fragment's fields and sends clicks
 * on seven views to its one onViewClicked handler. The constructor looks up each id in the source
 * view, casts it to the field's type and assigns it, failing at once when a required id is absent
 * or has the wrong type. Clickable views are also kept in private fields here, because three of
 * them have no field on the fragment and unbind needs every one to detach its listener. unbind
 * clears every fragment field and listener, and may run only once per binding.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.evtenix.community.R;
import com.evtenix.community.widget.slidingtablayout.widget.MsgView;

public class AuthorizationFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks this binding as already
   * cleared.
   */
  private AuthorizationFragment target;

  /**
   * Click views are held here so unbind can remove their listeners; each stays non-null from
   * construction until unbind.
   */
  private View msgNumView;

  private View houseCommView;

  private View cloudIconView;

  private View noticeCloseView;

  private View closeListView;

  private View openIconView;

  private View noticeLayoutView;

  @UiThread
  public AuthorizationFragment_ViewBinding(final AuthorizationFragment target, View source) {
    this.target = target;

    View view;
    // This view both fills mHouseCommTv and takes clicks, so it is looked up once, cast, then
    // stored for unbind.
    view = Utils.findRequiredView(source, R.id.house_comm_tv, "field 'mHouseCommTv' and method 'onViewClicked'");
    target.mHouseCommTv = Utils.castView(view, R.id.house_comm_tv, "field 'mHouseCommTv'", TextView.class);
    houseCommView = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, and passes the clicked view
    // on so the single handler receives which of the seven views was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fields with no click handler are fetched and cast in one step.
    target.msgNumTip = Utils.findRequiredViewAsType(source, R.id.msg_num_tip, "field 'msgNumTip'", MsgView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.entrance_picker, "field 'mScrollView'", DiscreteScrollView.class);
    target.mTemperatureTextTv = Utils.findRequiredViewAsType(source, R.id.temperature_text_tv, "field 'mTemperatureTextTv'", TextView.class);
    target.mUnitTv = Utils.findRequiredViewAsType(source, R.id.temperature_unit_tv, "field 'mUnitTv'", TextView.class);
    target.mWeatherIconIv = Utils.findRequiredViewAsType(source, R.id.weather_icon_iv, "field 'mWeatherIconIv'", ImageView.class);
    target.mWeatherTextTv = Utils.findRequiredViewAsType(source, R.id.weather_text_tv, "field 'mWeatherTextTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView.class);
    target.mWeekTextTv = Utils.findRequiredViewAsType(source, R.id.week_text_tv, "field 'mWeekTextTv'", TextView.class);
    target.mAirQualityTv = Utils.findRequiredViewAsType(source, R.id.air_quality_tv, "field 'mAirQualityTv'", TextView.class);
    target.mWindLevelTv = Utils.findRequiredViewAsType(source, R.id.wind_level_tv, "field 'mWindLevelTv'", TextView.class);
    target.mAirHumidityTv = Utils.findRequiredViewAsType(source, R.id.air_humidity_tv, "field 'mAirHumidityTv'", TextView.class);
    target.mNoticeTitleTv = Utils.findRequiredViewAsType(source, R.id.notice_title_tv, "field 'mNoticeTitleTv'", TextView.class);
    target.mNoticeTimeTv = Utils.findRequiredViewAsType(source, R.id.notice_time_tv, "field 'mNoticeTimeTv'", TextView.class);
    target.mNoticeContentTv = Utils.findRequiredViewAsType(source, R.id.notice_content_tv, "field 'mNoticeContentTv'", TextView.class);
    // Both this layout and the close icon further down report to onViewClicked, which gets a
    // different view for each.
    view = Utils.findRequiredView(source, R.id.notice_layout_rl, "field 'mNoticeLayoutRl' and method 'onViewClicked'");
    target.mNoticeLayoutRl = Utils.castView(view, R.id.notice_layout_rl, "field 'mNoticeLayoutRl'", RelativeLayout.class);
    noticeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mWeather_layout = Utils.findRequiredViewAsType(source, R.id.weather_layout, "field 'mWeather_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.open_icon_iv, "field 'mOpenDoorIv' and method 'onViewClicked'");
    target.mOpenDoorIv = Utils.castView(view, R.id.open_icon_iv, "field 'mOpenDoorIv'", ImageView.class);
    openIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDoorListLayout = Utils.findRequiredViewAsType(source, R.id.door_list_layout, "field 'mDoorListLayout'", LinearLayout.class);
    target.mCircleBg = Utils.findRequiredViewAsType(source, R.id.circle_bg_layout, "field 'mCircleBg'", ImageView.class);
    target.mLockLayout = Utils.findRequiredViewAsType(source, R.id.lock_icon_fl, "field 'mLockLayout'", FrameLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mDotTagVIew = Utils.findRequiredViewAsType(source, R.id.dot_tag_view, "field 'mDotTagVIew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cloud_icon_iv, "field 'mQuestionView' and method 'onViewClicked'");
    target.mQuestionView = Utils.castView(view, R.id.cloud_icon_iv, "field 'mQuestionView'", ImageView.class);
    cloudIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The fragment has no field for this view: it only forwards clicks, and msgNumView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.msg_num_fl, "method 'onViewClicked'");
    msgNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notice_close_iv, "method 'onViewClicked'");
    noticeCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_list_iv, "method 'onViewClicked'");
    closeListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Takes the target first and nulls this.target before anything else, so a second call throws
   * instead of clearing twice; the fragment must not use its bound views after this returns.
   */
  @Override
  @CallSuper
  public void unbind() {
    AuthorizationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field goes back to null, so the fragment holds no view once the layout is
    // released.
    target.mHouseCommTv = null;
    target.msgNumTip = null;
    target.mScrollView = null;
    target.mTemperatureTextTv = null;
    target.mUnitTv = null;
    target.mWeatherIconIv = null;
    target.mWeatherTextTv = null;
    target.mDateTv = null;
    target.mWeekTextTv = null;
    target.mAirQualityTv = null;
    target.mWindLevelTv = null;
    target.mAirHumidityTv = null;
    target.mNoticeTitleTv = null;
    target.mNoticeTimeTv = null;
    target.mNoticeContentTv = null;
    target.mNoticeLayoutRl = null;
    target.mWeather_layout = null;
    target.mOpenDoorIv = null;
    target.mDoorListLayout = null;
    target.mCircleBg = null;
    target.mLockLayout = null;
    target.mRefreshLayout = null;
    target.mDotTagVIew = null;
    target.mQuestionView = null;

    // Detaching the listeners stops later clicks from reaching the fragment through these views,
    // and then the references are dropped.
    houseCommView.setOnClickListener(null);
    houseCommView = null;
    noticeLayoutView.setOnClickListener(null);
    noticeLayoutView = null;
    openIconView.setOnClickListener(null);
    openIconView = null;
    cloudIconView.setOnClickListener(null);
    cloudIconView = null;
    msgNumView.setOnClickListener(null);
    msgNumView = null;
    noticeCloseView.setOnClickListener(null);
    noticeCloseView = null;
    closeListView.setOnClickListener(null);
    closeListView = null;
  }
}
