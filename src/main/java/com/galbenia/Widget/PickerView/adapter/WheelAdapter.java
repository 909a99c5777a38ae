package com.galbenia.Widget.PickerView.adapter;

/**
 * @describe 滚轮的适配器接口
 */

public interface WheelAdapter<T> {

    /**
     * 获取指定项
     */
    T getItem(int index);

    /**
     * 获取所有项的个数
     */
    int getItemsCount();

    /**
     * 获取项的位置
     */
    int indexOf(T o);
}
