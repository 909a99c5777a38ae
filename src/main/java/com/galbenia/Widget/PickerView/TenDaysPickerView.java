/*
 * Shows one row of year and month wheels with a three-item wheel appended to the same layout. The
 * date comes from the row, and the third wheel's position is reported as a number from 1 to 3
 * alongside it.
 */
package com.galbenia.Widget.PickerView;

import android.content.Context;

import com.galbenia.Widget.PickerView.lib.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 月旬选择对话框：年、月和旬（1上旬、2中旬、3下旬）。返回所选月的第一天0点和旬序号。
 */
public class TenDaysPickerView extends BaseTimePickerDialog {
    private TimeWheels wheels;
    private WheelView wvTenDays;
    private OnTenDaysSelectListener tenDaysSelectListener;

    public TenDaysPickerView(Context context) {
        super(context);
        wheels = addRow(null, Calendar.YEAR, Calendar.MONTH);
        // Adding it to wheels.layout places it in the same row after the month wheel, and its item
        // order fixes the 1-to-3 numbering.
        wvTenDays = addWheel(wheels.layout, Arrays.asList("上旬", "中旬", "下旬"), false);
    }

    public void setTimeStart(Date date) {
        wheels.setTime(date);
    }

    /** @param tenDays 1到3 */
    public void setTenDays(int tenDays) {
        // The wheel is zero-based, and WheelView.setCurrentItem clamps, so 5 lands on item 2 and 0
        // or less lands on item 0.
        wvTenDays.setCurrentItem(tenDays - 1);
    }

    public void setOnTimeSelectListener(OnTenDaysSelectListener tenDaysSelectListener) {
        this.tenDaysSelectListener = tenDaysSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (tenDaysSelectListener != null) {
            // The +1 undoes the shift made in setTenDays, so item 2 is reported as 3.
            tenDaysSelectListener.onTenDaysSelect(this, wheels.getTime(), wvTenDays.getCurrentItem() + 1);
        }
    }

    public interface OnTenDaysSelectListener {
        void onTenDaysSelect(TenDaysPickerView v, Date dateStart, int tendays);
    }
}
