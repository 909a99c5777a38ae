/*
 * A table widget with a frozen header row and a frozen first column, built entirely in code inside
 * initSelf and filled by setData. setData rebuilds the cells from a list of rows: row 0 becomes
 * the header buttons, and each later row becomes one first-column label plus one horizontal
 * content row. Each of the three scroll views gets its own OnScrollViewTouchListener, which copies
 * scroll offsets between the views. The content view's listener also tracks a downward drag at the
 * top, slides the container down to reveal the refresh hint, and fires the refresh callback on
 * release. Header and row clicks reach FormCallback with their data indices, and every size is
 * given in dp and converted through DisplayUtil.
 */
package com.galbenia.Widget.Form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Form extends FrameLayout {

    /**
     * Sizes in dp, converted with dip2px before use; at scaledDensity 2.0, WIDTH_CELL gives
     * (int)(80 * 2 + 0.5) = 160 px.
     */
    private final int WIDTH_CELL = 80;
    private final int HEIGHT_CELL = 45;
    private final int HEIGHT_ZERO_ROW = 45;
    private final int WIDTH_ZERO_COLUMN = 100;
    /**
     * No grid lines are drawn: cells get this 1 dp margin, and the divider-coloured Form
     * background shows through the gaps.
     */
    private final int BORDER_DIVIDER = 1;

    /**
     * May be null; every listener checks it before calling.
     */
    FormCallback callback;//事件回调
    Context mContext;
    DisplayUtil displayUtil;
    int colorZeroRow;
    int colorZeroColumn;
    int colorContent;
    int colorZeroRowText;
    int colorZeroColumnText;
    int colorContentText;
    int colorDivider;
    int colorTransparent;
    int colorTextBlack;

    LinearLayout llContainer;

    TextView tvPullToRefresh;

    LinearLayout llTitleLayout;

    Button btnZero;

    HVScrollView hsvZeroRow;

    LinearLayout llZeroRowChild;

    LinearLayout llContentLayout;

    HVScrollView svZeroColumn;

    LinearLayout llZeroColumnChild;

    HVScrollView hvsvContentColumn;

    LinearLayout llContentChild;

    /**
     * Header buttons in column order, with btnZero at index 0; replaced by a new list on every
     * setData call.
     */
    ArrayList<Button> listZeroRowCell;

    /**
     * Holds the last non-null list passed to setData by reference.
     */
    ArrayList<ArrayList<String>> dataAll;


    public Form(Context context) {
        super(context);
        initSelf(context);
    }

    public Form(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelf(context);
    }

    public Form(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSelf(context);
    }

    public interface FormCallback {
        /**
         * 点击一行时的事件回调
         *
         * @param index 当前所在行的索引
         */
        void onFormRowClick(Form form, int index);

        /**
         * 点击表格第一行的事件回调
         *
         * @param index 当前所在列的索引
         */
        void onFormColumnTitleClick(Form form, int index);

        /**
         * 表格顶部刷新事件回调
         */
        void onFormPullToRefresh(Form form);
    }

    /**
     * Replaces any earlier callback; null is allowed and simply silences events.
     */
    public void setFormCallback(FormCallback formCallback) {
        this.callback = formCallback;
    }

    /**
     * 表格显示数据
     *
     * @param data 表格的数据
     */
    public void setData(ArrayList<ArrayList<String>> data) {
        // The views are cleared before the null check, so null data empties the grid but leaves
        // btnZero with its previous text and listener.
        listZeroRowCell = new ArrayList<>();
        llZeroRowChild.removeAllViews();
        llZeroColumnChild.removeAllViews();
        llContentChild.removeAllViews();
        if (data != null) {
            dataAll = data;
            // Row i keeps its data index, so the first content row reports index 1 to
            // onFormRowClick, not 0.
            for (int i = 0; i < dataAll.size(); i++) {
                ArrayList<String> dataRow = data.get(i);
                //第一行
                if (i == 0) {
                    for (int j = 0; j < dataRow.size(); j++) {
                        String dataCell = dataRow.get(j);
                        if (j == 0) {//第一列
                            btnZero.setText(dataCell);
                            // btnZero is reused rather than recreated, so its click listener is
                            // replaced on each call and reports column 0.
                            btnZero.setOnClickListener(new OnColumnTitleClickListener(0));
                            listZeroRowCell.add(btnZero);
                        } else {
                            Button btnZeroRowCell = newZeroRowCell();
                            btnZeroRowCell.setOnClickListener(new OnColumnTitleClickListener(j));
                            btnZeroRowCell.setText(dataCell);
                            listZeroRowCell.add(btnZeroRowCell);
                            llZeroRowChild.addView(btnZeroRowCell);
                        }
                    }
                } else {
                    // A content row is added for every data row, but a first-column label only
                    // when the row has at least one cell, so an empty row shifts the two columns
                    // out of step.
                    LinearLayout llContentRow = newContentRow();
                    llContentRow.setClickable(true);
                    // The row and its first-column label both report the same index i, so a tap on
                    // either side of the frozen column gives one callback value.
                    llContentRow.setOnClickListener(new OnRowClickListener(i));
                    for (int j = 0; j < dataRow.size(); j++) {
                        String dataCell = dataRow.get(j);
                        if (j == 0) {//第一列
                            TextView tvZeroColumnCell = newZeroColumnCell();
                            tvZeroColumnCell.getPaint().setFakeBoldText(true);//字体加粗
                            tvZeroColumnCell.setText(dataCell);
                            tvZeroColumnCell.setClickable(true);
                            tvZeroColumnCell.setOnClickListener(new OnRowClickListener(i));
                            llZeroColumnChild.addView(tvZeroColumnCell);
                        } else {
                            TextView tvContentCell = newContentCell();
                            tvContentCell.setText(dataCell);
                            llContentRow.addView(tvContentCell);
                        }
                    }
                    llContentChild.addView(llContentRow);
                }
            }
            // Only reached with non-null data.
            invalidate();
        }
    }

    /**
     * The containers use the fully transparent colour so the divider-coloured Form background can
     * show through cell margins.
     */
    private void initColors() {
        colorZeroRow = Color.parseColor("#f3f9ff");
        colorZeroColumn = Color.parseColor("#f3f9ff");
        colorContent = Color.parseColor("#FFFFFF");
        colorZeroRowText = Color.parseColor("#6db3f9");
        colorZeroColumnText = Color.parseColor("#000000");
        colorContentText = Color.parseColor("#525252");
        colorDivider = Color.parseColor("#dcdcdc");
        colorTransparent = Color.parseColor("#00000000");
        colorTextBlack = Color.parseColor("#525252");
    }

    /**
     * Builds this tree: llContainer (vertical) holds llTitleLayout (btnZero, then hsvZeroRow
     * around llZeroRowChild) and llContentLayout (svZeroColumn around llZeroColumnChild, then
     * hvsvContentColumn around llContentChild).
     */
    private void initSelf(Context context) {
        mContext = context;
        displayUtil = new DisplayUtil();
        initColors();

        // This background colour is what appears as grid lines between cells.
        setBackgroundColor(colorDivider);

        //顶部提示 下拉更新
        tvPullToRefresh = new TextView(mContext);
        LinearLayout.LayoutParams lpPullToRefresh = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvPullToRefresh.setLayoutParams(lpPullToRefresh);
        tvPullToRefresh.setText("下拉刷新");
        // The 15 dp top padding places the text inside the strip that becomes visible when
        // llContainer is scrolled down.
        tvPullToRefresh.setPadding(0, displayUtil.dip2px(15), 0, 0);
        tvPullToRefresh.setTextColor(colorTextBlack);
        tvPullToRefresh.setBackgroundColor(colorDivider);
        tvPullToRefresh.setGravity(Gravity.CENTER_HORIZONTAL);
        // The hint is added before llContainer, so the FrameLayout draws the container over it. It
        // only shows when the touch listener scrolls the container down.
        addView(tvPullToRefresh);
        //主布局
        llContainer = new LinearLayout(mContext);
        llContainer.setBackgroundColor(colorTransparent);
        LinearLayout.LayoutParams lpContainer = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        llContainer.setOrientation(LinearLayout.VERTICAL);
        llContainer.setLayoutParams(lpContainer);
        addView(llContainer);

        //标题行布局
        llTitleLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lpTitleLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                displayUtil.dip2px(HEIGHT_ZERO_ROW));
        // The 1 dp bottom margin is the line between the header row and the first content row.
        lpTitleLayout.setMargins(0, 0, 0, displayUtil.dip2px(BORDER_DIVIDER));
        llTitleLayout.setLayoutParams(lpTitleLayout);
        llTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        llTitleLayout.setBackgroundColor(colorDivider);
        llContainer.addView(llTitleLayout);

        //首列标题
        btnZero = new Button(mContext);
        // The corner cell uses the first-column width so it lines up over svZeroColumn.
        LinearLayout.LayoutParams lpZero = new LinearLayout.LayoutParams(
                displayUtil.dip2px(WIDTH_ZERO_COLUMN),
                displayUtil.dip2px(HEIGHT_ZERO_ROW));
        lpZero.setMargins(0, 0, displayUtil.dip2px(BORDER_DIVIDER), 0);
        btnZero.setLayoutParams(lpZero);
        btnZero.setText("Loading");
        btnZero.setTextColor(colorZeroRowText);
        btnZero.setBackgroundColor(colorZeroRow);
        llTitleLayout.addView(btnZero);

        //标题行
        hsvZeroRow = new HVScrollView(mContext);
        // Each scroll view gets a separate listener instance, so pull-to-refresh state is kept
        // only in the instance attached to hvsvContentColumn.
        hsvZeroRow.setOnTouchListener(new OnScrollViewTouchListener());
        LinearLayout.LayoutParams lpTitleRowHS = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // WRAP_CONTENT with weight 1 makes the header scroller take whatever width is left after
        // btnZero.
        lpTitleRowHS.weight = 1;
        hsvZeroRow.setLayoutParams(lpTitleRowHS);
        hsvZeroRow.setBackgroundColor(colorTransparent);
        hsvZeroRow.setVerticalScrollBarEnabled(false);
        hsvZeroRow.setHorizontalScrollBarEnabled(false);
        llTitleLayout.addView(hsvZeroRow);

        //标题行容器
        llZeroRowChild = new LinearLayout(mContext);
        LinearLayout.LayoutParams lpZeroRowChild = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        llZeroRowChild.setLayoutParams(lpZeroRowChild);
        llZeroRowChild.setOrientation(LinearLayout.HORIZONTAL);
        llZeroRowChild.setBackgroundColor(colorTransparent);
        hsvZeroRow.addView(llZeroRowChild);

        //内容部分
        llContentLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 in the vertical container lets the content area fill the height below the
        // header row.
        lpContent.weight = 1;
        llContentLayout.setBackgroundColor(colorTransparent);
        llContentLayout.setLayoutParams(lpContent);
        llContentLayout.setOrientation(LinearLayout.HORIZONTAL);
        llContainer.addView(llContentLayout);

        //左侧列
        svZeroColumn = new HVScrollView(mContext);
        svZeroColumn.setOnTouchListener(new OnScrollViewTouchListener());
        LinearLayout.LayoutParams lpZeroColumn = new LinearLayout.LayoutParams(
                displayUtil.dip2px(WIDTH_ZERO_COLUMN),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpZeroColumn.setMargins(0, 0, displayUtil.dip2px(BORDER_DIVIDER), 0);
        svZeroColumn.setLayoutParams(lpZeroColumn);
        svZeroColumn.setBackgroundColor(colorTransparent);
        svZeroColumn.setVerticalScrollBarEnabled(false);
        svZeroColumn.setHorizontalScrollBarEnabled(false);
        llContentLayout.addView(svZeroColumn);

        //左侧列容器
        llZeroColumnChild = new LinearLayout(mContext);
        llZeroColumnChild.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpZeroColumnChild = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llZeroColumnChild.setLayoutParams(lpZeroColumnChild);
        llZeroColumnChild.setBackgroundColor(colorTransparent);
        svZeroColumn.addView(llZeroColumnChild);

        //内容列
        hvsvContentColumn = new HVScrollView(mContext);
        // The content view's offsets are copied to the header and first column only from touch
        // events. Motion that continues after the finger lifts would not be mirrored.
        hvsvContentColumn.setFlingEnabled(false);
        hvsvContentColumn.setOnTouchListener(new OnScrollViewTouchListener());
        LinearLayout.LayoutParams lpHVSVContentColumn = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpHVSVContentColumn.weight = 1;
        hvsvContentColumn.setLayoutParams(lpHVSVContentColumn);
        hvsvContentColumn.setBackgroundColor(colorTransparent);
        llContentLayout.addView(hvsvContentColumn);

        //内容列容器
        llContentChild = new LinearLayout(mContext);
        llContentChild.setOrientation(LinearLayout.VERTICAL);
        llContentChild.setBackgroundColor(colorTransparent);
        LinearLayout.LayoutParams lpContentChild = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llContentChild.setLayoutParams(lpContentChild);
        hvsvContentColumn.addView(llContentChild);
    }

    /**
     * Header cells use WIDTH_CELL like content cells, so header column j stays above content
     * column j. HEIGHT_CELL equals HEIGHT_ZERO_ROW, so the cell fills the header row.
     */
    private Button newZeroRowCell() {
        Button btnResult = new Button(mContext);
        LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(
                displayUtil.dip2px(WIDTH_CELL),
                displayUtil.dip2px(HEIGHT_CELL));
        lpCell.setMargins(0, 0, displayUtil.dip2px(BORDER_DIVIDER), 0);
        btnResult.setLayoutParams(lpCell);
        btnResult.setText("Loading");
        btnResult.setTextColor(colorZeroRowText);
        btnResult.setBackgroundColor(colorZeroRow);
        return btnResult;
    }

    /**
     * The bottom margin matches newContentRow's, so each label and its content row advance by the
     * same 45 + 1 dp pitch and stay level.
     */
    private TextView newZeroColumnCell() {
        TextView tvResult = new TextView(mContext);
        LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(
                displayUtil.dip2px(WIDTH_ZERO_COLUMN),
                displayUtil.dip2px(HEIGHT_CELL));
        lpCell.setMargins(0, 0, 0, displayUtil.dip2px(BORDER_DIVIDER));
        tvResult.setLayoutParams(lpCell);
        tvResult.setGravity(Gravity.CENTER);
        tvResult.setTextColor(colorZeroColumnText);
        tvResult.setBackgroundColor(colorZeroColumn);
        return tvResult;
    }

    /**
     * WRAP_CONTENT width lets the row grow with its cell count, which is what makes the content
     * area scroll sideways.
     */
    private LinearLayout newContentRow() {
        LinearLayout llResult = new LinearLayout(mContext);
        llResult.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lpRow = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                displayUtil.dip2px(HEIGHT_CELL));
        lpRow.setMargins(0, 0, 0, displayUtil.dip2px(BORDER_DIVIDER));
        llResult.setLayoutParams(lpRow);
        return llResult;
    }

    /**
     * The 1 dp right margin draws the vertical grid line after each cell.
     */
    private TextView newContentCell() {
        TextView tvResult = new TextView(mContext);
        LinearLayout.LayoutParams lpCell = new LinearLayout.LayoutParams(
                displayUtil.dip2px(WIDTH_CELL),
                displayUtil.dip2px(HEIGHT_CELL));
        lpCell.setMargins(0, 0, displayUtil.dip2px(BORDER_DIVIDER), 0);
        tvResult.setLayoutParams(lpCell);
        tvResult.setGravity(Gravity.CENTER);
        tvResult.setTextColor(colorContentText);
        tvResult.setBackgroundColor(colorContent);
        return tvResult;
    }

    //点击一行单元格事件
    private class OnRowClickListener implements OnClickListener {
        /**
         * Data row index, which is at least 1 for content rows.
         */
        int index;

        public OnRowClickListener(int tag) {
            this.index = tag;
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onFormRowClick(Form.this, this.index);
            }
        }
    }

    //点击标题（第一行）事件
    private class OnColumnTitleClickListener implements OnClickListener {
        /**
         * Data column index; 0 is the corner cell.
         */
        int index;

        public OnColumnTitleClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onFormColumnTitleClick(Form.this, this.index);
            }
        }
    }

    //滚动事件监听
    private class OnScrollViewTouchListener implements OnTouchListener {

        /**
         * Set only by the content view's listener, once the drag at the top passes OFFSET_MIN;
         * cleared on ACTION_UP or when content leaves the top.
         */
        boolean flagPullToRefresh;
        /**
         * Horizontal content offset saved when pulling starts, restored on each move so the
         * content does not slide sideways during the pull.
         */
        int lastScrollX;

        float curY;
        /**
         * Y where the drag at the top began; -99, or the default 0, means no anchor has been
         * recorded yet.
         */
        float lastY;
        float offset;

        /**
         * Thresholds in dp: OFFSET_MIN starts the visible pull, OFFSET_MAX arms the refresh, and
         * OFFSET_STOP caps how far the pull can go.
         */
        private final int OFFSET_MIN = 50;
        private final int OFFSET_MAX = 110;
        private final int OFFSET_STOP = 130;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (flagPullToRefresh) {//下拉刷新中
                curY = event.getY();
                offset = curY - lastY;
                if (offset >= displayUtil.dip2px(OFFSET_MIN)) {//开始下拉
                    if (offset >= displayUtil.dip2px(OFFSET_STOP)) {//限制最下拉高度
                        offset = displayUtil.dip2px(OFFSET_STOP);
                    }
                    // Subtracting OFFSET_MIN makes the slide start from zero at the threshold. At
                    // density 2, a 180 px drag gives scrollTo(0, -180 + 100) = -80, moving the
                    // container down 80 px. A 300 px drag is clamped to 260 and gives -160.
                    llContainer.scrollTo(0, -(int) offset + displayUtil.dip2px(OFFSET_MIN));
                    // Compared after clamping. At density 2, 180 px is below 220, so the pull hint
                    // shows; the clamped 260 is above it, so the release hint shows.
                    if (offset >= displayUtil.dip2px(OFFSET_MAX)) {
                        tvPullToRefresh.setText("松开即可刷新");
                    } else {
                        tvPullToRefresh.setText("↓ 下拉刷新 ↓");
                    }
                }
                // Pins the content at the saved X and top Y while pulling, so the drag moves only
                // the container.
                hvsvContentColumn.scrollTo(lastScrollX, 0);
            } else {
                // A drag on the header moves the content horizontally and keeps its vertical
                // offset.
                if (v == hsvZeroRow) {//标题处滚动
                    int scrollX = hsvZeroRow.getScrollX();
                    hvsvContentColumn.scrollTo(scrollX, hvsvContentColumn.getScrollY());
                } else if (v == svZeroColumn) {//首列处滚动
                    int scrollY = svZeroColumn.getScrollY();
                    hvsvContentColumn.scrollTo(hvsvContentColumn.getScrollX(), scrollY);
                } else if (v == hvsvContentColumn) {//内容区域滚动
                    int scrollX = hvsvContentColumn.getScrollX();
                    int scrollY = hvsvContentColumn.getScrollY();
                    hsvZeroRow.scrollTo(scrollX, scrollY);
                    svZeroColumn.scrollTo(scrollX, scrollY);
                    // At the top, the first event records the anchor Y. Later events measure the
                    // drag from it, and pulling starts once the distance reaches OFFSET_MIN.
                    if (scrollY == 0) {//内容区域处于顶部
                        // A touch exactly at y 0 also counts as having no anchor, so it is
                        // recorded again on the next event.
                        if (lastY <= 0) {//滚动到顶部了
                            lastY = event.getY();
                        } else {
                            curY = event.getY();
                            offset = curY - lastY;
                            if (offset >= displayUtil.dip2px(OFFSET_MIN)) {
                                flagPullToRefresh = true;
                                lastScrollX = scrollX;
                            }
                        }
                    } else {//内容不在顶部
                        // Once content has scrolled away from the top, the anchor is dropped, so a
                        // later pull must begin a new drag at the top.
                        flagPullToRefresh = false;
                        lastY = -99;
                    }
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                // offset keeps its last computed, possibly clamped, value. Refresh fires only if
                // pulling was active and the last position reached OFFSET_MAX.
                if (flagPullToRefresh && offset >= displayUtil.dip2px(OFFSET_MAX)) {
                    if (callback != null) callback.onFormPullToRefresh(Form.this);
                }
                lastY = -99;
                flagPullToRefresh = false;
                // Resets the container so the refresh hint is covered again, whether or not the
                // callback fired.
                llContainer.scrollTo(0, 0);
            }
            // Returning false lets the scroll view process the event itself. The listener runs
            // before that, so the offsets it reads and copies are those from before the current
            // event.
            return false;
        }
    }


    //转换工具类
    private class DisplayUtil {
        /**
         * Lazily cached; 0 means the display metrics have not been read yet.
         */
        public float density = 0;

        private float getDensity() {
            if (this.density == 0) {
                // scaledDensity includes the user's font scale, so the dp sizes here also grow and
                // shrink with the system font setting.
                this.density = mContext.getResources().getDisplayMetrics().scaledDensity;
            }
            return this.density;
        }

        /**
         * according to the resolution to convert px to dp
         */
        public int px2dip(float pxValue) {

            return (int) (pxValue / getDensity() + 0.5f);
        }

        /**
         * according to the resolution to convert dp to px
         */
        public int dip2px(float dipValue) {
            // Adding 0.5 before the int cast rounds non-negative values to nearest: 45 dp at 2.625
            // gives 118.125 + 0.5 = 118.625, which becomes 118.
            return (int) (dipValue * getDensity() + 0.5f);
        }

        /**
         * convert px to sp
         */
        public int px2sp(float pxValue) {
            // Same formula as px2dip, because both use scaledDensity.
            return (int) (pxValue / getDensity() + 0.5f);
        }

        /**
         * convert sp to px
         */
        public int sp2px(float spValue) {
            // Same formula as dip2px, for the same reason.
            return (int) (spValue * getDensity() + 0.5f);
        }
    }


}
