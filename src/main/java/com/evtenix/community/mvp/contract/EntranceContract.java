package com.evtenix.community.mvp.contract;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.mvp.BasePresenter;
import com.evtenix.community.mvp.BaseView;

import java.util.ArrayList;

/**
 * Entrance list contract. loadEntrances needs a token along with the show type, and the view gets
 * the full list in one result.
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
         * @param showType
         * @param token
         */
        void loadEntrances(String showType, String token);
    }
}
