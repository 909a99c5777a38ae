/*
 * Shows a paged list of station records fetched through StationManager, plus a second paged list
 * of results for a station-name search. The search layout starts hidden and is swapped with the
 * full list, and isALL records which one is active. Pull refresh resets the active list to page 1
 * and load more asks for the next page. Both go through searchStationsBase, whose callback appends
 * manager.stations to the active list and ends the refresh animation. The "mode" extra decides
 * whether rows show a favorite star and which screen a tapped row opens; a star tap flips the
 * row's isfav flag locally before asking FavoriteManager to add or remove the station.
 */
package com.dalbevex.cjsw.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.Manager.FavoriteManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.StationBaseModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *@Description: 搜索界面
 */
public class AllStationOnLineActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	PullToRefreshLayout pullToRefreshLayout ;

	PullToRefreshLayout pullToRefreshLayout_Search ;

	PullableListView pullableListView ;

	MyAdapter adapter ;

	MyAdapter adapter_Search ;
	
	PullableListView pullableListView_Search ;

	StationManager manager ;

	/**
	 * Set for any pending pull refresh or load more on the full list, so stopPullRefresh knows to
	 * finish that layout; isLoadMore additionally marks a load more, which on failure rolls
	 * pageNumber back and on success may reuse the adapter.
	 */
	boolean isPullRefresh ;

	boolean isLoadMore ;

	boolean isPullRefresh_Search ;

	boolean isLoadMore_Search ;
	
	FavoriteManager favoriteManager ;

	/**
	 * Page of the full list to request, starting at 1: load more increments it, pull refresh
	 * resets it to 1, and a failed load more decrements it again.
	 */
	int pageNumber = 1 ;

	int pageNumber_Search = 1 ;

	TextView etSearch ;

	TextView btnSerch ;

	/**
	 * Trimmed search text sent with every request; it is "" for the full list and is reset to ""
	 * when leaving search mode.
	 */
	String serchStnm = "" ;

	/**
	 * Selects which list, page number and adapter searchStationsBase works on; false only while
	 * search results are shown.
	 */
	boolean isALL = true ;

	/**
	 * Read from the intent, defaulting to MODE_FAVORITE; the three selector modes hide the star
	 * and send row taps to different screens.
	 */
	int mode = MODE_FAVORITE;

	/**
	 * Both times are taken from the intent as they are (null if the extra is absent) and are
	 * forwarded only in rainfall selector mode.
	 */
	Date byPassStartTime ;

	Date byPassEndTime ;

	public static final int MODE_FAVORITE = 0 ;

	public static final int MODE_SELECTOR_RR_PROPERTY = 1 ;

	public static final int MODE_SELECTOR_ZQ_HISTORICAL = 2 ;

	public static final int MODE_SELECTOR_SINGLESTATION_RAINFALL = 3 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_station_on_line) ;
		initUI();
		initData();
	}

	private void initData() {
		searchStationsBase() ;
	}

	private void initUI() {
		Intent getIntent = getIntent();
		mode = Integer.valueOf(getIntent.getIntExtra("mode", MODE_FAVORITE)) ;
		byPassStartTime = (Date) getIntent.getSerializableExtra("byPassStartTime");
		byPassEndTime = (Date) getIntent.getSerializableExtra("byPassEndTime");
		String title = getIntent.getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			initTitlebar(title, true);
		}else{
			initTitlebar("搜索", true);
		}
		// The back button is routed to onClick so that in search mode it returns to the full list
		// instead of closing the activity.
		btnTitlebarBack.setOnClickListener(this);
		manager = new StationManager() ;
		favoriteManager = new FavoriteManager();
		etSearch = (TextView) findViewById(R.id.AutoCompleteTextView_AllStationActivity_search) ;
		btnSerch = (TextView) findViewById(R.id.btn_serch) ;
		btnSerch.setOnClickListener(this);
		//支持下拉刷新和加载更多的全部站点列表
		isPullRefresh = false ;
		isLoadMore = false ;
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullableListView= (PullableListView)findViewById(R.id.PullableListView);
		pullableListView.setCanUp(true);
		//搜索结果列表
		isPullRefresh_Search = false ;
		isLoadMore_Search = false ;
		pullToRefreshLayout_Search = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout_Search);
		pullToRefreshLayout_Search.setOnRefreshListener(this);
		pullableListView_Search= (PullableListView)findViewById(R.id.PullableListView_Search);
		pullableListView_Search.setCanUp(true);
		
		// The search list stays hidden until a non-empty search is submitted.
		pullToRefreshLayout_Search.setVisibility(View.GONE);
		etSearch.addTextChangedListener(watcher);
	}

	private void searchStationsBase(){
		// Shown for every request, including pull gestures; both callbacks hide it again.
		progressShow("正在加载列表", true);
		int number = 1 ;
		if(isALL){
			number = pageNumber ;
		}else{
			number = pageNumber_Search ;
		}
		manager.searchStationsBase(number, serchStnm, new ViewCallBack(){

			@Override
			public void onSuccess() {
				// manager.stations holds the page from the request that just finished, so it is
				// read right here in the callback.
				List<StationBaseModel> stations = manager.stations ;
				if(stations != null){
					// A new adapter is bound on first load and on pull refresh. Only a load more
					// onto the list the adapter already holds reuses it; after a failed refresh or
					// search the list was replaced, so a new adapter is bound.
					if(isALL){
						// After a pull refresh this list is a new empty one, so it ends up holding
						// only page 1; after a load more it grows, for example 20 rows plus 20
						// rows gives 40.
						stationALL.addAll(stations) ;
						if(isLoadMore && adapter != null && adapter.visibledStation == stationALL){
							adapter.notifyDataSetChanged();
						}else{
							adapter = new MyAdapter(stationALL);
							pullableListView.setAdapter(adapter);
						}
					}else{
						stationALL_Search.addAll(stations) ;
						if(isLoadMore_Search && adapter_Search != null && adapter_Search.visibledStation == stationALL_Search){
							adapter_Search.notifyDataSetChanged();
						}else{
							adapter_Search = new MyAdapter(stationALL_Search);
							pullableListView_Search.setAdapter(adapter_Search);
						}
					}
					// 0 is passed to refreshFinish on success and 1 on failure.
					stopPullRefresh(0);
					progressHide();
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// Undo the page step of a failed load more, e.g. page 3 failing sets the page back
				// to 2, so the next load more asks for page 3 again.
				if(isLoadMore){ pageNumber -- ; }
				if(isLoadMore_Search){ pageNumber_Search -- ; }
				stopPullRefresh(1);
				progressHide();
			}
		});
	}

	/****************************************************** 刷新 *************************************************/

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// The layout that fired is compared by identity to pick the list whose state is reset.
		if(this.pullToRefreshLayout == pullToRefreshLayout){
			// A new list object rather than clear(), so the adapter no longer holds this list and
			// onSuccess binds a fresh adapter.
			stationALL = new ArrayList<StationBaseModel>() ;
			isPullRefresh = true ;
			pageNumber = 1 ;
			initData() ;
		}else{
			stationALL_Search = new ArrayList<StationBaseModel>() ;
			isPullRefresh_Search = true ;
			pageNumber_Search = 1 ;
			initData() ;
		}
	}

	/****************************************************** 加载更多 *************************************************/

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Load more keeps the current list and asks for the next page, for example page 1 to page
		// 2. onSuccess appends to the same list object, so notifying the existing adapter is
		// enough while it still holds that list.
		if(this.pullToRefreshLayout == pullToRefreshLayout){
			// isPullRefresh is also set on load more so that stopPullRefresh ends this layout's
			// loading state.
			isPullRefresh = true ;
			isLoadMore = true ;
			pageNumber ++ ;
			initData() ;
		}else{
			isPullRefresh_Search = true ;
			isLoadMore_Search = true ;
			pageNumber_Search ++ ;
			initData() ;
		}
	}

	/****************************************************** 停止刷新 *************************************************/

	private void stopPullRefresh(int result){
		// A search started from the button sets neither flag, so no layout is finished then; each
		// branch clears its flags once its layout is finished.
		if(isPullRefresh){
			isPullRefresh = false ;
			isLoadMore = false ;
			pullToRefreshLayout.refreshFinish(result);
		}
		if(isPullRefresh_Search){
			isPullRefresh_Search = false ;
			isLoadMore_Search = false ;
			pullToRefreshLayout_Search.refreshFinish(result);
		}
	}

	/****************************************************** 按钮点击 *************************************************/

	@Override
	public void onClick(View v) {
		// Leaving search mode shows the full list again without reloading it, so its rows and page
		// number are kept as they were.
		if(v == btnTitlebarBack){
			if(isALL){
				mActivity.finish();
			}else{
				pullToRefreshLayout_Search.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				serchStnm = "";
				etSearch.setText(serchStnm);
				isALL = true ;
			}
		}else if(v == btnSerch){
			String chars = etSearch.getText().toString();
			// Text made only of spaces passes this check and is sent as an empty name after
			// trimming.
			if(!TextUtils.isEmpty(chars)){
				isALL = false ;
				pullToRefreshLayout_Search.setVisibility(View.VISIBLE);
				pullToRefreshLayout.setVisibility(View.GONE);
				serchStnm = chars.trim() ;
				// Each new search starts again from page 1 with a new list, dropping the results
				// of the previous search.
				stationALL_Search = new ArrayList<StationBaseModel>();
				pageNumber_Search = 1 ;
				initData();
			}else{
				makeToast("请输入搜索内容");
			}
		}
	}

	/****************************************************** 我的关注相关 *************************************************/
	private void addFavorite(StationBaseModel leAdapter){
		// Both callbacks are empty, so the isfav flag the caller already flipped is kept whichever
		// way the request ends.
		favoriteManager.addStation(leAdapter.getStcd(), new ViewCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

	private void deleteFavorite(StationBaseModel leAdapter){
		favoriteManager.removeStation(leAdapter.getStcd(), new ViewCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}
	
	/**
	 * Builds a two-button dialog naming the function: the left button only dismisses it, the right
	 * one opens LoginActivity and then dismisses it.
	 */
	private void notLogin(String functionName) {
		YCDebug.Print(this, "NOT_LOGIN");
		
		final YCDialog dialog = new YCDialog(mActivity);
		dialog.setTitleAndMessage("注意", "登录后才可以使用查看 [" + functionName + "]功能，现在去登录吗？");
		dialog.setLeftButtonText("取消");
		dialog.setRightButtonText("去登录");
		
		dialog.setLeftButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setRightButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, LoginActivity.class);
				startActivity(i);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	
	
	/**
	 * Logs the case and shows a short toast naming the function.
	 */
	private void noPermission(String functionName) {
		YCDebug.Print(this, "NO_PERMISSION");
		Toast.makeText(mActivity, "抱歉， [" + functionName + "] 功能暂未开放", Toast.LENGTH_SHORT).show();
	}
	
	/******************************************** Adapter *************************************/

	class MyAdapter extends BaseAdapter{

		/**
		 * The same list object that onSuccess appends to; onSuccess compares it by identity to
		 * decide whether notifying this adapter is enough, and getCount reads its size live.
		 */
		List<StationBaseModel> visibledStation ;
		public MyAdapter(List<StationBaseModel> visibledStation) {
			super();
			this.visibledStation = visibledStation ;
		}

		@Override
		public int getCount() {
			return visibledStation.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the station; rows read the station from
			// visibledStation directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the star image
			// and both listeners are rebuilt from the model each time.
			View inflate = View.inflate(mActivity, R.layout.item_station_favorite, null) ;
			TextView text1 = (TextView) inflate.findViewById(R.id.text1);
			TextView text2 = (TextView) inflate.findViewById(R.id.text2);
			TextView text3 = (TextView) inflate.findViewById(R.id.text3);
			TextView text4 = (TextView) inflate.findViewById(R.id.text4);
			TextView text5 = (TextView) inflate.findViewById(R.id.text5);
			TextView text6 = (TextView) inflate.findViewById(R.id.text6);
			ImageView ivFavorite = (ImageView) inflate.findViewById(R.id.iv_favorite);
			if(mode == MODE_SELECTOR_SINGLESTATION_RAINFALL
					|| mode == MODE_SELECTOR_RR_PROPERTY
					|| mode == MODE_SELECTOR_ZQ_HISTORICAL){
				ivFavorite.setVisibility(View.INVISIBLE);
			}
			final StationBaseModel stationBaseModel = visibledStation.get(position);
			
			String sttp = stationBaseModel.getSttp();
			// The label stays "" when sttp is empty, so the row shows "()"; a non-empty code
			// outside the six known ones, e.g. "XX", shows 未知类型, while "ZZ" shows 水位站.
			String STTPString = "" ;
			if(!TextUtils.isEmpty(sttp)){
				STTPString = "未知类型" ;
			}
			if(!TextUtils.isEmpty(sttp)){
				if(sttp.equals("ZQ")){
					STTPString = "水文站" ;
				}else if(sttp.equals("RR")){
					STTPString = "水库站" ;
				}else if(sttp.equals("ZZ")){
					STTPString = "水位站" ;
				}else if(sttp.equals("TT")){
					STTPString = "潮位站" ;
				}else if(sttp.equals("DD")){
					STTPString = "闸坝站" ;
				}else if(sttp.equals("PP")){
					STTPString = "雨量站" ;
				}
			}
			text1.setText(!TextUtils.isEmpty(stationBaseModel.getStnm()) ? stationBaseModel.getStnm() : "");
			text2.setText(!TextUtils.isEmpty(stationBaseModel.getStcd()) ? stationBaseModel.getStcd() : "");
			// The basin name gets two trailing spaces before it is shown.
			text6.setText(!TextUtils.isEmpty(stationBaseModel.getHnnm()) ? stationBaseModel.getHnnm()+"  " : "");
			text4.setText(!TextUtils.isEmpty(stationBaseModel.getRvnm()) ? stationBaseModel.getRvnm() : "");
			text5.setText("("+STTPString+")");
			// Unboxed below, so getIsfav must not return null here; 0 shows an empty star and any
			// other value a full one.
			final Integer favorite = stationBaseModel.getIsfav();
			if(favorite.intValue() == 0){
				ivFavorite.setImageResource(R.drawable.star_empty);
			}else{
				ivFavorite.setImageResource(R.drawable.star_full);
			}
			
			ivFavorite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// favorite is the value captured when this row was built; notifyDataSetChanged
					// rebuilds the row, so the new listener sees the flipped flag and the next tap
					// toggles back.
					if(favorite.intValue() == 0){
						stationBaseModel.setIsfav(1);
						addFavorite(stationBaseModel);
					}else{
						stationBaseModel.setIsfav(0);
						deleteFavorite(stationBaseModel);
					}
					// Redraws the rows so the star image follows the flag just set, before the
					// favorite request has answered.
					notifyDataSetChanged();
				}
			});
			
			inflate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// In rainfall mode the bypass times are forwarded; property mode passes temp
					// 2; history mode opens the interval comparison; any other mode passes temp
					// -1, tab 0 and the basin and river names.
					if(mode == MODE_SELECTOR_SINGLESTATION_RAINFALL){
						Intent intent = new Intent(mActivity, StationDetailPPActivity.class);
						intent.putExtra("stationName", stationBaseModel.getStnm()) ;
						intent.putExtra("stationCode", stationBaseModel.getStcd()) ;
						intent.putExtra("bsnm", stationBaseModel.getHnnm()) ;
						intent.putExtra("rvnm", stationBaseModel.getRvnm()) ;
						intent.putExtra("byPassStartTime", byPassStartTime) ;
						intent.putExtra("byPassEndTime", byPassEndTime) ;
						startActivity(intent);
					}else if(mode == MODE_SELECTOR_RR_PROPERTY){
						Intent intent = new Intent(mActivity, StationDetailActivity.class);
						intent.putExtra("temp", 2);
						intent.putExtra("stationName", stationBaseModel.getStnm()) ;
						intent.putExtra("stationCode", stationBaseModel.getStcd()) ;
						intent.putExtra("stationType", stationBaseModel.getStationType());
						startActivity(intent);
					}else if(mode == MODE_SELECTOR_ZQ_HISTORICAL){
						Intent intent = new Intent(mActivity, StationIntervalCompareActivity.class);
						intent.putExtra("stationName", stationBaseModel.getStnm()) ;
						intent.putExtra("stationCode", stationBaseModel.getStcd()) ;
						intent.putExtra("stationType", stationBaseModel.getStationType());
						startActivity(intent);
					}else{
						Intent intent = new Intent(mActivity, StationDetailActivity.class);
						intent.putExtra("temp", -1);
						intent.putExtra("stationName", stationBaseModel.getStnm()) ;
						intent.putExtra("stationCode", stationBaseModel.getStcd()) ;
						intent.putExtra("stationType", stationBaseModel.getStationType());
						intent.putExtra("bsnm", stationBaseModel.getHnnm()) ;
						intent.putExtra("rvnm", stationBaseModel.getRvnm()) ;
						intent.putExtra("tab", 0);
						startActivity(intent);
					}
				}
			});
			return inflate;
		}
	}
	/**
	 * Only recolors the search button, gray while YCTool.isStringNull reports the text as empty
	 * and theme blue otherwise; searching starts from the button alone.
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			String newText = s.toString();
			if(YCTool.isStringNull(newText)){
				btnSerch.setTextColor(res.getColor(R.color.text_gray));
			}else{
				btnSerch.setTextColor(res.getColor(R.color.theme_blue));
			}
		}
	};
	/**
	 * Rows of the full list: replaced by a new list on pull refresh and appended to by each
	 * successful request while isALL is true.
	 */
	List<StationBaseModel> stationALL = new ArrayList<StationBaseModel>() ;

	/**
	 * Rows of the current search: replaced by a new list on each search or refresh of the search
	 * layout and appended to on success.
	 */
	List<StationBaseModel> stationALL_Search = new ArrayList<StationBaseModel>() ;

}
