/*
 * Shows the people registered to a house and lets the user switch, one person at a time, whether
 * each answers voice calls. The house comes from the launching intent, and initData asks the
 * presenter for the settings. showCallSettings then lists them owner first, then relatives, then
 * non-relatives. A switch tap opens a confirm dialog; confirming flips the bean's value at once,
 * remembers the old value and submits the change. showCallResult keeps the change on code 0, while
 * a non-zero code or showError restores the remembered value.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.ReceiverRecyclerAdapter;
import com.evtenix.community.adapter.recyclerviewholder.ReceiverItemViewHolder;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.CallSettingsBean;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.mvp.contract.CallSettingsContract;
import com.evtenix.community.presenter.callsetting.CallSettingPresenter;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电接听人配置页面
 */
public class ReceiversSettingActivity extends BaseActionBarActivity implements CallSettingsContract.View {
    @BindView(R.id.receiver_list_recycler)
    RecyclerView mReceiverRecyclerView;

    private ReceiverRecyclerAdapter receiverAdapter;
    private List<CallSettingsBean> receivers;//来电接听人数据
    private HouseBean house;
    private CallSettingsContract.Presenter presenter;
    private CallSettingsBean sentReceiver;//已提交、等待服务器确认的接听人
    private String sentReceiverOldValue;//该接听人提交前的值

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("语音呼叫");
    }

    @Override
    public int getLayoutId() {
        return R.layout.receiver_setting_ll;
    }

    @Override
    public void initViews() {
        receivers = new ArrayList<>();
        // Parcelable passed under "houseBean"; its id, address and door number drive the request
        // and the list title.
        house = getIntent().getParcelableExtra("houseBean");

        // The presenter reports back through this page's CallSettingsContract.View methods.
        presenter = new CallSettingPresenter(this);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mReceiverRecyclerView.setLayoutManager(layoutManager);
        // Builds the title by appending the door number to the address; for example, "Building 3 "
        // and "501" give "Building 3 501".
        String titleDesc = String.format(house.getAddress() + "%s", house.getDoorNum());
        receiverAdapter = new ReceiverRecyclerAdapter(null, titleDesc);
        mReceiverRecyclerView.setAdapter(receiverAdapter);
        receiverAdapter.setOnReceiverSettingListener(receiverListener);

        presenter.requestCallResult(house.getHouseid());
    }

    @Override
    public void showError(String text, Throwable throwable) {
        // Restores any submitted but unconfirmed switch change before telling the user.
        undoSentChange();
        showToast(text);
    }

    /**
     * Each switch tap in the list goes to toggleAcceptCall with that row's bean and position.
     */
    private ReceiverItemViewHolder.OnReceiverSettingListener receiverListener = (data, position) -> toggleAcceptCall(data, position);

    /**
     * 接听来电开关切换
     */
    private void toggleAcceptCall(CallSettingsBean receiver, int position) {
        // "0" becomes "1", and any other value becomes "0". The bean keeps its value until the
        // change is confirmed and sent.
        String isAcceptCall1 = "0".equals(receiver.getIsAcceptCall1()) ? "1" : "0";
        // Both branches differ only in the message: one grants voice answering, the other revokes
        // it.
        if ("1".equals(isAcceptCall1)) {
            String message = "确定设置该人员为语音呼叫接听人？";
            showConfirmDialog(receiver, message);
        } else {
            String message = "确定取消该人员语音接听权限？";
            showConfirmDialog(receiver, message);
        }
    }

    /**
     * 切换接听设置时，弹出确认对话框
     */
    protected void showConfirmDialog(CallSettingsBean data, String message) {
        CommonDialog cd = new CommonDialog(ReceiversSettingActivity.this, R.style.Dialog_style);
        cd.setTitle(R.string.dialog_title_tips_text);
        cd.setContentText(message);
        // Outside touches do not close the dialog, so only its buttons decide.
        cd.setCanceledOnTouchOutside(false);
        cd.setDialogType(CommonDialog.DialogType.CONFIRM_DIALOG);
        cd.setPositiveButton(R.string.comm_confirm, (dialog, which) -> onConfirmAccept(data, dialog, which));
        cd.setNegativeButton(R.string.comm_cancel, null);
        cd.show();
    }

    /**
     * 修改用户接听设置
     */
    private void onConfirmAccept(CallSettingsBean receiver, CommonDialog dialog, CommonDialog.DialogType which) {
        dialog.dismiss();
        //批量更新
        ArrayList<CallSettingsBean> receiverList = new ArrayList<>();
        // The presenter takes a batch, so the one changed person is sent as a single-element list.
        receiverList.add(receiver);
        boolean isNetAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext());
        // With no network nothing is submitted, the bean keeps its value and a message says so.
        if (isNetAvailable) {
            // The bean carries the new value to the server; if it is not saved, undoSentChange
            // puts the old value back.
            sentReceiverOldValue = receiver.getIsAcceptCall1();
            receiver.setIsAcceptCall1("0".equals(sentReceiverOldValue) ? "1" : "0");
            // Only the latest submission is remembered; for example, old value "0" becomes "1"
            // here, and undoSentChange would set it back to "0".
            sentReceiver = receiver;
            presenter.submitCallSettings(receiverList);
        } else {
            showToast("网络连接异常，请检查手机网络设置!");
        }
    }

    private void undoSentChange() {
        // Clearing sentReceiver makes a repeated error or failed result a no-op instead of
        // reapplying an older value.
        if (sentReceiver != null) {
            sentReceiver.setIsAcceptCall1(sentReceiverOldValue);
            sentReceiver = null;
        }
    }

    @Override
    public void showCallSettings(BaseHttpResult<ArrayList<CallSettingsBean>> data) {
        if (isFinishing()) {
            return;
        }
        int retCode = data.getRetCode();
        if (retCode == 0) {
            List<CallSettingsBean> settingsResult = data.getData();
            // An empty reply leaves the list unchanged.
            if (settingsResult == null || settingsResult.size() == 0) {
                return;
            }
            //按照和主人关系分类
            List<CallSettingsBean> owners = new ArrayList<>();
            List<CallSettingsBean> relatives = new ArrayList<>();
            List<CallSettingsBean> others = new ArrayList<>();
            // Grouping keeps the server order within each group. Replies for a non-relative A, a
            // head of household B and some other relation C are listed B, C, A.
            for (CallSettingsBean entity : settingsResult) {
                String houseownerRelation = entity.getHouseownerRelation();
                switch (houseownerRelation) {
                    case "家庭户户主":
                        owners.add(entity);
                        break;
                    case "非亲属":
                        others.add(entity);
                        break;
                    // Any relation other than the two named ones counts as a relative.
                    default:
                        relatives.add(entity);
                        break;
                }
            }
            receivers.addAll(owners);
            receivers.addAll(relatives);
            receivers.addAll(others);
            receiverAdapter.setReceivers(receivers);
        } else if (retCode == -1) {
            showLoginErrorDialog(data.getMsg());
        } else if (retCode == -2) {
            showLoginExpiredDialog(data.getMsg());
        } else {
            showToast(data.getMsg());
        }
    }

    @Override
    public void showCallResult(BaseHttpResult<String> result) {
        // On success the flipped value stands, so the pending record is dropped and the list
        // redrawn.
        if (result.getRetCode() == 0) {
            // The bean was already changed in onConfirmAccept, so a redraw is enough to show the
            // new state.
            sentReceiver = null;
            receiverAdapter.notifyDataSetChanged();
        } else {
            undoSentChange();
        }
        // The server message is shown for success and failure alike.
        showToast(result.getMsg());
    }
}
