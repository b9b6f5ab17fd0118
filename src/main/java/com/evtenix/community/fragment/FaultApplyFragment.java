/*
 * Shows one tab of fault applications: a list fetched for the current user and house, or an
 * empty-view text when none come back. The tab index given to newInstance is read in onCreate,
 * turned into a request type in loadData, and sent with the user id and community id to the API
 * service. The response is handled on the main thread, where it fills the adapter or shows a
 * dialog or toast depending on its return code. The request is tied to the view's lifetime through
 * the base fragment's disposables.
 */
package com.evtenix.community.fragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.FaultApplyRecyclerAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.FaultApplyBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class FaultApplyFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.fault_recycler)
    RecyclerView mFaultRecycler;
    /**
     * Tab position from the arguments; it picks the request type and whether the loading indicator
     * and session dialogs are shown.
     */
    private int index;
    private User user;

    private List<FaultApplyBean> faultList;
    private FaultApplyRecyclerAdapter adapter;
    private int requestType = 0;
    private View rootView;

    /**
     * Stores the tab index in the arguments, where onCreate reads it back without a null check;
     * arguments also survive the system recreating the fragment.
     */
    public static FaultApplyFragment newInstance(int index) {
        FaultApplyFragment fragment = new FaultApplyFragment();

        Bundle b = new Bundle();
        b.putInt("index", index);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        index = arg.getInt("index");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fault_apply_fragment_ll, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager faultListManager = new LinearLayoutManager(getActivity());
        faultListManager.setOrientation(LinearLayoutManager.VERTICAL);
        mFaultRecycler.setLayoutManager(faultListManager);
        // The adapter exists before the request starts; results reach it later through setFaults.
        adapter = new FaultApplyRecyclerAdapter(faultList);
        mFaultRecycler.setAdapter(adapter);
        // Runs on every view creation, so each recreated view fetches the list again.
        loadData();
    }

    private void loadData() {
        user = UserPreferences.getInstance().getUser();
        // tab index 0 and 1 map to types 1 and 2, index 2 maps to type 0
        requestType = index + 1;
        if (index == 2) requestType = 0;
        requestFaultList(user.getSysUserId());
    }

        private void requestFaultList(String sysUserId) {
            // Only type 1 shows the loading indicator, while onError and onComplete hide it for
            // every type.
            if (requestType == 1) showLoading();
            String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // handlers below may touch views directly.
            RetrofitClient.getInstance().getApiService().getFaults(sysUserId,
                    String.valueOf(requestType), communityId).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer() {
                        private Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                            // Also disposed with the view, so no result reaches unbound views.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(Object o) {
                            // The raw Observer delivers Object; the cast expects a BaseHttpResult
                            // and throws ClassCastException for anything else.
                            handleResult((BaseHttpResult) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Ends the subscription, hides any loading indicator and shows a fixed
                            // network-error toast whatever the cause.
                            disposable.dispose();
                            hideLoading();
                            showToast("网络连接异常");
                        }

                        @Override
                        public void onComplete() {
                            disposable.dispose();
                            hideLoading();
                        }

                        public void handleResult(BaseHttpResult<ArrayList<FaultApplyBean>> arrayListBaseHttpResult) {
                            // Stops only while the host activity is finishing; a null activity
                            // does not skip the view updates.
                            if (getActivity() != null && getActivity().isFinishing()) return;
                            int retCode = arrayListBaseHttpResult.getRetCode();
                            // Code 0 with a null or empty list shows the empty view; a non-empty
                            // list replaces the adapter's data and shows the list.
                            if (retCode == 0) {
                                ArrayList<FaultApplyBean> data = arrayListBaseHttpResult.getData();
                                if (data == null || data.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mFaultRecycler.setVisibility(View.GONE);
                                } else {
                                    adapter.setFaults(data);
                                    mEmptyView.setVisibility(View.GONE);
                                    mFaultRecycler.setVisibility(View.VISIBLE);
                                }
                            } else if (retCode == -1) {
                                // Codes -1 and -2 open the token and login dialogs only on the
                                // type-1 tab, so other tabs stay silent for the same failure; any
                                // other code toasts the server message on every tab.
                                if (requestType == 1) showTokenDialog(arrayListBaseHttpResult.getMsg());
                            } else if (retCode == -2) {
                                if (requestType == 1) showLoginDialog(arrayListBaseHttpResult.getMsg());
                            } else {
                                showToast(arrayListBaseHttpResult.getMsg());
                            }
                        }

                    });
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending request ends with the view; onViewCreated sends it again.
        disposables.clear();
        // Nulls both bound views; the binding throws if unbind runs twice, so this must run once
        // per onCreateView.
        unbinder.unbind();
    }
}
