/*
 * Right-side slide-in panel where the user picks which chart series to show for a station. It has
 * ten labelled toggles and two data-density buttons, of which only one shows as selected. The
 * constructor inflates the layout, labels each toggle from the river or reservoir table chosen by
 * stationType, sets the default checks and docks the window. Each toggle change goes through
 * onCheckedChanged, which rewrites the label with or without the tick prefix and reports the index
 * and state to the callback. OK hands every toggle's state to the callback as a list, and the
 * density buttons report 0 or 1 through onDataDensity. Nothing reaches the host until
 * setFilterDialogCallback has been called.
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
 *  滤镜弹窗
 */
public class FilterDialog extends Dialog implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	
	/**
	 * Chooses the label table: river and ZZ stations share riverFilterText, reservoir stations use
	 * reservoirFilterText, and any other value leaves every label empty.
	 */
	int stationType = StationModel.STATION_TYPE_RIVER;
	
	/**
	 * Tick prefix that marks a selected item; labels gain and lose it, so setButtonEnable,
	 * onCheckedChanged and setbtnBackground must all use this same string.
	 */
	String selectedString = "√ ";
	
	/**
	 * A label equal to this sentinel hides its toggle; in the river table that is index 5.
	 */
	String hideButton = "hide";
	
	/**
	 * Both label tables are indexed in parallel with allItemId, so each needs ten entries; indices
	 * 8 and 9 are the forecast items that setButtonEnable restyles.
	 */
	String[] riverFilterText = new String[]{
			"水位", "流量", "实测流量", "警戒水位", "保证水位", hideButton,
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
	Button btnLeft,btnRight,btn10,btn11;
	
	ArrayList<Boolean> isToggleButtonChecked;

	// 预报内容列表
	LinearLayout llForecastLayout;
	
	ArrayList<ToggleButton> allItems;
	
	FilterDialogCallback callback;
	
	public FilterDialog(Context context, int stationType) {
		super(context, R.style.YCDialogStyle);
		
		mContext = context;
		
		inflater = LayoutInflater.from(context);
		
		win = this.getWindow();
		
		layout = inflater.inflate(R.layout.dialog_filter, null);
				
		btnLeft = (Button) layout.findViewById(R.id.Button_Dialog_left);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FilterDialog.this.dismiss();
			}
		});
		btnRight = (Button) layout.findViewById(R.id.Button_Dialog_right);
		btn10 = (Button) layout.findViewById(R.id.ToggleButton_FilterDialog_10);
		btn11 = (Button) layout.findViewById(R.id.ToggleButton_FilterDialog_11);
		btn10.setOnClickListener(this);
		btn11.setOnClickListener(this);
		
		// Recreated on each OK press with one entry per toggle, in allItems order.
		isToggleButtonChecked = new ArrayList<Boolean>();
		
		// OK rebuilds the list from allItems only when a callback is set, hidden toggles included,
		// so the callback always gets ten values in toggle order; the dialog closes either way.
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
				FilterDialog.this.dismiss();
			}
		});
		
		this.stationType = stationType;
		String tempText = "";

		llForecastLayout = (LinearLayout) layout.findViewById(R.id.LinearLayout_FilterDialog_forecastLayout);
		allItems = new ArrayList<ToggleButton>();
		for (int i = 0; i < allItemId.length; i++) {
			ToggleButton tb = (ToggleButton) layout.findViewById(allItemId[i]);
			// The tag is the position in allItemId, and onCheckedChanged reads it back as the
			// table index.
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
			
			// The listener is attached before the defaults are applied, so a toggle whose state
			// changes here gets its tick label at once; the callback is still null, so nothing is
			// reported.
			tb.setOnCheckedChangeListener(this);
			// Defaults: indices 0, 1, 2, 8 and 9 start checked, and indices 3 to 7 start
			// unchecked.
			if(i >= 3 && i != 8 && i != 9){
				tb.setChecked(false);
			}else{
				tb.setChecked(true);
			}
		}
		
		this.setContentView(layout);
		this.setCanceledOnTouchOutside(true);
		// Docks the panel on the right edge at full screen height and content width; zero decor
		// padding lets it touch the edge.
		win.setGravity(Gravity.RIGHT);
		win.setWindowAnimations(R.style.dialogWindowAnimRight); // 动画
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		
		// The context must be an Activity, because its current focus is read to close the soft
		// keyboard.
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
	 * Entry i enables or disables toggle i, so the array must not be longer than ten. Disabled
	 * items turn gray, lose the tick and get the plain background. Of the enabled items, only the
	 * two forecast items are rebuilt, in red or blue, with a tick that matches their checked
	 * state; the others keep their present look.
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
		// The label is rebuilt from the table rather than edited, so repeated toggling never
		// stacks ticks; for example, checking index 1 at a reservoir station shows the tick
		// followed by 入库流量.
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
		/**
		 * Receives 0 from the standard-density button and 1 from the high-density button.
		 */
		public void onDataDensity(int index);
	}

	/**
	 * 切换数据密度按钮
	 */
	@Override
	public void onClick(View v) {
			// Each density button first marks itself as selected, then notifies the callback.
			switch (v.getId()) {
			case R.id.ToggleButton_FilterDialog_10:
				setbtnBackground(0);
				if(callback!=null){
					callback.onDataDensity(0);
				}
				break;
			case R.id.ToggleButton_FilterDialog_11:
				setbtnBackground(1);
				if(callback!=null){
					callback.onDataDensity(1);
				}
				break;
			default:
				break;
			}
	}
	
	/**
	 * Tag 0 ticks and highlights btn10 and resets btn11; any other value does the reverse, so only
	 * one of them shows as selected.
	 */
	public void setbtnBackground(int tag){
		if(tag==0){
			btn10.setText(selectedString+"标准密度1H");
			btn11.setText("高密度5Min");
			btn10.setBackgroundResource(R.drawable.tgbtn_blue_s);
			btn11.setBackgroundResource(R.drawable.tgbtn_normal);
		}else{
			btn10.setText("标准密度1H");
			btn11.setText(selectedString + "高密度5Min");
			btn11.setBackgroundResource(R.drawable.tgbtn_blue_s);
			btn10.setBackgroundResource(R.drawable.tgbtn_normal);
		}
	}
}
