/*
 * Builds the rows of a station list, using the river layout for river and ZZ stations and the
 * reservoir layout for reservoir stations, filled from StationDetailModel entries. getView reads
 * the model's current water level or storage, flow, time and, when present, the river or reservoir
 * reference values. It also wires three actions per row: expanding the detail section, opening
 * StationDetailActivity, and passing the delete button's tap to the registered callback. Expansion
 * state is kept on each model, so a rebuilt row shows the same state as before. The station type
 * is fixed in the constructor and decides both the layout and which fields are shown.
 */
package com.dalbevex.cjsw.Adapter;

import static com.dalbevex.cjsw.Model.StationModel.STATION_TYPE_RESERVOIR;
import static com.dalbevex.cjsw.Model.StationModel.STATION_TYPE_RIVER;
import static com.dalbevex.cjsw.Model.StationModel.STATION_TYPE_ZZ;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.StationDetailActivity;
import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Model.StationDetailModel;
import com.dalbevex.cjsw.Model.StationDetailModel.RiverFcchb;
import com.dalbevex.cjsw.Model.StationDetailModel.RsvrFcchb;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.SwipeMenuRightLayout;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;

public class StationDetailListAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows, resolve colours and start StationDetailActivity from a row tap.
	 */
	Context mContext;
	LayoutInflater layoutInflater;
	/**
	 * The caller's list itself, not a copy; getCount and getView read it on every call, so changes
	 * made to it show once the list view refreshes.
	 */
	private ArrayList<StationDetailModel>  listData;
	/**
	 * One of the StationModel type constants; set only by the constructor and read on every
	 * getView and click.
	 */
	int TYPE = StationModel.STATION_TYPE_RIVER;
	
	/**
	 * Read by getView for each row it builds, so a change reaches visible rows only when they are
	 * rebuilt.
	 */
	boolean isSwipeEnable = false;
	
	Resources res;
	/**
	 * Colour values resolved once in the constructor and picked by setTextColor for the distance
	 * fields.
	 */
	int colorTextBlack;
	int colorTextRed;
	int colorTextGreen;
	
	/**
	 * Receives the delete button's tap with the row's station code, the adapter's type and the row
	 * position.
	 */
	public interface StationDetailListAdapterCallback{
		public void onStationDetailFavoriteClick(String stationCode, int type, int position);
	}
	
    /**
     * May be null, in which case delete taps are ignored.
     */
    StationDetailListAdapterCallback callback;
    
    public void setStationDetailListAdapterCallback(StationDetailListAdapterCallback callback) {
		this.callback = callback;
	}
    
    public StationDetailListAdapter( Context context, int type, ArrayList<StationDetailModel>  mListData) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		listData = mListData;
		TYPE= type;
		
		res = mContext.getResources();
		colorTextBlack = res.getColor(R.color.text_black);
		colorTextRed = res.getColor(R.color.text_red);
		colorTextGreen = res.getColor(R.color.text_green);
	}
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StationDetailModel data = listData.get(position);
		
		if(TYPE == STATION_TYPE_RIVER || TYPE == STATION_TYPE_ZZ){
			convertView = layoutInflater.inflate(R.layout.item_index_fragment_river, null);
		}else if(TYPE == STATION_TYPE_RESERVOIR){
			convertView = layoutInflater.inflate(R.layout.item_index_fragment_reservoir, null);
		}
		SwipeMenuRightLayout swipeMenuLayout = (SwipeMenuRightLayout) convertView;
		swipeMenuLayout.setSwipeEnable(isSwipeEnable);
		
		// Read from the model so a row that was expanded before scrolling away is rebuilt
		// expanded; OnExpandableButtonClick writes the flag back.
		final boolean expandFlag = data.isExpanded;
		
		LinearLayout llDisplayLayout = (LinearLayout)YCViewHolder.get(convertView, R.id.LinearLayout_IndexFragmentItem_displayLayout);
		
		Button btnExpand = (Button) YCViewHolder.get(convertView, R.id.Button_IndexFragmentItem_expand);
		LinearLayout llExpandableLayout = (LinearLayout) YCViewHolder.get(convertView, R.id.LinearLayout_IndexFragmentItem_expandableLayout);
		llExpandableLayout.setVisibility(expandFlag ? View.VISIBLE : View.GONE);
		View vIcon = (View) YCViewHolder.get(convertView, R.id.View_IndexFragmentItem_expandIcon);
		vIcon.setBackgroundResource(expandFlag ? R.drawable.icon_expand_up : R.drawable.icon_expand_down);
		btnExpand.setOnClickListener(new OnExpandableButtonClick(position, llExpandableLayout, vIcon, data));
		
		// The code may come from either getter; the upper-case one is used only when the first is
		// null or empty.
		String stcd = data.getStcd();
		if(TextUtils.isEmpty(stcd)){
			stcd = data.getSTCD();
		}
		// A final copy is needed for capture by the anonymous delete listener below.
		final String finalStcd = stcd;
		
		// OnItemClick reads the code and name back from these tags on the tapped view, so both
		// must be set on the same layout that gets the listener.
		llDisplayLayout.setTag(R.id.tag_first, stcd);
		llDisplayLayout.setOnClickListener(new OnItemClick(data));
		
		TextView tvName = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_stationName);
		TextView tvTime = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_time);
		TextView tvRiverName = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_riverName);
		TextView tvZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_Z);
		TextView tvQ1 = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_Q1);
		
		Button btnDelete = (Button)YCViewHolder.get(convertView, R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null){
					callback.onStationDetailFavoriteClick( finalStcd, TYPE,  position);
				}
			}
		});
		
		String stnm = data.getSTNM();
		llDisplayLayout.setTag(R.id.tag_second, stnm);
		tvName.setText(YCTool.isStringNull(stnm) ? "站点名加载中" : stnm);
		String RVNM = data.getRVNM();
		tvRiverName.setText(YCTool.isStringNull(RVNM) ? "-" : RVNM);
		String TM = data.getTM();
		// Values of 19 or more characters lose their first five and last three characters; for
		// exactly 19 characters that keeps characters 5 to 15. Null or shorter values show "-".
		if(!YCTool.isStringNull(TM) && TM.length() >= 19){
			TM = TM.substring(5, TM.length()-3);
		}else{
			TM = "-";
		}
		tvTime.setText(TM);
		
		if(TYPE == STATION_TYPE_RIVER || TYPE == STATION_TYPE_ZZ){
			
			Double Z = data.getZ();
			tvZ.setText(BaseData.getZ(Z));
			Double Q = data.getQ();
			tvQ1.setText(BaseData.getQ(Q));
			
			RiverFcchb riverFCCHB = data.getRiverFcchb();
			// Without reference values the reference fields keep whatever the layout shows by
			// default.
			if(riverFCCHB != null){
				
				TextView tvWZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_WZ);
				tvWZ.setText(BaseData.getZ(riverFCCHB.getWRZ()));
				
				TextView tvGZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_GZ);
				tvGZ.setText(BaseData.getZ(riverFCCHB.getGRZ()));
				
				TextView tvHZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HZ);
				tvHZ.setText(BaseData.getZ(riverFCCHB.getOBHTZ()));
				
				TextView tvHZTM = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HZTM);
				String hztm = riverFCCHB.getOBHTZTM();
				
				if(YCTool.isStringNull(hztm)){
					hztm = "-";
				}else{
					// Keeps all but the last nine characters of the timestamp; the same trim is
					// used for the other three reference times below.
					hztm = hztm.substring(0, hztm.length()-9);
				}
				tvHZTM.setText(hztm);
				
				TextView tvLZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LZ);
				tvLZ.setText(BaseData.getZ(riverFCCHB.getHLZ()));
				
				TextView tvLZTM = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LZTM);
				String lztm = riverFCCHB.getHLZTM();
				if(YCTool.isStringNull(lztm)){
					lztm = "-";
				}else{
					lztm = lztm.substring(0, lztm.length()-9);
				}
				tvLZTM.setText(lztm);
				
				
				TextView tvWQ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_WQ);
				tvWQ.setText(BaseData.getQ(riverFCCHB.getWRQ()));
				
				TextView tvGQ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_GQ);
				tvGQ.setText(BaseData.getQ( riverFCCHB.getGRQ()));
				
				TextView tvHQ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HQ);
				tvHQ.setText(BaseData.getQ( riverFCCHB.getOBMXQ()));
				
				TextView tvHQTM = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_HQTM);
				String hqtm = riverFCCHB.getOBMXQTM();
				if(YCTool.isStringNull(hqtm)){
					hqtm = "-";
				}else{
					hqtm = hqtm.substring(0, hqtm.length()-9);
				}
				tvHQTM.setText(hqtm);
				
				
				TextView tvLQ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LQ);
				tvLQ.setText(BaseData.getQ(riverFCCHB.getHMNQ()));
				
				TextView tvLQTM = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_LQTM);
				String lqtm = riverFCCHB.getHMNQTM();
				if(YCTool.isStringNull(lqtm)){
					lqtm = "-";
				}else{
					lqtm = lqtm.substring(0, lqtm.length()-9);
				}
				tvLQTM.setText(lqtm);
			}
			
		}else if(TYPE == STATION_TYPE_RESERVOIR){
			
			Double RZ = data.getRZ();
			tvZ.setText(BaseData.getZ(RZ));
			Double INQ = data.getINQ();
			tvQ1.setText(BaseData.getQ(INQ));
			
			
			TextView tvQ2 = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_Q2);
			Double OTQ = data.getOTQ();
			tvQ2.setText(BaseData.getQ(OTQ));
			
			TextView tvW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_W);
			Double W = data.getW();
			tvW.setText(BaseData.getW(W));
			
			RsvrFcchb reservoirFCCHB = data.getRsvrFcchb();
			if(reservoirFCCHB != null){
				
				// The flood limit level and storage come from the model's own getters, while the
				// normal and dead values come from the reference record.
				Double FSLTDZ = data.getCurrentFSLTDZvalue();
				TextView tvFloodZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_floodZ);
				tvFloodZ.setText(addParentheses(BaseData.getZ( FSLTDZ)));
				TextView tvDistanceFloodZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceFloodZ);
				// Current level minus the limit, so a positive result means the level is above it.
				// For a level of 105.5 and a limit of 100.0 the difference is 5.5, shown in red.
				Double distanceFloodZ = getDifference(RZ, FSLTDZ);
				tvDistanceFloodZ.setText(BaseData.getZ(distanceFloodZ));
				tvDistanceFloodZ.setTextColor(setTextColor(distanceFloodZ));
				
				Double NORMZ = reservoirFCCHB.getNORMZ();
				TextView tvNormalZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_normalZ);
				tvNormalZ.setText(addParentheses(BaseData.getZ( NORMZ)));
				TextView tvDistanceNormalZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceNormalZ);
				Double distanceNormalZ = getDifference(RZ, NORMZ);
				tvDistanceNormalZ.setText(BaseData.getZ( distanceNormalZ));
				tvDistanceNormalZ.setTextColor(setTextColor(distanceNormalZ));
				
				Double DDZ = reservoirFCCHB.getDDZ(); 
				TextView tvDeadZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_deadZ);
				tvDeadZ.setText(addParentheses(BaseData.getZ(DDZ)));
				TextView tvDistanceDeadZ = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceDeadZ);
				Double distanceDeadZ = getDifference(RZ, DDZ);
				tvDistanceDeadZ.setText(BaseData.getZ( distanceDeadZ));
				tvDistanceDeadZ.setTextColor(setTextColor(distanceDeadZ));
				
				Double FSLTDW = data.getCurrentFSLTDWvalue();
				TextView tvFloodW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_floodW); 
				tvFloodW.setText(addParentheses(BaseData.getW( FSLTDW )));
				TextView tvDistanceFloodW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceFloodW);
				Double distanceFloodW = getDifference(W, FSLTDW);
				tvDistanceFloodW.setText(BaseData.getW(distanceFloodW));
				tvDistanceFloodW.setTextColor(setTextColor(distanceFloodW));
				
				Double NORMW = data.getRsvrNORMW();
				TextView tvNormalW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_normalW);
				tvNormalW.setText(addParentheses(BaseData.getW(NORMW)));
				TextView tvDistanceNormalW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceNormalW);
				Double distanceNormalW = getDifference(W, NORMW);
				tvDistanceNormalW.setText(BaseData.getW( distanceNormalW));
				tvDistanceNormalW.setTextColor(setTextColor(distanceNormalW));
				
				Double DDCP = reservoirFCCHB.getDDCP();
				TextView tvDeadW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_deadW);
				tvDeadW.setText(addParentheses(BaseData.getW(DDCP)));
				TextView tvDistanceDeadW = (TextView) YCViewHolder.get(convertView, R.id.TextView_IndexFragmentItem_distanceDeadW);
				Double distanceDeadW = getDifference(W, DDCP);
				tvDistanceDeadW.setText(BaseData.getW( distanceDeadW));
				tvDistanceDeadW.setTextColor(setTextColor(distanceDeadW));
				
			}
		}
		return convertView;
	}
	
	/**
	 * Wraps whatever text BaseData produced, so a placeholder is bracketed too.
	 */
	private String addParentheses(String stri){
		return "("+stri+")";
	}
	
	/**
	 * Returns null when either value is missing, which the display and colour code treat as no
	 * value.
	 */
	private Double getDifference(Double baseValue, Double compareValue){
		return baseValue != null && compareValue != null ? baseValue-compareValue : null;
	}
	
	/**
	 * Null gives black, zero or below gives green, above zero gives red; for example -2.0 is green
	 * and 0.1 is red.
	 */
	private int setTextColor(Double value){
		return value == null ? colorTextBlack : value <= 0 ? colorTextGreen : colorTextRed;
	}
	
	/**
	 * Toggles one row's detail section in place and records the result on the model, so getView
	 * restores it when the row is rebuilt.
	 */
	private class OnExpandableButtonClick implements View.OnClickListener{

		int position;
		LinearLayout expandableLayout;
		View icon;
		StationDetailModel data;
		
		public OnExpandableButtonClick(int position, LinearLayout ll, View v, StationDetailModel data){
			this.position = position;
			expandableLayout = ll;
			icon = v;
			this.data = data;
		}
		
		@Override
		public void onClick(View v) {
			// Only VISIBLE and GONE are handled; a section in any other visibility state is left
			// as it is.
			if(expandableLayout.getVisibility() == View.VISIBLE){
				expandableLayout.setVisibility(View.GONE);
				icon.setBackgroundResource(R.drawable.icon_expand_down);
				data.isExpanded = false;
			}else if(expandableLayout.getVisibility() == View.GONE){
				expandableLayout.setVisibility(View.VISIBLE);
				icon.setBackgroundResource(R.drawable.icon_expand_up);
				data.isExpanded = true;
			}
		}
	}
	
	/**
	 * Opens StationDetailActivity for the tapped row, passing type, code and name as extras.
	 */
	private class OnItemClick implements View.OnClickListener{

		StationDetailModel data;
		
		public OnItemClick(StationDetailModel data){
			this.data = data;
		}
		
		@Override
		public void onClick(View v) {
			// Values stored by getView on the display layout, the view this listener is attached
			// to.
			String stationCode = (String) v.getTag(R.id.tag_first);
			String stationName = (String) v.getTag(R.id.tag_second);
			Intent i = new Intent(mContext, StationDetailActivity.class);
			
			// The adapter type is copied across when it matches one of the three known constants;
			// any other value is sent as the river type.
			int type = STATION_TYPE_RIVER;
			if(TYPE == STATION_TYPE_RIVER){
				type = STATION_TYPE_RIVER;
			}else if(TYPE == STATION_TYPE_ZZ){
				type = STATION_TYPE_ZZ;
			}else if(TYPE == STATION_TYPE_RESERVOIR){
				type = STATION_TYPE_RESERVOIR;
			}
			i.putExtra("stationType", type);
			i.putExtra("stationCode", stationCode);
			i.putExtra("stationName", stationName);
			mContext.startActivity(i);
		}
		
	}
	
	/**
	 * Only rows built after this call pick up the new setting; call notifyDataSetChanged to
	 * rebuild the visible rows.
	 */
	public void setSwipeEnable(boolean isSwipeEnable) {
		this.isSwipeEnable = isSwipeEnable;
	}
}
