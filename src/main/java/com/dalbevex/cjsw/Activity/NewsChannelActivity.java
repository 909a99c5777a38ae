/*
 * Lets the user manage subscribed news channels in two grids: a draggable grid of subscribed
 * channels and a grid of other channels. initData loads the user's channels first and records
 * their ids in a ";"-joined string. It then fetches all channels and lists the enabled ones not in
 * that string as others. Tapping a channel in either grid calls subscribeCancelColumn and, on
 * success, moves it to the opposite list. Leaving through the title-bar back button or the back
 * key calls sort, which sends the subscribed order before finishing.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbevex.cjsw.Adapter.DragAdapter;
import com.dalbevex.cjsw.Adapter.NewsChannelAdaptwe;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.NewsManager;
import com.dalbevex.cjsw.Model.ChannelsModel;
import com.dalbevex.cjsw.Model.NewsChannelsModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.DragGrid;
import com.dalbevex.cjsw.Widget.MyGridView;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelActivity extends BaseActivity implements View.OnClickListener {
	private DragGrid mGridView;
	
	private List<NewsChannelsModel> mChannel;
	
	private DragAdapter mChannelAdapter;
	private MyGridView otherGridView;
	
	private List<NewsChannelsModel> otherChannel;
	private NewsChannelAdaptwe otherAdapter;
	private Activity mActivity;
	
	private NewsManager newsManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_channel);
		mActivity = this;
		initTitlebar("新闻栏目选择", true);
		// Back is redirected to sort, and the activity finishes only from sort's callbacks.
		btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sort();
			}
		});
		newsManager = new NewsManager();
		initUI();
		initData();
		
	}

	private void initUI() {
		mGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (MyGridView) findViewById(R.id.otherGridView);
	}
	/**
	 * Overwritten only when userColumnList succeeds; getAllChannels reads it to filter out
	 * subscribed channels.
	 */
	String ids="   ";
	private void initData() {
		mChannel = new ArrayList<NewsChannelsModel>();
		otherChannel = new ArrayList<NewsChannelsModel>();
		
		mChannelAdapter = new DragAdapter(mActivity, mChannel);
		mGridView.setAdapter(mChannelAdapter);
		otherAdapter = new NewsChannelAdaptwe(mActivity, otherChannel);
		otherGridView.setAdapter(otherAdapter);
		
		newsManager.userColumnList(new ViewCallBack() {
			@Override
			public void onSuccess() {
				List<NewsChannelsModel> userChannelList = newsManager.userChannelList;
				// For example, subscribed ids 3 and 12 give "3;12;".
				ids = "";
				for (int i = 0; i < userChannelList.size(); i++) {
					NewsChannelsModel newsChannelsModel = userChannelList.get(i);
					ids+=newsChannelsModel.getId()+";";
				}

				mChannel.clear();
				mChannel.addAll(userChannelList);
				mChannelAdapter.notifyDataSetChanged();
				// Called on both paths so the full list is filtered only after ids is settled.
				getAllChannels();
			}

			@Override
			public void onFailure(String errorMsg) {
				getAllChannels();
			}
		}, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()));

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

				// The model object is captured so success removes that exact item even if
				// positions shift while the request is pending.
				final NewsChannelsModel model = ((DragAdapter) parent.getAdapter()).getItem(position);
				String cid = model.getId();
				newsManager.subscribeCancelColumn(new ViewCallBack() {
					@Override
					public void onSuccess() {
						mChannel.remove(model);
						mChannelAdapter.notifyDataSetChanged();

						otherChannel.add(model);
						otherAdapter.notifyDataSetChanged();

					}

					@Override
					public void onFailure(String errorMsg) {

					}
				}, cid, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()));

			}
		});
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Guards against taps while the list is empty.
				if (otherChannel.size() > 0) {
					String cid = otherChannel.get(position).getId();
					newsManager.subscribeCancelColumn(new ViewCallBack() {
						@Override
						public void onSuccess() {
							// Bounds are checked again because the list may have changed while the
							// request was pending.
							if (position < otherChannel.size() && position < otherChannel.size()) {
								NewsChannelsModel actionModel = otherChannel.remove(position);
								mChannel.add(actionModel);
								mChannelAdapter.notifyDataSetChanged();
								otherAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(String errorMsg) {

						}
					}, cid, String.valueOf(HydrologyApplication.getInstance().userModel.getUid()));
				}
			}
		});

	}

	private void getAllChannels() {
		newsManager.getChannels(new ViewCallBack() {
			@Override
			public void onSuccess() {
				List<ChannelsModel> channelsList = newsManager.channelsList;
				for (ChannelsModel channelsModel : channelsList) {
					Integer cid = channelsModel.getCid();
					// ids is ";"-separated, so match whole entries only
					boolean contains = (";" + ids).contains(";" + String.valueOf(cid) + ";");
					Integer isEnable = channelsModel.getIsEnable();
					// Only enabled, unsubscribed channels are appended; otherChannel is not
					// cleared first.
					if (contains == false && isEnable == 1) {
						NewsChannelsModel model = new NewsChannelsModel();
						model.setId(String.valueOf(channelsModel.getCid()));
						model.setTitle(channelsModel.getCname());
						otherChannel.add(model);
					}
				}
				otherAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String errorMsg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	private void sort() {
		String uid = String.valueOf(HydrologyApplication.getInstance().userModel.getUid());
		// The order comes from the drag adapter and is joined with commas, for example ids 3 then
		// 12 give "3,12".
		List<NewsChannelsModel> channnelLst = mChannelAdapter.getChannnelLst();
		String cids = "";
		for (int i = 0; i < channnelLst.size(); i++) {
			String id = channnelLst.get(i).getId();
			if (i == channnelLst.size() - 1) {
				cids += id;
			} else {
				cids += id + ",";
			}
		}
		// RESULT_OK is the result if saving fails; a successful save replaces it with 2101.
		setResult(RESULT_OK, getIntent());

		newsManager.newsSort(new ViewCallBack() {
			@Override
			public void onSuccess() {
				setResult(2101, getIntent());
				mActivity.finish();
			}

			@Override
			public void onFailure(String errorMsg) {
				mActivity.finish();
			}
		}, uid, cids);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			sort();
		}
		return false;

	}
}
