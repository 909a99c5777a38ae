/*
 * Turns a map of station models, keyed by station code, into a two-level expandable list for one
 * of two fixed sets of river basins. The constructor picks the set through index, and processData
 * builds listGroup (basin names) and listData (found station models per basin) once. getGroupView
 * and getChildView read those two parallel lists by position. Each child row shows the station's
 * measured level, flows and storage and, when the model has characteristic values, the signed gap
 * to dead, flood-limit and normal levels and storages, colored by sign. displayMode decides
 * whether the dead and normal rows and the divider are shown.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Model.IndexFragmentItemModel;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFCCHB;
import com.dalbevex.cjsw.Model.StationDetail.ReservoirFSRB;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreDischargeAdapter implements ExpandableListAdapter {
	Context mContext;
	Resources res;

    // 五大流域
	String[] riverName1 = new String[] { "金沙江", "岷江", "嘉陵江", "乌江", "长江" };
    // 五大流域站点信息
	String[][] stationName1 = new String[][]{
			{ "梨园", "阿海", "金安桥", "龙开口", "鲁地拉", "锦屏一级", "二滩", "溪洛渡", "向家坝" },
			{ "紫坪铺", "瀑布沟" },
			{ "碧口", "宝珠寺", "亭子口", "草街" },
			{ "构皮滩", "思林", "沙坨", "彭水" },
			{ "三峡" } };
	/**
	 * Each code row lines up with the stationName1 row of the same index, so stationName1[i][j]
	 * and stationCode1[i][j] are the same station; the code is the key looked up in the data map.
	 * Row lengths here are 9, 2, 4, 4 and 1, matching the name rows.
	 */
	String[][] stationCode1 = new String[][]{
			{ "60101398", "60101498", "60101698",
				"60101750", "60101850", "603KW000",
	            "603KD005", "60103165", "60103385" },
			{ "606KA001", "606KT012" },
			{ "60706825", "607KH001", "607KH002",
				"60719085" },
			{ "60802450", "60801650","60802350",
				"60802620" },
			{ "60106980" } };

	// 八大流域
	String[] riverName2 = new String[]{ "清江", "汉江上游", "汉江中下游",
	        "洞庭湖", "鄱阳湖", "陆水", "青弋江", "滁河" };
    // 八大流域站点信息
	String[][] stationName2 = new String[][]{
        { "水布垭", "隔河岩", "高坝洲" },
	    { "石泉", "喜河", "蔺河口", "安库康", "蜀河", "潘口", "黄龙滩", "丹江口" },
	    { "鸭河口", "崔家营" },
	    { "江垭", "皂市", "风滩", "五强溪", "柘溪" },
	    { "万安水库", "廖坊", "柘林" }, { "陆水" }, { "陈村" },
	    { "黄栗树", "沙河集" } };
	/**
	 * Aligned with stationName2 the same way. Row lengths are 3, 8, 2, 5, 3, 1, 1 and 2, matching
	 * the name rows.
	 */
	String[][] stationCode2 = new String[][]{
	        { "61002791", "61003101", "61004710" },
	        { "61800850", "61800950", "61810550",
	                "61801250", "61801550", "61902351",
	                "61902580", "61802700" },
	        { "62011000", "61803410" },
	        { "61401900", "61402350", "61312550",
	                "61302350", "61201300" },
	        { "62301230", "62401300", "62512600" },
	        { "61705000" }, { "62905700" }, { "62915400",
	        "62915800" } };

	/**
	 * listGroup and listData are parallel: listData.get(i) holds the children of the group named
	 * listGroup.get(i). Both are filled only in processData, during construction.
	 */
	List<String> listGroup;
	List<List<IndexFragmentItemModel>> listData;
	LayoutInflater layoutInflater;
	/**
	 * Any value other than 0 or 1 leaves both lists empty, so the adapter reports zero groups.
	 */
	int index;  // 0:五大流域, 1:八大流域
	int colorTextBlack;
	int colorTextRed;
	int colorTextGreen;
	/**
	 * Only the value 0 shows the dead-level, dead-storage, normal-level and normal-storage rows
	 * and the divider; every other value hides them.
	 */
	int displayMode;
	public static final String NAME = "name";

	/**
	 * index must be set before processData runs, because processData reads it to choose the
	 * tables. The three text colors are resolved once here for use by setTextColor.
	 */
	public StoreDischargeAdapter(Context context, Map<String, IndexFragmentItemModel> data, int index,
	                             int displayMode) {
		 this.mContext = context;
		 this.layoutInflater = LayoutInflater.from(mContext);
		 this.index = index;
		 this.displayMode = displayMode;

		 // 获取颜色
		 res = mContext.getResources();
		 colorTextBlack = res.getColor(R.color.text_black);
		 colorTextRed = res.getColor(R.color.text_red);
		 colorTextGreen = res.getColor(R.color.text_green);

		 processData(data);
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	@Override
	public int getGroupCount() {
		return listGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused, so nothing from a
		// previously bound group carries over.
		convertView = layoutInflater.inflate(R.layout.layout_store_discharge_block, null);
		View ivIcon = YCViewHolder.get(convertView, R.id.View_LayoutStoreDischargeBlock_icon);
		ivIcon.setBackgroundResource(isExpanded ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);
		TextView tvTitle = YCViewHolder.get(convertView, R.id.TextView_LayoutStoreDischargeBlock_text);
		tvTitle.setText(listGroup.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Inflated fresh on each call, so when reservoirFCCHB is null the characteristic cells
		// keep the layout's own contents rather than values from another station.
		convertView = layoutInflater.inflate(R.layout.item_store_discharge, null);
		// 获取当前条目的数据
		IndexFragmentItemModel data = listData.get(groupPosition).get(childPosition);

        LinearLayout llDeadZLayout = YCViewHolder.get(convertView, R.id.LinearLayout_StoreDischargeItem_deadZ);
        LinearLayout llDeadWLayout = YCViewHolder.get(convertView, R.id.LinearLayout_StoreDischargeItem_deadW);
        LinearLayout llNormalZLayout = YCViewHolder.get(convertView, R.id.LinearLayout_StoreDischargeItem_normalZ);
        LinearLayout llNormalWLayout = YCViewHolder.get(convertView, R.id.LinearLayout_StoreDischargeItem_normalW);
        // With displayMode 1, for example, all four blocks and the divider below become GONE; the
        // flood-limit rows are not affected by the mode.
        llDeadZLayout.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
        llDeadWLayout.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
        llNormalZLayout.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);
        llNormalWLayout.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);

        View vDivider = YCViewHolder.get(convertView, R.id.View_StoreDischargeItem_divider);
        vDivider.setVisibility(displayMode == 0 ? View.VISIBLE : View.GONE);  // 显示模式不为0时, 隐藏分割线

        // UI变量
        TextView tvName = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_stationName);
        TextView tvRiverName = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_riverName);
        TextView tvZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_Z);
        TextView tvQ1 = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_Q1);
        TextView tvQ2 = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_Q2);
        TextView tvW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_W);
        TextView tvDistanceFloodZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_distanceFloodZ);
        TextView tvFloodZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_floodZ);
        TextView tvDistanceNormalZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_distanceNormalZ);
        TextView tvNormalZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_normalZ);
        TextView tvDistanceDeadZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_distanceDeadZ);
        TextView tvDeadZ = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_deadZ);
        TextView tvDistanceFloodW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_distanceFloodW);
        TextView tvFloodW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_floodW);
        TextView tvDistanceNormalW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_distanceNormalW);
        TextView tvNormalW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_normalW);
        TextView tvDistanceDeadW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_distanceDeadW);
        TextView tvDeadW = YCViewHolder.get(convertView, R.id.TextView_StoreDischargeItem_deadW);

        // 显示数据
        // 站名
        String stnm = data.getSTNM();
        // A name for which YCTool.isStringNull is true is shown as an empty string, while a river
        // name in the same state is shown as "-".
        if (YCTool.isStringNull(stnm))
            stnm = "";
        tvName.setText(stnm);
        // 河名
        String RVNM = data.getRVNM();
        if (YCTool.isStringNull(RVNM))
            RVNM = "-";
        tvRiverName.setText(RVNM);
        // 水位
        Double RZ = data.getRZ();
        // Level, inflow, outflow and storage are all turned into text by the BaseData helpers, the
        // same ones used below for the reference values and the differences.
        tvZ.setText(BaseData.getZ(RZ));
        // 入流量
        Double INQ = data.getINQ();
        tvQ1.setText(BaseData.getQ(INQ));
	    // 出流量
        Double OTQ = data.getOTQ();
        tvQ2.setText(BaseData.getQ(OTQ));
	    // 蓄量
        Double W = data.getW();
        tvW.setText(BaseData.getW(W));
        // 水库 实测特征值表
        ReservoirFCCHB reservoirFCCHB = data.getRsvrFcchb();
	    // 水库 特征水位
        List<ReservoirFSRB> listReservoirFSRB = data.getRsvrFsrbs();

	    // 有实测特征值
        if (reservoirFCCHB != null) {
            // 死水位
            Double DDZ = reservoirFCCHB.getDDZ();
            tvDeadZ.setText(BaseData.getZ(DDZ));
            // 距离死水位
            Double distanceDeadZ = getDifference(RZ, DDZ);
            tvDistanceDeadZ.setText(addParentheses(BaseData.getZ(distanceDeadZ)));
            tvDistanceDeadZ.setTextColor(setTextColor(distanceDeadZ));
            
            // 对应死水位的库容
            Double DDCP = reservoirFCCHB.getDDCP();
            tvDeadW.setText(BaseData.getW(DDCP));
            // 距离对应死水位的库容
            Double distanceDeadW = getDifference(W, DDCP);
            tvDistanceDeadW.setText(addParentheses(BaseData.getW(distanceDeadW)));
            tvDistanceDeadW.setTextColor(setTextColor(distanceDeadW));

	        // 取最近的一条特征水位
	        ReservoirFSRB reservoirFSRB = data.getNearestFSRB();
	        // 防洪限制水位
            Double FSLTDZ = reservoirFSRB.getFSLTDZ();
            tvFloodZ.setText(BaseData.getZ(FSLTDZ));
            // 距离防洪限制水位
            Double distanceFloodZ = getDifference(RZ, FSLTDZ);
            tvDistanceFloodZ.setText(addParentheses(BaseData.getZ(distanceFloodZ)));
            tvDistanceFloodZ.setTextColor(setTextColor(distanceFloodZ));
            
            // 对应防洪限制水位的库容
            Double FSLTDW = reservoirFSRB.getFSLTDW();
            tvFloodW.setText(BaseData.getW(FSLTDW));
            // 距离对应防洪限制水位的库容
            Double distanceFloodW = getDifference(W, FSLTDW);
            tvDistanceFloodW.setText(addParentheses(BaseData.getW(distanceFloodW)));
            tvDistanceFloodW.setTextColor(setTextColor(distanceFloodW));
            
            // 正常蓄水位
            Double NORMZ = reservoirFCCHB.getNORMZ();
            tvNormalZ.setText(BaseData.getZ(NORMZ));
            // 距离正常蓄水位
            Double distanceNormalZ = getDifference(RZ, NORMZ);
            tvDistanceNormalZ.setText(addParentheses(BaseData.getZ(distanceNormalZ)));
            tvDistanceNormalZ.setTextColor(setTextColor(distanceNormalZ));

            // 对应正常蓄水位的库容
            Double NORMW = data.getRsvrNORMW();
            tvNormalW.setText(BaseData.getW(NORMW));
            // 距离对应正常蓄水位的库容
            Double distanceNormalW = getDifference(W, NORMW);
            tvDistanceNormalW.setText(addParentheses(BaseData.getW(distanceNormalW)));
            tvDistanceNormalW.setTextColor(setTextColor(distanceNormalW));
        }
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {}

	@Override
	public void onGroupCollapsed(int groupPosition) {}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
	
	/**
	 * Fills listGroup and listData from the basin tables chosen by index. Stations whose code is
	 * not a key in data are left out, so a basin can end up with zero children.
	 */
	private void processData(Map<String, IndexFragmentItemModel> data) {
		listGroup = new ArrayList<String>();
		listData = new ArrayList<List<IndexFragmentItemModel>>();

		// Empty defaults make the loop below run zero times when index is neither 0 nor 1.
		String[] riverName = new String[0];
		String[][] stationName = new String[0][];
		String[][] stationCode = new String[0][];

		if (index == 0) {
			riverName = riverName1;
			stationName = stationName1;
			stationCode = stationCode1;
		} else if (index == 1) {
			riverName = riverName2;
			stationName = stationName2;
			stationCode = stationCode2;
		}

		for (int i = 0; i < riverName.length; i++) {
			// Each basin name is added even if none of its stations are found, which keeps group
			// positions aligned with the table rows.
			listGroup.add(riverName[i]);
			String[] stnmArray = stationName[i];
			String[] stcdArray = stationCode[i];
			
			List<IndexFragmentItemModel> childList = new ArrayList<IndexFragmentItemModel>();

			// The loop is bounded by the name row, but codes are read with the same j, so each
			// code row must be at least as long. A code missing from data is skipped.
			for (int j = 0; j < stnmArray.length; j++) {
				String stcd = stcdArray[j];
				IndexFragmentItemModel model = data.get(stcd);
				// 添加到子视图集合
				if (model != null)
					childList.add(model);
			}
			// Added once per basin, after its names, so listData.get(i) always pairs with
			// listGroup.get(i).
			listData.add(childList);
		}
	}

    /**
     * 给字符添加小括号
     * @param stri 字符
     * @return 带括号的字符
     */
	private String addParentheses(final String stri) {
		// Wraps the formatted text for display; for example, "30.00" becomes "(30.00)".
		return "(" + stri + ")";
	}

    /**
     * 计算差值
     * @param baseValue 基数
     * @param newValue 新值
     * @return 基数-新值
     */
	private Double getDifference(final Double baseValue, final Double newValue) {
        // Returns null unless both operands are present, so a missing reading or reference value
        // leads to a black, unsigned display rather than an unboxing failure.
        Double resultValue = null;
        if (baseValue != null && newValue != null) {
            // Order matters: a current value above the reference gives a positive result, which
            // setTextColor shows in red.
            resultValue = baseValue - newValue;
        }
        return resultValue;
    }

    /**
     * 设置文字颜色
     * @param value 参考值
     * @return 颜色
     */
    private int setTextColor(Double value) {
        // null maps to black, zero or negative to green and positive to red. For example, -2.5 and
        // 0.0 give green, 0.1 gives red.
        int color;  // 文字颜色
        if (value == null) {
            // 黑色
            color = colorTextBlack;
        } else {
            if (value <= 0) {
                // 绿色
                color = colorTextGreen;
            } else {
                // 红色
                color = colorTextRed;
            }
        }
        return color;
    }
}
