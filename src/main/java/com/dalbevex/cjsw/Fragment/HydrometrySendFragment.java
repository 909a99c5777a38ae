/*
 * Shows a paged, pull-to-refresh list of already-sent hydrometry launch records, fetched twenty
 * per page through HydrometryManager. initUI wires the list and refresh layout, then makes the
 * first request. onRefresh, onLoadMore and setPullRefresh each set pageNumber and the
 * isPullRefresh/isLoadMore flags before calling initData. The callback reads those flags when the
 * response arrives, so they must be set before the request. stopPullRefresh clears both flags
 * after telling the refresh layout the result.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalbevex.cjsw.Activity.HydrometryLaunchListActivity;
import com.dalbevex.cjsw.Adapter.HydrometryLaunchAdapter;
import com.dalbevex.cjsw.Manager.HydrometryManager;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时测报-已发送
 */

public class HydrometrySendFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
	@Override
	protected int setContentView() {
		return R.layout.fragment_hydrometry_send;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
	}
	HydrometryManager hydrometryManager;
	private void initUI() {
		mActivity = getActivity();
		hydrometryManager = new HydrometryManager();
		lvSend = (PullableListView) findViewById(R.id.ListView_HydrometryLaunchActivity_send);
		lvSend.setCanUp(true);
		prSend = (PullToRefreshLayout) findViewById(R.id.PullToRefreshLayout_HydrometryLaunchActivity_send);
		prSend.setOnRefreshListener(this);
		// The first load is not started by a pull, so stopPullRefresh will skip refreshFinish for
		// it.
		isPullRefresh = false;
		isLoadMore = false;
		initData();
	}

	public void initData() {
		getHyrometryActivitiesBySTTR();
	}

	PullToRefreshLayout prSend;
	PullableListView lvSend;

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

		// Because isLoadMore is false, onSuccess starts a new list and builds a fresh adapter
		// over it.
		isPullRefresh = true;
		pageNumber = 1;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// isPullRefresh must be true here too, or stopPullRefresh would never end the pull-up
		// animation.
		isPullRefresh = true;
		isLoadMore = true;
		// The page advances before the request, and onFailure steps it back, so a failed page is
		// asked for again: if loading page 3 fails, pageNumber returns to 2 and the next pull-up
		// asks for 3.
		pageNumber++;
		initData();
	}

	boolean isPullRefresh, isLoadMore;
	Activity mActivity;
	// 分页页数（初始是第1页）
	int pageNumber = 1;
	// 存放下拉刷新和加载更多操作后的全部数据
	List<HyrometryActivitieModel> hyrometryActivitieListAll = new ArrayList<>();

	private void getHyrometryActivitiesBySTTR() {
		hydrometryManager.getHyrometryActivitiesBySTTR(pageNumber, 20, new ViewCallBack() {
			@Override
			public void onSuccess() {
				// The manager holds only the page just received, so it must be read inside this
				// callback.
				List<HyrometryActivitieModel> hyrometryActivitieList = hydrometryManager.hyrometryActivitieBySTTRList;
				if (!isLoadMore) {
					hyrometryActivitieListAll = new ArrayList<>();
				}
				hyrometryActivitieListAll.addAll(hyrometryActivitieList);
				// Load more only appends to the list the adapter already holds. The first load and
				// a refresh need a new adapter, since hyrometryActivitieListAll has just been
				// replaced.
				if (isLoadMore && hydrometryLaunchAdapter != null) {
					hydrometryLaunchAdapter.notifyDataSetChanged();
				} else {
					hydrometryLaunchAdapter = new HydrometryLaunchAdapter(mActivity, hyrometryActivitieListAll, HydrometryLaunchListActivity.SENDSTATUE);
					lvSend.setAdapter(hydrometryLaunchAdapter);
				}
				// refreshFinish gets 0 on success and 1 on failure.
				stopPullRefresh(0);
			}
			@Override
			public void onFailure(String errorMsg) {
				if (isLoadMore) {
					pageNumber--;
				}
				stopPullRefresh(1);
				makeToast(errorMsg);
			}
		});
	}

	HydrometryLaunchAdapter hydrometryLaunchAdapter;

	private void stopPullRefresh(int result) {
		// Only requests started by a pull call refreshFinish. Resetting both flags here makes the
		// next request a plain reload unless a handler sets them again.
		if (isPullRefresh) {
			isPullRefresh = false;
			isLoadMore = false;
			prSend.refreshFinish(result);
		}
	}

	/**
	 * Lets code outside the fragment reload from page one. Because isLoadMore stays false, the
	 * list and adapter are rebuilt.
	 */
	public void setPullRefresh(){
		isPullRefresh = true;
		pageNumber = 1;
		initData();
	}
}
