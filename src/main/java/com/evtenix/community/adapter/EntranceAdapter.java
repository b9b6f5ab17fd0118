/*
 * Shows entrances as tappable tiles with one selected tile. selectedPosition records the tapped
 * row, and -1 means no row has been tapped, in which case row 0 is drawn as selected.
 * onBindViewHolder binds each tile and highlights the one at selectedPosition. A tap restyles the
 * tile, scrolls to it, plays a scale animation whose start reports the tap, and rebinds the tile
 * that was selected before. The holder is an inner class so it can read selectedPosition and the
 * attached RecyclerView, and can call notifyItemChanged.
 */
package com.evtenix.community.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.recyclerviewholder.BaseItemViewHolder;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.util.MiscUtils;

import java.util.List;

public class EntranceAdapter extends BaseRecyclerAdapter<EntranceBean> {
    /**
     * Set in onAttachedToRecyclerView, and the holder's onClick scrolls with it.
     */
    private RecyclerView recyclerView;
    private int selectedPosition = -1;

    public EntranceAdapter(List<EntranceBean> items) {
        super(items);
    }

    public void setEntrances(List<EntranceBean> entrances) {
        // Reset so the new list starts with row 0 drawn as selected and no row highlighted.
        selectedPosition = -1;
        items = entrances;
        notifyDataSetChanged();
    }

    public EntranceBean getEntrance(int position) {
        return items == null ? null : items.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createEntranceViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @NonNull
    public ViewHolder createEntranceViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_entrance_ll, parent, false);
        // The holder keeps the parent's context for text colors and for loading the click
        // animation.
        return new ViewHolder(parent.getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vHolder = ((ViewHolder) holder);
            vHolder.bind(getEntrance(position), position);
            vHolder.setItemClickListener(itemClickListener);
            // highlight runs after bind, so the recorded row gets the second image and the
            // selected style on top of the defaults that bind set.
            if (this.selectedPosition == position)
                vHolder.highlight(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /*ViewHolder*/
    public class ViewHolder extends BaseItemViewHolder<EntranceBean> {
        private Context context;
        private EntranceBean entrance;
        private int position;
        private ImageView cityImage;
        private TextView cityName;
        private View maskView;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            cityImage = itemView.findViewById(R.id.city_image);
            cityName = itemView.findViewById(R.id.city_name);
            maskView = itemView.findViewById(R.id.mask_view);
            // Taps are taken on the container view, not on the whole row.
            itemView.findViewById(R.id.container).setOnClickListener(this);
        }

        public void bind(EntranceBean entrance, int position) {
            // A null bean leaves the holder's previous fields and views as they were.
            if (entrance == null) return;
            this.entrance = entrance;
            this.position = position;
            cityName.setText(entrance.getAddress() == null ? "门禁" : entrance.getAddress());
            cityImage.setImageResource(R.drawable.kaimen_dianjikaimen_but_sel);
            // Row 0 gets the selected style while no row has been tapped. Other rows get the
            // selected style only through highlight.
            if (position == 0 && selectedPosition == -1)
                applySelectedStyle(position);
            else
                applyUnselectedStyle(position);
        }

        /**
         * Called only from onBindViewHolder, so a tapped tile gets this image once it is rebound.
         */
        public void highlight(int position) {
            cityImage.setImageResource(R.drawable.kaimen_menyikai_but_sel);
            applySelectedStyle(position);
        }

        /**
         * 选中后的样式
         */
        public void applySelectedStyle(int position) {
            cityName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            maskView.setVisibility(View.GONE);
        }

        /**
         * 没有选中的样式
         */
        public void applyUnselectedStyle(int position) {
            cityName.setTextColor(ContextCompat.getColor(context, R.color.content_text_gray_6));
            maskView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // A fresh animation and listener are made on every tap. The click is reported from
            // onAnimationStart, so the report comes when the animation begins, which on the
            // delayed path is 500 ms after the tap.
            final Animation clickAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.img_scale_anim);
            clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(entrance, position);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // When this returns true the tap ends here: there is no restyle and no animation, and
            // so no listener call.
            if (MiscUtils.isSlowClick()) {
                return;
            }
            // Example: with selectedPosition 2, a tap on row 5 gives row 5 the selected style at
            // once, scrolls to it and starts the animation 500 ms later, then records 5 and
            // rebinds row 2 as unselected. A tap on the row already recorded animates at once.
            if (position != selectedPosition) {
                applySelectedStyle(getAdapterPosition());
                recyclerView.smoothScrollToPosition(getAdapterPosition());
                cityImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cityImage.startAnimation(clickAnimation);
                    }
                }, 500);
            } else {
                cityImage.startAnimation(clickAnimation);
            }
            // The row that looked selected before (row 0 while none was tapped) is rebound, which
            // gives it the unselected style and the default image again.
            int previous = selectedPosition == -1 ? 0 : selectedPosition;
            selectedPosition = position;
            // On the first tap, when that tap is on row 0, the previous row is row 0 itself, so
            // nothing is rebound.
            if (previous != position)
                notifyItemChanged(previous);
        }
    }
}
