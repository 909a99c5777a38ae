/*
 * Right-side filter panel for data review: ten labelled toggles choose which series to show, and
 * OK hands their states to the host. It works like FilterDialog but inflates its own layout, hides
 * indices 2 and 5 for river and ZZ stations, and has no density buttons or onDataDensity. The
 * constructor labels each toggle from the table chosen by stationType, attaches onCheckedChanged,
 * sets the defaults and docks the window. onCheckedChanged then rewrites a label with or without
 * the tick and reports the index and state to the callback set through setFilterDialogCallback.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.dalbevex.cjsw.Model.StationModel;
import com.dalbevex.cjsw.R;

import java.util.ArrayList;

/**
 *  数据审核 - 滤镜弹窗
 */
public class FilterDialogDataCheck extends Dialog implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * River and ZZ stations read riverFilterText, reservoir stations read reservoirFilterText, and
	 * any other value leaves the labels empty and hides nothing.
	 */
	int stationType = StationModel.STATION_TYPE_RIVER;
	
	String selectedString = "√ ";
	
	/**
	 * Labels equal to this sentinel hide their toggle. The river table uses it at indices 2 and 5,
	 * so those toggles stay in allItems and are still reported on OK while hidden.
	 */
	String hideButton = "hide";
	
	/**
	 * Both tables run parallel to allItemId and need ten entries each.
	 */
	String[] riverFilterText = new String[]{
			"水位", "流量", hideButton, "警戒水位", "保证水位", hideButton,
			"历史最高水位", "历史最低水位", "水位预报", "流量预报"
	};
	
	String[] reservoirFilterText = new String[]{
			"水位", "入库流量", "出库流量", "汛限水位", "坝顶高程",
			"设计洪水位", "历史最高水位", "校核洪水位", "水位预报", "流量预报"
	};
	
	int[] allItemId = new int[]{
			R.id.ToggleButton_FilterDialog_00,
			R.id.ToggleButton_FilterDialog_01,
			R.id.ToggleButton_FilterDialog_02,
			R.id.ToggleButton_FilterDialog_03,
			R.id.ToggleButton_FilterDialog_04,
			R.id.ToggleButton_FilterDialog_05,
			R.id.ToggleButton_FilterDialog_06,
			R.id.ToggleButton_FilterDialog_07,
			R.id.ToggleButton_FilterDialog_08,
			R.id.ToggleButton_FilterDialog_09,
	};
	
	Context mContext;
	
	LayoutInflater inflater;
	// 对话框窗口.
	Window win;
	// 对话框视图.
	View layout;
	// 按钮.
	Button btnLeft,btnRight;
	
	ArrayList<Boolean> isToggleButtonChecked;

	// 预报内容列表
	LinearLayout llForecastLayout;
	
	ArrayList<ToggleButton> allItems;
	
	FilterDialogCallback callback;
	
	public FilterDialogDataCheck(Context context, int stationType) {
		super(context, R.style.YCDialogStyle);
		
		mContext = context;
		
		inflater = LayoutInflater.from(context);
		
		win = this.getWindow();
		
		layout = inflater.inflate(R.layout.dialog_filter_datacheck, null);
				
		btnLeft = (Button) layout.findViewById(R.id.Button_Dialog_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FilterDialogDataCheck.this.dismiss();
			}
		});
		btnRight = (Button) layout.findViewById(R.id.Button_Dialog_right);
		
		// Each OK press fills a fresh list with one entry per toggle, in allItems order.
		isToggleButtonChecked = new ArrayList<Boolean>();
		
		// With a callback set, OK collects one state per toggle in allItems order and passes the
		// list on; without one it only closes the dialog.
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(callback != null){
					isToggleButtonChecked = new ArrayList<Boolean>();
					for(ToggleButton tb : allItems){
						isToggleButtonChecked.add(tb.isChecked());
					}
					callback.onFilterDialogOKPressed(isToggleButtonChecked);
				}
				FilterDialogDataCheck.this.dismiss();
			}
		});
		
		this.stationType = stationType;
		String tempText = "";

		llForecastLayout = (LinearLayout) layout.findViewById(R.id.LinearLayout_FilterDialog_forecastLayout);
		allItems = new ArrayList<ToggleButton>();
		for (int i = 0; i < allItemId.length; i++) {
			ToggleButton tb = (ToggleButton) layout.findViewById(allItemId[i]);
			// Tag equals the array position, which onCheckedChanged uses to look up the label.
			tb.setTag(i);
			allItems.add(tb);
			tempText = "";
			if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ){
				tempText = riverFilterText[i];
			}else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
				tempText = reservoirFilterText[i];
			}
			tb.setText(tempText);
			if(tempText.equals(hideButton)){
				tb.setVisibility(View.GONE);
			}
			
			// Attached before the defaults so checked toggles receive their tick label now; no
			// callback exists yet, so nothing is reported.
			tb.setOnCheckedChangeListener(this);
			// Indices 0, 1, 2, 8 and 9 start checked, and 3 to 7 start unchecked.
			if(i >= 3 && i != 8 && i != 9){
				tb.setChecked(false);
			}else{
				tb.setChecked(true);
			}
		}
		
		this.setContentView(layout);
		this.setCanceledOnTouchOutside(true);
		// Right-edge panel, full height, content width, no decor padding.
		win.setGravity(Gravity.RIGHT);
		win.setWindowAnimations(R.style.dialogWindowAnimRight); // 动画
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		
		// Casting the context below requires it to be an Activity.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏虚拟键盘.
		if (imm.isActive()) {
			View focusView = ((Activity)mContext).getCurrentFocus();
			if(focusView != null){
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
		
	}
	
	/**
	 * Entry i enables toggle i, and the array must hold at most ten entries. Disabling grays a
	 * toggle, strips its tick and resets its background. Enabling restyles only index 8 (red) and
	 * index 9 (blue), re-adding the tick when checked.
	 */
	public void setButtonEnable(boolean[] buttonEnable){
		for (int i = 0; i < buttonEnable.length; i++) {
			ToggleButton tb = allItems.get(i);
			tb.setEnabled(buttonEnable[i]);
			if(buttonEnable[i] == false){
				tb.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				String tempText = tb.getText().toString();
				tempText = tempText.replaceAll(selectedString, "");
				tb.setText(tempText);
				tb.setBackgroundResource(R.drawable.tgbtn_normal);
			}else{
				if(i == 8){
					tb.setText((tb.isChecked() ? selectedString : "") + "水位预报");
					tb.setTextColor(mContext.getResources().getColor(R.color.text_red));
					tb.setBackgroundResource(R.drawable.tgbtn_red_selector);
				}else if(i == 9){
					tb.setText((tb.isChecked() ? selectedString : "") + "流量预报");
					tb.setTextColor(mContext.getResources().getColor(R.color.text_blue));
					tb.setBackgroundResource(R.drawable.tgbtn_blue_selector);
				}
			}
		}
	}
	
	public void setFilterDialogCallback(FilterDialogCallback callback){
		this.callback = callback;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// For example, unchecking index 3 at a river station resets the text to plain 警戒水位, with
		// no tick.
		int index =(Integer) buttonView.getTag();
		
		String tempText = "";
		
		if(stationType == StationModel.STATION_TYPE_RIVER || stationType == StationModel.STATION_TYPE_ZZ){
			tempText = riverFilterText[index];
		}else if(stationType == StationModel.STATION_TYPE_RESERVOIR){
			tempText = reservoirFilterText[index];
		}
		
		if(isChecked == true){
			buttonView.setText(selectedString + tempText);
		}else{
			buttonView.setText(tempText);
		}
		
		if(callback != null){
			callback.onFilterDialogCheckedChanged(index, isChecked);
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface FilterDialogCallback{
		/**
		 * 点击“确定”按钮，回传ToggleButton按钮的选择的情况<br>
		 * true表示被选中，false表示未被选中
		 * @param checkedArrayList
		 */
		@Deprecated
		public void onFilterDialogOKPressed(ArrayList<Boolean> checkedArrayList);
		
		/**
		 * 单个按钮被选择或被取消选择的回调
		 */
		public void onFilterDialogCheckedChanged(int index, boolean isChecked);
	}
}
