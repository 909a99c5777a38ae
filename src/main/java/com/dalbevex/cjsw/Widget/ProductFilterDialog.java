/*
 * A side panel pinned to the right edge holding up to ten filter toggles. Each change of a toggle
 * (index, new state) is reported to a callback as it happens. Labels come from one of two
 * ten-entry tables chosen by stationType: river and ZZ stations use one, reservoir stations the
 * other, and any other type gets empty labels. Each toggle's tag is its index, which
 * onCheckedChanged uses to look the label up again and to add a tick when the toggle is checked.
 * setButtonEnable can later grey out single toggles.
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
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;

import java.util.ArrayList;

public class ProductFilterDialog extends Dialog implements CompoundButton.OnCheckedChangeListener{
	Context mContext;
	
	LayoutInflater inflater;
	Window win;
	View layout;
	
	LinearLayout llForecastLayout;
	
	/**
	 * Chooses the label table; the constructor overwrites this default.
	 */
	int stationType = StationModel.STATION_TYPE_RIVER;
	ArrayList<Boolean> isToggleButtonChecked;
	String selectedString = "√ ";
	/**
	 * A table entry equal to this marker makes its toggle GONE. In the river table that is indices
	 * 2 and 5, so river and ZZ stations show eight toggles.
	 */
	String hideButton = "hide";
	/**
	 * Both tables line up with allItemId by index and are read through the toggle's tag.
	 */
	String[] riverFilterText = {"水位", "流量", hideButton, "警戒水位", "保证水位", hideButton, "历史最高水位", "历史最低水位", "实测水位", "实测流量"};
	String[] reservoirFilterText = {"水位", "入库流量", "出库流量", "汛限水位", "坝顶高程", "设计洪水位", "历史最高水位", "校核洪水位", "实测水位", "实测流量"};
	
	int[] allItemId = {R.id.ToggleButton_FilterDialog_00, R.id.ToggleButton_FilterDialog_01, R.id.ToggleButton_FilterDialog_02, R.id.ToggleButton_FilterDialog_03, R.id.ToggleButton_FilterDialog_04,
			R.id.ToggleButton_FilterDialog_05, R.id.ToggleButton_FilterDialog_06, R.id.ToggleButton_FilterDialog_07, R.id.ToggleButton_FilterDialog_08, R.id.ToggleButton_FilterDialog_09};
	ArrayList<ToggleButton> allItems;
	
	FilterDialogCallback callback;
	
	public interface FilterDialogCallback{
		/**
		 * Called for every change of check state, including changes made through setChecked; index
		 * is the toggle's tag.
		 */
		public void onFilterDialogCheckedChanged(int index, boolean isChecked);
	}
	
	public ProductFilterDialog(Context context, int stationType) {
		super(context, R.style.YCDialogStyle);
		mContext = context;
		
		inflater = LayoutInflater.from(mContext);
		win = this.getWindow();
		layout = inflater.inflate(R.layout.dialog_filter_product, null);
		
		isToggleButtonChecked = new ArrayList<Boolean>();
		// Stored for onCheckedChanged, which must pick the same table the constructor loop used.
		this.stationType = stationType;
		
		llForecastLayout = (LinearLayout)layout.findViewById(R.id.LinearLayout_FilterDialog_forecastLayout);
		
		allItems = new ArrayList<ToggleButton>();
		ToggleButton element;
		for(int i = 0; i < allItemId.length; i++){
			element = (ToggleButton)layout.findViewById(allItemId[i]);
			element.setTag(i);
			allItems.add(element);
			
			String text = "";
			if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ){
				text = riverFilterText[i];
			}
			else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
				text = reservoirFilterText[i];
			}
			element.setText(text);
			if(text.equals(hideButton)) element.setVisibility(View.GONE);
			// The listener is attached before the default state is set, so toggles whose state
			// changes here get their tick through onCheckedChanged. The callback is still null at
			// this point, so nothing is reported.
			element.setOnCheckedChangeListener(this);
			
			// 前三个按钮及实测水位、实测流量默认选中，其他按钮默认不选中
			if(i >= 3 && i != 8 && i != 9) element.setChecked(false);
			else element.setChecked(true);
		}
		
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		
		win.setGravity(Gravity.RIGHT);
		win.setWindowAnimations(R.style.dialogWindowAnimRight);
		
		win.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();   
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;   
        lp.height = WindowManager.LayoutParams.FILL_PARENT; 
        win.setAttributes(lp);
        
        // 强制隐藏键盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			View v = ((Activity) mContext).getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
	
	/**
	 * Entry i applies to toggle i, so more than ten entries throw IndexOutOfBoundsException, and
	 * fewer leave the remaining toggles untouched. A true entry only enables the toggle; colour,
	 * background and tick are not restored.
	 */
	public void setButtonEnable(boolean[] buttonEnable){
		for(int i = 0; i < buttonEnable.length; i++){
			ToggleButton element = allItems.get(i);
			element.setEnabled(buttonEnable[i]);
			if(!buttonEnable[i]){
				element.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				
				String text = element.getText().toString();
				// replaceAll treats the prefix as a regex. It has no special characters, so the
				// literal tick is removed. The check state is left as it is.
				text = text.replaceAll(selectedString, "");
				element.setText(text);
				
				element.setBackgroundResource(R.drawable.tgbtn_normal);
			}
		}
	}

	public void setFilterDialogCallback(FilterDialogCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the boxed int index set in the constructor.
		int index = (Integer)buttonView.getTag();
		String text = "";
		
		if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ){
			text = riverFilterText[index];
		}
		else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
			text = reservoirFilterText[index];
		}
		
		if(isChecked){
			buttonView.setText(selectedString + text);
		}
		else{
			buttonView.setText(text);
		}
		
		if(callback != null){
			callback.onFilterDialogCheckedChanged(index, isChecked);
		}
	}

}
