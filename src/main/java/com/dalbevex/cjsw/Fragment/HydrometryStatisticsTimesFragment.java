/*
 * Shows hydrometry statistics for a date range as a lazily loaded tree whose column headers come
 * from the server. onActivityCreated sets a default range and builds the tree and header labels.
 * initData then asks for code "000000", takes its "010000" entry as the only child of the root,
 * and has queryData fetch that entry's children. Tapping a node below its maxLevel that has no
 * children fetches that node's children the same way. treeNodes maps each code to its node so the
 * asynchronous callbacks can find the parent to attach to. Picking a new range in the double day
 * picker rebuilds the tree through initData.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryStatisticsManager;
import com.dalbevex.cjsw.Model.HydrometryStatisticsModel2;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.AndroidTreeView.holder.HydrometryStatisticsTreeHolder;
import com.dalbevex.cjsw.Widget.AndroidTreeView.model.TreeNode;
import com.dalbevex.cjsw.Widget.AndroidTreeView.view.AndroidTreeView;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimeDayPickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 水情统计--按时间统计Fragment
 */
public class HydrometryStatisticsTimesFragment extends BaseFragment implements DoubleTimeDayPickerView.OnDoubleTimeSelectListener {

    private View view;

    /**
     * True from onActivityCreated until the first top-level request succeeds. While it is true,
     * initData sends no start or end time and then adopts the range the manager returns in STTM
     * and EDTM.
     */
    boolean isInit;

    /**
     * One manager serves every request, and each callback reads its results (COLUMNs,
     * hydrometryStatisticsModels2, STTM, EDTM) from the manager's fields as soon as that request
     * completes.
     */
    HydrometryStatisticsManager manager;

    ViewGroup treeContainer;
    private AndroidTreeView tView;

    Button btnTimePicker;
    TextView tvTitle0, tvTitle1, tvTitle2, tvTitle3, tvTitle4, tvTitle5, tvTitle6, tvTitle7, tvTitle8, tvTitle9, tvTitle10;

    /**
     * Header labels in index order 0 to 10, so label i shows COLUMNs entry i in fillTitleRow.
     */
    List<TextView> textViewTitles;

    DoubleTimeDayPickerView doubleDayPicker;

    /**
     * Range sent with every request. It is formatted with the time of day for queries and as dates
     * only on the picker button.
     */
    Date dateStartTime;
    Date dateEndTime;

    TreeNode rootNode;
    /**
     * Maps an AGCD, or an IID for elements whose NDTP is 2, to its tree node. queryData looks up
     * the parent here, so a node must be registered before its children are requested. The map is
     * replaced with an empty one on each initData, and a repeated code overwrites the earlier
     * node.
     */
    Map<String, TreeNode> treeNodes;

