/*
 * Builds a reusable alert dialog from one layout whose title, content, divider and both buttons
 * all start hidden, and each setter reveals only the part it fills. show() first shows the window,
 * then styles it from what is visible. If both buttons are shown, it adds the divider and gives
 * the buttons left and right rounded backgrounds, then colours the button text by dialogType.
 * Clicks pass the dialog and its type to the stored listener, or simply dismiss when none was
 * given. Call setters and setDialogType before show(), because styling is applied only there.
 */
package com.evtenix.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenix.community.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;
    private TextView titleText;
    private TextView contentText;
    private TextView splitLine;
    private TextView negativeButton;
    private TextView positiveButton;

    private View rootView;

    private CancelListener negativeListener;
    private ConfirmListener positiveListener;

    /**
     * Defaults to CONFIRM_DIALOG, so a dialog whose type is never set gets the confirm colouring
     * in show().
     */
    private DialogType dialogType = DialogType.CONFIRM_DIALOG;
    private Context context;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Views are built in the constructor so the setters can be called right after
        // construction, before show().
        initViews();
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;

    }

    public enum DialogType {
        EXIT_DIALOG, CONFIRM_DIALOG, KNEW_DIALOG, VERSION_UPDATE
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.common_dialog_view, null);
        setContentView(rootView);
        titleLayout =  rootView.findViewById(R.id.dialog_title_ll);
        // Each section stays GONE until a setter is called, so an unused title or content area
        // takes no space.
        titleLayout.setVisibility(View.GONE);
        titleText = rootView.findViewById(R.id.dialog_title_tv);
        contentLayout =  rootView.findViewById(R.id.dialog_content_ll);
        contentLayout.setVisibility(View.GONE);
        contentText =  rootView.findViewById(R.id.dialog_content_tv);
        splitLine =  rootView.findViewById(R.id.dialog_btn_split);
        splitLine.setVisibility(View.GONE);
        negativeButton =  rootView.findViewById(R.id.negative_btn_tv);
        positiveButton =  rootView.findViewById(R.id.positive_btn_tv);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // Both buttons share this listener, and onClick tells them apart by view id.
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

    }

    @Override
    public void show() {
        super.show();

        // The divider and rounded halves apply only when both buttons are visible; a single button
        // keeps the background the layout gives it.
        if (negativeButton.getVisibility() == View.VISIBLE &&
                positiveButton.getVisibility() == View.VISIBLE) {
            splitLine.setVisibility(View.VISIBLE);

            negativeButton.setBackgroundResource(R.drawable.left_radius_btn_bg_selector);
            positiveButton.setBackgroundResource(R.drawable.right_radius_btn_bg_selector);

        }

        // VERSION_UPDATE keeps the layout's colours, KNEW_DIALOG colours only the positive button,
        // and EXIT_DIALOG and CONFIRM_DIALOG swap which button gets colorPrimary and which gets
        // gray.
        switch (dialogType) {
            case VERSION_UPDATE:

                break;
            case EXIT_DIALOG:
                negativeButton.setTextColor(ContextCompat.getColor(context,
                        R.color.colorPrimary));
                positiveButton.setTextColor(ContextCompat.getColor(context,
                        R.color.content_text_gray_9));
                break;
            case CONFIRM_DIALOG:
                positiveButton.setTextColor(ContextCompat.getColor(context,
                        R.color.colorPrimary));
                negativeButton.setTextColor(ContextCompat.getColor(context,
                        R.color.content_text_gray_9));
                break;
            case KNEW_DIALOG:
                positiveButton.setTextColor(ContextCompat.getColor(context,
                        R.color.colorPrimary));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(int titleId) {
        // Unlike setTitleText, this has no empty check and always reveals the title row; an
        // invalid id makes getString throw.
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(context.getString(titleId));
    }

    public void setTitleText(String title) {
        // A null or empty title is ignored, leaving the title row hidden (or showing any earlier
        // text).
        if (title == null || "".equals(title)) {
            return;
        }
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void setContentText(String content) {
        if (content == null || "".equals(content)) {
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        contentText.setText(content);
    }

    /**
     * Passing a null listener still shows the button; clicking it then just dismisses the dialog.
     */
    public void setNegativeButton(String btnText, CancelListener listener) {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(btnText);
        negativeListener = listener;
    }

    public void setNegativeButton(int btnTextId, CancelListener listener) {
        setNegativeButton(context.getString(btnTextId), listener);
    }

    public void setPositiveButton(String btnText, ConfirmListener listener) {
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(btnText);
        positiveListener = listener;
    }

    public void setPositiveButton(int btnTextId, ConfirmListener listener) {
        setPositiveButton(context.getString(btnTextId), listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negative_btn_tv:
                // With a listener set, the dialog stays open, and closing it is the listener's job
                // through the dialog it receives.
                if (negativeListener != null) {
                    negativeListener.onCancel(this, dialogType);
                } else {
                    dismiss();
                }
                break;
            case R.id.positive_btn_tv:
                if (positiveListener != null) {
                    positiveListener.onConfirm(this, dialogType);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Both callbacks receive the dialog type, so one listener can serve several dialogs and branch
     * on it.
     */
    public interface CancelListener {
        void onCancel(CommonDialog dialog, DialogType dialogType);
    }

    public interface ConfirmListener {
        void onConfirm(CommonDialog dialog, DialogType dialogType);
    }
}
