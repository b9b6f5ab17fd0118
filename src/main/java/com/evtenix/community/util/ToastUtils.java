/*
 * Shows short centered toasts, either by reusing one shared Toast or by building a new one around
 * a custom layout.
 */
package com.evtenix.community.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenix.community.R;

public class ToastUtils {
    /**
     * Created on first use from the application context, so the cached Toast keeps no Activity
     * alive; later calls only replace its text.
     */
    private static Toast toast;
    public static void showToast(Context context, String message) {
        if (toast == null){
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static void showCustomToast(Context context, String message) {
        // Builds a new Toast on each call, separate from the shared one, using the given context
        // for both the toast and the inflater.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast_view_ll, null);
        ImageView icon = v.findViewById(R.id.toast_icon_iv);
        TextView tv = v.findViewById(R.id.toast_text_tv);
        tv.setText(message);
        // setView swaps the default toast body for this inflated layout, whose text view already
        // holds the message.
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
