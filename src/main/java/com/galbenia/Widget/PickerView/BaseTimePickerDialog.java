/*
 * Builds a bottom-anchored dialog with a cancel, title and confirm bar above a stack of wheel rows
 * that subclasses add with addRow. Each row is a TimeWheels whose year, month, day, hour and
 * minute wheels follow a field list and are read in a fixed GMT+8 zone. setTime positions the
 * wheels from a Date, a year or month change resizes the day wheel to that month's length, and
 * getTime builds a Date from the wheels with defaults for hidden fields. Confirm closes the dialog
 * and then calls onSubmit, where subclasses read their rows.
 */
package com.galbenia.Widget.PickerView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbenia.Widget.PickerView.adapter.ArrayWheelAdapter;
import com.galbenia.Widget.PickerView.lib.WheelView;
import com.galbenia.Widget.PickerView.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间选择对话框的共用部分：底部弹出，顶部为取消、标题、确定，下面是若干行滚轮。
 * 滚轮上的时间按东八区（GMT+8）显示和解释。
 */
public abstract class BaseTimePickerDialog extends Dialog {
    /**
     * A fixed offset, so shown and returned values do not follow the device zone.
     */
    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");
    /**
     * Year wheel item i stands for FIRST_YEAR + i, so 2024 is item 124.
     */
    static final int FIRST_YEAR = 1900;
    static final int LAST_YEAR = 2100;

    protected LinearLayout llRows;
    protected TextView tvTitle;

    public BaseTimePickerDialog(Context context) {
        super(context);
        // Has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Button btnCancel = new Button(context);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        Button btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        bar.addView(btnCancel);
        // Zero width with weight 1 gives the title all the space between the buttons.
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);
        root.addView(bar);

        llRows = new LinearLayout(context);
        llRows.setOrientation(LinearLayout.VERTICAL);
        root.addView(llRows);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Pinned to the bottom at full width, with height fitting the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** 点击确定后调用，此时对话框已关闭 */
    protected abstract void onSubmit();

    /** 添加一行滚轮，label不为null时在上方显示说明 */
    protected TimeWheels addRow(String label, int... fields) {
        // With a null label only the wheels are added.
        if (label != null) {
            TextView tv = new TextView(getContext());
            tv.setText(label);
            tv.setGravity(Gravity.CENTER);
            llRows.addView(tv);
        }
        TimeWheels wheels = new TimeWheels(getContext(), fields);
        // Rows stack in the order they are added.
        llRows.addView(wheels.layout);
        return wheels;
    }

