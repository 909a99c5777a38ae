/*
 * Builds an expandable tree of statistics keyed by agency codes and loads each level only when
 * needed. initData requests code "000000" to get the column titles and to find the entry whose
 * AGCD is "010000". That entry becomes a child of the root, and queryData then loads its children.
 * queryData attaches results to whichever node treeNodes holds under the requested code. It
 * registers each new child under its IID if it is a station (NDTP 2) or under its AGCD otherwise,
 * so later taps can find it as a parent. The click listener requests children for a node only when
 * it has none yet and its level is below the item's maxLevel.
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

public class HydrometryStatisticsItemsFragment extends BaseFragment {
	@Override
	protected int setContentView() {
		return R.layout.fragment_hydrometry_statistics_station;
	}
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept in view so initUI can look up its children.
		view=inflater.inflate(R.layout.fragment_hydrometry_statistics_items,null,false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is created in onCreate so it exists before onActivityCreated starts the
		// first request.
		manager=new HydrometryStatisticsManager();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		initData();
	}

	HydrometryStatisticsManager manager;
	Map<String,TreeNode> treeNodes;
	ViewGroup treeContainer;
	private void initUI() {
		rootNode=TreeNode.root();
		treeContainer =(ViewGroup)view.findViewById(R.id.RelativeLayout_HydrometryStatisticsItemsFragment_treeContainer);
		tView = new AndroidTreeView(getActivity(), rootNode);
		tView.setDefaultAnimation(true);
		tView.setDefaultViewHolder(HydrometryStatisticsTreeHolder.class);
		tView.setDefaultNodeClickListener(nodeClickListener);
		treeContainer.addView(tView.getView());

		// The list order matches column indexes in fillTitleRow: COLUMNs.get(i) goes to the i-th
		// TextView.
		textViewTitles=new ArrayList<>();
		tvTitle0=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value0);
		textViewTitles.add(tvTitle0);
		tvTitle1=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value1);
		textViewTitles.add(tvTitle1);
		tvTitle2=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value2);
		textViewTitles.add(tvTitle2);
		tvTitle3=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value3);
		textViewTitles.add(tvTitle3);
		tvTitle4=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value4);
		textViewTitles.add(tvTitle4);
		tvTitle5=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value5);
		textViewTitles.add(tvTitle5);
		tvTitle6=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value6);
		textViewTitles.add(tvTitle6);
		tvTitle7=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value7);
		textViewTitles.add(tvTitle7);
		tvTitle8=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value8);
		textViewTitles.add(tvTitle8);
		tvTitle9=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value9);
		textViewTitles.add(tvTitle9);
		tvTitle10=(TextView)view.findViewById(R.id.TextView_HydrometryStatisticsItemsFragment_value10);
		textViewTitles.add(tvTitle10);

	}

	TextView tvTitle0;
	TextView tvTitle1,tvTitle2,tvTitle3,tvTitle4,
	tvTitle5,tvTitle6,tvTitle7,tvTitle8,
	tvTitle9,tvTitle10;
	List<TextView> textViewTitles;
	List<String> COLUMNs;

	private void initData() {
		// Each initData call starts with an empty map, so only nodes built from this load can be
		// request parents.
		treeNodes=new HashMap<>();
		// The success path does not hide this spinner. The following queryData call shows it again
		// and hides it when it finishes.
		progressShow(null,false);

		manager.requestCountObitmByAGCD("000000", new ViewCallBack() {
			@Override
			public void onSuccess() {
				COLUMNs = manager.COLUMNs;
				fillTitleRow();
				if(manager.hydrometryStatisticsModels2!=null){
					for (HydrometryStatisticsModel2 element:manager.hydrometryStatisticsModels2){
						// A null AGCD becomes "" so the equals check below cannot fail.
						String AGCD = YCTool.isStringNull(element.getAGCD()) ? "" : element.getAGCD();
						if(AGCD.equals("010000")){
							element.level = 0;
							HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(element.getNM(),
									element, 3, true);
							TreeNode changjiangweiNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
							treeNodes.put("010000",changjiangweiNode);
							rootNode.addChild(changjiangweiNode);
							tView.expandNode(rootNode); //展开长江委
							// Only the first entry with AGCD "010000" is used.
							break;
						}
					}
				}
				// This runs even if no entry matched. queryData then finds no parent in treeNodes
				// and returns after hiding the spinner.
				queryData("010000",0); //查询长江委数据
			}
			@Override
			public void onFailure(String errorMsg) {
				progressHide();
				makeToast(errorMsg);
			}
		});
	}

	private void queryData(final String AGCD, final int level) {
		progressShow(null,false);
		manager.requestCountObitmByAGCD(AGCD, new ViewCallBack() {
			@Override
			public void onSuccess() {
				progressHide();
				if(manager.hydrometryStatisticsModels2!=null) {
					TreeNode parentNode = treeNodes.get(AGCD); //获取当前请求的树父节点
					if (parentNode == null) {
						return;
					}
					for (HydrometryStatisticsModel2 element : manager.hydrometryStatisticsModels2) {
						// Children sit one level below the requested node: children of the level-0
						// node get level 1.
						element.level=level+1;
						// Entries missing their key or name are skipped. All keys share one map,
						// so a later put with the same key replaces the earlier node.
						if (element.getNDTP() != null && element.getNDTP() == 2) { //站点
							if(TextUtils.isEmpty(element.getIID())||TextUtils.isEmpty(element.getNM())){
								continue;
							}
							HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(element.getNM(),
									element, 3, true);
							TreeNode subNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
							parentNode.addChild(subNode);
							treeNodes.put(element.getIID(), subNode);
						}else{ //区域
							if(TextUtils.isEmpty(element.getAGCD())||TextUtils.isEmpty(element.getNM())){
								continue;
							}
							HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem nodeItem = new HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem(element.getNM(),
									element, 3, true);
							TreeNode subNode = new TreeNode(nodeItem).setViewHolder(new HydrometryStatisticsTreeHolder(getActivity()));
							parentNode.addChild(subNode);
							treeNodes.put(element.getAGCD(), subNode);
						}
					}
					// The node is marked expanded and then expanded in the view, so the children
					// just added are shown.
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

	/**
	 * TextViews beyond the number of columns are hidden: with 4 columns, the first four show
	 * titles and the other seven are GONE. If COLUMNs is null, the titles are left as they were.
	 */
	private void fillTitleRow() {
		if (COLUMNs != null){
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

	TreeNode rootNode;
	private AndroidTreeView tView;

	private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {
			YCDebug.println("EUGENE:点击node");
			HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem item=(HydrometryStatisticsTreeHolder.HydrometryStatisticsTreeItem)value;
			HydrometryStatisticsModel2 dataModel=(HydrometryStatisticsModel2) item.data;
			// Nodes at or past maxLevel count as stations, and tapping them only logs.
			if(dataModel.level>=item.maxLevel){ //最后一级是站点
				YCDebug.println("EUGENE:站点点击");
			}else{
				List<TreeNode> children=node.getChildren();
				// Children are loaded only once. A node that already has children triggers no new
				// request.
				if(children!=null&&children.size()>0){
					YCDebug.println("EUGENE:有子节点的，就不需要请求数据了");
				}else{
					if(dataModel!=null&&!TextUtils.isEmpty(dataModel.getAGCD())) {
						YCDebug.println("EUGENE:请求数据");
						// The tapped node is registered under its AGCD so queryData attaches the
						// results to it.
						treeNodes.put(dataModel.getAGCD(), node);
						queryData(dataModel.getAGCD(),dataModel.level);
					}
				}
			}
		}
	};
}
