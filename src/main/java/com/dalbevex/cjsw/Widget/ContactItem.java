/*
 * Builds and owns one address-book list row for either an organization (OrgTree) or a person
 * (OrgUser), and handles its clicks. The constructor inflates the row, records the kind in
 * modelType, and sets the text, icon, description, arrow and dial button to match. Clicking an
 * organization opens ContactListActivity for that organization. Clicking a person opens
 * ContactPageActivity. The dial button opens the phone dialer with the person's mobile number.
 */
package com.dalbevex.cjsw.Widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.ContactListActivity;
import com.dalbevex.cjsw.Activity.ContactPageActivity;
import com.dalbevex.cjsw.Manager.AddressBook.AddressBookElementBase;
import com.dalbevex.cjsw.Manager.AddressBook.OrgTree;
import com.dalbevex.cjsw.Manager.AddressBook.OrgUser;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCTool;

/***
 * 通信录列表/搜索结果列表项
 */
public class ContactItem implements View.OnClickListener
{
	/**
	 * Root row view that callers place in their list.
	 */
	public View layout;
	public ImageView ivIcon;
	public TextView tvText;
	public TextView tvDescription;
	public View vArrow;
	public Button btnDial;

	/**
	 * model类型（0机构，1人员）
	 */
	private int modelType;
	
    private Context mContext;
	private LayoutInflater inflater;
	private AddressBookElementBase mModel;

	/**
	 * A model that is neither OrgTree nor OrgUser leaves modelType at its default 0, which the
	 * visibility lines below treat as an organization.
	 */
	public ContactItem(Context context, AddressBookElementBase model)
	{
		mContext = context;
		this.mModel = model;
		inflater = LayoutInflater.from(mContext);
		layout = inflater.inflate(R.layout.item_contact_list, null);
		layout.setClickable(true);
		layout.setOnClickListener(this);
		ivIcon = (ImageView) layout.findViewById(R.id.ImageView_ContactItem_icon);
		tvText = (TextView) layout.findViewById(R.id.TextView_ContactItem_title);
		tvDescription = (TextView) layout.findViewById(R.id.TextView_ContactItem_description);
		btnDial = (Button) layout.findViewById(R.id.Button_ContactItem_dial);
		vArrow = layout.findViewById(R.id.View_ContactItem_arrow);

		if (mModel instanceof OrgTree)
		{
			modelType = 0;
			String text = ((OrgTree) mModel).getOrg_name();
			tvText.setText(YCTool.isStringNull(text) ? "-" : text);
			// The background carries the organization icon, and R.drawable.clear is set as the
			// image on top of it.
			ivIcon.setBackgroundResource(R.drawable.menu_tongxunlu);
			ivIcon.setImageResource(R.drawable.clear);
			// modelType is 0 in this branch, so the dial button is hidden.
			btnDial.setVisibility(modelType == 1 ? View.VISIBLE : View.GONE);
		}
		else if (mModel instanceof OrgUser)
		{
			modelType = 1;
			String text = ((OrgUser) mModel).getUser_name();
			tvText.setText(YCTool.isStringNull(text) ? "-" : text);
			String description = ((OrgUser) mModel).getMobile_phone();
			tvDescription.setText(YCTool.isStringNull(description) ? "" : description);
			
			ivIcon.setImageResource(R.drawable.icon_user);
			btnDial.setVisibility(modelType == 1 ? View.VISIBLE : View.GONE);
			//根据手机号来看是否需要显示拨打的按钮
			String mobile_phone = ((OrgUser) mModel).getMobile_phone();
			// The dial button is also hidden when the number is empty or a bare "*".
			if(TextUtils.isEmpty(mobile_phone)||mobile_phone.equals("*")){
				btnDial.setVisibility(View.GONE);
			}
		}
		// Organizations show no description line but do show a drill-in arrow; people show the
		// phone line and no arrow.
		tvDescription.setVisibility(modelType == 0 ? View.GONE : View.VISIBLE);
		
		// The row and the dial button both route to onClick, which tells them apart by view
		// identity.
		btnDial.setOnClickListener(this);
		
		vArrow.setVisibility(modelType == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		if (v == layout)
		{
			//组织人员
			if (modelType == 1)
			{
				Intent intent = new Intent(mContext,
						ContactPageActivity.class);
				String userid = ((OrgUser) mModel).getUser_id();
				// Passes only the user id, under the key "userid".
				intent.putExtra("userid", userid);
				
				mContext.startActivity(intent);
			}
			//组织机构
			else if (modelType == 0)
			{
				Intent intent = new Intent(mContext,
						ContactListActivity.class);
				// Passes the organization's name as "title" and its id as "orgId" so the next list
				// opens at that level.
				intent.putExtra("title", ((OrgTree) mModel).getOrg_name());
				intent.putExtra("orgId", ((OrgTree) mModel).getOrg_id());
				mContext.startActivity(intent);
			}
		}
		else if (v == btnDial)
		{
			String phoneNum = ((OrgUser) mModel).getMobile_phone();
			// A missing number dials an empty tel: URI.
			phoneNum = (YCTool.isStringNull(phoneNum)) ? "" : phoneNum;
			
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phoneNum);
			intent.setData(data);
			mContext.startActivity(intent);
		}
		
	}
}