    /**
     * 各类型显示的字段，由粗到细。ALL 为年月日时，withMinute 时再加分。
     */
    static int[] fieldsOf(TimePickerView.Type type, boolean withMinute) {
        // Fields are listed coarse to fine, which is also the wheel order from left to right;
        // HOURS_MINS gives hour and minute only, and any type not listed falls to the default.
        switch (type) {
            case YEAR:
                return new int[]{Calendar.YEAR};
            case YEAR_MONTH:
                return new int[]{Calendar.YEAR, Calendar.MONTH};
            case YEAR_MONTH_DAY:
                return new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
            case YEAR_MONTH_DAY_HOUR:
                return new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};
            case HOURS_MINS:
                return new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE};
            case MONTH_DAY:
                return new int[]{Calendar.MONTH, Calendar.DAY_OF_MONTH};
            case MONTH_DAY_HOUR_MIN:
                return new int[]{Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
            case YEAR_MONTH_DAY_HOUR_MIN:
                return new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
            default:
                return withMinute
                        ? new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE}
                        : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY};
        }
    }

    static WheelView addWheel(LinearLayout layout, List<String> items, boolean cyclic) {
        WheelView wheel = new WheelView(layout.getContext());
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        // A cyclic wheel wraps from its last item to its first.
        wheel.setCyclic(cyclic);
        // Equal weights give every wheel the same share of the row.
        layout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    static List<String> numbers(int from, int to, String suffix) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Values under 10 get a leading zero: numbers(8, 10, "") gives "08", "09", "10".
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + suffix);
        }
        return list;
    }

    /**
     * 一行日期时间滚轮。未显示的较粗字段取自setTime给的时间，比所显示最细字段更细的字段归零（日归为1），秒归零。
     */
    static class TimeWheels {
        /**
         * Coarse-to-fine rank, used by getTime to find the finest field shown.
         */
        private static final int[] ORDER = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        final LinearLayout layout;
        private final int[] fields;
        private WheelView wvYear, wvMonth, wvDay, wvHour, wvMinute;
        /**
         * Source for the fields that have no wheel; replaced on every setTime.
         */
        private Calendar base = Calendar.getInstance(ZONE);

        TimeWheels(Context context, int[] fields) {
            this.fields = fields;
            layout = new LinearLayout(context);
            // Only year and month changes alter the month length, so only those wheels get this
            // listener.
            OnItemSelectedListener refresh = new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    refreshDays();
                }
            };
            for (int field : fields) {
                switch (field) {
                    case Calendar.YEAR:
                        // The only non-cyclic wheel, so it stops at FIRST_YEAR and LAST_YEAR.
                        wvYear = addWheel(layout, numbers(FIRST_YEAR, LAST_YEAR, "年"), false);
                        wvYear.setOnItemSelectedListener(refresh);
                        break;
                    case Calendar.MONTH:
                        wvMonth = addWheel(layout, numbers(1, 12, "月"), true);
                        wvMonth.setOnItemSelectedListener(refresh);
                        break;
                    case Calendar.DAY_OF_MONTH:
                        wvDay = addWheel(layout, numbers(1, 31, "日"), true);
                        break;
                    case Calendar.HOUR_OF_DAY:
                        wvHour = addWheel(layout, numbers(0, 23, "时"), true);
                        break;
                    case Calendar.MINUTE:
                        wvMinute = addWheel(layout, numbers(0, 59, "分"), true);
                        break;
                }
            }
            // Starts at the current time.
            setTime(null);
        }

        /** @param date 为null时用当前时间 */
        void setTime(Date date) {
            base = Calendar.getInstance(ZONE);
            if (date != null) {
                base.setTime(date);
            }
            if (wvYear != null) {
                // The year index is the offset from FIRST_YEAR; the month index equals Calendar's
                // zero-based MONTH.
                wvYear.setCurrentItem(base.get(Calendar.YEAR) - FIRST_YEAR);
            }
            if (wvMonth != null) {
                wvMonth.setCurrentItem(base.get(Calendar.MONTH));
            }
            // The day wheel is resized to the new year and month before its day is chosen, so the
            // day index fits the month's length.
            refreshDays();
            if (wvDay != null) {
                wvDay.setCurrentItem(base.get(Calendar.DAY_OF_MONTH) - 1);
            }
            if (wvHour != null) {
                wvHour.setCurrentItem(base.get(Calendar.HOUR_OF_DAY));
            }
            if (wvMinute != null) {
                wvMinute.setCurrentItem(base.get(Calendar.MINUTE));
            }
        }

        /** 日滚轮的项数随所选年月变化 */
        private void refreshDays() {
            // Without a day wheel there is nothing to resize.
            if (wvDay == null) {
                return;
            }
            // Month length in GMT+8 for the chosen year and month, e.g. 29 for February 2024.
            int max = monthCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
            // The adapter is replaced only when the item count changes.
            if (wvDay.getAdapter().getItemsCount() != max) {
                wvDay.setAdapter(new ArrayWheelAdapter<String>(numbers(1, max, "日")));
            }
        }

        /** 所选年月的第一天 */
        private Calendar monthCalendar() {
            Calendar c = (Calendar) base.clone();
            // Day 1 is set first so a year or month change cannot overflow: a base of 31 March
            // switched to February would otherwise roll forward into March.
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (wvYear != null) {
                c.set(Calendar.YEAR, FIRST_YEAR + wvYear.getCurrentItem());
            }
            if (wvMonth != null) {
                c.set(Calendar.MONTH, wvMonth.getCurrentItem());
            }
            return c;
        }

        Date getTime() {
            Calendar c = monthCalendar();
            int finest = 0;
            // finest ends as the ORDER index of the finest field shown, from 0 for year to 4 for
            // minute; fields {MONTH, DAY_OF_MONTH} give 2.
            for (int i = 0; i < ORDER.length; i++) {
                for (int field : fields) {
                    if (field == ORDER[i]) {
                        finest = i;
                    }
                }
            }
            // With no day wheel, a row of only year, or year and month (finest below 2), gets day
            // 1; a finer row, such as hour and minute only, keeps the base day.
            int day = wvDay != null ? wvDay.getCurrentItem() + 1
                    : (finest < 2 ? 1 : base.get(Calendar.DAY_OF_MONTH));
            // Clamped to the month's length: a base day of 31 with September chosen becomes 30.
            c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            // The wheel hour, else 0 when no field finer than day is shown, else the base hour.
            c.set(Calendar.HOUR_OF_DAY, wvHour != null ? wvHour.getCurrentItem()
                    : (finest < 3 ? 0 : base.get(Calendar.HOUR_OF_DAY)));
            // Minute has no base fallback: without a minute wheel it is always 0.
            c.set(Calendar.MINUTE, wvMinute != null ? wvMinute.getCurrentItem() : 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // The GMT+8 fields fix the instant returned, whatever zone the device uses.
            return c.getTime();
        }
    }
}
