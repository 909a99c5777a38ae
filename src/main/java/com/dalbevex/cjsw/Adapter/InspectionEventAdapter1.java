/*
 * Fills each row of an inspection-event list from an InspectionEventModel: author and object
 * labels, description, a split timestamp, address, up to nine picture or video thumbnails, like
 * and comment counts, and an optional jump to water-level data checking. getView builds the row
 * and attaches listeners. Picture, address, comment and delete taps go to the
 * InspectionEventAdapterCallback, while author and object taps open InspectionEventActivity
 * directly with a type extra. Liking is handled here: a tap likes at once, or asks for
 * confirmation before cancelling, and the server's returned like list replaces the model's list
 * and refreshes the row in place. The int type given to a constructor decides which header labels
 * are hidden.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalbevex.cjsw.Activity.InspectionEventActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Fragment.InspectionMimeFragment;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Manager.InspectionManager;
import com.dalbevex.cjsw.Manager.StationManager;
import com.dalbevex.cjsw.Model.InspectionAttachmentModel;
import com.dalbevex.cjsw.Model.InspectionEventCommentModel;
import com.dalbevex.cjsw.Model.InspectionEventLikeModel;
import com.dalbevex.cjsw.Model.InspectionEventModel;
import com.dalbevex.cjsw.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbenia.Utils.DateTimeUtil;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for inspection events. A row tap goes to the list's item listener; child views
 * react to their own taps, and most of them pass the tap to the callback, which may be null.
 */
public class InspectionEventAdapter1 extends BaseAdapter{
	public static int DEFAULT_TYPE = 1;//用户名或者对象名称跳转默认参数
	public static int OBJ_AGCD_TYPE = 2;//巡查对象按照AGCD跳转
	public static int OBJ_IID_TYPE = 3;//巡查对象按照OBJIID跳转
	/**
	 * USER_TYPE is sent by the author-name tap; as the adapter's own type it also makes getView
	 * hide the author label.
	 */
	public static int USER_TYPE = 4;

	Context mContext;
	LayoutInflater layoutInflater;
	List<InspectionEventModel> listData;
	ImageLoader imageLoader;
	InspectionEventAdapterCallback callback;
	boolean isFromUsername;//是否从用户名跳转过来的
	StationManager stationManager;
	Resources res;
	ForegroundColorSpan spanWarning, spanEvent, spanDaily;
	StyleSpan spanBold;

	/**
	 * Slot IDs for the nine thumbnails. Attachment index i goes to slot i, so the i < 9 check in
	 * getView keeps the index in range, and a tenth or later attachment gets no slot.
	 */
	int[] imageViewID = { R.id.ImageView_InspectionEventItem_pic00,
			R.id.ImageView_InspectionEventItem_pic01,
			R.id.ImageView_InspectionEventItem_pic02,
			R.id.ImageView_InspectionEventItem_pic03,
			R.id.ImageView_InspectionEventItem_pic04,
			R.id.ImageView_InspectionEventItem_pic05,
			R.id.ImageView_InspectionEventItem_pic06,
			R.id.ImageView_InspectionEventItem_pic07,
			R.id.ImageView_InspectionEventItem_pic08, };

	/**
	 * When false, getView hides the whole author frame and sets up no author label or click. It is
	 * changed through setEnableUserNameFrame and affects rows built after the change.
	 */
	boolean enableUserNameFrame = true;

	/**
	 * One listener shared by all rows. getView stores each row's model as the label's tag, and
	 * this reads it back to open InspectionEventActivity filtered by that author's login name with
	 * USER_TYPE.
	 */
	private View.OnClickListener OnUsernameClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InspectionEventModel data = (InspectionEventModel) v.getTag();
			String ctlgnm = data.getCtlgnm();

