/*
 * Receives the date chosen when the dialog's confirm button is tapped.
 */
package com.evtenix.community.widget.datepicker;

import java.util.Date;

/**
 * “确定”回调。对话框不会自行关闭，由回调方在接受所选时间后 dismiss。
 */
public interface OnDateSureListener {
    void onSure(Date date);
}
