/*
 * Shows a version-update prompt with a message, an update button and a close icon that is hidden
 * by default. The constructor stores the message and screen width before building the views,
 * because initViews reads both. A non-zero width sets the content container to three quarters of
 * it. setCloseVisible toggles the close icon. An update click goes to the listener, or dismisses
 * the dialog when no listener is set.
 */
package com.evtenix.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtenix.community.R;
import com.evtenix.community.util.StringUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener{
    private ImageView closeImage;
    private TextView updateButton;

    private View rootView;

    private Context context;
    private UpdateListener updateListener;
    private int width;
    private String message;

    /**
     * Fields must be assigned before initViews, which reads message and width.
     */
    public UpdateDialog(String message, int screenWidth, Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.width = screenWidth;
        this.message = message;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.update_dialog_view, null);
        setContentView(rootView);
        closeImage = rootView.findViewById(R.id.close_img);
        updateButton = rootView.findViewById(R.id.update_btn_tv);
        TextView versionMessage = rootView.findViewById(R.id.version_tips_tv);
        // When StringUtils.isEmpty reports the message as empty, the layout's own text is kept.
        if (!StringUtils.isEmpty(message)) {
            versionMessage.setText(message);
        }
        LinearLayout container = rootView.findViewById(R.id.dialog_container_ll);
        DisplayMetrics dm = new DisplayMetrics();
        // A width of 0 keeps the layout's width; otherwise, for example, 1080 gives an 810 px
        // container, with integer division rounding down.
        if (width != 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((width * 3 / 4),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        }
        // The close icon stays hidden until setCloseVisible(true) is called.
        closeImage.setVisibility(View.GONE);
        closeImage.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCloseVisible(boolean visible){
        if(visible){
            closeImage.setVisibility(View.VISIBLE);
        }else{
            closeImage.setVisibility(View.GONE);
        }
    }

    public void setUpdateListener(UpdateListener updateListener) {
        // Setting a listener also forces the update button visible.
        updateButton.setVisibility(View.VISIBLE);
        this.updateListener = updateListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                dismiss();
                break;
            case R.id.update_btn_tv:
                // With a listener, the dialog stays open after the click, and the listener decides
                // whether to dismiss it.
                if (updateListener != null) {
                    updateListener.onConfirm(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    public interface UpdateListener {
        void onConfirm(UpdateDialog dialog);
    }
}
