/*
 * Collects a visitor's name, sex, phone, validity window and, for QR codes, a use count. It then
 * asks the server for an access password or QR code covering the user's entrance devices in the
 * current community. The tab index given to newInstance chooses the mode in onCreate. When the
 * view is ready, the entrance list is fetched and its device numbers are joined into channelCodes,
 * which each generate request carries. A generate button tapped while channelCodes is still empty
 * reloads the list first and generates once it arrives. PasswordPresenter replies through
 * showPassword or showQrCode, and on success VisitorAccessActivity opens with the result and the
 * chosen times.
 */
package com.evtenix.community.fragment;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.activity.VisitorAccessActivity;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseFragment;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.GeneratePwdParam;
import com.evtenix.community.bean.User;
import com.evtenix.community.presenter.password.PasswordPresenter;
import com.evtenix.community.presenter.password.PasswordPresenterImpl;
import com.evtenix.community.view.PasswordView;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.DateUtils;
import com.evtenix.community.util.MiscUtils;
import com.evtenix.community.util.StringUtils;
import com.evtenix.community.widget.CommonDialog;
import com.evtenix.community.widget.datepicker.DatePickerDialog;
import com.evtenix.community.widget.datepicker.OnDateSureListener;
import com.evtenix.community.widget.datepicker.DatePickerType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @des 获取密码
 */
public class VisitorInvitationFragment extends BaseFragment implements PasswordView {


    /**
     * 标示（第几个fragment）
     */
    private static final String TAG_INDEX = "index";
    /**
     * 标题
     */
    private static final String TAG_TITLE = "title";
    /**
     * 门禁设备编号（多个以逗号隔开）
     */
    private String channelCodes = "";
    /**
     * view
     */
    private View rootView;
     /**
     * 访客姓名
     */
    private String visitorName;
    /**
     * 访客电话
     */
    private String visitorPhone;
    /**
     * 生效时间
     */
    private String startTime;
    /**
     * 失效时间
     */
    private String endTime;
    /**
     * 有效次数
     */
    private String useNum;
    /**
     * Set in onCreate: "pwd" for index 0 and "qrCode" for index 1. Any other index leaves it null,
     * and then neither generate path runs after a reload.
     */
    private String accessType;
    @BindView(R.id.generate_qrcode_btn)
    TextView mGenerateQrcodeBtn;

    @BindView(R.id.generate_password_btn)
    TextView mGeneratePasswordBtn;

    Unbinder unbinder;
    @BindView(R.id.container_layout)
    LinearLayout mContainerLayout;
    @BindView(R.id.visitor_name_et)
    EditText mVisitorNameEt;
    @BindView(R.id.visitor_phone_et)
    EditText mVisitorPhoneEt;


    @BindView(R.id.visitor_count_ll)
    LinearLayout mCountLayout;
    @BindView(R.id.use_num_et)
    EditText mUseNumEt;
    /**
     * Read in initData. Its sys user id is both the entrance query key and the creator id of each
     * request.
     */
    private User user;

    private PasswordPresenter presenter ;
    /**
     * Rebuilt from scratch on every generate attempt that passes validation.
     */
    private GeneratePwdParam generateParam;
    /**
     * The Date values are used only to order start and end in the picker. The formatted strings
     * startTime and endTime are what get sent and passed on.
     */
    private Date startDate;
    private Date endDate;
    @BindView(R.id.start_time_tv)
    TextView mStartTimeTv;
    @BindView(R.id.end_time_tv)
    TextView mEndTimeTv;
    @BindView(R.id.radio_man_btn)
    RadioButton radioManBtn;
    @BindView(R.id.radio_woman_btn)
    RadioButton radioWomanBtn;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    /**
     * "2" when the man button is checked and "1" for the woman button. It stays null until one is
     * chosen, which blocks both generate paths.
     */
    private String sex ;

    public VisitorInvitationFragment() {
    }

