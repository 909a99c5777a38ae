/*
 * Shows a full-width dialog pinned to the screen bottom that lists one button per string, plus a
 * cancel button. addItems builds each option button with its list index as a tag, and every option
 * shares this dialog as its click listener. onClick matches the clicked view against the stored
 * buttons, passes the tag to the callback if one is set, and then dismisses. Cancel and touches
 * outside the dialog dismiss it without calling the callback.
 */
package com.galbenia.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;

public class YCActionSheet extends Dialog implements android.view.View.OnClickListener{
	public interface YCActionSheetCallBack{
		void onYCActionSheetItemClick(YCActionSheet sheet,int itemIndex);
	}
	
	/**
	 * May be null; a click on an option then only dismisses the dialog.
	 */
	YCActionSheetCallBack callback;
	Context mContext;
	LayoutInflater inflater;
	DisplayUtil displayUtil;
	View layout;
	TextView tvTitle;
	Button btnCancel;
	LinearLayout llItems;
	/**
	 * Holds every option button in the order it was added, across all addItems calls; onClick
	 * searches this list.
	 */
	ArrayList<Button> btnItems;
	Window win;

	public YCActionSheet(Context context) {
		super(context, R.style.YCDialogStyle);
		mContext = context;
		win = this.getWindow();
		inflater=LayoutInflater.from(context);
		displayUtil = new DisplayUtil(context);
		layout = inflater.inflate(R.layout.action_sheet, null);
		btnCancel = (Button)layout.findViewById(R.id.Button_ActionSheet_cancel);
		tvTitle=(TextView)layout.findViewById(R.id.tv_ActionSheet_title);
		// Cancel only dismisses, so the callback never hears about it.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		llItems = (LinearLayout)layout.findViewById(R.id.LinearLayout_ActionSheet_items);
		btnItems = new ArrayList<Button>();
		
		this.setContentView(layout);
		this.setContentView(layout);
		// These window settings pin the sheet to the bottom at full screen width with content
		// height, and zero decor padding lets it touch the screen edges.
		this.setCanceledOnTouchOutside(true);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.dialogWindowAnimBottom);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		// Hides any open soft keyboard first; when the input method is active, the context must be
		// an Activity because it is cast to one.
		InputMethodManager imm=(InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View currentFocusView=((Activity)mContext).getCurrentFocus();
			if (currentFocusView!=null) {
				imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
			}
		}
	}
	
	public void setYCActionSheetCallBack(YCActionSheetCallBack callBack){
		callback = callBack;
	}
	
	public void setYCActionSheetTitle(String title){
		if (tvTitle!=null) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			// Showing a title also swaps the items' background drawable.
			llItems.setBackgroundResource(R.drawable.action_sheet_white_bg);
		}
	}
	
	public void addItems(ArrayList<String> text){
		// Option rows are 45dp high and dividers 1dp, converted to pixels by dip2px.
		LinearLayout.LayoutParams paramsItems = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayUtil.dip2px(45));
		LinearLayout.LayoutParams paramsDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayUtil.dip2px(1));
		
		for (int i=0;i<text.size();i++) {
			Button item = new Button(mContext);
			item.setBackgroundColor(Color.parseColor("#00000000"));
			item.setLayoutParams(paramsItems);
			item.setText(text.get(i));
			item.setTextSize(15);
			item.setTextColor(Color.parseColor("#6db3f9"));
			// The tag is the index within this call only, so a second call tags its buttons from 0
			// again, e.g. two calls of two items give tags 0,1,0,1.
			item.setTag(i);
			item.setOnClickListener(this);
			llItems.addView(item);
			btnItems.add(item);			
			// Dividers go only between options, so 3 items get 2 dividers and the last item gets
			// none.
			if (i!=text.size()-1) {
				View divider = new View(mContext);
				divider.setLayoutParams(paramsDivider);
				divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
				llItems.addView(divider);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Matches by object identity; views other than stored option buttons fall through with no
		// effect.
		for (int i=0;i<btnItems.size();i++) {
			Button btnElement = btnItems.get(i);
			if (v == btnElement) {
				int tag = (int) btnElement.getTag();
				if (callback!=null) {
					callback.onYCActionSheetItemClick(YCActionSheet.this,tag);
				}
				dismiss();	
				break;
			}
		}
	}
}
