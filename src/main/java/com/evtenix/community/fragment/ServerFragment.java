/*
 * Shows a three-column grid of community services and opens the screen or web page that matches a
 * tapped item. Once the view exists, it reads the stored user and builds the adapter. If the user
 * is logged in, it then asks HomePresenter to refresh services and load everything; otherwise it
 * starts the login screen. The presenter answers through the HomeView callbacks showAds and
 * showServices, which both push data into the adapter created by initRecyclerView. That method
 * runs before the presenter is created, so the adapter is already in place for those calls. Most
 * service types open only for an authorized user; the rest show a message dialog instead.
 */
package com.evtenix.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.activity.FaultApplyActivity;
import com.evtenix.community.activity.HealthServiceActivity;
import com.evtenix.community.activity.ProposalActivity;
import com.evtenix.community.activity.UserLoginActivity;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.ServicesRecyclerAdapter;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.bean.ADInfo;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.ServiceBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.presenter.home.HomePresenter;
import com.evtenix.community.view.HomeView;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerFragment extends BaseFragment implements HomeView {

    @BindView(R.id.server_recycler)
    RecyclerView mServerRecycler;


    Unbinder unbinder;

    private ServicesRecyclerAdapter adapter;

    private List<ServiceBean> serviceList;

    private User user;

    private HomePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.service_fragment_ll , container , false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The user is read once here, and every later tap checks this same snapshot for login and
        // authorization.
        user = UserPreferences.getInstance(). getUser() ;

        initRecyclerView();

        presenter = new HomePresenter(this) ;
        // A user who is not logged in gets no requests, only the login screen, so the grid stays
        // as the layout left it.
        if(user.isLogin()){
            presenter.refreshServices() ;
            presenter.loadAll() ;
        }else{
            Intent intent = new Intent() ;
            intent.setClass(getActivity() , UserLoginActivity.class) ;
            startActivity(intent);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initRecyclerView() {
        // The 3 here is the column count of the service grid.
        GridLayoutManager manager = new GridLayoutManager(getActivity() , 3) ;
        mServerRecycler.setLayoutManager(manager);

        adapter = new ServicesRecyclerAdapter(serviceList);
        // Services and banners reach the adapter later through setServices and setBanners, not
        // through this constructor argument.
        adapter.setOnRecyclerItemClickListener(itemClickListener);
        mServerRecycler.setAdapter(adapter);
    }


    /**
     * Being a field initializer, the listener exists before onViewCreated, so initRecyclerView can
     * attach it.
     */
    BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object item, int position) {
            ServiceBean bean = (ServiceBean) item ;

            Intent intent = new Intent() ;
            String type = bean.getType() ;
            // The type string picks the target, and a null type makes the String switch throw
            // NullPointerException. For example, "1" opens the fault form, "2" opens proposals,
            // "100" opens health reporting, and any other value opens the shared web page.
            switch (type){
                // Each tap is logged as an analytics event before the authorization check, so it
                // counts even when access is refused.
                case "1": //故障申请
                    //友盟用户事件统计
                    MobclickAgent.onEvent(getActivity(), "service_faultApply");
                    if(user.hasAuthentication()){
                        intent.setClass(getActivity() , FaultApplyActivity.class) ;
                        startActivity(intent);
                    }else{
                        showMessageDialog("您尚未通过物业授权，请联系物业管理处");
                    }
                    break ;
                case "2": //投诉建议
                    //友盟用户事件统计
                    MobclickAgent.onEvent(getActivity(), "service_proposal");
                    if(user.hasAuthentication()){
                        intent.setClass(getActivity() , ProposalActivity.class) ;
                        startActivity(intent);
                    }else{
                        showMessageDialog("您尚未通过物业授权，请联系物业管理处");
                    }
                    break ;
                // Health reporting is the one branch that opens without an authorization check or
                // analytics event.
                case "100": //健康上报
                    intent.setClass(getActivity() , HealthServiceActivity.class) ;
                    startActivity(intent);
                    break ;
                default:
                    if(user.hasAuthentication()){
                        // The community id comes from the current house in the application
                        // preferences and is added to the query below.
                        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId() ;
                        intent.setClassName(getActivity() , "com.evtenix.community.activity.WebCommonActivity") ;

                        String serviceUrl = bean.getUrl() ;
                        // Type "6" keeps the bean's url as it is. Every other type builds it from
                        // the server url, the bean url passed through MiscUtils.removeFirstChar,
                        // and a query. For example, base B, url U, community 7, type 3 and user 9
                        // give B + removeFirstChar(U) + "?communityId=7&type=3&userId=9".
                        if(!"6".equals(bean.getType())){
                            serviceUrl = CommunityApplication.getPreferences().getServerUrl() +MiscUtils.removeFirstChar(serviceUrl)+"?communityId="+communityId+"&type="+bean.getType()+"&userId="+user.getSysUserId() ;
                        }

                        LogUtils.logDebug("serviceUrl" , serviceUrl);

                        intent.putExtra("url" , serviceUrl) ;
                        // The whole bean travels as an extra, which putExtra accepts only for
                        // Parcelable or Serializable values.
                        intent.putExtra("serviceItem" , bean) ;
                        startActivity(intent);
                    }else{
                        showMessageDialog("您尚未通过物业授权，请联系物业管理处");
                    }
            }



        }
    };

    @Override
    public void showAds(BaseHttpResult<ArrayList<ADInfo>> result) {
        // Results can arrive after the host activity is gone or finishing, so they are dropped
        // then instead of touching views or dialogs.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int retCode = result.getRetCode() ;
        // A non-zero code for ads is ignored without any message.
        if(retCode == 0){
            ArrayList<ADInfo> ads = result.getData() ;
            adapter.setBanners(ads);
        }
    }

    @Override
    public void showServices(BaseHttpResult<ArrayList<ServiceBean>> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int retCode = result.getRetCode() ;
        if(retCode == 0){
            // The recycler is made visible only on success, so a failed load leaves it as it was.
            mServerRecycler.setVisibility(View.VISIBLE);

            ArrayList<ServiceBean> services = result.getData() ;
            adapter.setServices(services);
        } else if (retCode == -1) {
            showTokenDialog(result.getMsg());
        }else if(retCode == - 2){
            showLoginDialog(result.getMsg());
        }else{
            showMessageDialog(result.getMsg());
        }
    }

    @Override
    public void showError(String message, Throwable t) {
        // Only the message is shown; the throwable is not used here.
        showToast(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Bindings are released here, in onDestroy, and not in onDestroyView.
        unbinder.unbind();
    }
}