    /**
     * Index and title go into the arguments bundle, which survives fragment recreation, so
     * onCreate can read the mode back from it.
     */
    public static VisitorInvitationFragment newInstance(int index, String title) {
        VisitorInvitationFragment fragment = new VisitorInvitationFragment();
        Bundle args = new Bundle();
        args.putString(TAG_TITLE , title) ;
        args.putInt(TAG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        assert bundle != null;
        int index = bundle.getInt(TAG_INDEX);
        // Index 0 is password mode and index 1 is QR code mode.
        if(index == 0){
            accessType = "pwd" ;
        }else if(index == 1){
            accessType = "qrCode" ;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.visitor_fragment_ll , container , false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, since it sets user and presenter. Its entrance load uses
        // generate=false, so it only fills channelCodes.
        initData();
        initViews() ;
    }

    public void initData(){
        user = UserPreferences.getInstance(). getUser() ;

        presenter = new PasswordPresenterImpl(this) ;

        loadEntrances(false) ;

    }

    public void initViews() {
        // Password mode keeps the layout's default visibility. QR mode shows the count field and
        // swaps the password button for the QR button.
        if("qrCode".equals(accessType)){
            mCountLayout.setVisibility(View.VISIBLE);
            mGenerateQrcodeBtn.setVisibility(View.VISIBLE);
            mGeneratePasswordBtn.setVisibility(View.GONE);
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Besides storing the sex code, the checked option's text turns black and the
                // other turns gray.
                switch (i){
                    case R.id.radio_man_btn:
                        sex = "2" ;

                        radioManBtn.setTextColor(ContextCompat.getColor(getActivity() , R.color.content_text_black));
                        radioWomanBtn.setTextColor(ContextCompat.getColor(getActivity() , R.color.content_text_gray_9));
                        break ;
                    case R.id.radio_woman_btn:
                        sex = "1" ;

                        radioManBtn.setTextColor(ContextCompat.getColor(getActivity() , R.color.content_text_gray_9));
                        radioWomanBtn.setTextColor(ContextCompat.getColor(getActivity() , R.color.content_text_black));
                        break ;
                }
            }
        });


    }

    @OnClick({R.id.generate_qrcode_btn, R.id.generate_password_btn , R.id.start_time_tv, R.id.end_time_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.generate_qrcode_btn: //生成二维码
                // MiscUtils.isQuickClick filters out repeated taps, so one burst of taps sends at
                // most one request.
                if(!MiscUtils.isQuickClick()){
                    // An empty channelCodes means the entrance list has not been received yet, so
                    // the list is fetched with generate=true and generation follows in
                    // handleEntrances.
                    if("".equals(channelCodes)){
                        loadEntrances(true) ;
                    }else{
                        generateQrCode() ;
                    }
                }
                break;
            case R.id.generate_password_btn: //生成密码
                if(!MiscUtils.isQuickClick()){
                    if("".equals(channelCodes)){
                        loadEntrances(true) ;
                    }else{
                        generatePassword() ;
                    }
                }
                break;

            case R.id.start_time_tv:
                if(!MiscUtils.isQuickClick()){
                    showDatePicker("start");
                }
                break;
            case R.id.end_time_tv:
                if(!MiscUtils.isQuickClick()){
                    showDatePicker("end");
                }
                break;

        }
    }


