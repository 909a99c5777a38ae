/*
 * Shows a full-screen, landscape, swipeable gallery of remote images for one selected day, with a
 * calendar dialog that marks which days of a month have images. The integer mode passed in the
 * launching intent picks which server calls are used, and almost every request and click handler
 * branches on it. Loading runs in two stages: a month index request fills
 * graphicProductManager.daysHaveGraphics, and on the first load its result picks the starting day,
 * whose image list is then requested. Callbacks read the lists the manager left in its public
 * fields, build URL lists kept in this activity, and hand one of them to the pager; the time
 * button later switches between those stored lists without a new request.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalbevex.cjsw.Adapter.ImagePagerAdapter;
import com.dalbevex.cjsw.Manager.GraphicProduct.GraphicCount;
import com.dalbevex.cjsw.Manager.GraphicProduct.GraphicProduct;
import com.dalbevex.cjsw.Manager.GraphicProduct.GraphicProductManager;
import com.dalbevex.cjsw.Model.ConsultFileModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.CalendarDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.CirclePageIndicator;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.HackyViewPager;
import com.galbenia.Widget.PhotoView.ViewPagerIndicator.PageIndicator;
import com.galbenia.Widget.YCActionSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as listener for its own buttons, the calendar dialog and both action sheets, so each
 * callback tells its sources apart by comparing references.
 */
public class GraphicActivity extends Activity implements View.OnClickListener,CalendarDialog.CalendarDialogCallback,YCActionSheet.YCActionSheetCallBack{

	/**
	 * Values for the "mode" intent extra; any other value leaves both interface names empty, hides
	 * the time button and falls into the default branches of every request.
	 */
	public static final int MODE_PRECIPITATION=1;
	public static final int MODE_SATELITE = 2;
	public static final int MODE_CJH_FORECAST_AREA = 3;
	public static final int MODE_CJH_FORECAST_DIGIT = 4;
	public static final int MODE_MODE_FORECAST_EC = 5;
	public static final int MODE_MODE_FORECAST_JP = 6;
	public static final int MODE_MODE_FORECAST_WRF = 7;
	public static final int MODE_MODE_FORECAST_T639 = 8;

	LinearLayout llProgress;
	
	Button btnBack;

	Button btnDate;
	Button btnChangeTime;

	CalendarDialog dialogCalendar;

	GraphicProductManager graphicProductManager;
	
	/**
	 * Days of the loaded month index that have images, parsed from yyyyMMdd strings and handed to
	 * the calendar dialog as its marked days.
	 */
	ArrayList<Date> hasGraphic;

	/**
	 * Day whose images are requested; starts at the current moment and is replaced by the server's
	 * initial day or by a calendar choice.
	 */
	Date selectedDay;
	
	/**
	 * Compact patterns serve the satellite month call, the satellite and area day calls and
	 * parsing of server day strings; dashed patterns serve the remaining month and day calls. None
	 * sets a zone, so all use the device default.
	 */
	SimpleDateFormat dateFormat_yyyyMM;
	SimpleDateFormat dateFormat_yyyyMMdd;
	SimpleDateFormat dateFormat_yyyy_MM;
	SimpleDateFormat dateFormat_yyyy_MM_dd;

	PageIndicator mIndicator;
	int mode = MODE_PRECIPITATION;

	HackyViewPager pager;

	/**
	 * Full URL list for the loaded day plus two subsets: in forecast modes the 08:00 and 20:00
	 * items, in precipitation mode the whole-day and period lists filled by the tagged callback.
	 */
	ArrayList<String> imageUrls;
	ArrayList<String> imageUrls01;
	ArrayList<String> imageUrls02;

	ImageLoader imageLoader;
	
	YCActionSheet asModeForecast;
	YCActionSheet asPrecipitation;

	/**
	 * Remote interface names chosen by setInterfaceName and passed unchanged to the manager for
	 * month-count and day-detail requests.
	 */
	String getCountInMonth = "";
	String getOneDayGraphic = "";
	
	private final String URL_SATELITE = "http://203.0.113.10:9999/weixingyuntu/";
	private final String URL_CJH_FORECAST = "http://203.0.113.10:9999/fhybdd/resources/consoltFileTemp/";
	
