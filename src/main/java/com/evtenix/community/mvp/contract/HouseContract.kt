/*
 * Declares two view and presenter pairs: HouseView with HousePresenter for house lists, and
 * FamilyView with FamilyPresenter for family members. A presenter starts a request and answers
 * through the matching view's show method. The implementations also call the loading and error
 * methods that the views inherit from BaseView.
 */
package com.evtenix.community.mvp.contract

import com.evtenix.community.bean.BaseHttpResult
import com.evtenix.community.bean.FamilyMembers
import com.evtenix.community.bean.HouseBean
import com.evtenix.community.mvp.BasePresenter
import com.evtenix.community.mvp.BaseView

/**
 * 房屋列表查询功能
 */
interface HouseContract {
    /** 房屋关系查询 */
    interface HouseView : BaseView {
        /**
         * @param baseHttpResult 查询结果
         */
        fun showHouses(baseHttpResult: BaseHttpResult<List<HouseBean>>)
    }

    /**
     * Both loaders report to the same HouseView.showHouses, so the view cannot tell which query a
     * result came from.
     */
    interface HousePresenter : BasePresenter {
        /**
         * 加载小区房屋
         * @param communityId
         */
        fun loadCommunityHouses(communityId: String)

        /**
         * 加载个人房屋
         * @param ownerUuid
         */
        fun loadPersonalHouses(ownerUuid: String)
    }

    /** 家庭关系查询 */
    interface FamilyView : BaseView{
        /**
         * 显示家庭成员列表
         */
        fun showFamilyMembers(baseHttpResult: BaseHttpResult<List<FamilyMembers>>)
    }

    interface FamilyPresenter : BasePresenter {
        /**
         * 加载家庭成员列表
         * @param ownerUuid 业主uuid
         * @param houseId 房屋Id
         */
        fun loadFamilyMembers(ownerUuid: String, houseId: String)
    }
}
