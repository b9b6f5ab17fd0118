/*
 * Collects a visitor's name, gender, phone, house and validity times, then asks a
 * PasswordPresenter to issue either a door password or a QR code. When the screen starts it
 * fetches the current community's access entrances and joins their device numbers into
 * channelCodes. A generate tap made while no codes are held fetches them first, then resumes
 * through onEntrancesLoaded with a "pwd" or "qr" flag. Houses are fetched on the first tap of the
 * house row, filtered to the current community and offered in a selection dialog. The presenter
 * replies through showPassword or showQrCode, which pass the result and the values saved by the
 * last generate call on to VisitorAccessActivity.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.GeneratePwdParam;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.presenter.password.PasswordPresenter;
import com.evtenix.community.presenter.password.PasswordPresenterImpl;
import com.evtenix.community.view.PasswordView;
import com.evtenix.community.util.DateUtils;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.widget.HouseSelectDialog;
import com.evtenix.community.widget.CommonDialog;
import com.evtenix.community.widget.datepicker.DatePickerType;
import com.evtenix.community.widget.datepicker.DatePickerDialog;
import com.evtenix.community.widget.datepicker.OnDateSureListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Visitor invitation screen. The visitor's details are checked here, and the request goes to the
 * presenter as either a password (showPassword) or a QR code (showQrCode); either result
 * opens VisitorAccessActivity.
 */
public class VisitorInvitationActivity2 extends BaseActionBarActivity implements PasswordView {


