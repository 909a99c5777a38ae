/*
 * Shows a single unlabelled row of wheels whose fields come from fieldsOf(type, true).
 * setTimeStart loads that row, and onSubmit reads it back and passes the one date to the listener.
 * The true flag is the only difference from FloatTimePickerView.
 */
package com.galbenia.Widget.PickerView;

import android.content.Context;

import java.util.Date;

/**
 * 单个时间的选择对话框，选到分钟：Type.ALL显示年月日时分，秒为0。其他类型按Type显示。
 */
public class FloatTimeMinutePickerView extends BaseTimePickerDialog {
    private TimeWheels wheels;
    private OnDoubleTimeSelectListener timeSelectListener;

    public FloatTimeMinutePickerView(Context context, TimePickerView.Type type) {
        super(context);
        wheels = addRow(null, fieldsOf(type, true));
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
            // The date is read from the wheels at submit time; a submit with no listener is
            // silent.
            timeSelectListener.onDoubleTimeSelect(this, wheels.getTime());
        }
    }

    public interface OnDoubleTimeSelectListener {
        void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date date);
    }
}
