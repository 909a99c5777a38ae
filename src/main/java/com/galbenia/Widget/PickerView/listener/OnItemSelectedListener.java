/*
 * Callback that receives the index of the item a picker wheel selects.
 */
package com.galbenia.Widget.PickerView.listener;

/**
 * @describe Item选中监听
 */

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
