/*
 * A dialog with two labelled rows of wheels, both built from the same fieldsOf(type, true) result.
 * Each setter fills one row, and onSubmit reads both rows at submit time and passes them to the
 * listener in start, end order.
 */
package com.galbenia.Widget.PickerView;

import android.content.Context;

import java.util.Date;

/**
 * 起止时间的选择对话框，显示的字段由TimePickerView.Type决定（ALL为年月日时分）。
 * 不检查开始是否晚于结束，由调用者判断。
 */
public class DoubleTimePickerView extends BaseTimePickerDialog {
    private TimeWheels wheelsStart;
    private TimeWheels wheelsEnd;
    private OnDoubleTimeSelectListener timeSelectListener;

    public DoubleTimePickerView(Context context, TimePickerView.Type type) {
        super(context);
        wheelsStart = addRow("开始时间", fieldsOf(type, true));
        wheelsEnd = addRow("结束时间", fieldsOf(type, true));
    }

    public void setTimeStart(Date date) {
        wheelsStart.setTime(date);
    }

    public void setTimeEnd(Date date) {
        wheelsEnd.setTime(date);
    }

    public void setOnTimeSelectListener(OnDoubleTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (timeSelectListener != null) {
            // The wheels are read when the dialog is submitted, so a listener set late still gets
            // the current choice; without one nothing is reported.
            timeSelectListener.onDoubleTimeSelect(this, wheelsStart.getTime(), wheelsEnd.getTime());
        }
    }

    public interface OnDoubleTimeSelectListener {
        void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd);
    }
}
