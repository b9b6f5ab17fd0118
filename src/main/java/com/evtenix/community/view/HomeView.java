/*
 * Callback contract for the service page. The ad banner result and the service list result arrive
 * separately, each as the raw BaseHttpResult.
 */
package com.evtenix.community.view;

import com.evtenix.community.bean.ADInfo;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.ServiceBean;
import com.evtenix.community.mvp.BaseView;

import java.util.ArrayList;

/**
 * 服务页：广告和服务列表
 */
public interface HomeView extends BaseView {
    void showAds(BaseHttpResult<ArrayList<ADInfo>> result);

    void showServices(BaseHttpResult<ArrayList<ServiceBean>> result);
}
