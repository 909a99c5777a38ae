/*
 * Shows a single row of wheels whose fields are chosen by Type through fieldsOf(type, true).
 * setTime loads the row, and onSubmit reads it back for the listener. The other picker dialogs
 * here take the same Type and pass it to fieldsOf.
 */
package com.galbenia.Widget.PickerView;

import android.content.Context;

import java.util.Date;

/**
 * 单个时间的选择对话框，显示的字段由Type决定（ALL为年月日时分）
 */
public class TimePickerView extends BaseTimePickerDialog {

    /**
     * This dialog and the other picker dialogs pass it to fieldsOf to choose which wheels appear.
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR, YEAR_MONTH_DAY_HOUR_MIN, HOURS_MINS,
        MONTH_DAY, MONTH_DAY_HOUR_MIN, YEAR_MONTH, YEAR
    }

    private TimeWheels wheels;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        wheels = addRow(null, fieldsOf(type, true));
    }

    /** 设置滚轮显示的时间，null为当前时间 */
    public void setTime(Date date) {
        wheels.setTime(date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            // The time is read from the wheels when the dialog is submitted, not when the listener
            // is set.
            timeSelectListener.onTimeSelect(this, wheels.getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePickerView view, Date date);
    }
}
