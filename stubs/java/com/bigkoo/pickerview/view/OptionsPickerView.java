// Working replacement for Android-PickerView's OptionsPickerView: a bottom dialog with a NumberPicker column per option level.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    private int option1;
    private int option2;
    private int textColorCenter = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    private int textSizeSp = 18;
    private boolean outSideCancelable = true;
    private boolean restoreItem;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitleText(String title) {
        this.title = title == null ? "" : title;
    }

    /** The indices shown first; a third level is not offered, so option3 is reported as 0. */
    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
    }

    /** Colours the line between the title bar and the columns. */
    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
    }

    public void setOutSideCancelable(boolean cancelable) {
        this.outSideCancelable = cancelable;
    }

    /** When true, changing the first column puts the second back to its first item. */
    public void isRestoreItem(boolean restore) {
        this.restoreItem = restore;
    }

    public void setContentTextSize(int sizeSp) {
        this.textSizeSp = sizeSp;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        final Button confirm = new Button(context);
        confirm.setText("确定");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout columns = new LinearLayout(context);
        columns.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        final NumberPicker first = column(columns);
        final NumberPicker second = options2Items == null ? null : column(columns);
        root.addView(columns);
        fill(first, options1Items, option1);
        if (second != null) {
            fill(second, itemsUnder(first.getValue()), option2);
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(second, itemsUnder(newVal), restoreItem ? 0 : second.getValue());
                }
            });
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(first.getValue(), second == null ? 0 : second.getValue(), 0, confirm);
                }
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private List<T> itemsUnder(int index) {
        return options2Items != null && index < options2Items.size() ? options2Items.get(index) : null;
    }

    private NumberPicker column(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Before API 29, NumberPicker has no text colour or size setters, so setTextColorCenter
        // and setContentTextSize have no effect there, unlike the library, which applies them on
        // every release.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColorCenter);
            picker.setTextSize(textSizeSp * context.getResources().getDisplayMetrics().scaledDensity);
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows the items' texts (one blank row for none) and selects index, kept in range. */
    private void fill(NumberPicker picker, List<T> items, int index) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            T item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = text == null ? "" : text;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(index, texts.length - 1)));
        picker.setWrapSelectorWheel(false);
    }
}
