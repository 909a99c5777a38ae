/*
 * Builds a custom message dialog with a title, a message and left/right buttons divided by a line.
 * The constructor fills in defaults: an empty title, a placeholder message, and "取消" on the left
 * and "确定" on the right. The left button dismisses by default, and the right button has no
 * listener until one is set. Text setters turn null into an empty string, and setSingleButton
 * switches between one-button and two-button layouts.
 */
package com.galbenia.Widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;

/**
 * 自定义对话框 <br>
 */
public class YCDialog extends Dialog {
	/**
	 * Mode values for setSingleButton; they are public, static and not final.
	 */
	public static int SINGLE_BUTTON_RIGHT = 1;
	public static int SINGLE_BUTTON_LEFT = 2;
	public static int SINGLE_BUTTON_NO = -1;
	Context mContext;
	LayoutInflater inflater;
	View layout;
	TextView tvTitle;
	TextView tvMsg;
	public Button btnLeft; //左侧按钮
	public Button btnRight; //右侧按钮
	View vDivider;
	
	public YCDialog(Context context) {
		super(context, R.style.YCDialogStyle);
		mContext = context;
		inflater=LayoutInflater.from(context);
		layout=inflater.inflate(R.layout.dialog_ycdialog, null);
		tvTitle=(TextView)layout.findViewById(R.id.TextView_alertDialog_title);
		tvTitle.setText("");
		tvMsg=(TextView)layout.findViewById(R.id.TextView_alertDialog_message);
		tvMsg.setText("对话框消息");
		btnLeft=(Button)layout.findViewById(R.id.Button_alertdialog_cancel);
		btnLeft.setText("取消");
		// This default dismiss is replaced, not chained, by setLeftButtonClickListener, so a new
		// listener must dismiss the dialog itself if needed.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// No listener is attached here, so tapping the right button does nothing until
		// setRightButtonClickListener is called.
		btnRight = (Button)layout.findViewById(R.id.Button_alertdialog_OK);
		btnRight.setText("确定");
		vDivider = layout.findViewById(R.id.View_alertdialog_buttonDivider);
		setContentView(layout);
	}

	/**
	 * 设置对话框的标题<br>
	 * @param title<br>对话框标题的文字
	 */
	public void setTitle(String title){
		// When YCTool.isStringNull accepts the title, the title row is hidden and the message is
		// centred; otherwise the title is shown and the message gravity changes.
		if(YCTool.isStringNull(title)){
			tvTitle.setVisibility(View.GONE);
			tvMsg.setGravity(Gravity.CENTER);
		}else{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
			tvMsg.setGravity(Gravity.LEFT | Gravity.LEFT | Gravity.CENTER_HORIZONTAL);
		}
	}

	public void setMessage(String msgStr){
		tvMsg.setText((msgStr==null?"":msgStr));
	}
	
	public void setTitleAndMessage(String titleStr, String msgStr){
		setMessage(msgStr);
		setTitle(titleStr);
	}
	
	public void setRightButtonText(String text){
		btnRight.setText((text==null?"":text));
	}
	
	public void setLeftButtonText(String text){
		btnLeft.setText((text==null?"":text));
	}

	/**
	 * 设置右侧按钮的点击事件 <br>
	 * @param listener<br>
	 * 右侧按钮的点击事件监听器<br>
	 */
	public void setRightButtonClickListener(
			android.view.View.OnClickListener listener) {
		// A null listener is ignored, so the earlier listener stays in place.
		if (listener != null) {
			btnRight.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置左侧按钮的点击事件 <br>
	 * @param listener<br>
	 * 左侧按钮的点击事件监听器<br>
	 */
	public void setLeftButtonClickListener(
			android.view.View.OnClickListener listener) {
		if (listener != null) {
			btnLeft.setOnClickListener(listener);
		}
	}

	/**
	 * 设置对话框只有一个按钮
	 * @param leftOrRight 
	 * 左侧或则右侧按钮：YCDialog.SINGLE_BUTTON_LEFT或YCDialog.SINGLE_BUTTON_RIGHT
	 * 默认为显示两个按钮：YCDialog.SINGLE_BUTTON_NO
	 */
	public void setSingleButton(int leftOrRight){
		// Either single mode hides the other button and the divider and relabels the kept button
		// "确定"; any other value, SINGLE_BUTTON_NO or e.g. 0, shows all three again but keeps the
		// current button texts.
		if (leftOrRight == YCDialog.SINGLE_BUTTON_RIGHT) {
			btnLeft.setVisibility(View.GONE);
			btnRight.setText("确定");
			vDivider.setVisibility(View.GONE);
		} else if(leftOrRight == YCDialog.SINGLE_BUTTON_LEFT){
			btnRight.setVisibility(View.GONE);
			btnLeft.setText("确定");
			vDivider.setVisibility(View.GONE);
		} else {
			btnRight.setVisibility(View.VISIBLE);
			vDivider.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
		}
	}

}
