/*
 * Lets a signed-in user report a door-opening problem: pick one access entrance, tick one or more
 * problem types, add optional text, and submit it all as a multipart form. initData sets up the
 * problem-type list and starts two requests. One loads the type dictionary; the other silently
 * fetches the user's entrances and caches them in entranceList. Tapping the house row opens the
 * entrance dialog, fetching first if the cache is still null. Submitting needs a chosen entrance
 * and type, joins the type values, posts the form and finishes the page one second after a
 * success.
 */
package com.evtenix.community.activity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.DictListAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.DictResult;
import com.evtenix.community.bean.DictionaryBean;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.LogUtils;
import com.evtenix.community.util.NetworkUtils;
import com.evtenix.community.widget.EntranceSelectDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开门问题反馈提交页面
 */
public class QuestionPostActivity extends BaseActionBarActivity {
    @BindView(R.id.house_address_tv)
    TextView houseAddressTv;
    @BindView(R.id.house_info_ll)
    LinearLayout houseInfoLl;
    @BindView(R.id.dict_Recycler)
    RecyclerView dictRecycler;
    @BindView(R.id.content_text_tv)
    EditText contentTextTv;
    @BindView(R.id.text_num_tv)
    TextView textNumTv;
    @BindView(R.id.phone_tv_tag)
    TextView phoneTvTag;
    @BindView(R.id.submit_btn)
    TextView submitBtn;

    /**
     * Signed-in user read in initViews. Its id goes with both requests, and its mobile is shown on
     * screen and sent as the telephone on submit.
     */
    private User user;
    /**
     * Entrances from the last fetch that returned code 0; null until then. A null value is what
     * makes a tap on the house row fetch again.
     */
    private List<EntranceBean> entranceList;
    /**
     * Created on the first show and then reused, so it keeps the list it was built with and
     * remembers the marked position between openings.
     */
    private EntranceSelectDialog entranceDialog;
    private DictListAdapter dictAdapter;
    /**
     * Entrance the user picked; submit is refused while this is null.
     */
    private EntranceBean selectedEntrance;
    /**
     * Used only to delay finishing after a successful submit; onDestroy clears it so the delayed
     * finish cannot run after the page is destroyed.
     */
    private Handler handler;

