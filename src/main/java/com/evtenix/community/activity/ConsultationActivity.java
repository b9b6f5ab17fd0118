/*
 * A screen titled for expert consultation that only sets its layout, title and, on newer Android
 * versions, an ImmersionBar setup with keyboard handling enabled.
 */
package com.evtenix.community.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.evtenix.community.R;
import com.evtenix.community.base.BaseActionBarActivity;

public class ConsultationActivity extends BaseActionBarActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("专家咨询");
        // The ImmersionBar setup runs only on API 21 (Lollipop) and above; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .init();
        }
    }

    /**
     * No views or data need setting up beyond the layout.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.consultation_activity_ll;
    }

}