    /**
     * 加载门禁列表
     */
    private void loadEntrances(final boolean generate) {
        // The loading indicator is hidden in handleResult on any reply, or in onError.
        showLoading();

        String communityId = CommunityApplication.getPreferences().getCurrentHouse().getCommunityId() ;

        // The request is subscribed on Schedulers.io() and observed on the main thread, so
        // handleResult may touch views directly.
        RetrofitClient.getInstance().getApiService().getAccessEntrances(user.getSysUserId() , communityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    // Kept so onError and onComplete can end this subscription once the single
                    // reply is handled.
                    Disposable disposable;

                    @Override
                    public void onNext(Object o) {
                        // The API returns Object, so the reply is cast to the entrance-list result
                        // shape before handling.
                        handleResult((BaseHttpResult<ArrayList<EntranceBean>>) o) ;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        // Also disposed with the view, so no result reaches unbound views.
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading() ;
                        disposable.dispose();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }


                    public void handleResult(BaseHttpResult<ArrayList<EntranceBean>> result) {
                        hideLoading();

                        int retCode = result.getRetCode();
                        // Code 0 shows the form and takes the device list. Code -1 shows the login
                        // dialog, and every other code shows its message as a toast.
                        if (retCode == 0) {
                            mContainerLayout.setVisibility(View.VISIBLE);

                            ArrayList<EntranceBean> entrances = result.getData();
                            handleEntrances(entrances , generate) ;
                        } else if (retCode == -1) {
                            showLoginDialog(result.getMsg());
                        }else{
                            showToast(result.getMsg()) ;
                        }
                    }


                });
    }


    /**
     * A null or empty list shows the no-permission dialog and returns before channelCodes is
     * touched. The previous value stays, and a pending generate is dropped.
     */
    private void handleEntrances(ArrayList<EntranceBean> entrances , boolean generateAfterLoad) {
        if(entrances == null || entrances.size() == 0){
            showDialog(getString(R.string.dialog_title_tips_text2) , "尚未有开门权限，请联系物业管理处") ;
            return ;
        }


        // 拼接设备编号，多个以","隔开
        int length = entrances.size() ;
        // Device numbers replace the current channelCodes value, with a comma between items and
        // none after the last. For example, devices A, B and C give "A,B,C".
        channelCodes = "" ;
        for(int i = 0 ; i < length ; i++){
            EntranceBean bean = entrances.get(i) ;

            String deviceNo = bean.getDeviceNo() ;
            if(i == length -1){
                channelCodes = channelCodes + deviceNo ;
            }else{
                channelCodes =  channelCodes + String.format("%s," ,deviceNo) ;
            }
        }

        // Generation happens only when a button tap started this load. The mode decides which
        // request is sent.
        if(generateAfterLoad){ //状态分发
            if("pwd".equals(accessType)){ //生成密码
                generatePassword() ;
            }else if("qrCode".equals(accessType)){ //生成二维码
                generateQrCode() ;
            }

        }


    }

    /**
     * 生成二维码
     */
    private void generateQrCode(){
        // Checks run in this order and stop at the first failure: name, sex, an 11-character
        // phone, both times, then a use count. Only the exact text "0" is refused as a count; any
        // other non-empty text is sent as typed.
        visitorName = mVisitorNameEt.getText().toString().trim();
        visitorPhone = mVisitorPhoneEt.getText().toString().trim();
        useNum = mUseNumEt.getText().toString().trim() ;
        if (StringUtils.isEmpty(visitorName)) {
            showToast("请输入访客姓名");
            return;
        }


        if (StringUtils.isEmpty(sex)) {
            showToast("请选择访客性别");
            return;
        }


        // Only the length is checked, so any 11-character text passes as a phone number.
        if (StringUtils.isEmpty(visitorPhone) || visitorPhone.length() != 11) {
            showToast("请输入访客手机号");
            return;
        }

        if(StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)){
            showToast("请选择生效时间或失效时间") ;
            return ;
        }
        if(StringUtils.isEmpty(useNum) || "0".equals(useNum)){
            showToast("请输入有效次数") ;
            return  ;
        }


        // The start and end strings go out as create time and loss time, and the use count as user
        // num.
        generateParam =  new GeneratePwdParam() ;

        generateParam.setCreateId(user.getSysUserId());
        generateParam.setChannelCodes(channelCodes);
        generateParam.setName(visitorName) ;
        generateParam.setTelephone(visitorPhone);
        generateParam.setSex(sex);
        generateParam.setUserNum(useNum);
        generateParam.setCreateTime(startTime);
        generateParam.setLossTime(endTime) ;

        //发起密码
        presenter.generateQrCode(generateParam) ;
    }

    /**
     * 生成访客密码
     */
    private void generatePassword() {
        visitorName = mVisitorNameEt.getText().toString().trim();
        visitorPhone = mVisitorPhoneEt.getText().toString().trim();
        // Password mode always uses a count of "1", so that value is what openAccessActivity
        // passes on as count.
        useNum = "1" ;
        if (StringUtils.isEmpty(visitorName)) {
            showToast("请输入访客姓名");
            return;
        }


        if (StringUtils.isEmpty(sex)) {
            showToast("请选择访客性别");
            return;
        }

        if (StringUtils.isEmpty(visitorPhone) || visitorPhone.length() != 11) {
            showToast("请输入访客手机号");
            return;
        }

        if(StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime)){
            showToast("请选择生效时间或失效时间") ;
            return ;
        }

        generateParam =  new GeneratePwdParam() ;

        generateParam.setCreateId(user.getSysUserId());
        generateParam.setChannelCodes(channelCodes);
        generateParam.setName(visitorName) ;
        generateParam.setTelephone(visitorPhone);
        generateParam.setSex(sex);
        generateParam.setUserNum(useNum);
        generateParam.setCreateTime(startTime);
        generateParam.setLossTime(endTime) ;

        //发起密码
        presenter.generatePassword(generateParam) ;


    }


    /**
     * The intent action carries accessType, which lets the access screen tell password mode from
     * QR code mode. The times and count are the values from the last accepted generate.
     */
    private void openAccessActivity(String pwd , String action){
        Intent intent = new Intent() ;
        intent.setClass(getActivity() , VisitorAccessActivity.class) ;
        intent.setAction(action);
        intent.putExtra("pwdStr" , pwd) ;
        intent.putExtra("startTime" , startTime) ;
        intent.putExtra("endTime" , endTime) ;
        intent.putExtra("count" , useNum) ;
        startActivity(intent);
    }

    @Override
    public void showPassword(BaseHttpResult<String> result) {
        // Replies arriving after the host activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int retCode = result.getRetCode() ;
        if(retCode == 0){
            // On success, the returned string is handed to the access screen as pwdStr.
            openAccessActivity(result.getData() , accessType) ;
        }else if (retCode == -1) {
            showLoginDialog(result.getMsg());
        }else{
            showToast(result.getMsg());
        }
    }


    @Override
    public void showQrCode(BaseHttpResult<String> result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        int retCode = result.getRetCode() ;
        if(retCode == 0){
            openAccessActivity(result.getData() , accessType);
        }else if (retCode == -1) {
            showLoginDialog(result.getMsg());
        }else{
            showToast(result.getMsg());
        }

    }

    @Override
    public void showError(String message, Throwable t) {
        showToast(message);
    }

    /**
     * A one-button notice that closes only through its button, because touching outside does not
     * cancel it.
     */
    protected void showDialog(String title  , String content) {
        CommonDialog dialog = new CommonDialog(getActivity(), R.style.Dialog_style);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setDialogType(CommonDialog.DialogType.KNEW_DIALOG);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveButton("知道了", new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog, CommonDialog.DialogType dialogType) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One pattern serves both the picker's display and the text stored in startTime and endTime.
     */
    private String PATTERN = "yyyy-MM-dd HH:mm";
    private void showDatePicker(final String type) {
        final DatePickerDialog datePicker = new DatePickerDialog(getActivity());

        datePicker.setYearLimit(5);
        datePicker.setTitleText("选择时间");
        datePicker.setType(DatePickerType.TYPE_MD);
        datePicker.setDateFormat(PATTERN);
        datePicker.setOnChangeListener(null);
        datePicker.setOnSureListener(new OnDateSureListener() {
            @Override
            public void onSure(Date date) {
                // A moment earlier than now is refused and the picker stays open.
                if(DateUtils.getNow().after(date)){
                    showToast("您选择的时间早于现在的时间") ;
                    return ;
                }

                String dateString = "";
                try {
                    // If formatting throws, dateString stays empty and is still stored below.
                    dateString = new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("start".equals(type)){
                    // A start later than an already chosen end is refused. A start equal to the
                    // end is let through here.
                    if(endDate != null && endDate.before(date)){
                        showToast("失效的时间早于生效时间");
                        return ;
                    }

                    startDate = date ;
                    startTime = dateString ;
                    mStartTimeTv.setText(dateString);
                } else{
                    if(startDate != null){
                        // Both dates go through DateUtils.normalize before comparing. The end must
                        // come strictly after the start, so an equal end is refused.
                        Date startD = DateUtils.normalize(startDate) ;
                        Date endD = DateUtils.normalize(date) ;

                        if(startD.getTime() >= endD.getTime()){
                            showToast("失效的时间早于或等于生效时间");
                            return ;
                        }
                    }

                    endDate = date ;
                    endTime = dateString ;
                    mEndTimeTv.setText(dateString);
                }
                // Only an accepted date closes the picker; every refusal returns before this line
                // and leaves it open.
                datePicker.dismiss();
            }
        });
        datePicker.show();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This releases every field bound in onCreateView. The views are recreated and bound again
        // if the fragment returns. A pending entrance request ends with the view; initData sends
        // it again.
        disposables.clear();
        // Called after disposables.clear(), so no entrance reply can reach the views this
        // releases.
        unbinder.unbind();
    }
}
