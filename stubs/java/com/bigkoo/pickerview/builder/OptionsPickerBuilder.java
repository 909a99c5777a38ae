// Working replacement for Android-PickerView's OptionsPickerBuilder: sets up an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final OptionsPickerView<Object> view;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        view = new OptionsPickerView<>(context, listener);
    }

    public OptionsPickerBuilder setTitleText(String title) {
        view.setTitleText(title);
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        view.setSelectOptions(option1, option2, option3);
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        view.setDividerColor(color);
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        view.setTextColorCenter(color);
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        view.setOutSideCancelable(cancelable);
        return this;
    }

    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        view.isRestoreItem(restore);
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        view.setContentTextSize(sizeSp);
        return this;
    }

    /**
     * Every call returns the one view made in the constructor, unlike the library, whose build()
     * makes a new OptionsPickerView from the stored options.
     */
    @SuppressWarnings("unchecked")
    public <T> OptionsPickerView<T> build() {
        return (OptionsPickerView<T>) (OptionsPickerView<?>) view;
    }
}
