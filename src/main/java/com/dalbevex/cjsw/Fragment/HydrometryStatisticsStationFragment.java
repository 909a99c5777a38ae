/*
 * Shows a lazily loaded tree of hydrometry statistics groups and stations, under a header row of
 * up to five column titles. Once the activity exists, initUI builds an empty root and gathers the
 * title views, then initData asks the manager for the counts under "000000", fills the titles from
 * the returned columns, adds the "010000" entry as the top node at level 0 and loads its children.
 * Clicking a non-station node that has no children loads that node's children through queryData,
 * which finds the parent in treeNodes by the requested code. Every callback reads its results back
 * from the manager's shared fields.
 */
package com.dalbevex.cjsw.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryStatisticsManager;
import com.dalbevex.cjsw.Model.HydrometryStatisticsModel2;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.AndroidTreeView.holder.HydrometryStatisticsTreeHolder;
import com.dalbevex.cjsw.Widget.AndroidTreeView.model.TreeNode;
import com.dalbevex.cjsw.Widget.AndroidTreeView.view.AndroidTreeView;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水文报表统计报表之站点分组树
 */
public class HydrometryStatisticsStationFragment extends BaseFragment {

    HydrometryStatisticsManager manager;
    /**
     * Column titles taken from the first response; null until then, and while null fillTitleRow
     * leaves the titles as the layout set them.
     */
    List<String> COLUMNs;
    TreeNode rootNode;
    /**
     * Maps a code to its tree node: AGCD for groups, IID for stations. queryData finds a parent
     * here by the code it was called with, so a node must be registered before its children are
     * requested; a later put with the same key replaces the earlier node.
     */
    Map<String, TreeNode> treeNodes;

