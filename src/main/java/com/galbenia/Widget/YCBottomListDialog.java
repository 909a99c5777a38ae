/*
 * Shows a bottom-anchored, full-width dialog holding a scrolling wheel picker between Cancel and
 * OK. addItems gives the wheel its values and a listener that records the selected position in
 * currentIndex. OK passes currentIndex to the optional callback and dismisses, while Cancel or a
 * touch outside only dismisses.
 */
package com.galbenia.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Widget.PickerView.adapter.ArrayWheelAdapter;
import com.galbenia.Widget.PickerView.lib.WheelView;
import com.galbenia.Widget.PickerView.listener.OnItemSelectedListener;

import java.util.ArrayList;

public class YCBottomListDialog extends Dialog implements android.view.View.OnClickListener{
	public interface YCDialogListCallBack{
		void onYCDialogListItemClick(YCBottomListDialog sheet, int currentIndex);
	}

	YCDialogListCallBack callback;
	Context mContext;
	LayoutInflater inflater;
	DisplayUtil displayUtil;
	View layout;
	TextView tvTitle;
	TextView btnCancel, btnOK;
	WheelView ycWheel;
	LinearLayout llItems;
	/**
	 * Starts at 0 and changes only through the wheel's selection listener; it is not reset when
	 * addItems is called again.
	 */
	int currentIndex = 0;
	Window win;

	public YCBottomListDialog(Context context, String title) {
		super(context, R.style.YCDialogStyle);
		mContext = context;
		win = this.getWindow();
		inflater=LayoutInflater.from(context);
		displayUtil = new DisplayUtil(context);
		layout = inflater.inflate(R.layout.action_bottom_list_dialog, null);
		tvTitle=(TextView)layout.findViewById(R.id.tv_YCBottomListDialog_title);
		btnCancel = (TextView)layout.findViewById(R.id.Button_YCBottomListDialog_cancel);
		btnOK = (TextView)layout.findViewById(R.id.Button_YCBottomListDialog_ok);
		ycWheel = (WheelView)layout.findViewById(R.id.wl_YCBottomListDialog_wheelView1);
		// Sets the wheel to position 0 before any adapter exists, which matches the initial
		// currentIndex.
		ycWheel.setCurrentItem(currentIndex);
		// A null or empty title falls back to the default text "标题".
		tvTitle.setText(TextUtils.isEmpty(title) ? "标题" : title);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnOK.setOnClickListener(this);
		llItems = (LinearLayout)layout.findViewById(R.id.LinearLayout_ActionSheet_items);

		this.setContentView(layout);
		this.setContentView(layout);
		this.setCanceledOnTouchOutside(true);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnimBottom);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// When the input method is active, the context must be an Activity because it is cast to
		// one here.
		InputMethodManager imm=(InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View currentFocusView=((Activity)mContext).getCurrentFocus();
			if (currentFocusView!=null) {
				imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
			}
		}
	}
	
	public void addItems(ArrayList<String> values){
		ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(values);
		ycWheel.setAdapter(adapter1);
		// Non-cyclic, so scrolling stops at the first and last values instead of wrapping.
		ycWheel.setCyclic(false);
		ycWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				currentIndex = index;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// If the user confirms without scrolling, the reported index is 0, the first value.
		if (callback != null) {
			callback.onYCDialogListItemClick(YCBottomListDialog.this, currentIndex);
		}
		dismiss();
	}

	public void setYCDialogListCallBack(YCDialogListCallBack callBack){
		callback = callBack;
	}


}
