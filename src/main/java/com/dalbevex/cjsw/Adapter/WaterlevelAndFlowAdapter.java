/*
 * Shows a station's level and flow series as list rows, choosing the river layout for river and ZZ
 * stations and the reservoir layout for reservoirs. The first forecastCount positions are treated
 * as forecasts: they take their time from YMDH, get a "-预" suffix and are colored orange. The
 * remaining positions are measured values that take their time from TM. A row stays visible only
 * when its model's isReal flag is true. Rows are striped by position, and the position set through
 * setSelectItem is highlighted.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailReservoirZQModel;
import com.dalbevex.cjsw.Model.StationDetail.StationDetailRiverZQModel;
import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

public class WaterlevelAndFlowAdapter extends BaseAdapter {

	Context mContext;
	Resources res;
	int stationType;
	int realDataCount;
	/**
	 * Derived, not passed in: list size minus realDataCount. It marks how many leading positions
	 * are forecasts.
	 */
	int forecastCount;
	LayoutInflater layoutInflater;
	List<?> listData;
	private int selectItem = -1;  // 默认值为-1, 即默认哪一行都没有被选中

	public WaterlevelAndFlowAdapter(Context context, int stationType, List<?> listData, int realDataCount) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.stationType = stationType;
		this.listData = listData;
		this.realDataCount = realDataCount;
		// For example, 10 items with realDataCount 7 give forecastCount 3, so positions 0 to 2 are
		// forecasts and 3 to 9 are measured.
		this.forecastCount = listData.size() - realDataCount;
		res = mContext.getResources();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// stationType decides both the layout and the model class the list elements are cast to. A
		// river or ZZ list must hold StationDetailRiverZQModel, and a reservoir list must hold
		// StationDetailReservoirZQModel.
		if (stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ) { // 河道/ZZ站
			convertView = layoutInflater.inflate(R.layout.item_stationzqfragment_river, null);

			TextView tvTime = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_riverListView_time);
			TextView tvLevel = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_riverListView_level);
			TextView tvFlow = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_riverListView_flow);
			TextView tvPotential = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_riverListView_potential);

			StationDetailRiverZQModel data = (StationDetailRiverZQModel) listData.get(position);

			// 时间
			String time;
			// Forecast rows read their time from YMDH and measured rows read it from TM, using the
			// same forecastCount boundary as the suffix below.
			if (position < forecastCount) {
				time = data.getYMDH();
			} else {
				time = data.getTM();
			}
			// A time that is present loses its final three characters, so a 19-character value
			// keeps its first 16.
			if (YCTool.isStringNull(time))
				time = "-";
			else
				time = time.substring(0, time.length() - 3);

			// 设置是否是预报数据
			boolean isForecast = (position < forecastCount);
			tvTime.setText(time + (isForecast ? "-预" : ""));
			tvTime.setTextColor(res.getColor(isForecast ? R.color.orange : R.color.text_black));

			// 水位
			String level = BaseData.getZ(data.getZ());
			tvLevel.setText(level);
			// 流量
			String flow = BaseData.getQ(data.getQ());
			tvFlow.setText(flow);

			// 水势
			String WPTN = data.getWPTNString();
			// 根据升降值,设置文字颜色
			tvPotential.setText(WPTN);
			// The trend text "涨" is shown in red and "落" in theme green; any other text is shown
			// in black.
			if (WPTN.equals("涨")) {
				tvPotential.setTextColor(mContext.getResources().getColor(R.color.text_red));
			} else if(WPTN.equals("落")) {
				tvPotential.setTextColor(mContext.getResources().getColor(R.color.theme_green));
			} else {
				tvPotential.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}
			
			// 仅显示实测数据
			Boolean isreal = data.getIsReal();
			// 根据实测标识显示或隐藏
			convertView.setVisibility((isreal != null && isreal.booleanValue()) ? View.VISIBLE : View.GONE);
		} else if (stationType == StationModel.STATION_TYPE_RESERVOIR) { // 水库
			convertView = layoutInflater.inflate(R.layout.item_stationzqfragment_reservoir, null);

			TextView tvTime = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_reservoirListView_time);
			TextView tvLevel = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_reservoirListView_level);
			TextView tvFlowIn = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_reservoirListView_flowIn);
			TextView tvFlowOut = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_reservoirListView_flowOut);
			TextView tvPotential = YCViewHolder.get(convertView, R.id.TextView_StationZQFragment_reservoirListView_potential);

			StationDetailReservoirZQModel data = (StationDetailReservoirZQModel) listData.get(position);

			// 时间
			String time;
			if (position < forecastCount) {
				time = data.getYMDH();
			} else {
				time = data.getTM();
			}
			if (YCTool.isStringNull(time))
				time = "-";
			else
				time = time.substring(0, time.length() - 3);

			// 设置是否是预报数据
			boolean isForecast = (position < forecastCount);
			tvTime.setText(time + (isForecast ? "-预" : ""));
			tvTime.setTextColor(res.getColor(isForecast ? R.color.orange : R.color.text_black));

			// 水位
			String level = BaseData.getZ(data.getRZ());
			tvLevel.setText(level);
			// 入流量
			String flowIn = BaseData.getQ(data.getINQ());
			tvFlowIn.setText(flowIn);
			// 出流量
			String flowOut = BaseData.getQ(data.getOTQ());
			tvFlowOut.setText(flowOut);

			// 水势
			String RWPTN = data.getRWPTNString();
			// 根据升降值,设置文字颜色
			tvPotential.setText(RWPTN);
			if (RWPTN.equals("涨")) {
				tvPotential.setTextColor(mContext.getResources().getColor(R.color.text_red));
			} else if(RWPTN.equals("落")) {
				tvPotential.setTextColor(mContext.getResources().getColor(R.color.theme_green));
			} else {
				tvPotential.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}

			// 仅显示实测数据
			Boolean isreal = data.getIsReal();
			// 根据实测标识显示或隐藏
			convertView.setVisibility((isreal != null && isreal.booleanValue()) ? View.VISIBLE : View.GONE);
		}
		// 设置隔行颜色
		int bg;
		if (position % 2 == 0) {
			bg = Color.parseColor("#08000000");
		} else {
			bg = Color.parseColor("#00000000");
		}

		// The selection color replaces the stripe for that one position.
		if (position == selectItem) {
			convertView.setBackgroundColor(res.getColor(R.color.theme_blue));
		} else {
			convertView.setBackgroundColor(bg);
		}
		return convertView;
	}

	/**
	 * The new value only shows once rows are bound again, for example after notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
