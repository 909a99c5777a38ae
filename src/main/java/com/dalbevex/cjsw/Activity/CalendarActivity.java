/*
 * Shows a month calendar in single-selection mode, starting at the current date, with a header
 * that reads the year and month back from the calendar view. The left and right buttons ask the
 * view to move one month and return a new "year-month" string. That string is split on "-" and
 * shown as year + 年 + month + 月, and then the view is redrawn. All wiring happens once, from
 * onCreate through initData and fillUI into initCalendarView.
 */
package com.dalbevex.cjsw.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private CalendarView calendar;
	private SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		initTitlebar("选择日期", true);
		initUI();
		initData();
	}

	private void initUI() {
	}

	private void initData() {
		fillUI();
	}

	private void fillUI() {
		initCalendarView();
	}

	@Override
	public void onClick(View v) {
	}

	private void initCalendarView() {
		// Used only by the range-selection branch of the item listener, to print the start and end
		// dates.
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		// With multi-select off, item clicks take the else branch below, which works from the
		// tapped date instead of a range.
		calendar.setSelectMore(false); //单选

		calendar.requestFocus();
		calendar.requestFocusFromTouch();

		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		// The view must get its data before getYearAndmonth is read for the header.
		Date date = DateTimeUtil.getNowDate();
		calendar.setCalendarData(date);

		//更新日历标题 年月 
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		calendarLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				// Redraws so the grid shows the month the view has just moved to.
				calendar.invalidate();
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();

				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				calendar.invalidate();
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnCalendarClickListener() {

			@Override
			public void OnCalendarItemClick(Date selectedStartDate, Date selectedEndDate,
					Date downDate) {
				if (calendar.isSelectMore()) {
					Toast.makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate), Toast.LENGTH_SHORT).show();
				} else {
					Calendar c = Calendar.getInstance();
					c.setTime(downDate);
					int day = c.get(Calendar.DAY_OF_MONTH);

				}
			}
		});

		calendar.invalidate();
	}
}
