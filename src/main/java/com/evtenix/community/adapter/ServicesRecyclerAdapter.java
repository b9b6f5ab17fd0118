/*
 * Feeds a grid whose first row is a banner pager and whose other rows are service tiles.
 * getItemCount adds one for the banner, and service rows read items at position minus one. Banners
 * and services update separately: setBanners rebinds only row 0, and setServices notifies only the
 * rows after it, so a change of services leaves the banner holder in place. When attached to a
 * GridLayoutManager, the adapter makes row 0 span the full width.
 */
package com.evtenix.community.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.ServiceItemHolder;
import com.evtenix.community.adapter.recyclerviewholder.TopBannerHolder;
import com.evtenix.community.bean.ADInfo;
import com.evtenix.community.bean.ServiceBean;

import java.util.List;

/**
 * 服务页：第 0 行为整行宽的轮播图，其后为服务宫格（位置减一即服务列表下标）。
 */
public class ServicesRecyclerAdapter extends BaseRecyclerAdapter<ServiceBean> {
    private List<ADInfo> banners;

    public ServicesRecyclerAdapter(List<ServiceBean> items) {
        super(items);
    }

    public void setBanners(List<ADInfo> banners) {
        this.banners = banners;
        // This rebinds row 0 only. The banner holder receives the new list through setBanners in
        // onBindViewHolder.
        notifyItemChanged(0);
    }

    public void setServices(List<ServiceBean> services) {
        // Rows after the banner are swapped; row 0 is left alone so its pager is not rebuilt.
        int oldCount = items == null ? 0 : items.size();
        items = services;
        // For example, with 8 old services and 6 new ones, rows 1 to 8 are removed and then rows 1
        // to 6 inserted. That matches getItemCount, which is now 7.
        if (oldCount > 0) notifyItemRangeRemoved(1, oldCount);
        if (services != null && !services.isEmpty()) notifyItemRangeInserted(1, services.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a grid gets the span lookup; under any other layout manager, row 0 is laid out like
        // the other items.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // For example, with a span count of 4, row 0 takes all 4 spans and each
                    // service takes 1, giving four tiles per line.
                    return position == 0 ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new TopBannerHolder(parent.getContext(), inflater.inflate(R.layout.services_recycler_banner, parent, false), parent);
        }
        return new ServiceItemHolder(parent.getContext(), inflater.inflate(R.layout.services_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopBannerHolder) {
            ((TopBannerHolder) holder).setBanners(banners);
            return;
        }
        ServiceItemHolder sHolder = (ServiceItemHolder) holder;
        // itemClickListener comes from the base adapter and is handed to the holder on every bind.
        sHolder.setItemClickListener(itemClickListener);
        sHolder.bind(items.get(position - 1), position);
    }

    @Override
    public int getItemCount() {
        // A null service list still yields one row, the banner.
        return items == null ? 1 : items.size() + 1;
    }
}
