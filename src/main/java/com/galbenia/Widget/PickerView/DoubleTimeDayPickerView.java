/*
 * A dialog with two rows of year, month and day wheels, one for a start date and one for an end
 * date. setTimeStart and setTimeEnd each load one row, and onSubmit reads both rows when the
 * dialog is submitted and hands them to the listener together.
 */
package com.galbenia.Widget.PickerView;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * 起止日期的选择对话框，只选到日（年月日），时刻为0点。不检查开始是否晚于结束。
 */
public class DoubleTimeDayPickerView extends BaseTimePickerDialog {
    /**
     * Both rows share this array, so the start and end pickers always show the same three fields
     * whatever type is passed.
     */
    private static final int[] DAY_FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
    private TimeWheels wheelsStart;
    private TimeWheels wheelsEnd;
    private OnDoubleTimeSelectListener timeSelectListener;

    /**
     * @param type 只选日期，各类型都显示年月日
     */
    public DoubleTimeDayPickerView(Context context, TimePickerView.Type type) {
        super(context);
        wheelsStart = addRow("开始日期", DAY_FIELDS);
        wheelsEnd = addRow("结束日期", DAY_FIELDS);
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
            // The dates are read from the wheels only at submit time, and with no listener set the
            // submit reports nothing.
            timeSelectListener.onDoubleTimeSelect(this, wheelsStart.getTime(), wheelsEnd.getTime());
        }
    }

    public interface OnDoubleTimeSelectListener {
        void onDoubleTimeSelect(DoubleTimeDayPickerView v, Date dateStart, Date dateEnd);
    }
}
