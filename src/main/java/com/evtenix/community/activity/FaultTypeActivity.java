/*
 * Lists fault-type dictionary entries fetched from the server and hands the one the user taps back
 * to the caller. initViews creates an empty adapter and wires the tap handler; initData then loads
 * the list into that adapter, so initViews must have run first. The request is kept in the
 * inherited disposables collection.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.DictListAdapter;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.DictionaryBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 报修类型选择，选中后以"typeText"返回（resultCode 1）
 */
public class FaultTypeActivity extends BaseActionBarActivity {
    /** 报修类型字典 */
    private static final String DICT_TYPE = "FAULTTYPE";
    private DictListAdapter dictAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("报修类型");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fault_type_activity_ll;
    }

    @Override
    public void initViews() {
        RecyclerView recyclerView = findViewById(R.id.fault_type_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; setDictionaries fills it once the request succeeds.
        dictAdapter = new DictListAdapter(null);
        dictAdapter.setOnRecyclerItemClickListener((BaseRecyclerAdapter.OnItemClickListener<DictionaryBean>) (item, position) -> {
            Intent data = new Intent();
            data.putExtra("typeText", item.getDictName());
            // Result code 1 is not Activity.RESULT_OK, which is -1, so a caller must compare
            // against 1 to see this reply.
            setResult(1, data);
            finish();
        });
        recyclerView.setAdapter(dictAdapter);
    }

    @Override
    public void initData() {
        showLoading();
        disposables.add(RetrofitClient.getInstance().getApiService().getDictionary(DICT_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    hideLoading();
                    // A non-zero retCode, a missing data object or a null list leaves the adapter
                    // empty with no message; only a request error shows a toast.
                    if (result.getRetCode() == 0 && result.getData() != null) {
                        List<DictionaryBean> list = result.getData().getList();
                        if (list != null) {
                            dictAdapter.setDictionaries(list);
                        }
                    }
                }, e -> {
                    hideLoading();
                    showToast("服务器连接异常");
                }));
    }
}