    /**
     * Problem types in the order the user ticked them; that order is the order of the joined
     * values sent to the server.
     */
    private List<DictionaryBean> selectedDicts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("开门问题反馈");
        //沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This runs only on Lollipop (API 21) and later.
            ImmersionBar.with(this).keyboardEnable(true).init();
        }
    }

    @Override
    public void initViews() {
        user = UserPreferences.getInstance().getUser();
        // Expects a stored user; the number shown here is the same one sent as telephone on
        // submit.
        phoneTvTag.setText(user.getUserMobile());
    }

    @Override
    public void initData() {
        handler = new Handler();
        contentTextTv.addTextChangedListener(textWatcher);
        // Starts with no data; loadDictionaries fills it once the dictionary reply arrives.
        dictAdapter = new DictListAdapter(null);
        selectedDicts = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dictRecycler.setLayoutManager(layoutManager);
        dictAdapter.setOnRecyclerItemClickListener(itemClickListener);
        dictRecycler.setAdapter(dictAdapter);

        // Shows the loading indicator, which stays up until the dictionary reply or error arrives.
        loadDictionaries();

        // Silent fetch that only caches entrances, so the first tap on the house row can open the
        // dialog at once.
        loadEntrances(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_post_ll;
    }

    @OnClick({R.id.house_info_ll, R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.house_info_ll:
                // Null means the silent fetch has not succeeded yet, so fetch again and open the
                // dialog as soon as the data arrives.
                if (entranceList == null) {
                    loadEntrances(true);
                } else {
                    showEntranceDialog(entranceList);
                }
                break;
            case R.id.submit_btn:
                //提交
                String content = contentTextTv.getText().toString().trim();
                // Entrance is checked before problem type, so with neither chosen only the
                // entrance message appears; the trimmed description may be empty.
                if (selectedEntrance == null) {
                    showToast("请选择门禁位置");
                    return;
                } else if (selectedDicts.size() == 0) {
                    showToast("请选择问题类型");
                    return;
                }
                // At least one type is selected at this point, so the joined string is never
                // empty.
                String feedType = joinDictValues();
                Context context = getApplicationContext();
                // Without a network nothing is sent and the form keeps its input.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    submitFeedback(selectedEntrance.getDeviceNo(), feedType, content);
                } else {
                    showToast("网络连接异常，请检查您的手机网络设置");
                }
                break;
        }
    }

    /**
     * 提交开门问题反馈
     *
     * @param deviceNo    设备号
     * @param faultSubType 问题类型
     * @param content     说明
     */
    private void submitFeedback(String deviceNo, String faultSubType, String content) {
        showLoading();
        // userId and creator both carry the user's own id. The form is built only to take its
        // parts, which the API method receives as a list.
        final List<MultipartBody.Part> partList = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", user.getSysUserId())
                .addFormDataPart("creator", user.getSysUserId())
                .addFormDataPart("deviceNo", deviceNo)
                .addFormDataPart("faultSubType", faultSubType)
                .addFormDataPart("telephone", user.getUserMobile())
                .addFormDataPart("content", content)
                .build()
                .parts();
        RetrofitClient.getInstance().getApiService().addOpenDoorFeedback(partList)
                .enqueue(new Callback<BaseHttpResult<String>>() {

                    @Override
                    public void onResponse(@NonNull Call<BaseHttpResult<String>> call,
                                           @NonNull Response<BaseHttpResult<String>> response) {
                        // The indicator is hidden before the finishing check so it never stays up;
                        // after that, a closing page shows nothing more.
                        hideLoading();
                        if (isFinishing()) {
                            return;
                        }
                        final BaseHttpResult<String> result = response.body();
                        // A null body, as for a non-success HTTP status, ends here with no
                        // message.
                        if (result != null) {
                            runOnUiThread(() -> handleSubmitResult(result));
                        }
                    }

                    private void handleSubmitResult(BaseHttpResult result) {
                        int retCode = result.getRetCode();
                        // Code 0 is success, -1 and -2 open the base page's login dialogs, and any
                        // other code shows the server message in a dialog.
                        if (retCode == 0) {
                            showToast(result.getMsg());
                            //友盟统计事件：开门问题反馈成功
                            MobclickAgent.onEvent(getApplicationContext(), "access_problem_feedback_submit");
                            // The one-second delay leaves the success toast visible before the
                            // page closes.
                            handler.postDelayed(() -> closeAfterSubmit(), 1000L);
                        } else if (retCode == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (retCode == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            showMessageDialog(result.getMsg());
                        }
                    }

                    private void closeAfterSubmit() {
                        QuestionPostActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Call<BaseHttpResult<String>> call, Throwable t) {
                        // Reached when no HTTP response arrives, for example on a failed
                        // connection; nothing is retried.
                        hideLoading();
                        call.cancel();
                        showToast("服务器连接异常~");
                    }
                });
    }

    /**
     * 拼接字典值
     */
    private String joinDictValues() {
        // Builds a comma-separated list with no trailing comma: for values A, B, C the loop yields
        // "A," then "A,B," then "A,B,C". An empty selection returns the empty string.
        int size = selectedDicts.size();
        String feedType = "";
        for (int i = 0; i < size; i++) {
            DictionaryBean dictionaryBean = selectedDicts.get(i);
            String dictVal = dictionaryBean.getDictVal();
            // Only the last value is appended without a following comma.
            if (i == size - 1) {
                feedType += dictVal;
            } else {
                feedType += String.format("%s,", dictVal);
            }
        }
        return feedType;
    }

    /**
     * 获取用户门禁设备列表
     *
     * @param isShowDialog true：请求到数据后直接显示门禁选择对话框
     *                     false:静默请求,请求结果保存到本地,暂不处理
     */
    private void loadEntrances(boolean isShowDialog) {
        // Entrances are requested for the house currently chosen in the app preferences,
        // identified by its community id.
        String communityId = CommunityApplication.getInstance().getPreferences().getCurrentHouse().getCommunityId();
        // The request runs on the IO scheduler and its result is handled on the main thread, so
        // the views can be touched directly.
        RetrofitClient.getInstance().getApiService()
                .getAccessEntrances(user.getSysUserId(), communityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    // Kept from onSubscribe so the subscription can be disposed when the stream
                    // errors or completes.
                    private Disposable disposable;

                    @Override
                    public void onNext(Object data) {
                        BaseHttpResult result = (BaseHttpResult) data;//返回的实体类对象
                        handleEntrances(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    public void handleEntrances(BaseHttpResult<ArrayList<EntranceBean>> result) {
                        if (isFinishing()) {
                            return;
                        }
                        int retCode = result.getRetCode();
                        if (retCode == 0) {
                            entranceList = result.getData();
                            // Only a non-empty list can open the dialog. An empty or null list
                            // shows a message even on a silent fetch, and it is still stored in
                            // entranceList.
                            if (entranceList != null && entranceList.size() != 0) {
                                if (isShowDialog) {
                                    showEntranceDialog(entranceList);
                                }
                            } else {
                                showToast("未获取到门禁信息");
                            }
                        } else if (retCode == -1) {
                            showLoginErrorDialog(result.getMsg());
                        } else if (retCode == -2) {
                            showLoginExpiredDialog(result.getMsg());
                        } else {
                            // Unlike the submit path, other codes show a toast rather than a
                            // dialog.
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposable.dispose();
                        showToast("网络连接异常");
                    }

                    @Override
                    public void onComplete() {
                        disposable.dispose();
                    }
                });
    }

    /**
     * 弹出门禁列表选择窗口
     *
     * @param entranceList 门禁列表数据
     */
    private void showEntranceDialog(List<EntranceBean> entranceList) {
        // The dialog and its listener are set up once; later calls reuse the dialog with its
        // original list.
        if (entranceDialog == null) {
            entranceDialog = new EntranceSelectDialog(this, R.style.MyDialogStyleBottom, entranceList);
            entranceDialog.setListener((data, position) -> onEntranceSelected(data, position));
        }
        entranceDialog.setDialogTitle("门禁选择");
        entranceDialog.show();
    }

    /**
     * 门禁项被选中
     */
    private void onEntranceSelected(EntranceBean data, int position) {
        entranceDialog.dismiss();
        selectedEntrance = data;
        // Stored in the dialog so the chosen row stays marked the next time it opens.
        entranceDialog.setSelectedPosition(position);
        houseAddressTv.setText(data.getAddress());
    }

    /**
     * 获取开门问题类型字典
     */
    public void loadDictionaries() {
        // Hidden again in handleDictResult or onError, whichever runs.
        showLoading();

        RetrofitClient.getInstance().getApiService()
                .getDictionary("OPENDOORFEEDBACK")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver() {
                    @Override
                    public void onNext(Object data) {
                        BaseHttpResult<DictResult> result = (BaseHttpResult) data;//返回的实体类对象
                        handleDictResult(result);
                    }

                    public void handleDictResult(BaseHttpResult<DictResult> result) {
                        hideLoading();
                        if (isFinishing()) {
                            return;
                        }
                        int retCode = result.getRetCode();
                        // Non-zero codes are ignored here without any message.
                        if (retCode == 0) {
                            DictResult dictResult = result.getData();
                            List<DictionaryBean> dictList = dictResult.getList();
                            // An empty dictionary leaves the list as it was.
                            if (dictList == null || dictList.size() == 0) {
                                return;
                            }
                            dictAdapter.setDictionaries(dictList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        showToast("服务器连接异常");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.logDebug("Dict", "onComplete");
                    }
                });
    }

    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object itemData, int position) {
            toggleDict((DictionaryBean) itemData, position);
        }

        // Membership is decided by DictionaryBean's equals: a tap adds the bean if absent and
        // removes it if present, so two taps on one row cancel out.
        public void toggleDict(DictionaryBean dict, int index) {
            if (selectedDicts.contains(dict)) {
                selectedDicts.remove(dict);
            } else {
                selectedDicts.add(dict);
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length out of 50; for example, 12 characters gives "12/50".
            textNumTv.setText(s.length() + "/50");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // The null token removes every pending callback, including the delayed finish.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
