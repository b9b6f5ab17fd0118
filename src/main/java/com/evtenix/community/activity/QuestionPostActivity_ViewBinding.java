/*
 * Connects QuestionPostActivity's @BindView fields and its onViewClicked handler to the inflated
 * layout. The constructor looks up each view by id in source and checks its type. For the house
 * row and the submit button it also installs a click listener that forwards to onViewClicked.
 * Those two views are kept so unbind can detach their listeners. unbind clears every bound field
 * and listener and may run only once.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class QuestionPostActivity_ViewBinding implements Unbinder {
    private QuestionPostActivity target;

    private View houseInfoLlView;
    private View submitBtnView;

    @UiThread
    public QuestionPostActivity_ViewBinding(final QuestionPostActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with an exception if the id is missing from the layout or the
        // view has another type.
        target.houseAddressTv = Utils.findRequiredViewAsType(source, R.id.house_address_tv, "field 'houseAddressTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.house_info_ll, "field 'houseInfoLl' and method 'onViewClicked'");
        target.houseInfoLl = Utils.castView(view, R.id.house_info_ll, "field 'houseInfoLl'", LinearLayout.class);
        houseInfoLlView = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before the main thread has
        // run its reset after the first, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.dictRecycler = Utils.findRequiredViewAsType(source, R.id.dict_Recycler, "field 'dictRecycler'", RecyclerView.class);
        target.contentTextTv = Utils.findRequiredViewAsType(source, R.id.content_text_tv, "field 'contentTextTv'", EditText.class);
        target.textNumTv = Utils.findRequiredViewAsType(source, R.id.text_num_tv, "field 'textNumTv'", TextView.class);
        target.phoneTvTag = Utils.findRequiredViewAsType(source, R.id.phone_tv_tag, "field 'phoneTvTag'", TextView.class);
        view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
        target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", TextView.class);
        submitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionPostActivity target = this.target;
        // target doubles as the bound flag: null means unbind already ran, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.houseAddressTv = null;
        target.houseInfoLl = null;
        target.dictRecycler = null;
        target.contentTextTv = null;
        target.textNumTv = null;
        target.phoneTvTag = null;
        target.submitBtn = null;

        // Listeners are removed from the kept views so those views no longer reference the
        // activity.
        houseInfoLlView.setOnClickListener(null);
        houseInfoLlView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}