	List<GraphicCount> daysHaveGraphics;
	List<GraphicProduct> graphicProductList;
	List<GraphicProduct> graphicProductList02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_graphic);
		imageLoader = ImageLoader.getInstance();
		graphicProductManager= new GraphicProductManager();
		hasGraphic = new ArrayList<Date>();

		Calendar c = Calendar.getInstance();
		// getTime returns the current instant whatever zone is set; the zone only affects this
		// Calendar's field values.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        selectedDay = c.getTime();

		dateFormat_yyyyMM = new SimpleDateFormat("yyyyMM");
		dateFormat_yyyyMMdd = new SimpleDateFormat("yyyyMMdd");
		dateFormat_yyyy_MM = new SimpleDateFormat("yyyy-MM");
		dateFormat_yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd");

		// Order matters: setInterfaceName reads the mode that initUI uses for button visibility
		// and initData uses to choose the first request, and initData relies on the formatters
		// built above.
		setInterfaceName();
		initUI();
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping the reference means the next showCalendarDialog builds a fresh dialog marked
		// with the current hasGraphic.
		if (dialogCalendar != null) {
			dialogCalendar.dismiss();
			dialogCalendar = null;
		}
	}

	private void setInterfaceName() {
		// A missing extra defaults to precipitation mode. The area mode sets no names because its
		// requests pass the fixed product code "8" instead.
		mode = getIntent().getIntExtra("mode",MODE_PRECIPITATION);
		if (mode==MODE_PRECIPITATION) {
			getCountInMonth = "productImageApi.get实况日Count";
			getOneDayGraphic = "productImageApi.get实况日Detail";
		}else if (mode==MODE_SATELITE){
			getCountInMonth = "tNephogramApi.getMonthCount";
			getOneDayGraphic = "tNephogramApi.query";
		}else if (mode==MODE_CJH_FORECAST_AREA) {
		}else if (mode==MODE_CJH_FORECAST_DIGIT) {
			getCountInMonth = "productImageApi.getDQMCount";
			getOneDayGraphic = "productImageApi.getDQMDetail";
		}else if (mode==MODE_MODE_FORECAST_EC) {
			getCountInMonth = "productImageApi.getECCount";
			getOneDayGraphic = "productImageApi.getECDetail";
		}else if (mode==MODE_MODE_FORECAST_JP) {
			getCountInMonth = "productImageApi.getJPCount";
			getOneDayGraphic = "productImageApi.getJPDetail";
		}else if (mode==MODE_MODE_FORECAST_WRF) {
			getCountInMonth = "productImageApi.getWRFCount";
			getOneDayGraphic = "productImageApi.getWRFDetail";
		}else if (mode==MODE_MODE_FORECAST_T639) {
			getCountInMonth = "productImageApi.getT639Count";
			getOneDayGraphic = "productImageApi.getT639Detail";
		}
	}

	private void initUI() {
		llProgress = (LinearLayout)findViewById(R.id.LinearLayout_GraphicActivity_progress);
		btnBack = (Button)findViewById(R.id.Button_GraphicActivity_back);
		btnBack.setOnClickListener(this);
		btnDate = (Button)findViewById(R.id.Button_GraphicActivity_date);
		btnDate.setOnClickListener(this);
		btnChangeTime = (Button)findViewById(R.id.Button_GraphicActivity_changeTime);
		btnChangeTime.setOnClickListener(this);
		// Only the three forecast modes with 08/20 splits and precipitation mode offer the time
		// switch; all other modes hide it.
		if (mode==MODE_MODE_FORECAST_EC||mode==MODE_MODE_FORECAST_JP||mode==MODE_MODE_FORECAST_T639){
			btnChangeTime.setVisibility(View.VISIBLE);
		}
		else if (mode==MODE_PRECIPITATION){
			btnChangeTime.setVisibility(View.VISIBLE);
			btnChangeTime.setText("依据时间:全天");
		}else{
			btnChangeTime.setVisibility(View.GONE);
		}
		pager = (HackyViewPager) findViewById(R.id.pager);
	}

	private void initData() {
		if (mode==MODE_SATELITE) {
			// Each mode's month index call takes its own month format; 1 marks the initial load,
			// so the result also picks and loads a starting day.
			requestCountInMonth(1,dateFormat_yyyyMM.format(selectedDay));
		}else if (mode == MODE_CJH_FORECAST_AREA) {
			requestCountInMonthForCJH(1, dateFormat_yyyy_MM.format(selectedDay));
		}else{
			requestGraphicCountByMonth(1, dateFormat_yyyy_MM.format(selectedDay));
		}
	}

	private void requestGraphicCountByMonth(int isInit,String yyyy_MM1){
		progressShow("加载中", true);
		Toast.makeText(this, "载入当月图形文件索引", Toast.LENGTH_SHORT).show();
		// Each month request gets its own callback carrying isInit, so an initial load and a later
		// month change are handled differently.
		graphicProductManager.getGraphicCountByMonth(getCountInMonth, yyyy_MM1, new RequestCountInMonthCallback(isInit));
	}

	private void requestGraphicProductByDay(){
		progressShow("加载中", true);
		Toast.makeText(this, "载入图形", Toast.LENGTH_SHORT).show();
		// Shares requestGraphicsViewCallBack with the satellite and area day requests, so all
		// three end in fillUI.
		graphicProductManager.getGraphicsProductByDay(getOneDayGraphic, dateFormat_yyyy_MM_dd.format(selectedDay),requestGraphicsViewCallBack);
	}
	
	private void requestPrecipitationGraphicProductByDay() {
		progressShow("加载中", true);
		Toast.makeText(this, "载入图形", Toast.LENGTH_SHORT).show();
		// Uses a separate callback that sorts results into two lists by an integer tag and picks
		// the gallery in onConnectionFinished.
		graphicProductManager.getPrecipitationGraphicsProductByDay(dateFormat_yyyy_MM_dd.format(selectedDay),requestPrecipitationGraphicsViewCallBack);
	}

	private void requestCountInMonth(int isInit,String yyyyMM1) {
		progressShow("加载中", true);
		Toast.makeText(this, "载入当月图形文件索引", Toast.LENGTH_SHORT).show();
		graphicProductManager.getDaysHaveGraphics(getCountInMonth,yyyyMM1,new RequestCountInMonthCallback(isInit));
	}

	private void requestGraphicsByDay(){
		Toast.makeText(this, "载入图形", Toast.LENGTH_SHORT).show();
		graphicProductManager.getGraphicsByDay(getOneDayGraphic, dateFormat_yyyyMMdd.format(selectedDay), requestGraphicsViewCallBack);
	}

	private void requestCountInMonthForCJH(int isInit,String yearMonth) {
		progressShow("加载中", true);
		// Area mode passes the fixed product code "8" instead of interface names, with a dashed
		// month for the index and a compact day for the images.
		graphicProductManager.getDaysHaveCJHForecast("8",yearMonth, new RequestCountInMonthCallback(isInit));
	}

	private void requestGraphicsByDayForCJH(){
		graphicProductManager.getCJHForecastsByDay("8", dateFormat_yyyyMMdd.format(selectedDay), requestGraphicsViewCallBack);
	}

	private void handleDayWithGraphics(int isInit){
		// Null and empty are reported with different messages and both leave hasGraphic and the
		// dialog's marks unchanged.
		daysHaveGraphics = graphicProductManager.daysHaveGraphics;
		if (daysHaveGraphics==null) {
			Toast.makeText(GraphicActivity.this, "请求当月数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}else if (daysHaveGraphics.size()==0) {
			//空索引
			Toast.makeText(GraphicActivity.this, "缓存服务暂未取得本月数据", Toast.LENGTH_SHORT).show();
		}
		else {
			hasGraphic = new ArrayList<Date>();
			for (int i=0;i<daysHaveGraphics.size();i++) {
				GraphicCount element = daysHaveGraphics.get(i);
				String timeStr = element.getDay();
				try {
					// Unparseable day strings are logged and skipped, so hasGraphic can be shorter
					// than the server list.
					Date d = dateFormat_yyyyMMdd.parse(timeStr);
					hasGraphic.add(d);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			if (isInit==1) {
				// Only an initial load jumps to the manager's suggested day; a blank value leaves
				// selectedDay as is and requests no images. A parse failure still requests images,
				// for the unchanged day.
				String nearDay = graphicProductManager.getInitDay();
				if (!YCTool.isStringNull(nearDay)) {
					try {
						selectedDay = dateFormat_yyyyMMdd.parse(nearDay);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (mode==MODE_SATELITE) {
						requestGraphicsByDay();	
					}
					else if (mode==MODE_CJH_FORECAST_AREA) {
						requestGraphicsByDayForCJH();
					}else if (mode==MODE_PRECIPITATION){
						requestPrecipitationGraphicProductByDay();
					}
					else {
						requestGraphicProductByDay();
					}
				}
			}else{
				// Month navigation only happens from inside the dialog, which is why this path
				// updates its marks directly while it is still open.
				if (dialogCalendar != null) {
					dialogCalendar.setEventDay(hasGraphic);
				}
			}
		}
	}

	private void fillUI(){
		// Lists are rebuilt on every fill, so a later time switch only sees the latest day; when
		// the manager list is null the method returns before touching the pager, leaving the
		// previous pages on screen.
		imageUrls = new ArrayList<String>();
		imageUrls01 = new ArrayList<String>();
		imageUrls02 = new ArrayList<String>();
		if (mode==MODE_CJH_FORECAST_AREA) {
			if (graphicProductManager.cjhForecastList==null) {
				return;
			}
			int listSize = graphicProductManager.cjhForecastList.size();
			for (int i=0;i<listSize;i++) {
				ConsultFileModel cf = graphicProductManager.cjhForecastList.get(i);
				// PDF entries are skipped; other file names are appended to the area forecast base
				// URL.
				if (!cf.getHTMLNAME().endsWith("pdf")) {
					imageUrls.add(URL_CJH_FORECAST+cf.getHTMLNAME());
				}
			}
		}else if (mode==MODE_SATELITE) {
			graphicProductList = graphicProductManager.graphicProductList;
			if (graphicProductList==null) {
				return;
			}
			for (int i=0;i<graphicProductList.size();i++) {
				GraphicProduct element = graphicProductList.get(i);
				// Satellite products carry only a name, so the full URL is built and written back
				// into the product before use.
				element.setUrl(URL_SATELITE+element.getName());
				imageUrls.add(element.getUrl());
			}
		}else{
			graphicProductList = graphicProductManager.graphicProductList;
			if (graphicProductList==null) {
				return;
			}
			for (int i=0;i<graphicProductList.size();i++) {
				GraphicProduct element = graphicProductList.get(i);
				imageUrls.add(element.getUrl());
			}		
		}

		// Forecast galleries default to 08:00 items, then 20:00 items, and show the full list only
		// when neither time is found. Example: two URLs whose keywords are both 2000 give an empty
		// 08 list, so the 20 list is shown and the button reads 20.
		if (mode==MODE_MODE_FORECAST_EC||mode==MODE_MODE_FORECAST_JP||mode==MODE_MODE_FORECAST_T639) {
			boolean has0800=false;
			boolean has2000=false;
			// A URL lands in neither subset when it does not split into seven parts or its keyword
			// is another time.
			for (String u:imageUrls) {
				if (getKeywordOfU(u).equals("0800")) {
					imageUrls01.add(u);
				}
				if (getKeywordOfU(u).equals("2000")) {
					imageUrls02.add(u);
				}
			}			
			if (imageUrls01.size()>0) {
				has0800=true;
			}
			if (imageUrls02.size()>0) {
				has2000=true;
			}

			if (has0800) {
				displayGallery(imageUrls01);
				btnChangeTime.setText("依据时间:08");
				return;
			}
			if (has2000) {
				displayGallery(imageUrls02);
				btnChangeTime.setText("依据时间:20");
				return;
			}
		}

		displayGallery(imageUrls);
	}

	private void displayGallery(ArrayList<String> URLs) {
		// A new adapter replaces the old one on each call and the pager resets to the first page;
		// the indicator is re-bound so its dots match the new page count.
		pager.setAdapter(new ImagePagerAdapter(URLs,this));
		pager.setCurrentItem(0);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
	}


	@Override
	public void onClick(View v) {
		if (v==btnBack) {
			finish();
		}
		else if (v==btnDate) {
			showCalendarDialog();
		}else if (v==btnChangeTime){

			// In modes where the button is hidden this branch does nothing.
			if (mode==MODE_MODE_FORECAST_EC||mode==MODE_MODE_FORECAST_JP||mode==MODE_MODE_FORECAST_T639) {
				showChangeTimeActionSheet();
			}else if (mode==MODE_PRECIPITATION){
				showPrecipitationActionSheet();
			}
		}
	}

	/**
	 * msg and cancelable are ignored; only the overlay layout is shown.
	 */
	public void progressShow(String msg,boolean cancelable) {
		llProgress.setVisibility(View.VISIBLE);
	}

	public void progressHide(){
		llProgress.setVisibility(View.GONE);
	}

	private void showCalendarDialog() {
		// The dialog and its marks are built once until onPause drops it; while it exists, month
		// changes update its marks through handleDayWithGraphics.
		if (dialogCalendar==null) {
			dialogCalendar = new CalendarDialog(this);
			dialogCalendar.setCalendarDialogCallback(this);
			dialogCalendar.setEventDay(hasGraphic);
		}
		dialogCalendar.show();
	}

	private void showChangeTimeActionSheet(){
		// Item order fixes the indexes handled in onYCActionSheetItemClick: 0 is 08:00, 1 is
		// 20:00, 2 is the full list.
		if (asModeForecast==null) {
			asModeForecast = new YCActionSheet(this);
			ArrayList<String> itemText = new ArrayList<String>();
			itemText.add("08:00");
			itemText.add("20:00");
			itemText.add("全部");
			asModeForecast.addItems(itemText);
			asModeForecast.setYCActionSheetCallBack(this);
		}
		asModeForecast.show();
	}

	private void showPrecipitationActionSheet(){
		if (asPrecipitation==null) {
			// Index 0 selects the whole-day list and index 1 the period list.
			asPrecipitation = new YCActionSheet(this);
			ArrayList<String> itemText = new ArrayList<String>();
			itemText.add("全天");
			itemText.add("时段");
			asPrecipitation.addItems(itemText);
			asPrecipitation.setYCActionSheetCallBack(this);
		}
		asPrecipitation.show();
	}

	@Override
	public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
		// Starts empty so an unavailable choice shows the toast and then clears the gallery rather
		// than keeping old pages; the button label changes even then.
		ArrayList<String> filterArray = new ArrayList<String>();
		String msg = "暂无数据";
		if (actionSheet==asModeForecast) {
			if (index==0) {
				if (imageUrls01!=null && imageUrls01.size()>0) {
					filterArray = imageUrls01;
				}
				btnChangeTime.setText("依据时间:08");
				msg = "08:00暂无数据";
			}
			else if (index==1) {
				if (imageUrls02!=null && imageUrls02.size()>0) {
					filterArray = imageUrls02;
				}
				btnChangeTime.setText("依据时间:20");
				msg = "20:00暂无数据";
			}
			else if (index==2) {
				if (imageUrls!=null && imageUrls.size()>0) {
					filterArray = imageUrls;
				}
				btnChangeTime.setText("依据时间:全部");
				msg = "暂无数据";
			}
		}else if (actionSheet==asPrecipitation) {
			if (index==0) {
				if (imageUrls01!=null && imageUrls01.size()>0) {
					filterArray = imageUrls01;
				}			
				btnChangeTime.setText("依据时间:全天");
			}
			else if (index==1) {
				if (imageUrls02!=null && imageUrls02.size()>0) {
					filterArray = imageUrls02;
				}
				btnChangeTime.setText("依据时间:时段");
			}
		}

		// filterArray is never null by this point, so the empty check alone decides the toast.
		if (filterArray==null||filterArray.size()==0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		displayGallery(filterArray);
	}

	private String getKeywordOfU(String u){
		// The keyword is empty for any URL that does not split into exactly seven parts; with
		// seven parts the fifth must be at least eight characters, and a twelve-character fifth
		// part yields its last four.
		String[] array = u.split("_");
		//"_"切割后为7段时，第5段自第8位起为时刻（如0800、2000）
		if (array.length==7) {
			return array[4].substring(8);
		}else {
			return "";
		}
	}

	@Override
	public void onCalendarDaySelected(Date date) {
		// Same per-mode routing as the initial load in handleDayWithGraphics.
		selectedDay = date;
		if (mode == MODE_SATELITE) {
			requestGraphicsByDay();
		} else if (mode == MODE_CJH_FORECAST_AREA) {
			requestGraphicsByDayForCJH();
		}else if (mode==MODE_PRECIPITATION){
			requestPrecipitationGraphicProductByDay();
		}
		else {
			requestGraphicProductByDay();
		}
	}

	@Override
	public void onCalendarNextMonth(String yyyyMM) {
		if (mode == MODE_SATELITE) {
			requestCountInMonth(0, yyyyMM);
		} else if (mode == MODE_CJH_FORECAST_AREA) {
			StringBuilder yyyy_MM = new StringBuilder(yyyyMM);
			yyyy_MM.insert(4, "-");
			requestCountInMonthForCJH(0, yyyy_MM.toString());
		}else{
			StringBuilder yyyy_MM = new StringBuilder(yyyyMM);
			yyyy_MM.insert(4, "-");
			requestGraphicCountByMonth(0, yyyy_MM.toString());
		}
	}

	@Override
	public void onCalendarLastMonth(String yyyyMM) {
		if (mode == MODE_SATELITE) {
			requestCountInMonth(0, yyyyMM);
		} else if (mode == MODE_CJH_FORECAST_AREA) {
			StringBuilder yyyy_MM = new StringBuilder(yyyyMM);
			yyyy_MM.insert(4, "-");
			requestCountInMonthForCJH(0, yyyy_MM.toString());
		}else{
			StringBuilder yyyy_MM = new StringBuilder(yyyyMM);
			yyyy_MM.insert(4, "-");
			requestGraphicCountByMonth(0, yyyy_MM.toString());
		}
	}

	/**
	 * Carries isInit from the request to handleDayWithGraphics so one class serves both the first
	 * load and month navigation.
	 */
	private class RequestCountInMonthCallback extends ViewCallBack{

		int isInit;

		public RequestCountInMonthCallback(int isInit) {
			this.isInit=isInit;
		}

		@Override
		public void onSuccess() {
			progressHide();
			handleDayWithGraphics(isInit);
		}

		@Override
		public void onFailure(String errorMsg) {
			progressHide();
			Toast.makeText(GraphicActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Day image callback for satellite, area and every non-precipitation product mode.
	 */
	private ViewCallBack requestGraphicsViewCallBack = new ViewCallBack(){

		@Override
		public void onSuccess() {
			progressHide();
			fillUI();
		}

		@Override
		public void onFailure(String errorMsg) {
			progressHide();
			Toast.makeText(GraphicActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

	};

	private ViewCallBack requestPrecipitationGraphicsViewCallBack = new ViewCallBack() {
		// Left empty because this request's results are handled in the tagged overload.
		@Override
		public void onSuccess() {

		}

		@Override
		public void onSuccess(Object extendData) {
			// Tag 0 rebuilds the whole-day list from graphicProductList and hides the progress
			// overlay; tag 1 rebuilds the period list from graphicProductListPrecipitation. Other
			// tags change nothing, and a non-Integer value fails the cast.
			int tag = (Integer)extendData;
			if (tag==0) {
				progressHide();
				imageUrls01 = new ArrayList<String>();
				graphicProductList = graphicProductManager.graphicProductList;
				if (graphicProductList==null) {
					return;
				}
				else{
					for (int i=0;i<graphicProductList.size();i++) {
						GraphicProduct element = graphicProductList.get(i);
						imageUrls01.add(element.getUrl());
					}				
				}
			}else if (tag==1) {
				imageUrls02 = new ArrayList<String>();
				graphicProductList02 = graphicProductManager.graphicProductListPrecipitation;
				if (graphicProductList02==null) {
					return;
				}else{
					for (int i=0;i<graphicProductList02.size();i++) {
						GraphicProduct element = graphicProductList02.get(i);
						imageUrls02.add(element.getUrl());
					}			
				}
			}
		}
		
		@Override
		public void onConnectionFinished() {
			// Prefers the whole-day list, falling back to the period list; when both are empty or
			// null the previous gallery stays and a toast is shown.
			super.onConnectionFinished();
			
			if (imageUrls01!=null && imageUrls01.size()>0) {
				displayGallery(imageUrls01);
				btnChangeTime.setText("依据时间:全天");
			} else if (imageUrls02!=null && imageUrls02.size()>0) {
				displayGallery(imageUrls02);
				btnChangeTime.setText("依据时间:时段");
			} else {
				Toast.makeText(GraphicActivity.this, "当天暂无图形数据", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		@Override
		public void onFailure(String errorMsg) {
			// Failure hides the overlay and shows the manager's message; the stored lists keep
			// their earlier contents.
			progressHide();
			Toast.makeText(GraphicActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

	};
	

}
