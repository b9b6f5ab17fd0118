/*
 * Lists the people registered to one house. The house arrives as the "houseBean" extra sent by
 * HouseManagerActivity. initViews must run before initData, because it creates the presenter and
 * reads the user and house that the request needs. showFamilyMembers groups the returned members
 * by their relation to the household head and hands the merged list to the adapter.
 */
package com.evtenix.community.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.MembersRecyclerAdapter;
import com.evtenix.community.base.BaseActionBarActivity;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.FamilyMembers;
import com.evtenix.community.bean.HouseBean;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.HouseContract;
import com.evtenix.community.mvp.impl.FamilyPresenterImpl;
import com.evtenix.community.service.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class HouseMembersActivity extends BaseActionBarActivity implements HouseContract.FamilyView {
    @BindView(R.id.container_ll)
    LinearLayout mContainerLayout;
    @BindView(R.id.house_member_list)
    RecyclerView mHouseMemberList;

    private HouseContract.FamilyPresenter presenter;
    private User user;
    private HouseBean houseBean;
    private List<FamilyMembers> members;
    private MembersRecyclerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("房屋人员");
    }

    @Override
    public void initViews() {
        // This list is given to the adapter's constructor and then filled in place, so the adapter
        // and this activity share the same instance.
        members = new ArrayList<>();
        presenter = new FamilyPresenterImpl(this, disposables);
        user = UserPreferences.getInstance().getUser();
        houseBean = getIntent().getParcelableExtra("houseBean");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHouseMemberList.setLayoutManager(layoutManager);
        adapter = new MembersRecyclerAdapter(houseBean, members);
        mHouseMemberList.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // This throws a NullPointerException if the intent carried no "houseBean" extra.
        presenter.loadFamilyMembers(user.getSysUserId(), houseBean.getHouseid());
    }

    @Override
    public int getLayoutId() {
        return R.layout.house_members_ll;
    }

    @Override
    public void showFamilyMembers(BaseHttpResult<List<FamilyMembers>> result) {
        // Results that arrive while the screen is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        int code = result.getRetCode();
        if (code == 0) {
            List<FamilyMembers> data = result.getData();
            // A null or empty result leaves the current list as it was, and nothing tells the user
            // the list is empty.
            if (data == null || data.size() == 0) {
                return;
            }
            // 户主在前, 非亲属在后
            List<FamilyMembers> owners = new ArrayList<>();
            List<FamilyMembers> relatives = new ArrayList<>();
            List<FamilyMembers> others = new ArrayList<>();
            // Within each group the order from the server is kept. For example, relations of
            // other, head, non-relative, other come out as head, first other, second other,
            // non-relative.
            for (FamilyMembers member : data) {
                // A String switch on a null relation throws NullPointerException, so every member
                // is expected to carry a relation value.
                switch (member.getHouseownerRelation()) {
                    case "家庭户户主":
                        owners.add(member);
                        break;
                    // The position of default among the case labels does not matter; it is taken
                    // only when neither literal matches.
                    default:
                        relatives.add(member);
                        break;
                    case "非亲属":
                        others.add(member);
                        break;
                }
            }
            // addAll appends to the existing list, so a second successful response adds its
            // members after the earlier ones.
            members.addAll(owners);
            members.addAll(relatives);
            members.addAll(others);
            adapter.setMembers(members);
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