    /**
     * 结点点击
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {

        @Override
        public void onClick(TreeNode node, Object value) {
            YCDebug.println("DEV:点击node");
            HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem item = (HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem) value;
            HydrometryStatisticsModel2 dataModel = (HydrometryStatisticsModel2) item.data;
            // A node whose level has reached the item's maxLevel counts as a station, and clicking
            // it sends no request.
            if (dataModel.level >= item.maxLevel) {
                // 站点点击
                YCDebug.println("DEV:站点点击");

            } else {
                // 只有AGCD的需要请求数据
                List<TreeNode> children = node.getChildren();
                // Children already present mean the node was loaded before, so repeated clicks
                // neither request again nor add duplicate children.
                if (children != null && children.size() > 0) {
                    YCDebug.println("DEV:有子节点的，就不需要请求数据了");
                } else {
                    if (dataModel != null && !TextUtils.isEmpty(dataModel.getAGCD())) {
                        YCDebug.println("DEV:请求数据");
                        // Registers the node under its AGCD before the request, so the success
                        // callback can find it as the parent.
                        treeNodes.put(dataModel.getAGCD(), node);
                        queryData(dataModel.getAGCD(), dataModel.level);
                    }
                }
            }
        }
    };

    private AndroidTreeView tView;
    ViewGroup treeContainer;// 树容器
    List<TextView> textViewTitles;
    TextView tvTitle0;
    TextView tvTitle1;
    TextView tvTitle2;
    TextView tvTitle3;
    TextView tvTitle4;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manager = new HydrometryStatisticsManager();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_statistics_station;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because initUI looks up every child view through it.
        view = inflater.inflate(R.layout.fragment_hydrometry_statistics_station, null, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first, since initData's callbacks use rootNode, tView and
        // textViewTitles.
        initUI();
        initData();
    }

    private void initUI() {
        rootNode = TreeNode.root();
        treeContainer = (ViewGroup) view.findViewById(R.id.RelativeLayout_HydrometryStatisticsStationFragment_treeContainer);
        tView = new AndroidTreeView(getActivity(), rootNode);
        tView.setDefaultAnimation(true);
        // Every node is drawn with this holder, and every click goes to nodeClickListener.
        tView.setDefaultViewHolder(HydrometryStatisticsTreeHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);
        treeContainer.addView(tView.getView());

        // Adding the views in order makes list index i match column index i in fillTitleRow.
        textViewTitles = new ArrayList<>();
        tvTitle0 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsStationFragment_value0);
        textViewTitles.add(tvTitle0);

        tvTitle1 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsStationFragment_value1);
        textViewTitles.add(tvTitle1);

        tvTitle2 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsStationFragment_value2);
        textViewTitles.add(tvTitle2);

        tvTitle3 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsStationFragment_value3);
        textViewTitles.add(tvTitle3);

        tvTitle4 = (TextView) view.findViewById(R.id.TextView_HydrometryStatisticsStationFragment_value4);
        textViewTitles.add(tvTitle4);
    }

    private void initData() {

        // Recreated on each initData, so any earlier code-to-node entries are discarded.
        treeNodes = new HashMap<>();

        // 先请求长江委，然后展开长江委下的内容
        progressShow(null, false);
        // The "000000" response is the list from which the "010000" entry is picked as the tree's
        // top node.
        manager.requestCountByAGCD("000000", new ViewCallBack() {

            @Override
            public void onSuccess() {
                // 标题行
                COLUMNs = manager.COLUMNs;
                // Titles are filled only from this first response; later queryData calls do not
                // refresh them.
                fillTitleRow();

                if (manager.hydrometryStatisticsModels2 != null) {
                    for (HydrometryStatisticsModel2 dataModel : manager.hydrometryStatisticsModels2) {
                        // A null AGCD becomes empty so the equals check below cannot throw.
                        String AGCD = YCTool.isStringNull(dataModel.getAGCD()) ? "" : dataModel.getAGCD();
                        if (AGCD.equals("010000")) {
                            // 指定长江委水文局
                            dataModel.level = 0;
                            HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(dataModel.getNM(),
                                    dataModel, 3, true);
                            TreeNode changjiangweiNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
                            treeNodes.put("010000", changjiangweiNode);
                            rootNode.addChild(changjiangweiNode);
                            // Expanding the root makes the new top node visible.
                            tView.expandNode(rootNode);

                            // Only the first "010000" entry is used; if none is present, the
                            // following queryData finds no parent and adds nothing.
                            break;
                        }
                    }
                }

                // 请求长江委水文局
                queryData("010000", 0);
            }

            @Override
            public void onFailure(String errorMsg) {
                progressHide();
                makeToast(errorMsg);
            }
        });
    }

    /**
     * 请求AGCD下的内容
     *
     * @param AGCD  结点ID
     * @param level 当前节点的level
     */
    private void queryData(final String AGCD, final int level) {

        progressShow(null, false);
        manager.requestCountByAGCD(AGCD, new ViewCallBack() {

            @Override
            public void onSuccess() {
                // Hidden before the results are processed, so it is also hidden when the parent
                // lookup below returns early.
                progressHide();

                if (manager.hydrometryStatisticsModels2 != null) {
                    TreeNode parentNode = treeNodes.get(AGCD);
                    // A response whose parent code was never registered is dropped.
                    if (parentNode == null) {
                        return;
                    }
                    for (HydrometryStatisticsModel2 dataModel : manager.hydrometryStatisticsModels2) {
                        // Children sit one level below their parent, e.g. those loaded under
                        // "010000" at level 0 get level 1.
                        dataModel.level = level + 1;

                        // NDTP is checked for null before the comparison so a missing value is not
                        // unboxed; a value of 2 marks a station keyed by IID. Entries of either
                        // kind without a key or a name are skipped silently.
                        if (dataModel.getNDTP() != null && dataModel.getNDTP() == 2) { // 子节点是站点，以IID为键
                            if (!TextUtils.isEmpty(dataModel.getIID()) && !TextUtils.isEmpty(dataModel.getNM())) {
                                HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(dataModel.getNM(),
                                        dataModel, 3, true);
                                TreeNode subNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
                                parentNode.addChild(subNode);
                                treeNodes.put(dataModel.getIID(), subNode);
                            }
                        } else {// 子节点是非站点，以AGCD为键
                            if (!TextUtils.isEmpty(dataModel.getAGCD()) && !TextUtils.isEmpty(dataModel.getNM())) {
                                HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(dataModel.getNM(),
                                        dataModel, 3, true);
                                TreeNode subNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
                                parentNode.addChild(subNode);
                                treeNodes.put(dataModel.getAGCD(), subNode);
                            }
                        }
                    }
                    // Expanded after all children are added, so they show at once.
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

    private void fillTitleRow() {
        // Without columns, the title views keep their layout state.
        if (COLUMNs != null) {
            // Runs over the title views, not the columns: with three columns, titles 0 to 2 show
            // them and titles 3 and 4 are hidden; columns beyond the fifth are not shown.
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
}
