/*
 * Callback for when a picker view is dismissed, receiving one untyped object.
 */
package com.galbenia.Widget.PickerView.listener;

/**
 * @describe PickerView消失监听
 */

public interface OnDismissListener {

    void onDismiss(Object o);
}
