/*
 * Shows a single unlabelled row of wheels whose fields come from fieldsOf(type, false).
 * setTimeStart loads that row, and onSubmit reads it back and passes the one date to the listener.
 */
package com.galbenia.Widget.PickerView;

import android.content.Context;

import java.util.Date;

/**
 * 单个时间的选择对话框，按整点选择：Type.ALL显示年月日时，分秒为0。其他类型按Type显示。
 */
public class FloatTimePickerView extends BaseTimePickerDialog {
    private TimeWheels wheels;
    private OnDoubleTimeSelectListener timeSelectListener;

    public FloatTimePickerView(Context context, TimePickerView.Type type) {
        super(context);
        // FloatTimeMinutePickerView passes true for the same type, and this false flag is the only
        // difference between the two dialogs.
        wheels = addRow(null, fieldsOf(type, false));
    }

    public void setTimeStart(Date date) {
        wheels.setTime(date);
    }

    public void setOnTimeSelectListener(OnDoubleTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            timeSelectListener.onDoubleTimeSelect(this, wheels.getTime());
        }
    }

    public interface OnDoubleTimeSelectListener {
        void onDoubleTimeSelect(FloatTimePickerView v, Date dateStart);
    }
}
