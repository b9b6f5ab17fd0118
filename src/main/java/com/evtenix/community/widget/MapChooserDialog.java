/*
 * Bottom dialog that builds, in code, one centred text row per map name, thin dividers between the
 * rows and a cancel action. Row clicks go to the listener set through setListener. The listener is
 * read at click time, so it can be set after construction. The dialog does not dismiss itself when
 * a row is clicked.
 */
package com.evtenix.community.widget;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 底部地图选择弹窗：每个地图名一行，点击回调 (名称, 序号)；“取消”关闭弹窗。
 */
public class MapChooserDialog extends Dialog {
    /**
     * Null until setListener is called; until then, row clicks do nothing.
     */
    private BaseRecyclerAdapter.OnItemClickListener<String> listener;

    public MapChooserDialog(@NonNull Activity activity, int themeResId, List<String> mapNames) {
        super(activity, themeResId);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.map_chooser_dialog, null);
        setContentView(contentView);
        LinearLayout list = contentView.findViewById(R.id.map_list_ll);
        float dp = activity.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mapNames.size(); i++) {
            if (i > 0) {
                View line = new View(activity);
                line.setBackgroundColor(0xFFE5E5E5);
                // Dividers go only between rows, never before the first one. Height is half a dp
                // but at least 1px: 0.75 truncates to 0 and becomes 1 at density 1.5, and it is
                // exactly 1 at density 2.
                list.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * dp))));
            }
            final String name = mapNames.get(i);
            // Copied into finals so each click lambda reports its own name and its index in
            // mapNames.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(name);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(ContextCompat.getColor(activity, R.color.content_text_black));
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(name, position);
                }
            });
            // Each row is 50dp tall, truncated to whole pixels, e.g. 50 × 2.75 = 137px.
            list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * dp)));
        }
        contentView.findViewById(R.id.map_cancel_tv).setOnClickListener(v -> dismiss());

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Clearing the decor padding lets the MATCH_PARENT width below reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(BaseRecyclerAdapter.OnItemClickListener<String> listener) {
        this.listener = listener;
    }
}
