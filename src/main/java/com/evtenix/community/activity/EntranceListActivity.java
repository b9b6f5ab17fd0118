/*
 * Lists the entrances of one community, lets the user toggle each one's open flag, and sends the
 * toggled entrances to the server on save. initViews starts loading with the user id and the
 * community id from the intent, and initData builds the adapter that showEntrances later fills.
 * showEntrances stores the loaded list, which the toggle handler reads to stop the last open
 * entrance of a device type from being closed. Each allowed toggle adds the entrance to, or
 * removes it from, a pending list. The save button sends that list and closes the screen once the
 * server returns code 0.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evtenix.community.R;
import com.evtenix.community.adapter.EntranceListRecyclerAdapter;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.EntranceContract;
import com.evtenix.community.login.presenter.EntrancePresenter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.widget.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EntranceListActivity extends BaseActionBarActivity implements EntranceContract.View {

    @BindView(R.id.entrance_recycler)
    RecyclerView mEntranceRecycler;

    @BindView(R.id.entrance_list_layout)
    RelativeLayout mListLayout;

    @BindView(R.id.noDataTv)
    TextView mNoDataView;

    private EntranceListRecyclerAdapter adapter;
    /**
     * Each allowed toggle adds the entrance if absent or removes it if present, so an entrance
     * toggled twice drops out and is not sent.
     */
    private ArrayList<EntranceBean> selectedEntrances;
    /**
     * Holds the last non-empty list from the server; it stays null until one arrives.
     */
    private ArrayList<EntranceBean> entranceList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("常开门设置");
    }

    @Override
    public void initViews() {
        selectedEntrances = new ArrayList<>();
        User user = UserPreferences.getInstance().getUser();
        EntranceContract.Presenter entrancePresenter = new EntrancePresenter(this);
        // The extra set by CommunityListActivity when a house is tapped.
        String communityId = getIntent().getStringExtra("communityId");
        // The result comes back through showEntrances or showError.
        entrancePresenter.loadEntrances(user.getSysUserId(),communityId);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mEntranceRecycler.setLayoutManager(layoutManager);
        // Starts with no entrances; showEntrances sets them.
        adapter = new EntranceListRecyclerAdapter(null);
        adapter.setOnEntranceCheckedChangeListener((entrance,position) -> onEntranceToggle(entrance,position));
        mEntranceRecycler.setAdapter(adapter);
    }

    private void onEntranceToggle(EntranceBean entrance, int position) {
        // keep at least one open entrance of the same device type (type "3" is exempt)
        if ("1".equals(entrance.getIsOpen())
                && !"3".equals(entrance.getDeviceType())
        ){
            String deviceType = entrance.getDeviceType();
            // The count includes the tapped entrance itself, since it is open. Example: two open
            // entrances of type "1": closing the first counts 2 and goes ahead; closing the second
            // then counts 1 and is refused.
            int openCount = 0;
            for (EntranceBean bean : entranceList) {
                if (deviceType.equals(bean.getDeviceType())
                        && "1".equals(bean.getIsOpen())){
                    openCount++;
                }
            }
            if (openCount == 1){
                // The message uses one door word for device type "1" and another for any other
                // type.
                showTips(String.format("请至少保留一个常开%s", !"1".equals(deviceType)?"大门":"单元门"));
                return;
            }
        }
        // Flips "1" to "0" and any other value, "0" included, to "1".
        entrance.setIsOpen("1".equals(entrance.getIsOpen())?"0":"1");
        // Redraws only the changed row.
        adapter.notifyItemChanged(position);

        if (selectedEntrances.contains(entrance))
            selectedEntrances.remove(entrance);
        else
            selectedEntrances.add(entrance);
    }

    @Override
    public void showEntrances(BaseHttpResult<ArrayList<EntranceBean>> result) {

        // Results arriving after the screen began finishing are ignored.
        if (isFinishing())return;

        int retCode = result.getRetCode();
        if (retCode == 0) {

            ArrayList<EntranceBean> entrances = result.getData();
            // With no entrances, the no-data text replaces the list; entranceList keeps its
            // earlier value.
            if (entrances == null || entrances.size() == 0){
                mListLayout.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
                return;
            }

            // Stored before the adapter is filled, because onEntranceToggle counts open entrances
            // from this list.
            entranceList = entrances;
            mListLayout.setVisibility(View.VISIBLE);

            adapter.setEntrances(entrances);

        } else if (retCode == -1) {
            showLoginErrorDialog(result.getMsg());
        } else if (retCode == -2){
            showLoginExpiredDialog(result.getMsg());
        }else{
            showToast(result.getMsg());
        }
    }

    @Override
    public void showError(String message,Throwable throwable) {
        showToast(message);
    }

    @OnClick(R.id.save_changes_tv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.save_changes_tv:
                // The click is dropped when MiscUtils.isSlowClick reports true.
                if (MiscUtils.isSlowClick()) return;

                // Nothing is sent when no entrance has a pending change.
                if (selectedEntrances.size()>0)
                    saveChanges();
                break;
        }
    }

    private void saveChanges() {
        // Sends the whole pending list; the request runs on an IO thread and its result is
        // delivered on the main thread, so the callbacks can update the UI.
        RetrofitClient
                .getInstance()
                .getApiService()
                .updateEntranceOpen(selectedEntrances)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so each emitted value is cast to the expected
                        // result type.
                        onSaveResult((BaseHttpResult<String>) o);
                    }

                    public void onSaveResult(BaseHttpResult<String> result) {
                        // Only a saved change closes the screen; otherwise it stays open with the
                        // toggled entrances kept, as after a failure.
                        int retCode = result.getRetCode();
                        if (retCode == 0) {
                            showToast(result.getMsg());
                            finish();
                        } else if (retCode == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (retCode == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure shows a fixed message; the screen and the pending list
                        // stay as they were, so the user can save again.
                        showToast("服务器连接异常");

                    }

                    @Override
                    public void onComplete() {
                        // Completion only writes a debug log.
                        LogUtils.logDebug(getClass().getSimpleName(), "onComplete");
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.entrance_list_ll;
    }

    /**
     * Shows a tips dialog with the given text and a single acknowledge button; touching outside
     * does not close it.
     */
    protected void showTips(String content) {

        CommonDialog commonDialog = new CommonDialog(this, R.style.Dialog_style);
        commonDialog.setTitle(R.string.dialog_title_tips_text);
        commonDialog.setContentText(content);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setDialogType(CommonDialog.DialogType.KNEW_DIALOG);
        commonDialog.setPositiveButton("知道了", null);

        commonDialog.show();

    }
}
