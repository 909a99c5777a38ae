/*
 * Shows one inspection record passed in the "event" extra: author, description, address, the first
 * attachment, time, likes and comments. The user can toggle a like or post a comment. onCreate
 * reads the extras and takes inspid from the event. It then runs initUI, which binds the views and
 * creates the spans and manager, before initData, which writes into those views and needs those
 * spans. The like and comment requests go through InspectionManager. On success each callback
 * rebuilds the screen from the list the manager holds. The shared isLike field decides whether a
 * tap on the like row sends the request at once or asks for confirmation first.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.dalbevex.cjsw.Adapter.InspectionEventAdapter1;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventCommentModel;
import com.dalbevex.cjsw.Model.InspectionEventLikeModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录详情
 */
public class InspectionEventDetailActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private TextView tvName;
	private TextView tvDescription;
	private LinearLayout llAddress;
	private TextView tvAddress;
	private LinearLayout llAuthorName;

	private ImageView ivPics;

	/**
	 * Launching intent, captured once in onCreate; it is also handed back with result code 0 when
	 * the screen closes.
	 */
	Intent getIntent;

	private LinearLayout llComment;

	private TextView tvLileSum;
	private TextView tvEventTime;
	private TextView tvCommentSum;

	private LinearLayout llEventLike;

	private ImageView imgEventLike;
	private TextView tvEventTimeAll;
	private ScrollView scrollView;
	private ImageLoader imageLoader;

	/**
	 * Event from the "event" extra; the listeners created during setup read it later, so it must
	 * stay set for the activity's lifetime.
	 */
	InspectionEventModel data;

	private ImageView ivImgageVideo;

	/**
	 * Caller's location, passed on unchanged to the map screen; it is null when the caller sent no
	 * "myLoc" extra.
	 */
	LatLng myLoc;

	LinearLayout llLikeNames;
	TextView tvLikeNames;

	private ForegroundColorSpan spanWarning;
	private ForegroundColorSpan spanEvent;
	private ForegroundColorSpan spanDaily;
	/**
	 * One blue span, reused for the liker names and for the author prefix of every comment row.
	 */
	private ForegroundColorSpan colorSpanBule;
	private StyleSpan spanBold;

	private TextView tvComment;
	private ListView lv_comment;
	private EditText et_text;

	private MyCommentAdapter adapter;

	private InspectionManager inspectionManager;

	/**
	 * Event id; it is the key for both the like request and the comment request.
	 */
	String inspid;
	/**
	 * 1 when the current user's like record has islike 1. It is set in initData and again after
	 * each like request, and it makes the like row show a confirm dialog instead of liking.
	 */
	int isLike = 0;// 是否点赞

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inspection_event_detail);

		getIntent = getIntent();
		data = (InspectionEventModel) getIntent.getSerializableExtra("event");
		myLoc = (LatLng) getIntent.getParcelableExtra("myLoc");

		// Read straight from the extra, so an intent without "event" fails here with a
		// NullPointerException.
		inspid = data.getInspid();

		initTitlebar("记录详情", true);
		initUI();
		initData();
	}

	private void initUI() {
		mContext = this;
		imageLoader = ImageLoader.getInstance();
		spanWarning = new ForegroundColorSpan(res.getColor(R.color.theme_red));
		spanEvent = new ForegroundColorSpan(res.getColor(R.color.theme_orange));
		spanDaily = new ForegroundColorSpan(res.getColor(R.color.text_gray));
		colorSpanBule = new ForegroundColorSpan(res.getColor(R.color.theme_blue));
		spanBold = new StyleSpan(Typeface.BOLD);

		// Kept as a field because the comment callback reads inspectionEventCommentList from this
		// same instance after success.
		inspectionManager = new InspectionManager();

		tvName = (TextView) findViewById(R.id.TextView_InspectionEventItem_name);// 用户名称
		tvDescription = (TextView) findViewById(R.id.TextView_InspectionEventItem_description);// 事件描述
		llAddress = (LinearLayout) findViewById(R.id.LinearLayout_InspectionEventItem_address);
		ivPics = (ImageView) findViewById(R.id.iv_imgage);// 图片
		tvAddress = (TextView) findViewById(R.id.TextView_InspectionEventItem_address);
		llAuthorName = (LinearLayout) findViewById(R.id.LinearLayout_InspectionEventItem_AuthorName);
		llComment = (LinearLayout) findViewById(R.id.ll_comment);
		tvEventTime = (TextView) findViewById(R.id.tv_time);// 时间简写
		tvLileSum = (TextView) findViewById(R.id.tv_lile_sum);// 喜欢数
		tvCommentSum = (TextView) findViewById(R.id.tv_comment_sum);// 评论数
		llEventLike = (LinearLayout) findViewById(R.id.ll_event_like);
		imgEventLike = (ImageView) findViewById(R.id.img_event_like);
		tvEventTimeAll = (TextView) findViewById(R.id.tv_event_time_all);// 详细时间
		scrollView = (ScrollView) findViewById(R.id.sl_scrollView);
		ivImgageVideo = (ImageView) findViewById(R.id.iv_imgageVideo);
		llLikeNames = (LinearLayout) findViewById(R.id.ll_like_names);
		tvLikeNames = (TextView) findViewById(R.id.tv_lile_names);

		tvComment = (TextView) findViewById(R.id.tv_comment);
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		et_text = (EditText) findViewById(R.id.et_text);
		// Only the send button goes through the activity's onClick; the name, like, address and
		// picture views get their own listeners in initData.
		tvComment.setOnClickListener(this);

	}

	private void initData() {

		// Comments come with the event itself; the list must be non-null because setAdapterInfo
		// and the count label call size() on it.
		ArrayList<InspectionEventCommentModel> eventComments = data.getCmts();
		setAdapterInfo(eventComments);

		// Scrolls back to the top once the comment list has been filled.
		scrollView.smoothScrollTo(0, 0);

		String author = data.getCtusrnm();
		tvName.setText(author);
		tvName.setOnClickListener(OnUsernameClick);

		String description = data.getDesc();
		// A null or empty description is shown as a single space.
		if (TextUtils.isEmpty(description)) {
			description = " ";
		}
		tvDescription.setText(description);

		String address = data.getLoctxt();
		// A blank address hides the whole row. The map tap is attached only when both coordinates
		// are present, so a row without coordinates shows but does nothing on tap.
		if (YCTool.isStringNull(address)) {
			llAddress.setVisibility(View.GONE);
		} else {
			tvAddress.setText(address);
			llAddress.setVisibility(View.VISIBLE);
			if (data.getLttd() != null && data.getLgtd() != null) {
				llAddress.setOnClickListener(new OnAddressClick(new LatLng(data.getLttd(), data.getLgtd()), data));
			}
		}

		ArrayList<InspectionAttachmentModel> attachments = data.getAtchs();
		// Only the first attachment gets a thumbnail; attp 1 (video) also shows the play overlay.
		if (attachments != null && attachments.size() > 0) {
			String url_raw = attachments.get(0).getUrlr();
			Integer attp = attachments.get(0).getAttp();
			String type = url_raw.substring(url_raw.lastIndexOf('.'));

			// 视频
			if (attp != null && attp == 1) {
				ivImgageVideo.setVisibility(View.VISIBLE);
			}

			// 显示缩略图
			imageLoader.displayImage(attachments.get(0).getUrlt(), ivPics);
			// 调用大图方法
			ivPics.setOnClickListener(new OnPicClick(0, data));

		}

		String eventTime1 = data.getCttm();
		tvEventTimeAll.setText(eventTime1);

		// 设置时间格式
		String dateStr = "刚刚";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (eventTime1 != null) {
				Date d = sdf.parse(eventTime1);
				long time = d.getTime();
				dateStr = DateTimeUtil.showTimeSpan(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ArrayList<InspectionEventLikeModel> eventLikes = data.getLikes();
		tvEventTime.setText(dateStr);
		// Comment count taken from the list that came with the event.
		tvCommentSum.setText("(" + String.valueOf(eventComments.size()) + ")");

		HydrologyApplication.getInstance();
		// Likes are matched to the user by login name, so HydrologyApplication.userModel must
		// already be set.
		final String currentLoginName = HydrologyApplication.userModel.getLoginName();
		int likeSum = 0;
		String likeNames = "";
		// 判断是否已经点赞
		for (InspectionEventLikeModel model : eventLikes) {

			String lgnm = model.getLgnm();
			if (model.getIslike() == 1) {
				likeSum++;
				likeNames += model.getLgnm() + "、";
			}

			if (lgnm.equals(currentLoginName)) {
				isLike = model.getIslike();
				if (isLike == 0) {

					imgEventLike.setImageResource(R.drawable.icon_like_dispressed);
				} else {
					imgEventLike.setImageResource(R.drawable.icon_like_pressed);
				}
			}

		}

		if (likeSum > 0) {
			llLikeNames.setVisibility(View.VISIBLE);
		} else {
			llLikeNames.setVisibility(View.GONE);
		}

		// 实现连接点赞人
		if (likeNames.length() > 0) {
			// Removes the trailing "、", so "A、C、" becomes "A、C".
			likeNames = likeNames.substring(0, likeNames.length() - 1);
		}

		String likeText = likeNames + "觉得很赞！";
		SpannableStringBuilder builder = new SpannableStringBuilder(likeText);
		// Only the names are blue. For "A、C" the span covers indices 0–3, and "觉得很赞！" keeps the
		// default colour. With no likers the span is empty and the row is hidden anyway.
		builder.setSpan(colorSpanBule, 0, likeNames.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvLikeNames.setText(builder);

		tvLileSum.setText("(" + String.valueOf(likeSum) + ")");

		llEventLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both branches end in the same eventLike request; the like list the server
				// returns decides the new state, and isLike only chooses whether to confirm first.
				if (isLike == 1) {
					showDeleteDialog(currentLoginName);
				} else {
					putEventLike(currentLoginName);
				}

			}

		});

	}

	private void showDeleteDialog(final String currentUid) {

		// The right button closes the dialog, then sends the like request that removes the like.
		final YCDialog ycDialog = new YCDialog(mContext);
		ycDialog.setTitleAndMessage("取消点赞", "确定要取消点赞吗？");
		ycDialog.setRightButtonClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ycDialog.dismiss();
				putEventLike(currentUid);
			}

		});
		ycDialog.setRightButtonText("狠心消赞");
		ycDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Returns result code 0 with the launching intent, the same as the title bar back button
		// in onClick.
		setResult(0, getIntent());
		super.onBackPressed();
	}

	// 评论点赞
	private void putEventLike(final String currentLoginName) {

		// A local manager, declared final so the callback can read eventLikes from the same
		// instance that made the request.
		final InspectionManager inspectionManager = new InspectionManager();
		inspectionManager.eventLike(inspid, new ViewCallBack() {

			@Override
			public void onSuccess() {
				// Rebuilds the count, names and icon from the server list, the same way initData
				// does. If the current user has no record, isLike keeps its old value.
				ArrayList<InspectionEventLikeModel> eventLikes = inspectionManager.eventLikes;
				int likeSum = 0;
				String likeNames = "";
				for (InspectionEventLikeModel model : eventLikes) {

					String lgnm = model.getLgnm();
					if (model.getIslike() == 1) {
						likeSum++;
						likeNames += model.getLgnm() + "、";
					}

					if (lgnm.equals(currentLoginName)) {
						isLike = model.getIslike();
						if (isLike == 0) {

							imgEventLike.setImageResource(R.drawable.icon_like_dispressed);
						} else {
							imgEventLike.setImageResource(R.drawable.icon_like_pressed);
						}
					}

				}

				tvLileSum.setText("(" + String.valueOf(likeSum) + ")");

				if (likeSum > 0) {
					llLikeNames.setVisibility(View.VISIBLE);
				} else {
					llLikeNames.setVisibility(View.GONE);
				}

				// 实现点赞人连接
				if (likeNames.length() > 0) {
					likeNames = likeNames.substring(0, likeNames.length() - 1);
				}

				String likeText = likeNames + "觉得很赞！";
				SpannableStringBuilder builder = new SpannableStringBuilder(likeText);
				builder.setSpan(colorSpanBule, 0, likeNames.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				tvLikeNames.setText(builder);
			}

			@Override
			public void onFailure(String errorMsg) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment:
			// Empty input is ignored; non-empty text is trimmed before it is sent.
			String text = et_text.getText().toString();
			if (!TextUtils.isEmpty(text)) {

				putEventComment(text.trim());
			}
			break;

		default:
			break;
		}

		// Checked after the switch: the base class's title bar back button finishes with result
		// code 0, the same as onBackPressed.
		if (v == btnTitlebarBack) {
			setResult(0, getIntent());
			finish();
		}

	}

	// 发表评论
	private void putEventComment(String text) {

		inspectionManager.putEventComment(inspid, text, new ViewCallBack() {

			@Override
			public void onSuccess() {

				// The input is cleared on every success. The list and count are replaced only when
				// the server returns a non-empty list; otherwise the old ones stay.
				et_text.setText("");
				ArrayList<InspectionEventCommentModel> eventComments = inspectionManager.inspectionEventCommentList;
				if (eventComments != null && eventComments.size() > 0) {
					setAdapterInfo(eventComments);

					lv_comment.setSelection(lv_comment.getBottom());
					tvCommentSum.setText("(" + String.valueOf(eventComments.size()) + ")");
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				makeToast(errorMsg);
			}
		});

	}

	/**
	 * Each comment needs a non-null cttm, because getTime() is called on it. A new adapter is set
	 * on every call, so the list shows exactly the list passed in.
	 */
	private void setAdapterInfo(ArrayList<InspectionEventCommentModel> eventComments) {

		List<Map<String, String>> dataStr = new ArrayList<Map<String, String>>();

		for (int i = 0; i < eventComments.size(); i++) {

			InspectionEventCommentModel commentModel = eventComments.get(i);
			String userName = commentModel.getLgnm();
			Date date = commentModel.getCttm();
			String text = commentModel.getTxt();
			long time = date.getTime();
			String timeStr = DateTimeUtil.showTimeSpan(time);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", userName);
			map.put("date", timeStr);
			map.put("text", text);
			dataStr.add(map);

		}

		adapter = new MyCommentAdapter(mContext, eventComments);
		lv_comment.setAdapter(adapter);
	}

	/**
	 * Inner, non-static class, so its rows share the activity's blue span. Each getView builds a
	 * new TextView and does not reuse convertView.
	 */
	class MyCommentAdapter extends BaseAdapter {

		private ArrayList<InspectionEventCommentModel> eventComments;
		private Context mContext;

		public MyCommentAdapter(Context mContext, ArrayList<InspectionEventCommentModel> eventComments) {

			this.mContext = mContext;
			this.eventComments = eventComments;

		}

		@Override
		public int getCount() {
			return eventComments.size();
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

			InspectionEventCommentModel comment = eventComments.get(position);
			String text = comment.getTxt();
			// The "name:" prefix is blue; for example lgnm "Li" and txt "ok" give "Li:ok" with the
			// span over indices 0–3.
			String userName = comment.getLgnm() + ":";

			text = userName + text;
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			builder.setSpan(colorSpanBule, 0, userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			TextView tv = new TextView(mContext);
			tv.setTextSize(15);
			tv.setTop(3);
			tv.setBottom(3);
			tv.setText(builder);

			return tv;
		}

	}

	/**
	 * Opens the event list filtered to this author. It passes the login name, the display name and
	 * USER_TYPE.
	 */
	private View.OnClickListener OnUsernameClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			String ctlgnm = data.getCtlgnm();

			Intent intent = new Intent(mContext, InspectionEventActivity.class);
			intent.putExtra("lgnm", ctlgnm);
			intent.putExtra("usrnm", data.getCtusrnm());
			intent.putExtra("type", InspectionEventAdapter1.USER_TYPE);
			mContext.startActivity(intent);
		}
	};

	/**
	 * attp 1 opens the raw URL in an external player as video/mp4. attp 0 sends every attachment
	 * to GalleryActivity1. Null or any other value does nothing.
	 */
	private class OnPicClick implements OnClickListener {

		int curIndex;
		InspectionEventModel data;

		public OnPicClick(int index, InspectionEventModel data) {
			this.curIndex = index;
			this.data = data;

		}

		@Override
		public void onClick(View v) {
			ArrayList<InspectionAttachmentModel> attachments = data.getAtchs();
			// Like the thumbnail, the choice between video and gallery depends only on the first
			// attachment.
			String url_raw = attachments.get(0).getUrlr();
			Integer attp = attachments.get(0).getAttp();
			String type = url_raw.substring(url_raw.lastIndexOf('.'));

			// 视频
			if (attp != null && attp == 1) {

				Uri uri = Uri.parse(url_raw);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
			}
			// 图片
			else if (attp != null && attp == 0) {

				// One map per attachment: its raw URL plus the event's description, author,
				// location text and time, repeated in each.
				ArrayList<HashMap<String, String>> inspectionPicMap = new ArrayList<HashMap<String, String>>();
				attachments = data.getAtchs();
				if (attachments.size() > 0) {
					for (InspectionAttachmentModel inspectionAttachmentModel : attachments) {

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("description", data.getDesc());
						map.put("url", inspectionAttachmentModel.getUrlr());
						map.put("author", data.getCtusrnm());
						map.put("locationText", data.getLoctxt());
						map.put("eventTime", data.getCttm());
						inspectionPicMap.add(map);
					}
				}

				Intent intent = new Intent(mContext, GalleryActivity1.class);
				intent.putExtra("curIndex", 0);
				intent.putExtra("inspectionPicMap", inspectionPicMap);
				startActivity(intent);
			}

		}
	}

	/**
	 * Opens the map in single-event mode, centred on the event, with the caller's location and the
	 * event model.
	 */
	private class OnAddressClick implements OnClickListener {

		LatLng mLatLng;
		InspectionEventModel eventModel;

		public OnAddressClick(LatLng latLng, InspectionEventModel data) {
			mLatLng = latLng;
			eventModel = data;
		}

		@Override
		public void onClick(View v) {

			// Coordinates come from the activity's event; initData attaches this listener only
			// when both are non-null, so the unboxing here has values.
			Double lat = data.getLttd();
			Double lng = data.getLgtd();
			LatLng latLng = new LatLng(lat, lng);

			Intent intent = new Intent(mContext, InspectionMapActivity.class);
			intent.putExtra("mode", InspectionMapActivity.MODE_ONE_EVENT);
			intent.putExtra("centerPoint", latLng);
			intent.putExtra("myLoc", myLoc);
			intent.putExtra("InspectionEventModel", eventModel);
			intent.putExtra("title", eventModel.getCtusrnm());
			startActivity(intent);

		}
	}

}
