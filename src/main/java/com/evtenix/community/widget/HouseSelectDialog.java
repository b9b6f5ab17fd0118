/*
 * Shows a list of houses in a vertical RecyclerView inside a dialog pinned to the bottom of the
 * screen at full width. The constructor builds the views first, which creates the adapter, and
 * then configures the window. The adapter starts with the field values current at that moment:
 * selectedIndex -1 and a null click listener. setListener and setSelectedIndex later push new
 * values to the same adapter. The dialog can be cancelled by the back key or by a touch outside
 * it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;
import com.evtenix.community.adapter.HouseDialogItemAdapter;
import com.evtenix.community.adapter.RecyclerViewDecoration;
import com.evtenix.community.bean.HouseBean;

import java.util.List;

public class HouseSelectDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton;


    private View contentView;
    private HouseDialogItemAdapter adapter;
    private List<HouseBean> houseList;
    /**
     * Starts at -1 and is passed to the adapter in initViews before any caller sets a real index.
     */
    private int selectedIndex = -1;
    private Activity activity;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;

    public HouseSelectDialog(@NonNull Activity context, int themeResId, List<HouseBean> houseList) {
        super(context, themeResId);
        this.houseList = houseList;
        activity = context;
        // initViews creates the adapter, so setListener and setSelectedIndex work on any instance
        // returned by the constructor.
        initViews();
        initWindow();
    }

    public void setListener(BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // Stored in the field and also passed straight to the adapter, because the adapter was
        // given null when it was built.
        adapter.setOnRecyclerItemClickListener(itemClickListener);
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.term_select_dialog_ll, null);
        setContentView(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.term_list_recycler);
        contentView.findViewById(R.id.cancel_btn_tv).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_btn_tv).setOnClickListener(this);
        cancelButton = contentView.findViewById(R.id.cancel_btn_tv);

        DisplayMetrics dm = new DisplayMetrics();
        // Reads the metrics of the activity's default display; only the height is used, for sizing
        // the list.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The list gets a fixed height of one third of the screen whatever the item count, for
        // example 640 px on a 1920 px tall screen, and scrolls beyond that.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 3);
        recyclerView.setLayoutParams(layoutParams);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDecoration(activity, LinearLayoutManager.VERTICAL));


        adapter = new HouseDialogItemAdapter(houseList);
        adapter.setSelectedIndex(selectedIndex);
        // itemClickListener is still null here during construction; the real listener arrives
        // through setListener.
        adapter.setOnRecyclerItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {

    }

    public void setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        adapter.setSelectedIndex(selectedIndex);
        // A full refresh redraws every row, so the highlight leaves the old row as well as landing
        // on the new one.
        adapter.notifyDataSetChanged();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);

        // Clearing the decor padding lets the MATCH_PARENT width below reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        contentView = null;
    }
}
