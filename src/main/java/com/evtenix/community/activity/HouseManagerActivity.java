/*
 * Lists houses for the current user and reacts when one is picked. A "from" extra of "main" makes
 * it load community houses under a switch-community title; otherwise it loads the user's own
 * houses. When the intent action is "choice_action", picking a house saves it, posts a
 * CallAcceptEvent and closes the screen; otherwise the house is handed to HouseMembersActivity.
 * The presenter delivers results through showHouses or showError and is disposed in onDestroy.
 */
package com.evtenix.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.HouseRecyclerAdapter;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.event.EventBus;
import com.evtenix.community.event.message.CallAcceptEvent;
import com.evtenix.community.mvp.contract.HouseContract;
import com.evtenix.community.mvp.impl.HousePresenterImpl;
import com.evtenix.community.service.UserPreferences;

import java.util.List;

/**名称：房屋管理*/
public class HouseManagerActivity extends BaseActionBarActivity implements HouseContract.HouseView {
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.house_list_recycler)
    RecyclerView mHouseListRecycler;

    private String source;
    private HouseContract.HousePresenter presenter;
    private List<HouseBean> houseList;
    private User user;
    private HouseRecyclerAdapter adapter;
    private String action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // source is assigned in initViews, so this check sees the "from" extra only if initViews
        // has already run by this point; otherwise source is still null and the personal title is
        // used.
        if ("main".equals(source)) {
            setTitleText("切换小区");
        } else {
            setTitleText("房屋管理");
        }
    }

    @Override
    public void initViews() {
        action = getIntent().getAction();
        // The presenter gets the shared disposables, so its requests can be cancelled together
        // when the screen is destroyed.
        presenter = new HousePresenterImpl(this, disposables);
        // from为"main"时切换小区, 否则管理个人房屋
        source = getIntent().getStringExtra("from");
        user = UserPreferences.getInstance().getUser();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHouseListRecycler.setLayoutManager(layoutManager);
        // The adapter is also given source, so its rows can differ between the two modes.
        adapter = new HouseRecyclerAdapter(houseList, source);
        adapter.setOnRecyclerItemClickListener(itemClickListener);
        mHouseListRecycler.setAdapter(adapter);
    }

    /**
     * The listener is a field initializer, so it exists before initViews attaches it to the
     * adapter.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object data, int position) {
            // The cast assumes the adapter reports HouseBean items.
            HouseBean house = (HouseBean) data;
            onHouseSelected(house, position);
        }

        public void onHouseSelected(HouseBean house, int position) {
            if ("choice_action".equals(action)) { // 选择房屋后保存并返回
                // The house is saved before the event is posted, so subscribers that read the
                // preferences see the new choice.
                CommunityApplication.getPreferences().saveHouse(house);
                EventBus.getInstance().post(new CallAcceptEvent());
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), HouseMembersActivity.class);
                // HouseMembersActivity reads this under the same "houseBean" key with
                // getParcelableExtra.
                intent.putExtra("houseBean", house);
                startActivity(intent);
            }
        }
    };

    @Override
    public void initData() {
        // user is set in initViews, so this method depends on initViews having run first.
        if ("main".equals(source)) {
            presenter.loadCommunityHouses(user.getSysUserId());
        } else {
            presenter.loadPersonalHouses(user.getSysUserId());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.house_manager_ll;
    }

    @Override
    public void showHouses(BaseHttpResult<List<HouseBean>> result) {
        // Results that arrive after the screen starts finishing are dropped rather than applied to
        // views that are going away.
        if (isFinishing()) {
            return;
        }
        int code = result.getRetCode();
        // retCode 0 means success, -1 shows the login-error dialog, -2 shows the expired-login
        // dialog, and any other code shows the message as a toast.
        if (code == 0) {
            List<HouseBean> data = result.getData();
            // A null or empty list hides the recycler and shows the empty view, and the adapter
            // keeps its old rows.
            if (data == null || data.size() == 0) {
                mHouseListRecycler.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                return;
            }
            adapter.setHouses(data);
            mHouseListRecycler.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else if (code == -1) {
            showLoginErrorDialog(result.getMsg());
        } else if (code == -2) {
            showLoginExpiredDialog(result.getMsg());
        } else {
            showToast(result.getMsg());
        }
    }

    @Override
    public void showError(String msg, Throwable e) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }
}
