/*
 * Shows one news column as a paged, pull-to-refresh list, and opens a detail screen for a tapped
 * item. The column id comes from the fragment's "id" argument. initData restarts at page 1 with an
 * empty list, and onLoadMore asks for the next page. Each successful response is read from
 * NewsManager's newsPagerList field, appended to newsPagerAll and rebound through a fresh
 * NewsPagerAdapter. isPullRefresh marks requests started by the pull layout, so only those end its
 * refresh animation.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.NewsDetailActivity;
import com.dalbevex.cjsw.Manager.NewsManager;
import com.dalbevex.cjsw.Model.NewsPagerModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PullToRefresh.PullToRefreshLayout;
import com.galbenia.Widget.PullToRefresh.PullableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻的每条目的item
 */
public class NewsItemFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	private View view;
	private ListView mNewsListView;
	private NewsPagerAdapter newsPagerAdapter;
	private Activity mActivity;
	private String cid;
	private NewsManager newsManager;
	/**
	 * Page requested next from the server; it starts at 1, onLoadMore raises it, and a failed load
	 * lowers it again.
	 */
	public int pageno = 1;//默认页数
	/**
	 * Every item loaded since the last initData, in page order; the adapter is built over this
	 * same list, not a copy.
	 */
	public List<NewsPagerModel> newsPagerAll = new ArrayList<>();
	PullToRefreshLayout pullToRefreshLayout;
	PullableScrollView pullableScrollView;
	/**
	 * True while a request started by a pull gesture is in flight; stopPullRefresh consumes it.
	 */
	boolean isPullRefresh;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_news_item,null);
		initUI();
		return view;
	}

	/**
	 * 初始化UI,cid是栏目ID,根据页面传递过来的Fragment住址，拿到后台关于栏目的id信息
	 */
	private void initUI() {
		newsManager = new NewsManager();
		mActivity = getActivity();
		mNewsListView = (ListView) view.findViewById(R.id.lv_news);
		//得到栏目ID
		cid = getArguments().getString("id");
		isPullRefresh=false;
		pullToRefreshLayout=(PullToRefreshLayout) view.findViewById(R.id.PullToRefreshLayout_FloodFragment_pullToRefresh);
		pullToRefreshLayout.setOnRefreshListener(this);
		pullableScrollView=(PullableScrollView) view.findViewById(R.id.PullableScrollView_FloodFragment_content);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Replaces rather than clears the list, so an adapter already bound keeps showing the old
		// items until the next non-empty page is bound.
		newsPagerAll = new ArrayList<>();
		pageno = 1;
		getDate();

	}

	/**
	 * 获取列表信息
	 */
	private void getDate() {
		// newsManager is only set in initUI, so a call before the view is created sends no
		// request.
		if (newsManager != null) {
			newsManager.newsColumnList(new ViewCallBack() {
				@Override
				public void onSuccess() {
					stopPullRefresh(0);

					fillUI();
				}

				@Override
				public void onFailure(String errorMsg) {
					// A failed next page rolls the counter back, e.g. loading page 3 fails and
					// pageno returns to 2, so the next pull retries page 3; page 1 is never
					// lowered.
					if (pageno > 1) pageno--;
					stopPullRefresh(1);
				}
			}, pageno, cid);

		}
	}

	/**
	 * 填充UI
	 */
	private void fillUI() {
		List<NewsPagerModel> newsPagerList = newsManager.newsPagerList;
		// An empty or null page leaves both the list and the adapter as they were.
		if (newsPagerList != null && newsPagerList.size() > 0) {
			newsPagerAll.addAll(newsPagerList); //newsPagerAll的数据要实时更新
			// A new adapter is set on every non-empty page, over the whole accumulated list, so
			// all rows loaded so far are rebound.
			newsPagerAdapter = new NewsPagerAdapter(mActivity, newsPagerAll);
			mNewsListView.setAdapter(newsPagerAdapter);
			mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the list held by the adapter being shown, so the
					// clicked row and the opened item match.
					String idd = newsPagerAdapter.newsPagerModels.get(position).getId();
					Intent intent = new Intent(mActivity, NewsDetailActivity.class);
					intent.putExtra("id", idd);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.isPullRefresh=true;
		initData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isPullRefresh=true;
		// pageno advances before the request; if that request fails, onFailure steps it back.
		pageno++;
		getDate();
	}
	/**
	 * refreshFinish gets 0 after success and 1 after failure; loads not started by a pull leave
	 * the layout alone.
	 */
	private void stopPullRefresh(int i){
		if(isPullRefresh){
			isPullRefresh=false;
			pullToRefreshLayout.refreshFinish(i);
		}
	}
	/**
	 * Binds each NewsPagerModel to an item_news_pager row with title, publish time and author; a
	 * trimmed topkind of "1" colours the title with theme_red.
	 */
	class NewsPagerAdapter extends BaseAdapter {
		private Activity mActivity;
		private List<NewsPagerModel> newsPagerModels;

		public NewsPagerAdapter(Activity mActivity, List<NewsPagerModel> newsPagerModels) {
			this.mActivity = mActivity;
			this.newsPagerModels = newsPagerModels;
		}

		@Override
		public int getCount() {
			return newsPagerModels.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			com.dalbevex.cjsw.Fragment.NewsItemFragment.NewsPagerAdapter.ViewHolder holder = null;
			// 每次都重新创建条目视图
			if (holder == null) {
				convertView = View.inflate(mActivity, R.layout.item_news_pager, null);
				holder = new ViewHolder();
				holder.mNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
				holder.mPubtime = (TextView) convertView.findViewById(R.id.tv_pubtime);
				holder.mAuthor = (TextView) convertView.findViewById(R.id.tv_author);
				holder.tv_pubtime_title = (TextView) convertView.findViewById(R.id.tv_pubtime_title);
				holder.tv_author_title = (TextView) convertView.findViewById(R.id.tv_author_title);
				convertView.setTag(holder);
			} else {
				holder = (com.dalbevex.cjsw.Fragment.NewsItemFragment.NewsPagerAdapter.ViewHolder) convertView.getTag();
			}

			NewsPagerModel newsPagerModel = newsPagerModels.get(position);
			String title = newsPagerModel.getTitle();
			holder.mNewsTitle.setText(title);
			holder.mPubtime.setText(newsPagerModel.getPubtime());
			holder.mAuthor.setText(newsPagerModel.getAuthor());
			String topkind = newsPagerModel.getTopkind();
			if (topkind != null && topkind.trim().equals("1")) {
				holder.mNewsTitle.setTextColor(getResources().getColor(R.color.theme_red));
			}
			if (TextUtils.isEmpty(newsPagerModel.getPubtime())) {
				holder.tv_pubtime_title.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(newsPagerModel.getAuthor())) {
				holder.tv_author_title.setVisibility(View.GONE);
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView mNewsTitle;
			public TextView mPubtime;
			public TextView mAuthor;
			public TextView tv_pubtime_title;
			public TextView tv_author_title;
		}
	}
}