    @BindView(R.id.container_layout)
    LinearLayout mContainerLayout;
    @BindView(R.id.visitor_name_et)
    EditText mVisitorNameEt;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;
    @BindView(R.id.visitor_phone_et)
    EditText mVisitorPhoneEt;
    @BindView(R.id.use_num_et)
    EditText mUseNumEt;
    @BindView(R.id.house_address_tv)
    TextView mHouseAddressTv;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_man_btn)
    RadioButton radioManBtn;
    @BindView(R.id.radio_woman_btn)
    RadioButton radioWomanBtn;

    private User user;
    private PasswordPresenter presenter;
    /**
     * Comma-joined device numbers of the entrances. The empty string marks "not loaded yet", which
     * is what onViewClicked tests. onEntrancesLoaded appends to it, so it has to start empty.
     */
    private String channelCodes = "";
    /**
     * Picked times as "yyyy-MM-dd HH:mm" text, null until chosen. They are sent as the create and
     * loss times and handed on to VisitorAccessActivity.
     */
    private String startTime;
    private String endTime;
    private String visitorName;
    /**
     * Set to "2" by the man button and "1" by the woman button. It stays null until a radio is
     * checked, and both generate methods reject it while it is empty.
     */
    private String gender;
    private String visitorPhone;
    /**
     * Passed on as the "count" extra. generatePassword fixes it at "1", while generateQrCode takes
     * it from the count field.
     */
    private String useCount;
    private String houseAddress;

    /**
     * Null until a house request returns data; while it is null, each tap on the house row sends
     * the request again.
     */
    private List<HouseBean> houseList;
    private HouseSelectDialog houseDialog;
    private HouseBean selectedHouse;
    /**
     * The picked dates are kept as Date objects so that each new start or end can be compared with
     * the other bound.
     */
    private Date startDate;
    private Date endDate;
    private GeneratePwdParam passwordParam;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("访客邀请");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImmersionBar.with(this)
                    .keyboardEnable(true)
                    .init();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.visitor_invitation_ll;
    }

    /**
     * Runs the entrance fetch with a null flag, which only fills channelCodes and generates
     * nothing. user must be read before that call because the request uses its id.
     */
    @Override
    public void initViews() {
        user = UserPreferences.getInstance().getUser();
        presenter = new PasswordPresenterImpl(this);
        loadEntrances(null);
    }

    @Override
    public void initData() {
        // gender stays null until the user checks one of the radios.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onGenderChanged(group, checkedId));
    }

    private void onGenderChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_man_btn:
                gender = "2";
                radioManBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_black));
                radioWomanBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_gray_9));
                break;
            case R.id.radio_woman_btn:
                gender = "1";
                radioManBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_gray_9));
                radioWomanBtn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.content_text_black));
                break;
        }
    }

    /**
     * Every branch except the house row is skipped while MiscUtils.isQuickClick reports a rapid
     * repeat. The generate buttons use channelCodes when it is filled; otherwise they fetch the
     * entrances with a flag, so generation continues once the entrances arrive.
     */
    @OnClick({R.id.start_time_tv, R.id.end_time_tv, R.id.generate_password_btn, R.id.generate_qrcode_btn, R.id.house_info_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_time_tv:
                if (!MiscUtils.isQuickClick()) {
                    showDatePicker("start");
                }
                break;
            case R.id.end_time_tv:
                if (!MiscUtils.isQuickClick()) {
                    showDatePicker("end");
                }
                break;
            case R.id.generate_password_btn:
                if (!MiscUtils.isQuickClick()) {
                    if (!"".equals(channelCodes)) {
                        generatePassword();
                    } else {
                        loadEntrances("pwd");
                    }
                }
                break;
            case R.id.generate_qrcode_btn:
                if (!MiscUtils.isQuickClick()) {
                    if (!"".equals(channelCodes)) {
                        generateQrCode();
                    } else {
                        loadEntrances("qr");
                    }
                }
                break;
            case R.id.house_info_ll:
                if (houseList == null) {
                    loadHouses(user.getSysUserId());
                } else {
                    showHouseDialog(houseList);
                }
                break;
        }
    }

    /**
     * The loading indicator stays up until onComplete or onError, because handleHouseResult does
     * not hide it. A successful but empty list is stored without opening a dialog, so later taps
     * call showHouseDialog with that empty list.
     */
    public void loadHouses(String userId) {
        showLoading();
        RetrofitClient.getInstance().getApiService().getHouse(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    private Disposable disposable;

                    @Override
                    public void onNext(Object o) {
                        // The observer is raw, so each item arrives as Object and is cast to the
                        // expected result type.
                        handleHouseResult((BaseHttpResult<List<HouseBean>>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void handleHouseResult(BaseHttpResult<List<HouseBean>> result) {
                        int retCode = result.getRetCode();
                        if (retCode == 0) {     //请求成功
                            houseList = result.getData();
                            if (houseList != null && houseList.size() != 0) {
                                showHouseDialog(houseList);
                            }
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

    /**
     * Keeps only the houses whose community id equals that of the current house; for example,
     * three houses of which two share that id leave two rows. The dialog is built only once, with
     * the list filtered on that first call, and later calls reshow the same dialog.
     */
    private void showHouseDialog(List<HouseBean> data) {    //显示房屋选择对话框
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        List<HouseBean> houses = new ArrayList<>();
        for (int i = 0, size = data.size(); i < size; i++) {
            HouseBean bean = data.get(i);
            if (bean.getCommunityId().equals(communityId)) {
                houses.add(bean);
            }
        }
        if (houseDialog == null) {
            houseDialog = new HouseSelectDialog(this, R.style.MyDialogStyleBottom, houses);
            houseDialog.setListener((BaseRecyclerAdapter.OnItemClickListener<HouseBean>) (house, position) -> onHouseSelected(house, position));
        }
        houseDialog.setCancelText("房屋选择");
        houseDialog.show();
    }

    /**
     * For example, address "Block 3" and door "502" give "Block 3-502". If either value is null,
     * the text contains "null" and the label is cleared, so the generate methods will ask for a
     * house again.
     */
    private void onHouseSelected(HouseBean house, int position) {
        houseDialog.dismiss();
        selectedHouse = house;
        // Marks the chosen row in the dialog for the next time it is shown.
        houseDialog.setSelectedIndex(position);
        String description = String.format(house.getAddress() + "-%s", house.getDoorNum());
        mHouseAddressTv.setText(description.contains("null") ? "" : description);
    }

    /**
     * A null flag only loads the codes, while "pwd" or "qr" continues into generatePassword or
     * generateQrCode after a successful load. The request is scoped to the user id and the current
     * house's community id.
     */
    private void loadEntrances(String flag) {
        // handleEntranceResult and onError hide the loading indicator again.
        showLoading();
        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId();
        RetrofitClient.getInstance().getApiService().getAccessEntrances(user.getSysUserId(), communityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    Disposable disposable;

                    @Override
                    public void onNext(Object o) {
                        handleEntranceResult((BaseHttpResult<ArrayList<EntranceBean>>) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void handleEntranceResult(BaseHttpResult<ArrayList<EntranceBean>> result) {
                        hideLoading();
                        int retCode = result.getRetCode();
                        if (retCode == 0) { //请求成功
                            ArrayList<EntranceBean> entranceBeans = result.getData();
                            onEntrancesLoaded(entranceBeans, flag);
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
                        hideLoading();
                        disposable.dispose();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        // Only disposes here, because handleEntranceResult has already hidden the
                        // indicator.
                        disposable.dispose();
                    }
                });
    }

    /**
     * An empty or null list shows a tip dialog whose button finishes this screen, and the method
     * returns before the form is made visible. Otherwise the device numbers are joined with commas
     * and appended to whatever channelCodes already holds. For example, "A1", "B2" and "C3" give
     * "A1,B2,C3", and a single "A1" gives "A1".
     */
    private void onEntrancesLoaded(ArrayList<EntranceBean> entranceBeans, String flag) {
        if (entranceBeans == null || entranceBeans.size() == 0) {
            showTipDialog(getString(R.string.dialog_title_tips_text2), "尚未有开门权限，请联系物业管理处");
            return;
        }
        mContainerLayout.setVisibility(View.VISIBLE);  //如果有开门权限就显示数据，没有开门权限就不显示数据
        for (int i = 0, size = entranceBeans.size(); i < size; i++) {
            String deviceno = entranceBeans.get(i).getDeviceNo();
            if (i == size - 1) {    //如果是最后一个
                channelCodes += deviceno;
            } else {
                channelCodes += String.format("%s,", deviceno);
            }
        }
        // Any other flag, including null, stops here and leaves the codes loaded for the next tap.
        if ("pwd".equals(flag)) {
            generatePassword();
        } else if ("qr".equals(flag)) {
            generateQrCode();
        }
    }

    /**
     * A QR code needs the house, name, gender and an 11-character phone. Times and count are not
     * checked or sent. The result comes back in showQrCode.
     */
    private void generateQrCode() {
        visitorName = mVisitorNameEt.getText().toString().trim();
        visitorPhone = mVisitorPhoneEt.getText().toString().trim();
        useCount = mUseNumEt.getText().toString().trim();
        houseAddress = mHouseAddressTv.getText().toString().trim();
        if (StringUtils.isEmpty(houseAddress)) {
            showToast("请选择房屋");
            return;
        }
        if (StringUtils.isEmpty(visitorName)) {
            showToast("请输入访客姓名");
            return;
        }
        if (StringUtils.isEmpty(gender)) {
            showToast("请选择访客性别");
            return;
        }
        // Only the trimmed length is checked, so any 11 characters pass.
        if (StringUtils.isEmpty(visitorPhone) || visitorPhone.length() != 11) {
            showToast("请输入访客手机号");
            return;
        }
        // The start time, end time and use count are left unset in this request.
        passwordParam = new GeneratePwdParam();
        passwordParam.setCreateId(user.getSysUserId());
        passwordParam.setChannelCodes(channelCodes);
        passwordParam.setName(visitorName);
        passwordParam.setTelephone(visitorPhone);
        passwordParam.setSex(gender);
        presenter.generateQrCode(passwordParam);
    }

    /**
     * Checks run in the order house, name, gender, phone, times, count, and the first failure
     * shows a toast and returns without calling the presenter. useCount is fixed at "1", so the
     * count check always passes and the count field is never read here.
     */
    private void generatePassword() {
        visitorName = mVisitorNameEt.getText().toString().trim();
        visitorPhone = mVisitorPhoneEt.getText().toString().trim();
        useCount = "1";
        houseAddress = mHouseAddressTv.getText().toString().trim();
        if (StringUtils.isEmpty(houseAddress)) {
            showToast("请选择房屋");
            return;
        }
        if (StringUtils.isEmpty(visitorName)) {
            showToast("请输入访客姓名");
            return;
        }
        if (StringUtils.isEmpty(gender)) {
            showToast("请选择访客性别");
            return;
        }
        if (StringUtils.isEmpty(visitorPhone) || visitorPhone.length() != 11) {
            showToast("请输入访客手机号");
            return;
        }
        // Both ends are required here, and their order was already enforced when they were picked.
        if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)) {
            showToast("请选择生效时间或失效时间");
            return;
        }
        if (StringUtils.isEmpty(useCount) || "0".equals(useCount)) {
            showToast("请输入有效次数");
            return;
        }
        passwordParam = new GeneratePwdParam();
        passwordParam.setCreateId(user.getSysUserId());
        passwordParam.setChannelCodes(channelCodes);
        passwordParam.setName(visitorName);
        passwordParam.setTelephone(visitorPhone);
        passwordParam.setSex(gender);
        passwordParam.setUserNum(useCount);
        passwordParam.setCreateTime(startTime);
        passwordParam.setLossTime(endTime);
        presenter.generatePassword(passwordParam);
    }

    /**
     * The action carries the kind, "pwd" or "qrCode", and the extras come from fields saved by the
     * last generate call. After a QR request, startTime and endTime hold whatever was picked
     * earlier, possibly null.
     */
    private void openVisitorAccess(String pwdStr, String pwdFlag) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), VisitorAccessActivity.class);
        intent.setAction(pwdFlag);
        intent.putExtra("pwdStr", pwdStr);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("count", useCount);
        intent.putExtra("address", houseAddress);
        startActivity(intent);
    }

    /**
     * Ignores a reply that arrives while the activity is finishing. Here -1 and -2 both open the
     * login-expired dialog, while the two load methods give -1 its own dialog.
     */
    @Override
    public void showPassword(BaseHttpResult<String> response) {
        if (isFinishing()) return;
        int retCode = response.getRetCode();
        if (retCode == 0) {
            String pwdStr = response.getData();
            openVisitorAccess(pwdStr, "pwd");
        } else if (retCode == -1 || retCode == -2) {
            showLoginExpiredDialog(response.getMsg());
        } else {
            showToast(response.getMsg());
        }
    }

    /**
     * Handles the reply the same way as showPassword, but opens VisitorAccessActivity with the
     * "qrCode" action.
     */
    @Override
    public void showQrCode(BaseHttpResult<String> response) {
        if (isFinishing()) return;
        int retCode = response.getRetCode();
        if (retCode == 0) {
            String pwdStr = response.getData();
            openVisitorAccess(pwdStr, "qrCode");
        } else if (retCode == -1 || retCode == -2) {
            showLoginExpiredDialog(response.getMsg());
        } else {
            showToast(response.getMsg());
        }
    }

    /**
     * Only the message text is shown to the user.
     */
    @Override
    public void showError(String errorResponse, Throwable e) {
        showToast(errorResponse);
    }

    /**
     * Touching outside the dialog does not close it. Its single button dismisses it and finishes
     * the activity, so the user leaves this screen.
     */
    protected void showTipDialog(String title, String tip) {
        CommonDialog dialog = new CommonDialog(this, R.style.Dialog_style);
        dialog.setTitleText(title);
        dialog.setContentText(tip);
        dialog.setDialogType(CommonDialog.DialogType.KNEW_DIALOG);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("知道了", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog d, CommonDialog.DialogType type) {
                d.dismiss();
                VisitorInvitationActivity2.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * A new picker is made on each call, limited to five years, and its display format matches the
     * one used in onSure.
     */
    private void showDatePicker(String flag) {
        DatePickerDialog dialog = new DatePickerDialog(this);
        dialog.setYearLimit(5);
        dialog.setTitleText("选择时间"); //设置标题
        dialog.setType(DatePickerType.TYPE_MD);
        dialog.setDateFormat("yyyy-MM-dd HH:mm");  //设置格式
        dialog.setOnChangeListener(null);
        dialog.setOnSureListener(new OnDateSureListener() {
            @Override
            public void onSure(Date mSelectDate) {
                // A time earlier than now is refused and the picker stays open, because only an
                // accepted time reaches the dismiss call at the end.
                Date currentDate = DateUtils.getNow();
                if (currentDate.after(mSelectDate)) {
                    showToast("您选择的时间早于现在的时间");
                    return;
                }
                // If formatting throws, the empty string is stored and shown.
                String dateString = "";
                try {
                    dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(mSelectDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("start".equals(flag)) {
                    // A start later than the current end is refused, while a start equal to the
                    // end passes this check. For example, with the end at 18:00, a new start of
                    // 19:00 gives the toast and a new start of 18:00 is kept.
                    if (endDate != null && endDate.before(mSelectDate)) {
                        showToast("失效的时间早于生效时间");
                        return;
                    }
                    startDate = mSelectDate;
                    startTime = dateString;
                    mStartTimeTv.setText(dateString);
                } else {
                    // With no start picked yet, any end that is not in the past is accepted.
                    if (startDate != null) {
                        // The end must be strictly later than the start, compared after
                        // DateUtils.normalize is applied to both.
                        Date mStartDate = DateUtils.normalize(startDate);
                        Date mEndDate = DateUtils.normalize(mSelectDate);
                        if (mStartDate.getTime() >= mEndDate.getTime()) {
                            showToast("失效的时间早于或等于生效时间");
                            return;
                        }
                    }
                    endDate = mSelectDate;
                    endTime = dateString;
                    mEndTimeTv.setText(dateString);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
