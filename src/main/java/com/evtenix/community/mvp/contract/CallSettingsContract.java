/*
 * Pairs a call-settings view and presenter: the presenter submits a settings list or requests a
 * call result by id, and the view receives either result plus BaseView's loading and error
 * callbacks.
 */
package com.evtenix.community.mvp.contract;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.CallSettingsBean;
import com.evtenix.community.mvp.BasePresenter;
import com.evtenix.community.mvp.BaseView;

import java.util.ArrayList;

public interface CallSettingsContract {
    interface View extends BaseView {
        void showCallSettings(BaseHttpResult<ArrayList<CallSettingsBean>> result);

        void showCallResult(BaseHttpResult<String> result);
    }

    interface Presenter extends BasePresenter {
        void submitCallSettings(ArrayList<CallSettingsBean> callSettingsBeanArrayList);

        void requestCallResult(String id);
    }
}
