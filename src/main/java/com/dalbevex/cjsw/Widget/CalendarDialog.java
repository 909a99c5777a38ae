/*
 * Right-side month calendar dialog that reports month changes and day taps through
 * CalendarDialogCallback. The constructor inflates the layout, wires the CalendarView and its
 * arrow buttons, and sizes the window to full height at content width with a right-side animation.
 * It also hides any soft keyboard that is open. Each arrow moves the calendar one month, rewrites
 * the title as year 年 month 月, and passes the new month to the callback as the year followed by a
 * two-digit month. Each callback call is skipped while no callback is set.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.R;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarDialog extends Dialog
{
	LayoutInflater inflater;
	Context mContext;
	Window win;
	View layout;
	/**
	 * Optional listener; every call site checks it for null.
	 */
	CalendarDialogCallback callback;

	/**
	 * 日历类
	 */
	private CalendarView calendar;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private SimpleDateFormat format;

	Button btnLeft;
	Button btnRight;
	
	/**
	 * 设置日历上的蓝点日期
	 * @param eventDays - 需要显示蓝点的日期
	 */
	public void setEventDay(ArrayList<Date> eventDays){
		// Works only after construction, because calendar is looked up in initCalendarView.
		calendar.setBluePointDay(eventDays);
	}
	
	/**
	 * 设置日历回调
	 * @param callback - 回调接口
	 */
	public void setCalendarDialogCallback(CalendarDialogCallback callback){
		this.callback = callback;
	}
	
	public interface CalendarDialogCallback
	{
		public void onCalendarLastMonth(String month);
		public void onCalendarNextMonth(String month);
		public void onCalendarDaySelected(Date date);
	}
	
	public CalendarDialog(Context context)
	{
		super(context, R.style.YCDialogStyle);
		mContext = context;
		inflater = LayoutInflater.from(context);

		win = this.getWindow();
		// The layout must be inflated before initCalendarView, which looks up every view in it.
		layout = inflater.inflate(R.layout.dialog_calendar, null);
		
		initCalendarView();
		this.setContentView(layout);
		this.setCanceledOnTouchOutside(true);
		
		win.setGravity(Gravity.RIGHT);
		win.setWindowAnimations(R.style.dialogWindowAnimRight);
		win.getDecorView().setPadding(0, 0, 0, 0);
		// Full height at content width, combined with RIGHT gravity, gives a side panel.
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		win.setAttributes(lp);
		
		// Hides the keyboard of the caller's focused view. The cast of mContext to Activity means
		// the dialog needs an Activity context.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) 
		{
			View focusView = ((Activity) mContext).getCurrentFocus();
			if (focusView != null) 
			{
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * 初始化日历控件
	 */
	private void initCalendarView() 
	{
		// Used only to format the range toast in multi-select mode.
		format = new SimpleDateFormat("yyyy-MM-dd");
        calendar = (CalendarView) layout.findViewById(R.id.calendar);
        //是否多选
        calendar.setSelectMore(false);
        calendar.requestFocus();
        calendar.requestFocusFromTouch();

        calendarLeft = (ImageButton) layout.findViewById(R.id.calendarLeft);
        calendarCenter = (TextView) layout.findViewById(R.id.calendarCenter);
        calendarRight = (ImageButton) layout.findViewById(R.id.calendarRight);

        //设置标题显示当前年月
        Date date = DateTimeUtil.getNowDate();
        calendar.setCalendarData(date);
        // getYearAndmonth returns year and month joined by '-'; the two parts are shown with 年 and
        // 月.
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter.setText(ya[0] + "年" + ya[1] + "月");

        //日历向前点击事件
        calendarLeft.setOnClickListener(new View.OnClickListener()
        {
			@Override
            public void onClick(View v)
            {
            	String leftYearAndmonth = calendar.clickLeftMonth();
            	String[] ya = leftYearAndmonth.split("-");
            	calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
            	// The month is zero-padded for the callback: a month part of "3" becomes "03" and
            	// is appended to the year with no separator.
            	if(callback != null)
            		callback.onCalendarLastMonth((ya[0]+""+(ya[1].length()==1?("0"+ya[1]):ya[1])));
                // Redraws the calendar so the new month is shown.
                calendar.invalidate();
            }
        });
        
        //日历向后点击事件
        calendarRight.setOnClickListener(new View.OnClickListener() 
        {
			@Override
            public void onClick(View v) 
            {
                String rightYearAndmonth = calendar.clickRightMonth();
                String[] ya = rightYearAndmonth.split("-");
                calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
                // Uses the same padding rule as the left arrow.
                if(callback != null)
                	callback.onCalendarNextMonth((ya[0]+""+(ya[1].length()==1?("0"+ya[1]):ya[1])));
                
                calendar.invalidate();
            }
        });
        
        //每日点击事件
        calendar.setOnItemClickListener(new CalendarView.OnCalendarClickListener()
        {
			@Override
			public void OnCalendarItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate)
			{
				// Multi-select is turned off above, so only the else branch runs, and downDate is
				// the tapped day.
				if(calendar.isSelectMore())
				{
					Toast.makeText(mContext, format.format(selectedStartDate) + "到"
							+ format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Calendar c = Calendar.getInstance();
					c.setTime(downDate);
					int day = c.get(Calendar.DATE);
					
	                if(callback != null)
	                	callback.onCalendarDaySelected(downDate);
				}
				
			}
		});
        
        calendar.invalidate();
	}
}
