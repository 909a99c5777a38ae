/*
 * Shows a two-level expandable list of area rainfall. Each group is a sub-area of the area passed
 * to setData, and each child row is a sub-area of that group showing its rainfall, top station
 * name and top rainfall. setData reads the hierarchy from AreaRainManager.getSubArea and the
 * figures from its areaRainDataModelMap. It builds group titles and child row maps for
 * AreaPrecipitationAdapter, then expands every group. areaModelsChild keeps the raw child models
 * by group index so getData can turn a clicked position back into a model; until setData returns
 * true, getData and the getters have nothing to return.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalbevex.cjsw.Adapter.AreaPrecipitationAdapter;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.AreaRainManager;
import com.dalbevex.cjsw.Model.AreaRainDataModel;
import com.dalbevex.cjsw.Model.AreaRainModel;
import com.galbenia.Utils.YCTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaPrecipitationList extends ExpandableListView {

	Context mContext;
	String QYID;
	String QYMZ;
	
	/**
	 * Group titles, one per entry of areaModelsGroup and in the same index order.
	 */
	List<String> listGroup;
	/**
	 * Child models per group index, as returned by getSubArea; only getData reads it.
	 */
	List<List<AreaRainModel>> areaModelsChild;
	List<AreaRainModel> areaModelsGroup;
	/**
	 * Row maps handed to the adapter, keyed by name, areaPrecipitation, topStationName,
	 * topPrecipitation and hasChild, all as strings.
	 */
	List<List<Map<String, String>>> listChilds;
	
	AreaRainManager areaRainManager;
	
	AreaPrecipitationAdapter adapter;
	
	public AreaPrecipitationList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initSelf();
	}
	
	public AreaPrecipitationList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initSelf();
	}
	
	public AreaPrecipitationList(Context context) {
		super(context);
		mContext = context;
		initSelf();
	}
	
	/**
	 * Setup shared by all three constructors: it removes dividers and the group indicator so the
	 * adapter's rows draw their own look, makes the cache colour hint transparent, paints the list
	 * white and fills the parent.
	 */
	private void initSelf(){
		setChildDivider(null);
		setDivider(null);
		setCacheColorHint(Color.parseColor("#00000000"));
		setGroupIndicator(null);
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
	}
	
	
	/**
	 * Returns false when the area has no sub-areas. In that case the earlier lists, QYID and QYMZ
	 * stay in place and only the manager reference has been replaced, so the caller can tell there
	 * is nothing to drill into.
	 */
	public boolean setData(AreaRainManager areaRainManager, final String QYID, final String QYMZ){
		
		this.areaRainManager = areaRainManager;

		areaModelsGroup = this.areaRainManager.getSubArea(QYID);
		if(areaModelsGroup == null || areaModelsGroup.size() < 1){
			return false;
		}
		this.QYID = QYID;
		this.QYMZ = QYMZ;
		listGroup = new ArrayList<String>();
		listChilds = new ArrayList<List<Map<String, String>>>();
		areaModelsChild = new ArrayList<List<AreaRainModel>>();
		
		for(int i = 0; i < areaModelsGroup.size(); i++){
			AreaRainModel areaRainModelGroup = (AreaRainModel) areaModelsGroup.get(i);
			listGroup.add(areaRainModelGroup.getQYMZ());
			
			// Each group's rows are that group's own sub-areas, so the walk covers three levels:
			// the requested area, its sub-areas as groups, and theirs as rows.
			List<AreaRainModel> areaRainModelChunks = this.areaRainManager.getSubArea(areaRainModelGroup.getQYID());
			areaModelsChild.add(areaRainModelChunks);
			List<Map<String, String>> listChild = new ArrayList<Map<String, String>>();
			for(int j = 0; j < areaRainModelChunks.size(); j++) {
				AreaRainModel areaRainModel = (AreaRainModel) areaRainModelChunks.get(j);
				// Null models are skipped, and so is every row when the data map is missing, so a
				// group's row list can be shorter than its model list.
				if (areaRainModel == null || this.areaRainManager == null || this.areaRainManager.areaRainDataModelMap == null) continue;
				
				AreaRainDataModel areaRainDataModel = this.areaRainManager.areaRainDataModelMap.get(areaRainModel.getQYID());
				Double pDouble = areaRainDataModel.getP();
				// BaseData.getP turns the value into display text; the "mm" unit is appended when
				// the map is filled below.
				String p = BaseData.getP(pDouble);
				String stationNmae = areaRainDataModel.getMAXSTNM();
				// An empty station name is shown as a dash.
				if(YCTool.isStringNull(stationNmae)) stationNmae = "-";
				Double maxpDouble = areaRainDataModel.getMAXP();
				String maxp = BaseData.getP(maxpDouble);
				// Tells whether this row can itself be opened as a new area; it is stored as the
				// string "true" or "false" because the row map holds only strings.
				boolean hasChild = this.areaRainManager.hasChild(areaRainModel.getQYID());

				Map<String, String> map = new HashMap<String, String>();
				map.put("name", areaRainModel.getQYMZ());
				map.put("areaPrecipitation", p + "mm");
				map.put("topStationName", stationNmae);
				map.put("topPrecipitation", maxp + "mm");
				
				map.put("hasChild", hasChild ? "true" : "false");
				listChild.add(map);
			}
			listChilds.add(listChild);
		}
		adapter = new AreaPrecipitationAdapter(mContext, listGroup, listChilds);
		setAdapter(adapter);
		// 设置初始化时便展开列表数据
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandGroup(i);
		}
		return true;
	}
	
	public String getQYMZ(){
		return QYMZ;
	}
	
	public String getQYID(){
		return QYID;
	}
	
	/**
	 * Both positions index areaModelsChild directly, so out-of-range values throw
	 * IndexOutOfBoundsException.
	 */
	public AreaRainModel getData(int gruopPosition, int childPosition){
		return areaModelsChild.get(gruopPosition).get(childPosition);
	}
	
}
