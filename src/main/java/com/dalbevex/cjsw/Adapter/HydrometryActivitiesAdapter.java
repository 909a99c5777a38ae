/*
 * Lists hydrometry activities, one row per HyrometryActivitieModel, showing four of its text
 * fields. Tapping a row opens a detail screen. Rows are built fresh in getView, and each one
 * carries its own model into the detail intent.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

public class HydrometryActivitiesAdapter extends BaseAdapter{
	Activity mActivity;
	/**
	 * Held by reference. getCount reads its size on each call, so the list must be non-null.
	 */
	List<HyrometryActivitieModel> hyrometryActivitieList;
	
	public  HydrometryActivitiesAdapter (Activity mActivity,List<HyrometryActivitieModel> hyrometryActivitieList){
		this.mActivity = mActivity;
		this.hyrometryActivitieList = hyrometryActivitieList;
	}
	
	@Override
	public int getCount() {
		return hyrometryActivitieList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the model, so use the list to reach the row data.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int cellPosition, View convertView, ViewGroup parent) {
		// A new row is inflated for every call rather than reusing convertView. Each row's
		// visibility and click listener therefore start from the layout defaults.
		View view = View.inflate(mActivity, R.layout.item_hydrometry_activities, null);
		TextView tv_inttn = YCViewHolder.get(view, R.id.tv_inttn);
		TextView tv_actsttm = YCViewHolder.get(view, R.id.tv_actsttm);
		TextView tv_org_name_full = YCViewHolder.get(view, R.id.tv_org_name_full);
		TextView tv_user_name = YCViewHolder.get(view, R.id.tv_user_name);
		
		final HyrometryActivitieModel hActivitie = hyrometryActivitieList.get(cellPosition);
		String inttn = hActivitie.getInttn();
		String actsttm = hActivitie.getActsttm();
		String org_name_full = hActivitie.getOrg_name_full();
		String user_name = hActivitie.getUser_name();
		
		// Empty or null values show "-". The organization name is the exception: when empty, its
		// view is hidden instead of showing a placeholder.
		inttn = TextUtils.isEmpty(inttn)?"-":inttn;
		tv_inttn.setText(inttn);
		actsttm = TextUtils.isEmpty(actsttm)?"-":actsttm;
		tv_actsttm.setText(actsttm);
		if (!TextUtils.isEmpty(org_name_full)) {
			tv_org_name_full.setVisibility(View.VISIBLE);
			tv_org_name_full.setText(org_name_full);
		} else {
			tv_org_name_full.setVisibility(View.GONE);
		}
		user_name = TextUtils.isEmpty(user_name)?"-":user_name;
		tv_user_name.setText(user_name);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,HydrometryActivitiesDetailActivity.class);
				// putExtra with an object compiles only if the model is Serializable or
				// Parcelable. The tapped row's model travels under the key "hActivitie".
				intent.putExtra("hActivitie", hActivitie);
				mActivity.startActivity(intent);
			}
		});
		
		return view;
	}

}