    /**
     * Header texts from the last top-level response.
     */
    List<String> COLUMNs;

    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
            YCDebug.println("KAREL:点击node");
            HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem item = (HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem) value;
            HydrometryStatisticsModel2 dataModel = (HydrometryStatisticsModel2) item.data;
            // Every node built in this class gets maxLevel 3, and the "010000" node gets level 0,
            // so each fetch adds one level. Tapping a level 2 node loads level 3 children, and
            // tapping those only logs.
            if (dataModel.level >= item.maxLevel) {
                YCDebug.println("KAREL:站点点击");
            } else {
                List<TreeNode> children = node.getChildren();
                // Children already present means this node was loaded before, so a second tap
                // neither requests nor duplicates them.
                if (children != null && children.size() > 0) {
                    YCDebug.println("KAREL:有子节点的，就不需要请求数据了");
                    return;
                } else {
                    if (dataModel != null && !TextUtils.isEmpty(dataModel.getAGCD())) {
                        YCDebug.println("KAREL:请求数据");
                        // Registered under its AGCD before the request, because queryData finds
                        // the parent by that code when the response arrives.
                        treeNodes.put(dataModel.getAGCD(), node);
                        queryData(dataModel.getAGCD(), dataModel.level);
                    }
                }

            }

        }
    };


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new HydrometryStatisticsManager();


    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_statistics_station;

    }

    /**
     * Inflates the times layout and keeps it in view, which initUI searches for its widgets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_hydrometry_statistics_times, null, false);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before initData so the first load lets the server choose the range instead of
        // sending the local default from initTime.
        isInit = true;
        initTime();
        initUI();
        initData();
    }


    /**
     * Default range in GMT+8, from 00:00:00 on the first day of the current month to now. At 14:05
     * on day 17, it runs from day 1 00:00:00 to day 17 14:05.
     */
    private void initTime() {
        Calendar cStart = Calendar.getInstance();
        cStart.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        cStart.set(Calendar.DAY_OF_MONTH, 1);
        cStart.set(Calendar.HOUR_OF_DAY, 0);
        cStart.set(Calendar.MINUTE, 0);
        cStart.set(Calendar.SECOND, 0);
        dateStartTime = cStart.getTime();

        Calendar cEnd = Calendar.getInstance();
        cEnd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        dateEndTime = cEnd.getTime();
    }

    private void initUI() {
        rootNode = TreeNode.root();
        treeContainer = (ViewGroup) view.findViewById(R.id.RelativeLayout_HydrometryStatisticsTimesFragment_treeContainer);
        tView = new AndroidTreeView(getActivity(), rootNode);
        tView.setDefaultAnimation(true);
        tView.setDefaultViewHolder(HydrometryStatisticsTreeHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);
        // The tree view is attached once here; later loads only add or remove nodes under
        // rootNode.
        treeContainer.addView(tView.getView());

        textViewTitles = new ArrayList<>();
        tvTitle0 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value0);
        textViewTitles.add(tvTitle0);
        tvTitle1 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value1);
        textViewTitles.add(tvTitle1);
        tvTitle2 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value2);
        textViewTitles.add(tvTitle2);
        tvTitle3 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value3);
        textViewTitles.add(tvTitle3);
        tvTitle4 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value4);
        textViewTitles.add(tvTitle4);
        tvTitle5 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value5);
        textViewTitles.add(tvTitle5);
        tvTitle6 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value6);
        textViewTitles.add(tvTitle6);
        tvTitle7 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value7);
        textViewTitles.add(tvTitle7);
        tvTitle8 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value8);
        textViewTitles.add(tvTitle8);
        tvTitle9 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value9);
        textViewTitles.add(tvTitle9);
        tvTitle10 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsTimesFragment_value10);
        textViewTitles.add(tvTitle10);

        btnTimePicker = (Button) view.findViewById(R.id.Button_HydrometryStatisticsTimesFragment_timePicker);
        btnTimePicker.setOnClickListener(timePickerClick);

        // This fragment is the picker's listener, so a confirmed range arrives in
        // onDoubleTimeSelect.
        doubleDayPicker = new DoubleTimeDayPickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        doubleDayPicker.setOnTimeSelectListener(this);
    }


    private void initData() {
        // On a reload, the previous "010000" node is removed from the root along with its loaded
        // subtree, so the new load does not add a second copy. On the first load, treeNodes is
        // still null.
        if (treeNodes != null) {
            TreeNode tempChangjiangweiNode = treeNodes.get("010000");
            if (tempChangjiangweiNode != null) {
                rootNode.deleteChild(tempChangjiangweiNode);
            }
        }

        String startTimeStr;
        String endTimeStr;
        if (isInit) {
            startTimeStr = null;
            endTimeStr = null;
        } else {
            startTimeStr = DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateStartTime);
            endTimeStr = DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateEndTime);
        }
        // A fresh map drops every code from the previous tree, so old nodes can no longer be found
        // as parents.
        treeNodes = new HashMap<>();
        progressShow(null, false);

        manager.requestCountMeanoByAGCD("000000", startTimeStr, endTimeStr, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The server's range replaces the local default only on the first success, and
                // only for the ends it returned.
                if (isInit) {
                    isInit = false;
                    if (manager.STTM != null) {
                        dateStartTime = DateTimeUtil.parseDate(manager.STTM);
                    }

                    if (manager.EDTM != null) {
                        dateEndTime = DateTimeUtil.parseDate(manager.EDTM);
                    }

                    fillTimePickerButton();
                }
                COLUMNs = manager.COLUMNs;
                fillTitleRow();

                if (manager.hydrometryStatisticsModels2 != null) {
                    for (HydrometryStatisticsModel2 element : manager.hydrometryStatisticsModels2) {
                        // A value that YCTool.isStringNull flags is read as "", so the equals
                        // check below never runs on null.
                        String tempAGCD = YCTool.isStringNull(element.getAGCD()) ? "" : element.getAGCD();

                        if (tempAGCD.equals("010000")) {

                            //适配AndroidTreeView
                            element.level = 0;
                            // Only the first element with code "010000" is used. It becomes level
                            // 0 with maxLevel 3, and the loop stops.
                            HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(element.getNM(), element, 3);
                            TreeNode changjiangweiNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
                            treeNodes.put("010000", changjiangweiNode);

                            rootNode.addChild(changjiangweiNode);
                            tView.expandNode(rootNode);

                            break;
                        }
                    }
                }

                //请求长江委数据
                if (treeNodes.get("010000") != null) {
                    // The progress shown before the request stays up until queryData's own
                    // callback hides it. Without a "010000" entry there is nothing more to load,
                    // so it is hidden below.
                    queryData("010000", 0);
                } else {
                    progressHide();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }


    /**
     * Fetches the children of the node registered under AGCD for the current range and attaches
     * them one level deeper than level.
     */
    private void queryData(final String AGCD, final int level) {
        progressShow(null, false);
        manager.requestCountMeanoByAGCD(AGCD, DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateStartTime), DateTimeUtil.format_yyyy_MM_dd_HH_mm_ss(dateEndTime), new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();
                if (manager.hydrometryStatisticsModels2 != null) {

                    // The parent must already be in treeNodes; initData and the click listener
                    // both register it before calling here.
                    TreeNode parentNode = treeNodes.get(AGCD);
                    for (HydrometryStatisticsModel2 element : manager.hydrometryStatisticsModels2) {
                        // Children of a level 0 parent become level 1, and so on; this is the
                        // level the click listener compares with maxLevel.
                        element.level = level + 1;

                        // The null check comes first because comparing with 2 unboxes the value.
                        // Elements with NDTP 2 are keyed by IID and the rest by AGCD, and either
                        // kind is skipped if it lacks that key or a name.
                        if (element.getNDTP()!=null&&element.getNDTP() == 2) {
                            if (!TextUtils.isEmpty(element.getIID()) && !TextUtils.isEmpty(element.getNM())) {
                                HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(element.getNM(), element, 3);
                                TreeNode subNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));

                                parentNode.addChild(subNode);
                                treeNodes.put(element.getIID(), subNode);
                            }
                        } else {
                            if (!TextUtils.isEmpty(element.getAGCD()) && !TextUtils.isEmpty(element.getNM())) {
                                HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(element.getNM(), element, 3);
                                TreeNode subNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));

                                parentNode.addChild(subNode);
                                treeNodes.put(element.getAGCD(), subNode);
                            }
                        }
                    }

                    // Marking the parent expanded and expanding it in the view shows the new
                    // children at once.
                    parentNode.setExpanded(true);
                    tView.expandNode(parentNode);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }


    private void fillTimePickerButton() {
        String STTM = DateTimeUtil.format_yyyy_MM_dd(dateStartTime);
        String EDTM = DateTimeUtil.format_yyyy_MM_dd(dateEndTime);
        btnTimePicker.setText(STTM + "  ~  " + EDTM);
    }

    /**
     * With 4 columns, labels 0 to 3 show them and labels 4 to 10 are hidden. Columns past the
     * eleventh are not shown, and a null list leaves the labels as they were.
     */
    private void fillTitleRow() {
        if (COLUMNs != null) {

            for (int i = 0; i < textViewTitles.size(); i++) {
                TextView tvTitle = textViewTitles.get(i);
                if (i < COLUMNs.size()) {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(COLUMNs.get(i));
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the picker preset to the current range.
     */
    View.OnClickListener timePickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doubleDayPicker.setTimeStart(dateStartTime);
            doubleDayPicker.setTimeEnd(dateEndTime);
            doubleDayPicker.show();
        }
    };

    @Override
    public void onDoubleTimeSelect(DoubleTimeDayPickerView v, Date dateStart, Date dateEnd) {
        // Widens the picked days to whole days in GMT+8, 00:00:00 at the start and 23:59:59 at the
        // end, so the end day is included.
        Calendar cStart = Calendar.getInstance();
        cStart.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        cStart.setTime(dateStart);
        cStart.set(Calendar.HOUR_OF_DAY, 0);
        cStart.set(Calendar.MINUTE, 0);
        cStart.set(Calendar.SECOND, 0);
        dateStartTime = cStart.getTime();

        Calendar cEnd = Calendar.getInstance();
        cEnd.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        cEnd.setTime(dateEnd);
        cEnd.set(Calendar.HOUR_OF_DAY, 23);
        cEnd.set(Calendar.MINUTE, 59);
        cEnd.set(Calendar.SECOND, 59);
        dateEndTime = cEnd.getTime();

        fillTimePickerButton();
        // Reloads the tree for the new range. If the first load has not yet succeeded, isInit is
        // still true, so this request sends no times and its result replaces the picked range.
        initData();
    }
}
