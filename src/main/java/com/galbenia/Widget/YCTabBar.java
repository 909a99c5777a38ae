/*
 * A horizontal bottom-style tab bar built entirely in code. Each add call builds either an icon
 * tab (icon, badge and label) or a text tab (label over a colored strip), and assigns it the next
 * sequential tag. That tag is also its index in listItem and in the icon-id lists. Clicks and the
 * two setSelected methods repaint every tab to its normal look and then the chosen one to its
 * selected look, tracking it in currentSelectedIndex. Only changes made by clicks or
 * setSelectedItem reach the registered YCTabBarCallback.
 */
package com.galbenia.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class YCTabBar extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the two views every tab has, so the selection code can reach any tab's root layout and
     * label without knowing its kind.
     */
    private class YCTabBarBaseItem {
        LinearLayout llTabItemLayout;
        TextView tvTabItemText;
    }
    public class YCTabBarItem extends YCTabBarBaseItem {
        public View vTabItemIcon;
        public TextView vRedPoint;
        /**
         * tag is the tab's position in the bar. The constructor reads listIconIdSelected and
         * listIconIdNormal at that index, so the icon ids must already be in both lists, as
         * addTabItem ensures.
         */
        public YCTabBarItem(int tag , String text) {
            super();
            //item layout
            llTabItemLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Each tab gets weight 1 with wrapped width, so the horizontal bar splits its leftover
            // width equally among tabs.
            itemParams.weight = 1;
            llTabItemLayout.setLayoutParams(itemParams);
            llTabItemLayout.setGravity(Gravity.CENTER);
            llTabItemLayout.setOrientation(LinearLayout.VERTICAL);
            llTabItemLayout.setTag(tag);
            llTabItemLayout.setClickable(true);
            // The tag set above is what onClick reads back to know which tab was pressed.
            llTabItemLayout.setOnClickListener(YCTabBar.this);

            // A 30dp box holds a 25dp icon, leaving room for the badge to sit on the icon's
            // corner.
            ViewGroup.LayoutParams iconItemParams = new ViewGroup.LayoutParams(displayUtil.dip2px(30),displayUtil.dip2px(30));


            RelativeLayout rlIconLayout = new RelativeLayout(mContext);
            rlIconLayout.setLayoutParams(iconItemParams);
            //item icon
            vTabItemIcon = new View(mContext);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(displayUtil.dip2px(25),displayUtil.dip2px(25));

            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            vTabItemIcon.setLayoutParams(iconParams);
            // Tag 0 starts with its selected icon, matching currentSelectedIndex starting at 0.
            vTabItemIcon.setBackgroundResource(((tag == 0) ? listIconIdSelected.get(tag) : listIconIdNormal.get(tag)));

            rlIconLayout.addView(vTabItemIcon);

            //icon上的红点
            vRedPoint = new TextView(mContext);
            vRedPoint.setTextColor(Color.parseColor("#FFFFFF"));
            vRedPoint.setTextSize(7);
            vRedPoint.setGravity(Gravity.CENTER);
            vRedPoint.setText("0");
            // A 16dp badge pinned to the top-right of the icon box, overlapping the icon.
            RelativeLayout.LayoutParams redPointParams = new RelativeLayout.LayoutParams(displayUtil.dip2px(16), displayUtil.dip2px(16));
            redPointParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            redPointParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            vRedPoint.setLayoutParams(redPointParams);
            vRedPoint.setBackgroundResource(R.drawable.point_red_number);
            // The badge stays hidden until setNumber is called with a positive value.
            vRedPoint.setVisibility(View.GONE);

            rlIconLayout.addView(vRedPoint);


            //item text
            tvTabItemText = new TextView(mContext);
            // The colors are read now, so later setTextColor* calls only affect existing tabs at
            // the next repaint.
            tvTabItemText.setTextColor(tag == 0 ? mColorTextSelected : mColorTextNormal);
            tvTabItemText.setText(text);
            tvTabItemText.setGravity(Gravity.CENTER);
            tvTabItemText.setTextSize(12);

            //add view to parent
            llTabItemLayout.addView(rlIconLayout);
            llTabItemLayout.addView(tvTabItemText);


        }
        /**
         * Shows a count badge. 0 or negative hides it, though the text is still set (0 gives "0").
         * 5 shows "5". Anything over 99, such as 150, first sets "150" and is then replaced with
         * "N".
         */
        public void setNumber(int number){
            if(number<=0){
                vRedPoint.setVisibility(GONE);
            }else{
                vRedPoint.setVisibility(VISIBLE);
            }
            vRedPoint.setText(""+number);
            if(number > 99){
                vRedPoint.setText("N");
            }
        }

    }
    /**
     * A text-only tab. Its selected state is shown by coloring a 5dp strip under the label instead
     * of swapping an icon.
     */
    public class YCTabBarItemNoIcon extends YCTabBarBaseItem {
        View vSelectFlag;
        public YCTabBarItemNoIcon(int tag , String text) {
            super();
            //item layout
            llTabItemLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
            itemParams.weight = 1;
            llTabItemLayout.setLayoutParams(itemParams);
            llTabItemLayout.setGravity(Gravity.CENTER);
            llTabItemLayout.setOrientation(LinearLayout.VERTICAL);
            llTabItemLayout.setTag(tag);
            llTabItemLayout.setClickable(true);
            llTabItemLayout.setOnClickListener(YCTabBar.this);
            //item text
            tvTabItemText = new TextView(mContext);
            tvTabItemText.setTextColor(tag == 0 ? mColorTextSelected : mColorTextNormal);
            tvTabItemText.setText(text);
            tvTabItemText.setGravity(Gravity.CENTER);
            tvTabItemText.setTextSize(15);
            // The label reuses the same LayoutParams object as the tab layout, so it also carries
            // weight 1.
            tvTabItemText.setLayoutParams(itemParams);

            //item view
            vSelectFlag = new View(mContext);
            LinearLayout.LayoutParams itemViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,displayUtil.dip2px(5));
            // Tag 0 starts with its strip in the selected color. Other tabs get a fully
            // transparent strip.
            vSelectFlag.setBackgroundColor( tag == 0 ? mColorTextSelected : Color.argb(0, 0, 0, 0) );
            vSelectFlag.setLayoutParams(itemViewParams);

            //add view to parent
            llTabItemLayout.addView(tvTabItemText);
            llTabItemLayout.addView(vSelectFlag);
        }
    }
    /**
     * Tabs in add order, so an item's tag equals its index here.
     */
    public List<YCTabBarBaseItem> listItem;
    /**
     * Icon ids indexed by tag. Only addTabItem appends to these two lists.
     */
    List<Integer> listIconIdSelected;
    List<Integer> listIconIdNormal;
    /**
     * Next tag to assign. It is raised after each add and reset by removeAllTabItems.
     */
    int tagTabItem;
    int mColorTextSelected;
    int mColorTextNormal;
    Context mContext;
    YCTabBarCallback mCallback;
    /**
     * Tag of the tab drawn as selected. onClick compares against it to ignore repeat presses.
     */
    public int currentSelectedIndex;
    DisplayUtil displayUtil;

    //定义回调
    public interface YCTabBarCallback
    {
        /**
         * Receives the tag of a newly selected tab, before currentSelectedIndex is updated to it.
         */
        void selectedYCTabBarIndex(int index);
    }

    public YCTabBar(Context context) {
        super(context);
        initSelf(context);
    }

    public YCTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(context);
    }

    /**
     * The icon ids are appended before the item is built because the item constructor looks them
     * up by tagTabItem.
     */
    public void addTabItem(String text, int iconIdNormal, int iconIdSelected) {
        listIconIdNormal.add(iconIdNormal);
        listIconIdSelected.add(iconIdSelected);
        YCTabBarItem item = new YCTabBarItem(tagTabItem , text);
        listItem.add(item);

        //add view to parent
        this.addView(item.llTabItemLayout);


        //add tagTabItem by 1
        tagTabItem++;
    }

    /**
     * Adds no icon ids, so the icon lists only grow with icon tabs.
     */
    public void addTabItemNoIcon(String text) {
        YCTabBarItemNoIcon item = new YCTabBarItemNoIcon(tagTabItem , text);
        listItem.add(item);

        //add view to parent
        this.addView(item.llTabItemLayout);


        //add tagTabItem by 1
        tagTabItem++;
    }
    /**
     * Fresh lists and a zeroed tag counter let new tabs start again at tag 0, which is drawn
     * selected.
     */
    public void removeAllTabItems(){
        listItem = new ArrayList<YCTabBarBaseItem>();
        listIconIdSelected = new ArrayList<Integer>();
        listIconIdNormal = new ArrayList<Integer>();
        tagTabItem = 0;
        // newly added items show the first tab as selected
        currentSelectedIndex = 0;
        this.removeAllViews();

    }
    public void setYCTabBarCallback(YCTabBarCallback callback)
    {
        mCallback = callback;
    }
    public int getCurrentSelectedIndex(){
        return currentSelectedIndex;
    }
    /**
     * Takes effect on tabs created afterwards and on the next repaint of existing ones.
     */
    public void setTextColorSelected(int color) {
        mColorTextSelected = color;
    }

    public void setTextColorNormal(int color) {
        mColorTextNormal = color;
    }

    //设定选择某一个tab
    public void setSelectedItem(int position) {
        // Positions outside 0..size-1, or an empty bar, are silently ignored. Valid ones go
        // through onClick, so reselecting the current tab does nothing and a change fires the
        // callback.
        if ( listItem != null && listItem.size() >= 1 && position >= 0 && position < listItem.size() ) {
            YCTabBarBaseItem selectedItem = listItem.get(position);
            onClick(selectedItem.llTabItemLayout);
        }
    }
    //设定选择某一个tab（只改变显示，不触发回调）
    public void setSelectedItemIndex(int position) {
        // Unlike onClick, this repaints even when position is already selected and never calls the
        // callback.
        if ( listItem != null && listItem.size() >= 1 && position >= 0 && position < listItem.size() ) {
            YCTabBarBaseItem selectedItem = listItem.get(position);
            LinearLayout selecetedItemLayout = (LinearLayout)selectedItem.llTabItemLayout;
            // The tag equals position, since tags are handed out in list order.
            int tag = (Integer) selecetedItemLayout.getTag();

            //改变所有item 的文字，图片为普通状态
            for (int j = 0; j < listItem.size(); j++ ) {

                // All tabs are reset first, so the previous selection is cleared without needing
                // to know which one it was.
                YCTabBarBaseItem item = listItem.get(j);
                if(item instanceof YCTabBarItem) {
                    YCTabBarItem itemTmp = (YCTabBarItem)item;
                    itemTmp.tvTabItemText.setTextColor(mColorTextNormal);
                    // For an icon tab at index j, the normal icon id is taken from index j of the
                    // icon list.
                    itemTmp.vTabItemIcon.setBackgroundResource(listIconIdNormal.get(j));
                }else{
                    YCTabBarItemNoIcon itemTmp = (YCTabBarItemNoIcon)item;
                    itemTmp.tvTabItemText.setTextColor(mColorTextNormal);
                    itemTmp.vSelectFlag.setBackgroundColor(Color.parseColor("#00000000"));
                }

            }
            //改变自身 的文字，图片为选择状态
            YCTabBarBaseItem itemSelected = listItem.get(tag);
            // Then only the chosen tab is given its selected color and icon or strip.
            if(itemSelected instanceof YCTabBarItem) {
                YCTabBarItem itemTmp = (YCTabBarItem)itemSelected;
                itemTmp.tvTabItemText.setTextColor(mColorTextSelected);
                itemTmp.vTabItemIcon.setBackgroundResource(listIconIdSelected.get(tag));
            }else{
                YCTabBarItemNoIcon itemTmp = (YCTabBarItemNoIcon)itemSelected;
                itemTmp.tvTabItemText.setTextColor(mColorTextSelected);
                itemTmp.vSelectFlag.setBackgroundColor(mColorTextSelected);
            }
            //设定当前选择index
            currentSelectedIndex = tag;
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is registered only on tab root layouts.
        LinearLayout selecetedItemLayout = (LinearLayout)v;
        int tag = (Integer) selecetedItemLayout.getTag();

        // Pressing the already-selected tab is a no-op, with no repaint and no callback.
        if ( tag != currentSelectedIndex ) {

            //改变所有item 的文字，图片为普通状态
            for (int j = 0; j < listItem.size(); j++ ) {

                // Same reset-all-then-select pass as setSelectedItemIndex.
                YCTabBarBaseItem item = listItem.get(j);
                if(item instanceof YCTabBarItem) {
                    YCTabBarItem itemTmp = (YCTabBarItem)item;
                    itemTmp.tvTabItemText.setTextColor(mColorTextNormal);
                    itemTmp.vTabItemIcon.setBackgroundResource(listIconIdNormal.get(j));
                }else{
                    YCTabBarItemNoIcon itemTmp = (YCTabBarItemNoIcon)item;
                    itemTmp.tvTabItemText.setTextColor(mColorTextNormal);
                    itemTmp.vSelectFlag.setBackgroundColor(Color.parseColor("#00000000"));
                }

            }

            //改变自身 的文字，图片为选择状态
            YCTabBarBaseItem itemSelected = listItem.get(tag);
            if(itemSelected instanceof YCTabBarItem) {
                YCTabBarItem itemTmp = (YCTabBarItem)itemSelected;
                itemTmp.tvTabItemText.setTextColor(mColorTextSelected);
                itemTmp.vTabItemIcon.setBackgroundResource(listIconIdSelected.get(tag));
            }else{
                YCTabBarItemNoIcon itemTmp = (YCTabBarItemNoIcon)itemSelected;
                itemTmp.tvTabItemText.setTextColor(mColorTextSelected);
                itemTmp.vSelectFlag.setBackgroundColor(mColorTextSelected);
            }

            //callback
            if ( mCallback != null ) {
                // Runs before currentSelectedIndex changes, so getCurrentSelectedIndex inside the
                // callback still returns the previous tab.
                mCallback.selectedYCTabBarIndex(tag);
            }

            //设定当前选择index
            currentSelectedIndex = tag;
        }
    }
    /**
     * Shared setup for both constructors, run before any tab can be added.
     */
    private void initSelf(Context context) {
        mContext = context;

        this.setOrientation(LinearLayout.HORIZONTAL);

        displayUtil = new DisplayUtil(mContext);

        currentSelectedIndex = 0;

        tagTabItem = 0;

        // Default label colors: a blue for selected and mid grey for normal. Change them with the
        // setters before adding tabs.
        mColorTextSelected = Color.parseColor("#6db3f9");
        mColorTextNormal = Color.rgb(153, 153, 153);

        listItem = new ArrayList<YCTabBarBaseItem>();
        listIconIdSelected= new ArrayList<Integer>();
        listIconIdNormal = new ArrayList<Integer>();

    }
}
