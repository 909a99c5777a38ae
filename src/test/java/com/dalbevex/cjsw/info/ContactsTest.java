/*
 * Walks the address book from its main-menu tile: it waits for the organisation tree, expands the
 * first organisation, opens a sub-organisation's member list, opens one person's page and dials
 * the landline. It then searches by pinyin and checks the 拼音分组 tab. The contacts come from what
 * the fake server already holds, since this test seeds none. The expected texts list each shown
 * string followed by a newline, so every assertion checks order as well as content.
 */
package com.dalbevex.cjsw.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalbevex.cjsw.Activity.ContactListActivity;
import com.dalbevex.cjsw.Activity.ContactPageActivity;
import com.dalbevex.cjsw.Activity.ContactsActivity;
import com.dalbevex.cjsw.R;

import org.junit.Test;

/** The address book synced from the server, browsed, searched and dialled. */
public class ContactsTest extends InfoTestBase {

    @Test
    public void syncBrowseSearchAndDial() {
        ContactsActivity contacts = openTile(1, ContactsActivity.class);
        ViewGroup tree = contacts.findViewById(R.id.LinearLayout_ContactsActivity_contactsContainer);
        // The tree fills after the sync; two children means both top-level organisations are
        // shown.
        waitUntil("the org tree", () -> tree.getChildCount() == 2);
        assertTrue(texts(tree).startsWith("上游水文水资源勘测局\n"));

        // expand 上游 and open its sub-organisation 宜宾分局
        View upper = tree.getChildAt(0);
        upper.findViewById(R.id.Button_LayoutOrgTree_expand).performClick();
        ViewGroup members = upper.findViewById(R.id.LinearLayout_LayoutOrgTree_content);
        // Child 0 of members is 赵六's row and child 1 is the 宜宾分局 entry, which the next click
        // opens.
        assertEquals("赵六\n13800000004\n拨号\n宜宾分局\n", texts(members));
        members.getChildAt(1).performClick();
        ContactListActivity list = follow(ContactListActivity.class);
        ViewGroup rows = list.findViewById(R.id.LinearLayout_ContactListActivity_container);
        assertEquals("张明\n13800000001\n拨号\n李四\n13800000002\n拨号\n", texts(rows));

        // Child 1 of the rows is 李四, the second person listed.
        rows.getChildAt(1).performClick();
        ContactPageActivity page = follow(ContactPageActivity.class);
        assertTrue(texts(page.getWindow().getDecorView()).contains("李四\n职务\n测验员\n单位\n长江委水文局\n部门\n宜宾分局\n"
                + "手机\n13800000002\n拨打\n座机\n0831-1000002\n拨打\n"));
        // The tel button dials the 座机 number rather than the mobile, so the data is tel: plus
        // 0831-1000002.
        page.findViewById(R.id.Button_ContactPageActivity_dial_tel).performClick();
        // Robolectric records started activities instead of running them, so the dial intent can
        // be read back here.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0831-1000002", dial.getDataString());

        // search by pinyin
        contacts.findViewById(R.id.LinearLayout_ContactsActivity_searchBar).performClick();
        android.widget.EditText search = contacts.findViewById(R.id.AutoCompleteTextView_ContactsActivity_search);
        // "wangw" is a pinyin prefix of 王五; exactly one result is expected.
        search.setText("wangw");
        ListView found = contacts.findViewById(R.id.ListView_ContactsActivity_searchResult);
        waitUntil("search results", () -> found.getChildCount() == 1);
        assertTrue(texts(found).startsWith("王五\n中游水文水资源勘测局审核员\n"));
        shadowOf(found).performItemClick(0);
        Intent open = shadowOf(contacts).getNextStartedActivity();
        // The search result opens the person by user id, here U3.
        assertEquals("U3", open.getStringExtra("userid"));

        // the 拼音分组 tab lists the colleagues that the first sync stored
        tapText(contacts.getWindow().getDecorView(), "拼音分组");
        ListView pinyin = contacts.findViewById(R.id.ListView_ContactsActivity_pinyin);
        waitUntil("the pinyin list", () -> pinyin.getChildCount() > 0);
        // Ordered by pinyin: 李 (L), 王 (W), 张 (Zhang), 赵 (Zhao).
        assertEquals("李四\n13800000002\n拨号\n王五\n13800000003\n拨号\n张明\n13800000001\n拨号\n赵六\n13800000004\n拨号\n", texts(pinyin));
    }
}
