/*
 * Bottom-sheet dialog that lists entrances in a RecyclerView one third of the screen tall. The
 * constructor builds the list and styles the window. The caller then supplies the title, the click
 * listener and, to highlight a row, the selected position. Selection state lives in the adapter
 * and changes only through setSelectedPosition.
 */
package com.evtenix.community.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.EntranceDialogItemAdapter;
import com.evtenix.community.adapter.RecyclerViewDecoration;
import com.evtenix.community.bean.EntranceBean;

import java.util.List;

/**
 * 门禁选择底部弹窗，与 HouseSelectDialog 同一布局（cancel_btn_tv 作标题）。选中行由调用方通过
 * setSelectedPosition 记录，点击回调由调用方负责 dismiss。
 */
public class EntranceSelectDialog extends Dialog {
    /**
     * Owns the entrance list and the highlighted index for the life of the dialog.
     */
    private final EntranceDialogItemAdapter adapter;
    private final TextView titleView;

    public EntranceSelectDialog(@NonNull Activity activity, int themeResId, List<EntranceBean> entrances) {
        super(activity, themeResId);
        // Inflated with a null root, so the layout root's own params are dropped and the window
        // attributes below decide the size.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.term_select_dialog_ll, null);
        setContentView(contentView);
        titleView = contentView.findViewById(R.id.cancel_btn_tv);
        RecyclerView recyclerView = contentView.findViewById(R.id.term_list_recycler);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fixed at one third of the screen height whatever the number of entrances, e.g. 640px on
        // a 1920px-tall display; longer lists scroll. The LinearLayout params assume the
        // RecyclerView sits in a LinearLayout.
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dm.heightPixels / 3));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDecoration(activity, LinearLayoutManager.VERTICAL));
        adapter = new EntranceDialogItemAdapter(entrances);
        // -1 means no row is highlighted until setSelectedPosition is called.
        adapter.setSelectedIndex(-1);
        recyclerView.setAdapter(adapter);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // Clears the decor view's padding so the MATCH_PARENT width reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Tapping outside cancels the dialog; item clicks leave dismissal to the listener.
        setCanceledOnTouchOutside(true);
    }

    public void setListener(BaseRecyclerAdapter.OnItemClickListener<EntranceBean> listener) {
        adapter.setOnRecyclerItemClickListener(listener);
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setSelectedPosition(int position) {
        adapter.setSelectedIndex(position);
        // A full rebind, so both the previously highlighted row and the new one redraw.
        adapter.notifyDataSetChanged();
    }
}
