/*
 * Shows the voice-call switch and, for owners, a list of their houses. The switch state is read
 * from and written to CommunityApplication preferences, keyed by the user id. Houses arrive
 * through the HouseView callback showHouses, which fills the adapter that initData creates empty.
 * Tapping a house opens ReceiversSettingActivity for that house.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.HouseRecyclerAdapter;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.CallSettingsBean;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.CallSettingsContract;
import com.evtenix.community.mvp.contract.HouseContract;
import com.evtenix.community.presenter.callsetting.CallSettingPresenter;
import com.evtenix.community.mvp.impl.HousePresenterImpl;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;

public class CallSettingsActivity extends BaseActionBarActivity implements CallSettingsContract.View, HouseContract.HouseView{

    @BindView(R.id.call_switch)
    SwitchView mCallSwitch;
    @BindView(R.id.house_layout)
    LinearLayout mHouseLayout;
    @BindView(R.id.setting_house_list)
    RecyclerView mSettingHouseList;

    private User user;
    private HouseRecyclerAdapter houseAdapter;

    private CallSettingsBean selectedSetting;
    private ArrayList<CallSettingsBean> callSettings;

    private CallSettingsContract.Presenter callPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("语音呼叫设置");
    }

    @Override
    public void initViews() {
        callSettings = new ArrayList<>();
        // user is the stored login; initData and the switch handler both read its id.
        user = UserPreferences.getInstance().getUser();
        callPresenter = new CallSettingPresenter(this);
        // The house presenter shares this activity's disposables; only owners trigger a load, so
        // for other users nothing here leads to showHouses.
        HouseContract.HousePresenter housePresenter = new HousePresenterImpl(this, disposables);
        if(user.isOwner()){
            housePresenter.loadPersonalHouses(user.getSysUserId());
        }
    }

    @Override
    public void initData() {
        // The switch starts from the saved per-user flag.
        mCallSwitch.setOpened(CommunityApplication.getPreferences().isCallEnabled(user.getSysUserId()));
        mCallSwitch.setOnClickListener((view) -> onSwitchClick(view));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mSettingHouseList.setLayoutManager(layoutManager);
        // Created with no data; setHouses fills it once showHouses gets a successful result.
        houseAdapter = new HouseRecyclerAdapter(null, null);
        houseAdapter.setOnRecyclerItemClickListener(itemClickListener);
        mSettingHouseList.setAdapter(houseAdapter);
    }

    private void onSwitchClick(View view){
        // When MiscUtils.isSlowClick() returns true, the tap is ignored and nothing is saved.
        if (MiscUtils.isSlowClick()) {
            return;
        }
        // Saves the switch state as read after the tap, keyed by the user id.
        boolean isOpened = mCallSwitch.isOpened();
        CommunityApplication.getPreferences().setCallEnabled(user.getSysUserId(), isOpened);
    }

    @Override
    public void showHouses(BaseHttpResult<List<HouseBean>> result){
        // A response that arrives while the activity is finishing is dropped without touching any
        // views.
        if(isFinishing()){
            return;
        }
        int retCode = result.getRetCode();
        if(retCode == 0) {
            List<HouseBean> houses = result.getData();
            // Only a non-empty list reveals mHouseLayout; a null or empty list leaves its
            // visibility unchanged.
            if (houses != null && houses.size() != 0) {
                houseAdapter.setHouses(houses);
                mHouseLayout.setVisibility(View.VISIBLE);
            }
        }else if(retCode == -1){
            // A retCode of -1 opens the login-error dialog and -2 the login-expired dialog; any
            // other non-zero code is shown as a toast.
            showLoginErrorDialog(result.getMsg());
        }else if(retCode == -2){
            showLoginExpiredDialog(result.getMsg());
        }else{
            showToast(result.getMsg());
        }
    }

    @Override
    public void showError(String message, Throwable throwable) {
        showToast(message);
    }

    /**
     * Item clicks carry the bound HouseBean and its position; only the bean is used.
     */
    private BaseRecyclerAdapter.OnItemClickListener<HouseBean> itemClickListener =  (bean, i) -> { onHouseClick(bean, i ) ; };

    private void onHouseClick(HouseBean bean, int i) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ReceiversSettingActivity.class);
        // The whole HouseBean travels as the "houseBean" extra.
        intent.putExtra("houseBean", bean);
        startActivity(intent);
    }

    @Override
    public void showCallSettings(BaseHttpResult<ArrayList<CallSettingsBean>> result) {
    }

    @Override
    public void showCallResult(BaseHttpResult<String> result) {
        int retCode = result.getRetCode();
        if(retCode == 0 && selectedSetting != null){
            // The stored flag is true only when getIsAcceptCall1 is exactly "1", and null or any
            // other value stores false; nothing is saved unless retCode is 0 and selectedSetting
            // is set.
            CommunityApplication.getPreferences().setCallEnabled(user.getSysUserId(), "1".equals(selectedSetting.getIsAcceptCall1()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.call_setting_ll;
    }
}
