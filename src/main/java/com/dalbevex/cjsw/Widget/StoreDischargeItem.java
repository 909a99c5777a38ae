/*
 * Inflates one list row of station figures and keeps references to its text views and row
 * containers, so callers fill the public TextViews directly and place layout themselves. The three
 * text colours are read once from resources in the constructor. Private helpers wrap a value in
 * parentheses, subtract two values that may be missing, and pick a colour from the sign of such a
 * difference.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.R;

public class StoreDischargeItem {
	private Context mContext;
	Resources res;
	
	/**
	 * Root view inflated without a parent, so the caller must attach it. Every view field below is
	 * found inside it.
	 */
	public View layout;
	private LayoutInflater inflater;
	
	/**
	 * Public so the owner writes values straight into them; nothing here fills them.
	 */
	public TextView tvStationName;
	public TextView tvRiverName;
	public TextView tvZ;
	public TextView tvQ1;
	public TextView tvQ2;
	public TextView tvW;
	
	// 特征水位与库容
	public TextView tvDistanceFloodZ;
	/**
	 * Fields come in pairs, a distance view and a value view, for each of the flood, normal and
	 * dead Z levels and W amounts.
	 */
	public TextView tvFloodZ;
	public TextView tvDistanceNormalZ;
	public TextView tvNormalZ;
	public TextView tvDistanceDeadZ;
	public TextView tvDeadZ;
	public TextView tvDistanceFloodW;
	public TextView tvFloodW;
	public TextView tvDistanceNormalW;
	public TextView tvNormalW;
	public TextView tvDistanceDeadW;
	public TextView tvDeadW;
	
	/**
	 * Containers for the normal and dead rows, found by id together with the text views.
	 */
	LinearLayout llNormalZ;
	LinearLayout llNormalW;
	LinearLayout llDeadZ;
	LinearLayout llDeadW;
	
	/**
	 * Resolved once in the constructor and returned by setValueTextColor.
	 */
	int colorTextBlack;
	int colorTextRed;
	int colorTextGreen;
	
	public StoreDischargeItem(Context context){
		mContext = context;
		
		inflater = LayoutInflater.from(mContext);
		layout = inflater.inflate(R.layout.item_store_discharge, null);
		res = mContext.getResources();
		
		colorTextBlack = res.getColor(R.color.text_black);
		colorTextRed = res.getColor(R.color.text_red);
		colorTextGreen = res.getColor(R.color.text_green);
		
		tvStationName = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_stationName);
		tvRiverName = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_riverName);
		tvZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_Z);
		tvQ1 = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_Q1);
		tvQ2 = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_Q2);
		tvW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_W);
		
		tvDistanceFloodZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_distanceFloodZ);
		tvFloodZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_floodZ);
		tvDistanceNormalZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_distanceNormalZ);
		tvNormalZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_normalZ);
		tvDistanceDeadZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_distanceDeadZ);
		tvDeadZ = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_deadZ);
		
		tvDistanceFloodW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_distanceFloodW);
		tvFloodW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_floodW);
		tvDistanceNormalW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_distanceNormalW);
		tvNormalW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_normalW);
		tvDistanceDeadW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_distanceDeadW);
		tvDeadW = (TextView)layout.findViewById(R.id.TextView_StoreDischargeItem_deadW);
		
		llNormalZ = (LinearLayout)layout.findViewById(R.id.LinearLayout_StoreDischargeItem_normalZ);
		llNormalW = (LinearLayout)layout.findViewById(R.id.LinearLayout_StoreDischargeItem_normalW);
		llDeadZ = (LinearLayout)layout.findViewById(R.id.LinearLayout_StoreDischargeItem_deadZ);
		llDeadW = (LinearLayout)layout.findViewById(R.id.LinearLayout_StoreDischargeItem_deadW);
	}
	
	/**
	 * Wraps the text, so "1.5" becomes "(1.5)". Because of string concatenation, a null argument
	 * yields "(null)".
	 */
	private String addParentheses(String stri){
		return "(" + stri + ")";
	}
	
	/**
	 * Returns base minus compare, or null when either value is missing. E.g. 150.0 and 145.5 give
	 * 4.5.
	 */
	private Double getDifference(Double baseValue, Double compareValue){
		if(baseValue == null || compareValue == null) return null;
		else return baseValue - compareValue;
	}
	
	/**
	 * Null maps to black, zero or below to green, and above zero to red. E.g. a difference of 4.5
	 * gives red, while -0.3 or 0 gives green.
	 */
	private int setValueTextColor(Double distanceValue){
		if(distanceValue == null) return colorTextBlack;
		else if(distanceValue <= 0) return colorTextGreen;
		else return colorTextRed;
	}
}
