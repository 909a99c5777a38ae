/*
 * Right-side panel for choosing years to compare against a base year. initButtons sets up a
 * base-year toggle labelled with curYear, a second fixed toggle, and one checkbox per earlier year
 * built at run time. All of these share onCheckedChanged, which adds or strips the tick prefix and
 * passes the button, its tag and its state to the callback set through
 * setIntervalCompareDialogCallback. The constructor then docks the window on the right at full
 * height and hides the soft keyboard.
 */
package com.dalbevex.cjsw.Widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class IntervalCompareDialog extends Dialog implements CompoundButton.OnCheckedChangeListener{
	
	int curYear = 2016;
	
	String selectedString = "√ ";
	
	Context mContext;
	
	LayoutInflater inflater;
	// 对话框窗口.
	Window win;
	// 对话框视图.
	View layout;
	
	ToggleButton tbtnBase;
	ToggleButton tbtn30ys;
	
	LinearLayout llButtonLayout;
	
	ArrayList<Boolean> isToggleButtonChecked;
	
	IntervalCompareDialogCallback callback;
	
	DisplayUtil displayUtil;
	
	public IntervalCompareDialog(Context context, int curYear) {
		super(context, R.style.YCDialogStyle);
		
		mContext = context;
		
		inflater = LayoutInflater.from(context);
		
		win = this.getWindow();
		
		layout = inflater.inflate(R.layout.dialog_interval_compare, null);
		
		displayUtil = new DisplayUtil(context);
		
		// curYear must be set before initButtons runs, because it is written into the base
		// toggle's labels.
		this.curYear = curYear;
		initButtons();
				
		this.setContentView(layout);
		this.setCanceledOnTouchOutside(true);
		win.setGravity(Gravity.RIGHT);
		win.setWindowAnimations(R.style.dialogWindowAnimRight); // 动画
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏虚拟键盘.
		if (imm.isActive()) {
			// This cast requires the context to be an Activity.
			View focusView = ((Activity)mContext).getCurrentFocus();
			if(focusView != null){
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
		
	}
	
	public void setIntervalCompareDialogCallback(IntervalCompareDialogCallback callback){
		this.callback = callback;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Tags act as indexes: 1 for the base toggle, 2 for the second toggle, and the year itself
		// for each checkbox, so the host tells them apart by value.
		int index =(Integer) buttonView.getTag();
		
		String tempText = buttonView.getText().toString();
		
		if(isChecked == true){
			tempText = selectedString + tempText;
		}else{
			// Unchecking removes the tick wherever it appears in the label.
			tempText = tempText.replace(selectedString, "");
		}
		
		buttonView.setText(tempText);
		
		if(callback != null){
			callback.onIntervalCompareDialogSelected(buttonView, index, isChecked);
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface IntervalCompareDialogCallback{
		/**
		 * 单个按钮被选择或被取消选择的回调
		 */
		public void onIntervalCompareDialogSelected(CompoundButton buttonView, int index, boolean isChecked);
		
	}
	
	private void initButtons() {
		tbtnBase = (ToggleButton) layout.findViewById(R.id.ToggleButton_IntervalCompareDialog_00);
		tbtnBase.setText(selectedString + curYear);
		tbtnBase.setTextOn(selectedString + curYear);
		tbtnBase.setTextOff(curYear + "");
		tbtnBase.setOnCheckedChangeListener(this);
		tbtnBase.setTag(1);
		tbtn30ys = (ToggleButton) layout.findViewById(R.id.ToggleButton_IntervalCompareDialog_01);
		tbtn30ys.setOnCheckedChangeListener(this);
		tbtn30ys.setTag(2);
		llButtonLayout = (LinearLayout) layout.findViewById(R.id.LinearLayout_IntervalCompareFilter_buttons);
		// Clears any children of the container so that it holds only the generated year boxes.
		llButtonLayout.removeAllViews();
		
		Calendar c = Calendar.getInstance();
		// The current year is read in GMT+8, so the list follows that zone's calendar rather than
		// the device zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// A single LayoutParams instance serves every box: full width, 30 dp high, with a 5 dp gap
		// below.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayUtil.dip2px(30));
		params.setMargins(0, 0, 0, displayUtil.dip2px(5));
		
		// If year is Y, the loop below adds Y-1 down to 1900, newest first, for Y-1900 boxes in
		// total.
		int year = c.get(Calendar.YEAR);
		
		// 从去年起逐年向前列出可对比的年份
		for (int i = year-1; i >= 1900; i--) {
			CheckBox result = new CheckBox(mContext);
			// Removing the check mark makes each box look like the blue toggle buttons.
			result.setButtonDrawable(null);
			result.setBackgroundResource(R.drawable.tgbtn_blue_selector);
			result.setTextColor(mContext.getResources().getColor(R.color.text_blue));
			result.setTextSize(12);
			result.setTag(i);
			result.setGravity(Gravity.CENTER);
			result.setLayoutParams(params);
			result.setOnCheckedChangeListener(this);
			
			result.setText(i + "");
			// A new box is already unchecked, so this call does not invoke the listener.
			result.setChecked(false);
			
			llButtonLayout.addView(result);
			
		}
		
		
	}
	
}
