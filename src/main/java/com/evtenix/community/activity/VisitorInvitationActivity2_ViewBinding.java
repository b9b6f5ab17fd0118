/*
 * Butter Knife binding for VisitorInvitationActivity2. The constructor looks up each required view
 * in the source view and stores it in the activity's fields. It also sends clicks on the two time
 * labels, the house row and the two generate buttons to onViewClicked through debouncing
 * listeners. unbind undoes both steps and may run only once per binding.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class VisitorInvitationActivity2_ViewBinding implements Unbinder {
    /**
     * Null after unbind, and that null is what makes a second unbind throw.
     */
    private VisitorInvitationActivity2 target;

    /**
     * The clicked views are kept here so that unbind can remove their listeners. The house row and
     * both buttons have no field in the activity, only a click handler.
     */
    private View startTimeView;
    private View endTimeView;
    private View houseInfoView;
    private View generatePasswordView;
    private View generateQrcodeView;

    /**
     * Each lookup throws, naming the field or method from its description string, when its id is
     * missing or the view has another type. The layout must therefore contain every bound id.
     */
    @UiThread
    public VisitorInvitationActivity2_ViewBinding(VisitorInvitationActivity2 target, View source) {
        this.target = target;
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
        target.mVisitorNameEt = Utils.findRequiredViewAsType(source, R.id.visitor_name_et, "field 'mVisitorNameEt'", EditText.class);
        target.radioManBtn = Utils.findRequiredViewAsType(source, R.id.radio_man_btn, "field 'radioManBtn'", RadioButton.class);
        target.radioWomanBtn = Utils.findRequiredViewAsType(source, R.id.radio_woman_btn, "field 'radioWomanBtn'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        // The start-time view is both a field and a click source, so it is found once and then
        // cast for the field.
        startTimeView = Utils.findRequiredView(source, R.id.start_time_tv, "field 'mStartTimeTv' and method 'onViewClicked'");
        target.mStartTimeTv = Utils.castView(startTimeView, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
        // Butter Knife's debouncing listener suppresses rapid repeat clicks before the activity's
        // own isQuickClick check runs.
        startTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        endTimeView = Utils.findRequiredView(source, R.id.end_time_tv, "field 'mEndTimeTv' and method 'onViewClicked'");
        target.mEndTimeTv = Utils.castView(endTimeView, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
        endTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mVisitorPhoneEt = Utils.findRequiredViewAsType(source, R.id.visitor_phone_et, "field 'mVisitorPhoneEt'", EditText.class);
        target.mUseNumEt = Utils.findRequiredViewAsType(source, R.id.use_num_et, "field 'mUseNumEt'", EditText.class);
        target.mHouseAddressTv = Utils.findRequiredViewAsType(source, R.id.house_address_tv, "field 'mHouseAddressTv'", TextView.class);
        // The house row gets no field, only the shared click handler.
        houseInfoView = Utils.findRequiredView(source, R.id.house_info_ll, "method 'onViewClicked'");
        houseInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        generatePasswordView = Utils.findRequiredView(source, R.id.generate_password_btn, "method 'onViewClicked'");
        generatePasswordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        generateQrcodeView = Utils.findRequiredView(source, R.id.generate_qrcode_btn, "method 'onViewClicked'");
        generateQrcodeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is cleared first, so a repeat call throws before touching any view.
        VisitorInvitationActivity2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the activity holds no bound views after unbinding.
        target.mContainerLayout = null;
        target.mVisitorNameEt = null;
        target.radioManBtn = null;
        target.radioWomanBtn = null;
        target.radioGroup = null;
        target.mStartTimeTv = null;
        target.mEndTimeTv = null;
        target.mVisitorPhoneEt = null;
        target.mUseNumEt = null;
        target.mHouseAddressTv = null;

        // Each listener is detached before its view reference is dropped. Otherwise the view would
        // keep the anonymous listener, and with it the activity it calls.
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;
        houseInfoView.setOnClickListener(null);
        houseInfoView = null;
        generatePasswordView.setOnClickListener(null);
        generatePasswordView = null;
        generateQrcodeView.setOnClickListener(null);
        generateQrcodeView = null;
    }
}
