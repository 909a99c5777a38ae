/*
 * Shows the users and child organisations of one organisation as ContactItem views stacked in a
 * LinearLayout. onCreate reads the "title" and "orgId" extras. initData stops with a toast when
 * orgId is empty; otherwise fillUI asks AddressBookManager for the children of that organisation.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbevex.cjsw.Manager.AddressBook.AddressBookManager;
import com.dalbevex.cjsw.Manager.AddressBook.ChildUserOrg;
import com.dalbevex.cjsw.Manager.AddressBook.OrgTree;
import com.dalbevex.cjsw.Manager.AddressBook.OrgUser;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.ContactItem;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.YCTool;

/**
 * 通讯录列表
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener{
    // Local Data
    String title;
    String orgId;
    AddressBookManager manager;
    ChildUserOrg data;
    // UI
    LinearLayout llContainer;
    /////////////
    // Override
    /////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        // Get Local Data
        Intent getIntent = getIntent();
        title = getIntent.getStringExtra("title");
        orgId = getIntent.getStringExtra("orgId");
        manager = new AddressBookManager(this);

        // Init UI
        initTitlebar(YCTool.isStringNull(title) ? "通讯录列表" : title, true);
        initUI();

        // Init Data
        initData();

    }
    //////////
    // Init
    //////////
    private void initUI()
    {
        llContainer = (LinearLayout)findViewById(R.id.LinearLayout_ContactListActivity_container);
    }
    private void initData()
    {
        // Init Local Data
        if (YCTool.isStringNull(orgId))
        {
            makeToast("获取列表失败，请稍后重试");
            return;
        }

        // Init UI
        fillUI();
    }
    /**
     * Clearing first keeps repeated calls from stacking duplicate rows. Users are added before
     * organisations, and either array may be null, in which case it is skipped.
     */
    private void fillUI()
    {
        // clear
        llContainer.removeAllViews();
        // get data
        data = manager.getChildOfOrg(orgId);
        // build ui
        if (data.userArray != null)
        {
            for (OrgUser element : data.userArray)
            {
                // Only the item's layout view is added to the container; a ContactItem is created
                // for each user and is not kept afterwards.
                ContactItem item = new ContactItem(this, element);
                llContainer.addView(item.layout);
            }
        }
        if (data.orgArray != null)
        {
            for (OrgTree element : data.orgArray)
            {
                ContactItem item = new ContactItem(this, element);
                llContainer.addView(item.layout);
            }
        }
    }
    //////////
    // Event
    //////////

    @Override
    public void onClick(View v)
    {

    }
}
