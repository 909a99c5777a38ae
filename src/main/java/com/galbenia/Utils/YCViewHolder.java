/*
 * Caches child-view lookups per item view in a SparseArray stored as that view's tag, so repeated
 * lookups on a recycled list item skip findViewById.
 */
package com.galbenia.Utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项中子视图的查找，查找结果按id缓存在列表项视图的tag中
 */
public class YCViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // Requires the tag to be unset or this cache; any other tag object makes the cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A missing id caches null, so that id is searched again on the next call.
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
