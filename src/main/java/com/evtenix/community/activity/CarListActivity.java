/*
 * Lists the current user's cars for the community of the currently selected house. initViews reads
 * the user and sets up a vertical list. initData attaches the adapter and starts a single request,
 * whose result either fills the adapter or swaps the list for an empty view. Login problems
 * reported by the server go to the base class dialogs.
 */
package com.evtenix.community.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.CarListRecyclerAdapter;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.CarBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.service.UserPreferences;

import java.util.List;

public class CarListActivity extends BaseActionBarActivity {

    @BindView(R.id.car_recycler_list)
    RecyclerView mRecyclerList;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private User user;
    private CarListRecyclerAdapter carAdapter;
    private List<CarBean> carList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("车辆管理");
    }

    @Override
    public void initViews() {
        user = UserPreferences.getInstance().getUser();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerList.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // Rows are supplied later through setCars when the request succeeds.
        carAdapter = new CarListRecyclerAdapter(carList);
        mRecyclerList.setAdapter(carAdapter);
        loadCarList(user.getSysUserId());
    }

    private void loadCarList(String userId){
        showLoading();
        // The community comes from the house currently chosen in preferences, so the list follows
        // that selection.
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        // Runs on an IO thread and reports on the main thread; the observer keeps its own
        // Disposable from onSubscribe and disposes it on either terminal event.
        RetrofitClient.getInstance().getApiService().getCars(userId, communityId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    private Disposable disposable;
                    @Override
                    public void onNext(Object baseHttpResult) {
                        onCarListResult((BaseHttpResult<List<CarBean>>)baseHttpResult);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void onCarListResult(BaseHttpResult<List<CarBean>> result) {
                        if(result.getRetCode() == 0){
                            List<CarBean> cars = result.getData();
                            // A null or empty list shows mEmptyView and hides the list, and a
                            // non-empty list does the reverse, so after a success only one of the
                            // two is visible.
                            if (cars != null && cars.size() != 0) {
                                mRecyclerList.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                                carAdapter.setCars(cars);
                            }else{
                                // 空视图描述
                                mRecyclerList.setVisibility(View.GONE);
                                mEmptyView.setVisibility(View.VISIBLE);
                            }
                        }else if(result.getRetCode() == -1){
                            // -1 and -2 open the login-error and login-expired dialogs, and other
                            // codes are shown as a toast; in these cases the views keep their
                            // previous visibility.
                            showLoginErrorDialog(result.getMsg());
                        }else if(result.getRetCode() == -2){
                            showLoginExpiredDialog(result.getMsg());
                        }else{
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each terminal path disposes the subscription and hides the loading
                        // indicator that loadCarList showed.
                        disposable.dispose();
                        hideLoading();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                        hideLoading();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.car_list_activity_ll;
    }
}
