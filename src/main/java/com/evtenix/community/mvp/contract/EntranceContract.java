package com.evtenix.community.mvp.contract;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.mvp.BasePresenter;
import com.evtenix.community.mvp.BaseView;

import java.util.ArrayList;

/**
 * Entrance list contract. loadEntrances needs a community id along with the user id, and the view
 * gets the full list in one result.
 */
public interface EntranceContract {

    interface View extends BaseView {
        /**
         * 显示出入口
         *
         * @param result
         */
        void showEntrances(BaseHttpResult<ArrayList<EntranceBean>> result);
    }

    interface Presenter extends BasePresenter {
        /**
         * 加载出入口
         *
         * @param sysUserId
         * @param communityId
         */
        void loadEntrances(String sysUserId, String communityId);
    }
}
