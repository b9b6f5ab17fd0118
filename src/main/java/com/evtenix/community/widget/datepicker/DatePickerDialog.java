/*
 * Builds, in code, a full-width bottom dialog with a header row of cancel, title and confirm
 * labels, a prompt line, and three NumberPicker wheels for day, hour and minute. The wheels are
 * filled only on the first show(), which also fixes firstDay, the midnight that every day index
 * counts from, so getSelectedDate must not run before that first show. Every user scroll of a
 * wheel goes through onDateChanged, which rebuilds the date from the three indices, reformats the
 * prompt and tells the change listener. The setters only write config or listeners; config is read
 * when the wheels are built and each time the prompt is formatted.
 */
package com.evtenix.community.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtenix.community.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 底部时间选择对话框（滚轮：月日/时/分），初始为当前时间，精确到分钟。提示行按 format 显示当前选择。
 * “确定”只回调 OnDateSureListener，不关闭对话框；“取消”关闭。
 */
public class DatePickerDialog extends Dialog {
    private final DatePickerConfig config = new DatePickerConfig();
    private final TextView titleView;
    private final TextView messageView;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private OnDateSureListener sureListener;
    private OnChangeListener changeListener;
    /**
     * Midnight of the first listed day; it stays null until the first show(), which is how show()
     * knows the wheels are not built yet.
     */
    private Calendar firstDay;

    public DatePickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = headerText(context, "取消", R.color.content_text_gray_9, dp);
        // Cancel only dismisses: the wheels keep their values and firstDay stays set, so the next
        // show() does not rebuild them.
        cancel.setOnClickListener(v -> dismiss());
        titleView = headerText(context, "", R.color.content_text_black, dp);
        titleView.setGravity(Gravity.CENTER);
        TextView sure = headerText(context, "确定", R.color.colorPrimary, dp);
        sure.setOnClickListener(v -> {
            if (sureListener != null) {
                sureListener.onSure(getSelectedDate());
            }
        });
        header.addView(cancel);
        // Zero width with weight 1 lets the title take all the space between the two labels,
        // keeping cancel at the left edge and confirm at the right.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(sure);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * dp)));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.content_text_gray_6));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        // Weights 2:1:1 give the day wheel, whose labels carry month, day and weekday, half of the
        // row.
        dayPicker = wheel(context, wheels, 2);
        hourPicker = wheel(context, wheels, 1);
        minutePicker = wheel(context, wheels, 1);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // The decor view's default padding is removed so that the MATCH_PARENT width set below
        // reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Header labels share 16sp text and 16dp side padding; dp turns the padding into pixels, e.g.
     * 32 px at density 2.
     */
    private static TextView headerText(Context context, String text, int colorRes, float dp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(context, colorRes));
        tv.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        return tv;
    }

    private NumberPicker wheel(Context context, LinearLayout parent, int weight) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner edit field from taking focus, so taps scroll the wheel instead
        // of opening a keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Fires only on user changes, because the setValue calls in fill do not report; that is
        // why show() writes the first prompt itself.
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onDateChanged());
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    /**
     * Replaces a wheel's labels so that index i shows labels.get(i) over the range 0..size-1, then
     * selects value. The old labels are cleared first because NumberPicker checks its displayed
     * values against the range, and a shorter old array could not cover a larger new max.
     */
    private static void fill(NumberPicker picker, List<String> labels, int value) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.size() - 1);
        picker.setDisplayedValues(labels.toArray(new String[0]));
        picker.setValue(value);
    }

    /**
     * Days run from now minus yearLimit years to now plus yearLimit years; the wheels start at now.
     */
    private void initWheels() {
        Calendar now = Calendar.getInstance();
        firstDay = (Calendar) now.clone();
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        // Going back by whole years from midnight keeps the time at 00:00; with yearLimit 5 the
        // list starts on today's date five years earlier.
        firstDay.add(Calendar.YEAR, -config.yearLimit);
        Calendar lastDay = (Calendar) firstDay.clone();
        // lastDay is counted from firstDay, so with yearLimit 5 it falls on today's date five
        // years ahead, at midnight.
        lastDay.add(Calendar.YEAR, 2 * config.yearLimit);
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
        List<String> days = new ArrayList<>();
        int today = 0;
        // The loop includes lastDay and yields about 365 labels per year plus leap days, roughly
        // 3653 for yearLimit 5; each label's index is its day count from firstDay.
        for (Calendar c = (Calendar) firstDay.clone(); !c.after(lastDay); c.add(Calendar.DAY_OF_YEAR, 1)) {
            // Matching both year and day of year finds today's index, which is the number of days
            // since firstDay.
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                today = days.size();
            }
            days.add(dayFormat.format(c.getTime()));
        }
        fill(dayPicker, days, today);
        // With wrapping off, scrolling past the first or last day stops there instead of jumping
        // to the other end of the range.
        dayPicker.setWrapSelectorWheel(false);
        List<String> hours = new ArrayList<>();
        // Each index equals its hour of day, so HOUR_OF_DAY can serve directly as the selected
        // index; the minute wheel below works the same way.
        for (int i = 0; i < 24; i++) hours.add(String.format(Locale.CHINA, "%02d时", i));
        fill(hourPicker, hours, now.get(Calendar.HOUR_OF_DAY));
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) minutes.add(String.format(Locale.CHINA, "%02d分", i));
        fill(minutePicker, minutes, now.get(Calendar.MINUTE));
    }

    public Date getSelectedDate() {
        // A clone keeps firstDay fixed as the base for every later call.
        Calendar c = (Calendar) firstDay.clone();
        // Adding calendar days keeps the result at local midnight. For example, index 3, hour 14
        // and minute 5 give 14:05:00.000 three days after firstDay, with seconds and milliseconds
        // still zero from firstDay.
        c.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
        c.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        c.set(Calendar.MINUTE, minutePicker.getValue());
        return c.getTime();
    }

    private void onDateChanged() {
        Date date = getSelectedDate();
        // A new formatter on each call reads config.format as it is at that moment; a pattern that
        // SimpleDateFormat rejects throws here.
        messageView.setText(new SimpleDateFormat(config.format, Locale.CHINA).format(date));
        if (changeListener != null) {
            changeListener.onChanged(date);
        }
    }

    @Override
    public void show() {
        // Only the first show builds the wheels; later shows keep the previous selection and
        // range.
        if (firstDay == null) {
            initWheels();
            // Needed because filling the wheels fires no change event, so the prompt would
            // otherwise stay empty.
            messageView.setText(new SimpleDateFormat(config.format, Locale.CHINA).format(getSelectedDate()));
        }
        super.show();
    }

    public void setYearLimit(int yearLimit) {
        config.yearLimit = yearLimit;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setType(DatePickerType type) {
        config.type = type;
    }

    public void setDateFormat(String format) {
        config.format = format;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSureListener(OnDateSureListener listener) {
        sureListener = listener;
    }

    public interface OnChangeListener {
        void onChanged(Date date);
    }
}
