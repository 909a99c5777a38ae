/*
 * Gives WheelView index, count and reverse lookup over a list. It holds the caller's list itself
 * rather than a copy.
 */
package com.galbenia.Widget.PickerView.adapter;

import java.util.List;

/**
 * 以列表为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public T getItem(int index) {
        // An index out of range gives null instead of throwing, which WheelView would draw as the
        // text "null".
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(T o) {
        // Returns -1 when o is absent, as List.indexOf does.
        return items.indexOf(o);
    }
}
