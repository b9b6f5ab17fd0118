/*
 * Shows a house header followed by family member rows. Adapter position 0 is the header, of view
 * type 1, and is bound with the house. Positions 1 and up are members, of view type 2, and map to
 * list index position - 1. A null list still yields the header alone.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.FooterViewHolder;
import com.evtenix.community.adapter.recyclerviewholder.MembersItemViewHolder;
import com.evtenix.community.adapter.recyclerviewholder.MembersTopViewHolder;
import com.evtenix.community.bean.FamilyMembers;
import com.evtenix.community.bean.HouseBean;

import java.util.List;

/**
 * 成员录入列表
 *
 */

public class MembersRecyclerAdapter extends BaseRecyclerAdapter<FamilyMembers> {
    /**
     * Used only to bind the header row and fixed by the constructor.
     */
    private HouseBean house;

    public MembersRecyclerAdapter(HouseBean house, List<FamilyMembers> items) {
        super(items);
        this.items = items;
        this.house = house;
    }

    public void setMembers(List<FamilyMembers> members) {
        items = members;
        notifyDataSetChanged();
    }

    /**
     * @param position index position
     * @return item bean position
     */
    public FamilyMembers getMember(int position) {
        // Shifted by one for the header, so position 1 reads items.get(0). Position 0 would ask
        // for index -1 and throw, so only member rows may call this.
        return items != null ? items.get(position - 1) : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View topView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.member_top_ll, parent, false);
                return new MembersTopViewHolder(parent.getContext(), topView);
            case 2:
                View itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.members_list_item_ll, parent, false);
                return new MembersItemViewHolder(parent.getContext(), itemView);
            default:
                View footerView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.recycler_footer, parent, false);
                return new FooterViewHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                MembersTopViewHolder topViewHolder = (MembersTopViewHolder) holder;
                topViewHolder.bind(house);
                break;
            case 2:
                MembersItemViewHolder itemViewHolder = (MembersItemViewHolder) holder;
                // getMember gives null only when items is null, in which case the count is 1 and
                // there are no member rows.
                if (getMember(position) != null) {
                    itemViewHolder.bind(getMember(position), position);
                    // The tag shows on a "非亲属" row whose previous member is not "非亲属", and never
                    // on the first member. Example with relations X, 非亲属, 非亲属 at positions 1 to 3:
                    // position 2 shows it, and positions 1 and 3 hide it.
                    int visibility = position > 1 && !"非亲属".equals(getMember(position - 1).getHouseownerRelation())
                            && "非亲属".equals(getMember(position).getHouseownerRelation()) ? View.VISIBLE : View.GONE;
                    itemViewHolder.setTagVisibility(visibility);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Example: 4 members give 5 rows, and a null list gives the header row only.
     */
    @Override
    public int getItemCount() {
        //item count + the top view
        return items != null ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        //定义顶部的部分为1
        if (position == 0) return 1;
        //其余成员条目定义为2
        else return 2;
    }
}
