/*
 * A side panel pinned to the right edge that offers five time-span toggles. Picking one reports
 * its index (0 to 4) to the registered callback and closes the panel. Each toggle carries its
 * index as a tag. onCheckedChanged keeps one toggle checked at a time through curCheckedIndex and
 * marks the checked toggle with a tick prefix. The right button reads the checked toggle again and
 * reports it as well, while the left button only dismisses.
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
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dalbevex.cjsw.R;

import java.util.ArrayList;

public class PrecipitationDialog extends Dialog implements CompoundButton.OnCheckedChangeListener{
	Context mContext;
	
	LayoutInflater inflater;
	Window win;
	View layout;
	
	Button btnLeft;
	Button btnRight;
	
	ArrayList<ToggleButton> allItems;
	/**
	 * Index of the toggle checked last, or -1 until the first pick; used to uncheck that toggle
	 * when another one is checked.
	 */
	int curCheckedIndex;
	
	PrecipitationDialogCallback callback;
	
	/**
	 * onCheckedChanged puts this prefix before the label of a checked toggle and restores the bare
	 * label from itemText when the toggle is unchecked.
	 */
	String selectedString = "√ ";
	String[] itemText = {"1小时", "3小时", "6小时", "12小时", "24小时"};
	/**
	 * Parallel to itemText: entry i is the view id labelled itemText[i], and i becomes its tag and
	 * the index passed to the callback.
	 */
	int[] allItemId = {R.id.ToggleButton_PrecipitationDialog_00, R.id.ToggleButton_PrecipitationDialog_01, R.id.ToggleButton_PrecipitationDialog_02, R.id.ToggleButton_PrecipitationDialog_03, R.id.ToggleButton_PrecipitationDialog_04};
	
	public interface PrecipitationDialogCallback{
		/**
		 * timeIndex is the 0-based position in itemText of the chosen span, e.g. 2 for the third
		 * toggle.
		 */
		public void onPrecipitationDialogOKPressed(int timeIndex);
	}
	
	public PrecipitationDialog(Context context) {
		super(context, R.style.YCDialogStyle);
		mContext = context;
		
		inflater = LayoutInflater.from(mContext);
		win = this.getWindow();
		layout = inflater.inflate(R.layout.dialog_precipitation, null);
		
		btnLeft = (Button)layout.findViewById(R.id.Button_Dialog_left);
		btnLeft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PrecipitationDialog.this.dismiss();
			}
		});
		
		btnRight = (Button)layout.findViewById(R.id.Button_Dialog_right);
		curCheckedIndex = -1;
		btnRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no callback registered, the selection is not checked at all and the dialog
				// simply closes.
				if(callback != null){
					int tempIndex = -1;
					// Takes the first checked toggle in list order; its tag is the boxed int set
					// in the loop below.
					for(ToggleButton element : allItems){
						if(element.isChecked()){
							tempIndex = (Integer)element.getTag();
							break;
						}
					}
					// Nothing is checked: the warning is shown and the early return keeps the
					// dialog open.
					if(tempIndex == -1){
						Toast.makeText(mContext, "请选择一个时段", Toast.LENGTH_SHORT).show();
						return;
					}
					
					callback.onPrecipitationDialogOKPressed(tempIndex);
				}
				PrecipitationDialog.this.dismiss();
			}
		});
		
		// The click handlers above iterate this list, so it has to be filled here in the
		// constructor, before the dialog can be shown.
		allItems = new ArrayList<ToggleButton>();
		
		ToggleButton element;
		for(int i = 0; i < allItemId.length; i++){
			element = (ToggleButton)layout.findViewById(allItemId[i]);
			element.setText(itemText[i]);
			element.setTag(i);
			element.setOnCheckedChangeListener(this);
			allItems.add(element);
		}
		
		setContentView(layout);
		setCanceledOnTouchOutside(true);
		
		win.setGravity(Gravity.RIGHT);
		win.setWindowAnimations(R.style.dialogWindowAnimRight);
		
		// Zero decor padding with WRAP_CONTENT width and FILL_PARENT height makes the window a
		// full-height strip at the right edge.
		win.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = win.getAttributes();   
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;   
        lp.height = WindowManager.LayoutParams.FILL_PARENT; 
        win.setAttributes(lp);
        
        // 强制隐藏键盘
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// The cast means the dialog must be built with an Activity context whenever an input
			// method is active; any other context throws ClassCastException here.
			View v = ((Activity) mContext).getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	public void setPrecipitationDialogCallback(PrecipitationDialogCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int index = (Integer)buttonView.getTag();
		String text = itemText[index];
		
		if(isChecked){
			buttonView.setText(selectedString + text);
			
			// 将之前按下的按钮设为弹起
			if(curCheckedIndex >= 0)
				allItems.get(curCheckedIndex).setChecked(!isChecked);
			curCheckedIndex = index;
			
			if(callback != null)
				callback.onPrecipitationDialogOKPressed(curCheckedIndex);
			
			// A check reports the index and closes the dialog at once, without waiting for the
			// right button.
			PrecipitationDialog.this.dismiss();
		}
		else{
			// Reached when a toggle is unchecked, either by the user or by the unchecking above;
			// the label loses its tick.
			buttonView.setText(text);
		}
	}
}