			Intent intent = new Intent(mContext, InspectionEventActivity.class);
			intent.putExtra("lgnm", ctlgnm);
			intent.putExtra("usrnm", data.getCtusrnm());
			intent.putExtra("type", InspectionEventAdapter1.USER_TYPE);
			mContext.startActivity(intent);
		}
	};

	boolean enableIsPublic = false;
	boolean isMime = false;
	/**
	 * Header mode chosen by the caller: OBJ_AGCD_TYPE or OBJ_IID_TYPE hide the object label,
	 * USER_TYPE hides the author label, and any other value shows both.
	 */
	int type = 1;

	/**
	 * Leaves enableIsPublic and isMime at false, so with this constructor the delete button and
	 * status bar stay hidden.
	 */
	public InspectionEventAdapter1(Context context,
                                   List<InspectionEventModel> listData,
								   InspectionEventAdapterCallback ifc, boolean isFromUsername,
								   int type) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.imageLoader = ImageLoader.getInstance();
		this.callback = ifc;
		this.isFromUsername = isFromUsername;
		this.type = type;
		stationManager = new StationManager();
		res = mContext.getResources();
		spanWarning = new ForegroundColorSpan(
				res.getColor(R.color.theme_red));
		spanEvent = new ForegroundColorSpan(res.getColor(R.color.theme_orange));
		spanDaily = new ForegroundColorSpan(res.getColor(R.color.text_gray));
		spanBold = new StyleSpan(Typeface.BOLD);
	}

	/**
	 * Same setup as the shorter constructor plus the two mode flags; isMime must be true for the
	 * delete button to appear at all.
	 */
	public InspectionEventAdapter1(Context context,
			List<InspectionEventModel> listData,
			InspectionEventAdapterCallback ifc, boolean isFromUsername,
			boolean enableIsPublic, boolean isMime, int type) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.listData = listData;
		this.imageLoader = ImageLoader.getInstance();
		this.callback = ifc;
		this.isFromUsername = isFromUsername;
		stationManager = new StationManager();
		res = mContext.getResources();
		this.enableIsPublic = enableIsPublic;
		this.isMime = isMime;
		this.type = type;
		spanWarning = new ForegroundColorSpan(
				res.getColor(R.color.theme_red));
		spanEvent = new ForegroundColorSpan(res.getColor(R.color.theme_orange));
		spanDaily = new ForegroundColorSpan(res.getColor(R.color.text_gray));
		spanBold = new StyleSpan(Typeface.BOLD);
	}

	@Override
	public int getCount() {

		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// A tap on the row as a whole reaches the list's item listener (the record detail).
		return true;
	}

	/**
	 * Inflates a fresh row on each call, so nothing from an earlier row carries over and every
	 * view starts in its layout default state; the listeners below close over this position's
	 * model.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = layoutInflater.inflate(R.layout.item_inspection_all, null);
		final InspectionEventModel data = listData.get(position);
		LinearLayout llStatusBar = (LinearLayout) YCViewHolder.get(v,
				R.id.LinearLayout_InspectionEventItem_statusBar);
		TextView tvYear = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_year);
		TextView tvMonthDay = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_monthDay);
		TextView tvTime = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_time);
		TextView tvName = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_name);
		TextView tvObjNm = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_OBJ);
		TextView tvDescription = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_description);
		LinearLayout llAddress = (LinearLayout) YCViewHolder.get(v,
				R.id.LinearLayout_InspectionEventItem_address);
		TextView tvAddress = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_address);
		TextView tvEventType = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_eventType);
		TextView tvEventDelete = (TextView) YCViewHolder.get(v,
				R.id.TextView_InspectionEventItem_eventDelete);

		LinearLayout llAuthorName = (LinearLayout) YCViewHolder.get(v,
				R.id.LinearLayout_InspectionEventItem_AuthorName);

		LinearLayout llComment = (LinearLayout) YCViewHolder.get(v,
				R.id.ll_comment);
		TextView tvEventTime = (TextView) YCViewHolder.get(v, R.id.tv_time);
		final TextView tvLileSum = (TextView) YCViewHolder.get(v, R.id.tv_lile_sum);
		final TextView tvCommentSum = (TextView) YCViewHolder.get(v,
				R.id.tv_comment_sum);
		LinearLayout llEventLike = (LinearLayout) YCViewHolder.get(v,
				R.id.ll_event_like);
		final ImageView imgEventLike = (ImageView) YCViewHolder.get(v,
				R.id.img_event_like);
		TextView tvEventTimeAll = (TextView) YCViewHolder.get(v,
				R.id.tv_event_time_all);
		final ImageView ivPic00Video = (ImageView) YCViewHolder.get(v,
				R.id.ImageView_InspectionEventItem_pic00_video);

		// temp puts two spaces before the author label in the object modes, where the object label
		// is gone and the author label is moved to the left.
		String temp = "";
		if (type == OBJ_AGCD_TYPE || type == OBJ_IID_TYPE) {
			tvObjNm.setVisibility(View.GONE);
			tvName.setGravity(Gravity.LEFT);
			temp = "  ";
		} else if (type == USER_TYPE) {
			tvName.setVisibility(View.INVISIBLE);
		}

		// All nine slots are looked up here; only slots that receive an attachment are made
		// visible and clickable below, and the rest keep the layout's default visibility.
		final ImageView[] ivPics = new ImageView[imageViewID.length];
		for (int i = 0; i < imageViewID.length; i++) {
			ivPics[i] = (ImageView) YCViewHolder.get(v, imageViewID[i]);
		}

		if (!enableUserNameFrame) {
			llAuthorName.setVisibility(View.GONE);
		} else {
			final String ctusrnm = data.getCtusrnm();
			if (YCTool.isStringNull(ctusrnm)) {
				tvName.setText("-");
			} else {
				tvName.setText(temp + "拍摄:" + ctusrnm);

				final String ctlgnm = data.getCtlgnm();
				// The author label links to that author's events only when a login name exists and
				// the list was not itself opened from an author tap.
				if (!TextUtils.isEmpty(ctlgnm) && !isFromUsername) {
					tvName.setOnClickListener(OnUsernameClick);
					tvName.setTag(data);
				}
			}
		}
		String obj_nm = data.getObj_nm();
		// A missing object name shows " - ", and the object tap listener is set either way.
		if (TextUtils.isEmpty(obj_nm)) {
			obj_nm = " - ";
		}
		tvObjNm.setText(obj_nm);

		tvObjNm.setOnClickListener(new OnObjClick(data));

		String desc = data.getDesc();
		// An empty description becomes a single space before the YCTool.isStringNull check, which
		// then decides whether the description line is hidden.
		if (TextUtils.isEmpty(desc)) {
			desc = " ";
		}
		if (YCTool.isStringNull(desc)) {
			tvDescription.setVisibility(View.GONE);
		} else {
			tvDescription.setText(desc);
		}

		String cttm = data.getCttm();

		String year = "";
		String monthDay = "";
		String time = "";
		// Only a 19-character time in the yyyy-MM-dd HH:mm:ss shape is split: characters 0 to 3
		// give yyyy, 5 to 9 give MM-dd and 11 to 15 give HH:mm, dropping the seconds. Any other
		// length leaves all three labels empty.
		if (!YCTool.isStringNull(cttm) && cttm.length() == 19) {
			year = cttm.substring(0, 4);
			monthDay = cttm.substring(5, 10);
			time = cttm.substring(11, 16);
		}

		tvYear.setText(year);
		tvMonthDay.setText(monthDay);
		tvTime.setText(time);

		String address = data.getLoctxt();
		if (YCTool.isStringNull(address)) {
			llAddress.setVisibility(View.GONE);
		} else {
			tvAddress.setText(address);
			llAddress.setVisibility(View.VISIBLE);

			Double lat = data.getLttd();
			Double lng = data.getLgtd();
			// The address row is clickable only when both coordinates are present; otherwise it
			// shows the text with no tap action.
			if (lat != null && lng != null) {
				LatLng ll = new LatLng(lat, lng);
				llAddress.setOnClickListener(new OnAddressClick(ll, data));
			}
		}
		ArrayList<InspectionAttachmentModel> attachments = data.getAtchs();
		// Each attachment maps to the slot with its own index. attp 0 is a still picture loaded
		// from its thumbnail URL by ImageLoader; attp 1 is a video whose thumbnail Glide loads as
		// the background, with icon_avi set as the foreground image. A null or other attp leaves
		// the slot untouched.
		if (attachments != null && attachments.size() > 0) {
			InspectionAttachmentModel inspectionAttachmentModel = attachments
					.get(0);
			String url_raw = inspectionAttachmentModel.getUrlr();
			int index = url_raw.lastIndexOf('.');
			String substring = url_raw.substring(index);
			for (int i = 0; i < attachments.size(); i++) {
				if (i < 9) {
					Integer attp = attachments.get(i).getAttp();
					if (attp != null && attp == 0) {
						ivPics[i] = (ImageView) YCViewHolder.get(v,
								imageViewID[i]);
						ivPics[i].setOnClickListener(new OnPicClick(position,
								i, listData));
						imageLoader.displayImage(
								attachments.get(i).getUrlt(), ivPics[i]);
						ivPics[i].setVisibility(View.VISIBLE);
					} else if (attp != null && attp == 1) {
						ivPics[i] = (ImageView) YCViewHolder.get(v,
								imageViewID[i]);
						ivPics[i].setOnClickListener(new OnPicClick(position,
								i, listData));
						ivPics[i].setVisibility(View.VISIBLE);
						final ImageView ivPic = ivPics[i];
						Glide.with(mContext).load(attachments.get(i).getUrlt())
								.asBitmap().into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource,
														GlideAnimation<? super Bitmap> glideAnimation) {
								Drawable drawable = new BitmapDrawable(resource);
								// View.setBackground exists from API 16, so older devices show
								// only the video icon with no thumbnail behind it.
								if (Build.VERSION.SDK_INT >= 16) {
									ivPic.setBackground(drawable);
								}
							}
						});
						ivPics[i].setImageResource(R.drawable.icon_avi);
					}
				}
			}

		}
		llStatusBar.setVisibility(isMime ? View.VISIBLE : View.GONE);


		// This decides the final visibility, replacing the isMime-only setting above: the status
		// bar and delete button show only when the static InspectionMimeFragment.isDeleteEvent
		// flag is set and the adapter is in isMime mode.
		if (InspectionMimeFragment.isDeleteEvent && isMime) {
			tvEventDelete.setVisibility(View.VISIBLE);
			llStatusBar.setVisibility(View.VISIBLE);
		} else {
			tvEventDelete.setVisibility(View.GONE);
			llStatusBar.setVisibility(View.GONE);
		}

		// The delete listener is attached even when the button is hidden; a tap only goes through
		// the callback.
		tvEventDelete.setOnClickListener(new OnEventDelete(position, data));
		final String inspid = data.getInspid();

		llComment.setOnClickListener(new OnEventComment(position, data,
				listData));
		String cttm1 = data.getCttm();
		tvEventTimeAll.setText(cttm1);

		// dateStr keeps its default text when the creation time is null or does not parse with the
		// pattern below; a parse failure is only logged.
		String dateStr = "刚刚";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (cttm1 != null) {
				dateStr = DateTimeUtil
						.showTimeSpan(sdf.parse(cttm1).getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The comment count is the size of the comment list. The like count counts only entries
		// whose islike is 1, so entries kept with islike 0 are skipped. Example: entries with
		// islike 1, 0, 1 give "(2)".
		final ArrayList<InspectionEventLikeModel> likes = data.getLikes();
		ArrayList<InspectionEventCommentModel> cmts = data.getCmts();
		tvEventTime.setText(dateStr);
		tvCommentSum.setText("(" + String.valueOf(cmts.size()) + ")");
		// The login name comes from the static user model held by HydrologyApplication; it is
		// captured once here and used later by the like tap.
		HydrologyApplication.getInstance();
		final String currentLoginName = HydrologyApplication.userModel
				.getLoginName();
        int likeSum=0;
		for (InspectionEventLikeModel model : likes) {
			String lgnm = model.getLgnm();
			if(model.getIslike() == 1){
            likeSum++;
        }
			// The icon follows the current user's own entry; if the user has none, the layout's
			// default icon stays.
			if (lgnm.equals(currentLoginName)) {
				if (model.getIslike() == 0) {
					imgEventLike
							.setImageResource(R.drawable.icon_like_dispressed);
				} else {

					imgEventLike.setImageResource(R.drawable.icon_like_pressed);
				}
			}
		}
        tvLileSum.setText("(" + String.valueOf(likeSum) + ")");


		// Reads data.getLikes() again at tap time instead of the list captured above, because a
		// successful like request replaces the model's list. If several entries carry the current
		// login name, the last one decides.
		llEventLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<InspectionEventLikeModel> likes = data.getLikes();
				int isLike=0;
				for (InspectionEventLikeModel model : likes) {
					String lgnm = model.getLgnm();
					if (lgnm.equals(currentLoginName)) {
						isLike = model.getIslike();
					}
				}
				// 已点赞则确认后取消，否则直接点赞
				if(isLike ==1) {
                    showDeleteDialog(currentLoginName,inspid,tvCommentSum,imgEventLike,tvLileSum,data);
                }else {
					putEventLike(currentLoginName,inspid,tvCommentSum,imgEventLike,tvLileSum,data);
                }
			}
		});
		// The jump to WaterLevelDataCheckActivity is wired only for events with tp 1; the
		// measurement number is sent under both the "meano" and "MEANO" keys.
		final TextView tvInto = (TextView) YCViewHolder.get(v,R.id.tv_into);
		Integer tp = data.getTp();
		if(tp != null && tp == 1){
			tvInto.setVisibility(View.VISIBLE);
			tvInto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext,
							WaterLevelDataCheckActivity.class);
					intent.putExtra("obitmcd", data.obitmcd);
					intent.putExtra("meano", data.meano);
					intent.putExtra("MEANO", data.meano);
					intent.putExtra("STCD", data.stcd);
					intent.putExtra("stnm", data.stnm);
					intent.putExtra("isEdit", 2);
					mContext.startActivity(intent);
				}
			});
		}
		return v;
	}

	/**
	 * The right button dismisses the dialog and then sends the same request as a plain like; the
	 * dialog itself changes no state.
	 */
	private void showDeleteDialog(final String currentlgnm,final String inspid, final TextView tvCommentSum, final ImageView imgEventLike, final TextView tvLileSum,final InspectionEventModel data ) {
		final YCDialog ycDialog = new YCDialog(mContext);
			ycDialog.setTitleAndMessage("取消点赞","确定要取消点赞吗？");

		ycDialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ycDialog.dismiss();
				putEventLike(currentlgnm, inspid, tvCommentSum, imgEventLike, tvLileSum,data);
			}
		});
		ycDialog.setRightButtonText("狠心消赞");
		ycDialog.show();
	}

	/**
	 * Serves both liking and cancelling: the request carries only inspid and no like flag, and the
	 * result is read from the manager's eventLikes list after success. The row's views are updated
	 * directly, without notifyDataSetChanged, and the new list is stored on the model so later
	 * taps and rebuilt rows see it. On failure the message is shown as a toast and nothing
	 * changes.
	 */
	private void putEventLike(final String currentLgnm, final String inspid, final TextView tvCommentSum, final ImageView imgEventLike, final TextView tvLileSum,final InspectionEventModel data) {
		final InspectionManager inspectionManager = new InspectionManager();
		inspectionManager.eventLike(inspid, new ViewCallBack() {

			@Override
			public void onSuccess() {
				ArrayList<InspectionEventLikeModel> eventLikes = inspectionManager.eventLikes;
				int likeSum = 0;
				// The icon is reset first, so if the returned list has no entry for the current
				// user, the row shows as not liked.
				imgEventLike.setImageResource(R.drawable.icon_like_dispressed);
				for (InspectionEventLikeModel model : eventLikes) {
					String lgnm = model.getLgnm();
					if (model.getIslike() == 1) {
						likeSum++;
					}
					if (lgnm.equals(currentLgnm)) {
						if (model.getIslike() == 0) {
							imgEventLike
									.setImageResource(R.drawable.icon_like_dispressed);
						} else {

							imgEventLike.setImageResource(R.drawable.icon_like_pressed);
						}
					}
				}
				data.setLikes(eventLikes);
				tvLileSum.setText("("+ String.valueOf(likeSum) + ")");
			}

			@Override
			public void onFailure(String errorMsg) {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public boolean isEnableUserNameFrame() {
		return enableUserNameFrame;
	}

	public void setEnableUserNameFrame(boolean enableUserNameFrame) {
		this.enableUserNameFrame = enableUserNameFrame;
	}

	/**
	 * Carries the row position and the attachment index, which is also the thumbnail slot index,
	 * so the callback can find the exact attachment in listData.
	 */
	private class OnPicClick implements View.OnClickListener {
		int curIndex;
		int postion;
		List<InspectionEventModel> listData;

		public OnPicClick(int postion, int curIndex,
				List<InspectionEventModel> listData) {
			this.curIndex = curIndex;
			this.postion = postion;
			this.listData = listData;
		}

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onInspectionEventPictureClick(postion, curIndex,
						listData);
			}
		}
	}

	private class OnObjClick implements View.OnClickListener {
		InspectionEventModel eventModel;

		public OnObjClick(InspectionEventModel eventModel) {
			this.eventModel = eventModel;
		}

		@Override
		public void onClick(View v) {
			// Picks the strongest key present: agcd wins over objiid, and with neither the type
			// falls back to DEFAULT_TYPE. Example: agcd empty and objiid set gives OBJ_IID_TYPE.
			// All three values are sent anyway, even when empty or null.
			int type = DEFAULT_TYPE;
			String objnm = eventModel.getObj_nm();
			String objiid = eventModel.getObj_iid();
			String agcd = eventModel.getAgcd();
			if (!TextUtils.isEmpty(agcd)) {
				type = OBJ_AGCD_TYPE;
			} else if (!TextUtils.isEmpty(objiid)) {
				type = OBJ_IID_TYPE;
			}
			Intent intent = new Intent(mContext, InspectionEventActivity.class);
			intent.putExtra("objnm", objnm);
			intent.putExtra("objiid", objiid);
			intent.putExtra("agcd", agcd);
			intent.putExtra("type", type);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Passes the row position and model to the callback; this adapter itself neither removes the
	 * item nor refreshes the list.
	 */
	private class OnEventDelete implements View.OnClickListener {
		int curIndex;
		InspectionEventModel eventModel;

		public OnEventDelete(int curIndex, InspectionEventModel eventModel) {
			this.curIndex = curIndex;
			this.eventModel = eventModel;
		}

		@Override
		public void onClick(View view) {
			if (callback != null) {
				callback.onInspectionEventDeleteClick(curIndex, eventModel);
			}
		}
	}

	/**
	 * Hands the comment tap, with the full list, to the callback; the comment count label in the
	 * row is not updated here.
	 */
	private class OnEventComment implements View.OnClickListener {
		int curIndex;
		InspectionEventModel eventModel;
		List<InspectionEventModel> listData;

		public OnEventComment(int curIndex, InspectionEventModel eventModel,
				List<InspectionEventModel> listData) {
			this.curIndex = curIndex;
			this.eventModel = eventModel;
			this.listData = listData;
		}

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onInspectionEventCommentClick(curIndex, eventModel,
						listData);
			}

		}
	}

	/**
	 * Built only when both coordinates exist, so mLatLng is never null when the callback receives
	 * it.
	 */
	private class OnAddressClick implements View.OnClickListener {
		LatLng mLatLng;
		InspectionEventModel eventModel;

		public OnAddressClick(LatLng latLng, InspectionEventModel data) {
			this.mLatLng = latLng;
			this.eventModel = data;
		}

		@Override
		public void onClick(View v) {
			if (callback != null) {
				callback.onInspectionEventAddressClick(mLatLng, eventModel);
			}
		}
	}

	/**
	 * Receiver for the taps this adapter does not handle itself; each method gets the row position
	 * or the coordinates together with the row's model.
	 */
	public interface InspectionEventAdapterCallback {

		void onInspectionEventPictureClick(int position, int curIndex,
				List<InspectionEventModel> listData);

		void onInspectionEventAddressClick(LatLng latLng,
				InspectionEventModel eventModel);

		void onInspectionEventCommentClick(int position,
				InspectionEventModel eventModel,
				List<InspectionEventModel> listData);

		void onInspectionEventDeleteClick(int position,
				InspectionEventModel eventModel);
	}

}
