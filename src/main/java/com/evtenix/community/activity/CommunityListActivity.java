/*
 * Shows the signed-in user's houses in a vertical list and opens the entrance settings screen for
 * the community of a tapped house. initViews reads the stored user and builds the presenter;
 * initData then sets up an empty adapter and asks the presenter to load houses for that user's id.
 * The presenter answers through showHouses or showError, and showHouses fills the adapter and
 * reveals the list. initData uses both the user and the presenter that initViews sets, so
 * initViews must run first.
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

import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.HouseRecyclerAdapter;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.HouseContract;
import com.evtenix.community.mvp.impl.HousePresenterImpl;
import com.evtenix.community.service.UserPreferences;

import java.util.List;

public class CommunityListActivity extends BaseActionBarActivity implements HouseContract.HouseView {

    @BindView(R.id.community_recycler)
    RecyclerView mRecyclerView;


    @BindView(R.id.list_layout)
    LinearLayout mListLayout;

    private HouseContract.HousePresenter presenter;
    private User user;
    private HouseRecyclerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("房屋列表");
    }

    @Override
    public void initViews() {
        user = UserPreferences.getInstance().getUser();
        // The presenter gets this activity as its view and the base activity's disposables
        // collection.
        presenter = new HousePresenterImpl(this,disposables);
    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with no houses; showHouses supplies them once the request returns.
        adapter = new HouseRecyclerAdapter(null, "AccessSetting");
        // The cast fixes the generic listener type so the lambda can take a HouseBean and its
        // position.
        adapter.setOnRecyclerItemClickListener((BaseRecyclerAdapter.OnItemClickListener<HouseBean>) (houseBean, position) -> onHouseItemClick(houseBean,position));
        mRecyclerView.setAdapter(adapter);

        // The result comes back in showHouses, or in showError on failure.
        presenter.loadCommunityHouses(user.getSysUserId());
    }

    /**
     * Only the house's community id is passed on, under the "communityId" key that
     * EntranceListActivity reads.
     */
    private void onHouseItemClick(HouseBean houseBean, int position) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), EntranceListActivity.class);
        intent.putExtra("communityId",houseBean.getCommunityId());
        startActivity(intent);
    }

    @Override
    public void showHouses(BaseHttpResult<List<HouseBean>> result) {

        // A result that arrives after the screen has started finishing is dropped, so views are
        // not touched while the activity closes.
        if (isFinishing())return;

        int retCode = result.getRetCode();
        // Return codes: 0 is success, -1 brings up the login error dialog, -2 the login expired
        // dialog, and any other value a toast of the server message.
        if (retCode == 0) {
            List<HouseBean> houses = result.getData();
            // A null or empty list returns without changing the list layout's visibility, so the
            // screen shows no rows.
            if (houses == null || houses.size() == 0) {
                return;
            }

            adapter.setHouses(houses);
            // The list container is made visible only after houses have been set.
            mListLayout.setVisibility(View.VISIBLE);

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
        // Only the message is shown; the throwable is not used.
        showToast(message);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int getLayoutId() {
        return R.layout.community_list_ll;
    }
}
