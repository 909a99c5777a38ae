/*
 * Supplies an expandable list of regions, each with rows of area rainfall figures. Groups are
 * plain name strings. Children are string maps read through the public key constants, and a
 * child's group is found by matching its index in listGroup. Every group and child view is
 * inflated anew and filled straight from those lists. Expand and collapse callbacks and observer
 * registration do nothing.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  区域降水统计列表 ListView适配器
 */
public class AreaPrecipitationAdapter implements ExpandableListAdapter {
    /**
     * Keys into each child map. The hasChild value is text, and only the exact string "true" shows
     * the marker view.
     */
    public static final String name = "name";
    public static final String areaPrecipitation = "areaPrecipitation";
    public static final String topStationName = "topStationName";
    public static final String topPrecipitation = "topPrecipitation";
    public static final String hasChild = "hasChild"; // "true","false"

    Context                     mContext;
    LayoutInflater              layoutInflater;
    List<String>                listGroup;  // Group 列表
    /**
     * Entry i holds the children of group i, so this list needs a non-null entry for every index
     * of listGroup.
     */
    List<List<Map<String, String>>> listChilds; // 子列表

    public AreaPrecipitationAdapter(Context context, List<String> listGroup, List<List<Map<String, String>>> listChilds) {
        mContext        = context;
        layoutInflater  = LayoutInflater.from(context);
        this.listGroup  = listGroup;
        this.listChilds = listChilds;
    }

    // 测试数据
    private void testData() {
        // Replaces both lists with sample data: three groups with three, two and one children, and
        // no hasChild key, so the marker stays invisible.
        listGroup = new ArrayList<>();
        listChilds = new ArrayList<>();

        listGroup.add("长江上游");
        listGroup.add("长江中游");
        listGroup.add("长江下游");

        ArrayList<Map<String, String>> testGroupChild = new ArrayList<>();
        Map<String, String> testData = new HashMap<>();
        testData.put(name,"金沙江");
        testData.put(areaPrecipitation,"0.30mm");
        testData.put(topStationName,"新文");
        testData.put(topPrecipitation,"13.50mm");
        testGroupChild.add(testData);
        Map<String, String> testData1 = new HashMap<>();
        testData1.put(name,"岷江　");
        testData1.put(areaPrecipitation,"0.54mm");
        testData1.put(topStationName,"炳灵");
        testData1.put(topPrecipitation,"13.50mm");
        testGroupChild.add(testData1);
        Map<String, String> testData2 = new HashMap<>();
        testData2.put(name,"屏山-寸滩区间");
        testData2.put(areaPrecipitation,"0.54mm");
        testData2.put(topStationName,"炳灵");
        testData2.put(topPrecipitation,"13.50mm");
        testGroupChild.add(testData2);
        listChilds.add(testGroupChild);

        ArrayList<Map<String, String>> testGroupChild1 = new ArrayList<>();
        Map<String, String> testData3 = new HashMap<>();
        testData3.put(name,"清江　");
        testData3.put(areaPrecipitation,"0.00mm");
        testData3.put(topStationName,"XXX");
        testData3.put(topPrecipitation,"00.00mm");
        testGroupChild1.add(testData3);
        Map<String, String> testData4 = new HashMap<>();
        testData4.put(name,"汉江　");
        testData4.put(areaPrecipitation,"0.00mm");
        testData4.put(topStationName,"XXX");
        testData4.put(topPrecipitation,"00.00mm");
        testGroupChild1.add(testData4);
        listChilds.add(testGroupChild1);

        ArrayList<Map<String, String>> testGroupChild2 = new ArrayList<>();
        Map<String, String> testData5 = new HashMap<>();
        testData5.put(name,"长下干");
        testData5.put(areaPrecipitation,"0.00mm");
        testData5.put(topStationName,"XXX");
        testData5.put(topPrecipitation,"00.00mm");
        testGroupChild2.add(testData5);
        listChilds.add(testGroupChild2);
    }


    /**
     * Observers are not kept, and nothing in this adapter calls them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return listGroup.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if listChilds has fewer entries than listGroup or this entry is null.
        return listChilds.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listChilds.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group only, so the first child of every group shares
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Reports stable ids although they are plain positions, so they stay tied to a row only
        // while the lists keep their order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group header is rebuilt each call. Its arrow points up while the group is expanded
        // and down while it is collapsed.
        convertView = layoutInflater.inflate(R.layout.item_areaprecipitation_group, null);
        ImageView iconGroup = YCViewHolder.get(convertView, R.id.ImageView_AreaPrecipitationActivity_icon);
        iconGroup.setImageResource(isExpanded ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);

        TextView textView = YCViewHolder.get(convertView, R.id.TextView_AreaPrecipitationActivity_groupName);
        textView.setText(listGroup.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        convertView = layoutInflater.inflate(R.layout.item_areaprecipitation_child, null);
        Map<String, String> childData = listChilds.get(groupPosition).get(childPosition);

        TextView tvName                 = YCViewHolder.get(convertView, R.id.TextView_AreaPrecipitationActivity_childName);
        TextView tvAreaPrecipitation    = YCViewHolder.get(convertView, R.id.TextView_AreaPrecipitationActivity_areaPrecipitation);
        TextView tvTopStation           = YCViewHolder.get(convertView, R.id.TextView_AreaPrecipitationActivity_topStation);
        TextView tvTopPrecipitation     = YCViewHolder.get(convertView, R.id.TextView_AreaPrecipitationActivity_topPrecipitation);
        View vDivider                   = YCViewHolder.get(convertView, R.id.View_AreaPrecipitationActivity_childDivider);

        View vHasChild                  = YCViewHolder.get(convertView, R.id.View_AreaPrecipitationActivity_hasChild);

        // The divider shows only under the last child of a group; other children drop it entirely
        // with GONE.
        vDivider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);

        tvName.setText(childData.get(name));
        tvAreaPrecipitation.setText(childData.get(areaPrecipitation));
        tvTopStation.setText(childData.get(topStationName));
        tvTopPrecipitation.setText(childData.get(topPrecipitation));

        String hasC = childData.get(hasChild);
        // A missing, empty or non-"true" value hides the marker with INVISIBLE, so it keeps its
        // space and the row layout does not shift.
        vHasChild.setVisibility((!YCTool.isStringNull(hasC) && hasC.equals("true"))?View.VISIBLE:View.INVISIBLE);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that not all items are enabled, while isChildSelectable still returns true for
        // every child.
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when listGroup has no entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Returns 0 for every pair instead of combining the group and child ids.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
}
