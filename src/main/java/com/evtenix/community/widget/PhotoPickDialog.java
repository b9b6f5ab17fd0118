/*
 * Offers three choices in a dialog: take a photo, pick a photo, or cancel. A click on either photo
 * button calls the matching PhotoListener method when a listener is set, and then always
 * dismisses. Cancel only dismisses.
 */
package com.evtenix.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtenix.community.R;

public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PhotoListener listener;

    public PhotoPickDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_account_photo, null);
        setContentView(view);
        TextView takePhotoBtn =  view.findViewById(R.id.btn_take_photo);
        TextView pickPhotoBtn =  view.findViewById(R.id.btn_pick_photo);
        TextView cancelBtn =  view.findViewById(R.id.btn_cancel);

        takePhotoBtn.setOnClickListener(this);
        pickPhotoBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                // The listener is optional; without one the photo buttons just close the dialog.
                if (listener != null) {
                    listener.onTakePhoto();
                }
                // Dismissal follows the callback in every case, so the listener does not need to
                // close the dialog itself.
                dismiss();
                break;
            case R.id.btn_pick_photo:
                if (listener != null) {
                    listener.onPickPhoto();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 设置回调
     */
    public void setOnTakePhotoListener(PhotoListener listener) {
        // The single listener receives both callbacks, pick as well as take, despite the setter's
        // name.
        this.listener = listener;
    }

    public interface PhotoListener {

        /**
         * 拍摄照片
         */
        void onTakePhoto();

        /**
         * 选取照片
         */
        void onPickPhoto();
    }
}
