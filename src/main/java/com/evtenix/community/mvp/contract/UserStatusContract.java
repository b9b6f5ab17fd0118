/*
 * Pairs a user-status view and presenter; neither extends a base interface, so the view has only
 * showUserStatus and the presenter has no dispose method.
 */
package com.evtenix.community.mvp.contract;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;

public interface UserStatusContract {
    interface View{
        /**
         * 用户状态信息
         * @param result
         */
        void showUserStatus(BaseHttpResult<User> result);
    }

    interface Presenter{
        /**
         * 查询用户状态
         * @param userId
         * @param equipmentNo
         * @param userCode
         */
        void queryUserStatus(String userId, String equipmentNo, String userCode);
    }
}
