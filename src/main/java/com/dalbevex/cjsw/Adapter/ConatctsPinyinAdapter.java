/*
 * Feeds a contact list where each OrgUser becomes a row with name, mobile number and a dial
 * button, and the adapter doubles as a SectionIndexer for a fast-scroll letter bar. The
 * constructor builds the sections, "#" then A to Z, and runs processData once, so the
 * letter-to-row table reflects the list as it was given then. The row and dial listeners are
 * shared fields that read the row position from the view tag and look the OrgUser up again in
 * listData. From there they open either the phone dialer or ContactPageActivity with the user id.
 */
package com.dalbevex.cjsw.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.ContactPageActivity;
import com.dalbevex.cjsw.Manager.AddressBook.OrgUser;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConatctsPinyinAdapter extends BaseAdapter implements SectionIndexer {

    Context mContext = null;
    LayoutInflater layoutInflater = null;
    List<OrgUser> listData = null;


    /**
     * sections and positionForSection are parallel: positionForSection[k] holds the row index the
     * scroller jumps to for sections[k].
     */
    String[] sections = null;
    int[] positionForSection = null;


    public ConatctsPinyinAdapter(Context context, List<OrgUser> list) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        listData = list;

        // A null list is replaced by an empty one so getCount and processData can run without null
        // checks.
        if (listData == null) {
            listData = new ArrayList<OrgUser>();
        }


        sections = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        positionForSection = new int[sections.length];


        processData();
    }


    /**
     * Walks the list from last to first, so for each section the final write is the smallest index
     * whose lowercased pinyin initial matches; e.g. initials a, a, b give A=0 and B=2. Entries
     * with no pinyin become "-", which matches no section, not even "#".
     */
    private void processData() {

        int i;


        for (i = listData.size() - 1; i >= 0; i--) {
            OrgUser model = listData.get(i);
            String pinyinName = model.getUser_pyname();

            if (YCTool.isStringNull(pinyinName)) {
                pinyinName = "-";
            } else {
                pinyinName = pinyinName.toLowerCase();
            }

            String initial = "" + pinyinName.charAt(0);


            for (int j = sections.length - 1; j >= 0; j--) {
                String section = sections[j].toLowerCase();

                if (initial.equals(section)) {
                    positionForSection[j] = i;
                }
            }

        }

        // Second pass fills sections that are still 0 with the previous section's value, going
        // forward so gaps chain: with A=0, B=2 and no C or D, both C and D become 2. For indexes 0
        // and 1 the fallback is 0.
        for (i = 0; i < positionForSection.length; i++) {
            int last = 0;

            if (i > 1) {
                last = positionForSection[i - 1];
            }

            int current = positionForSection[i];


            if (current == 0) {
                positionForSection[i] = last;
            }
        }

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
    public View getView(int position, View convertView, ViewGroup parent) {

        OrgUser model = listData.get(position);

        View v = null;
        // A fresh row is inflated on every call and convertView is not reused, so no state from a
        // recycled row carries over.
        v = layoutInflater.inflate(R.layout.item_contact_list, null);


        TextView title = (TextView) YCViewHolder.get(v, R.id.TextView_ContactItem_title);
        String titleText = model.getUser_name();
        if (YCTool.isStringNull(titleText)) {
            titleText = "";
        }
        title.setText(titleText);


        TextView description = (TextView) YCViewHolder.get(v, R.id.TextView_ContactItem_description);
        String desText = model.getMobile_phone();
        if (YCTool.isStringNull(desText)) {
            desText = "";
        }
        description.setText(desText);


        Button dial = (Button) YCViewHolder.get(v, R.id.Button_ContactItem_dial);


        // The dial button is hidden when there is no number or it is "*"; the description line
        // still shows the "*".
        if (TextUtils.isEmpty(desText) || desText.equals("*")) {
            dial.setVisibility(View.GONE);
        } else {
            dial.setVisibility(View.VISIBLE);

        }


        // The position tag is what onDialClick and onLayoutClick read back to find the OrgUser,
        // since both listeners are shared by every row.
        dial.setTag(position);
        dial.setOnClickListener(onDialClick);


        LinearLayout l = (LinearLayout) YCViewHolder.get(v, R.id.LinearLayout_ContactItem_layout);
        l.setClickable(true);
        l.setTag(position);
        l.setOnClickListener(onLayoutClick);


        return v;


    }


    @Override
    public Object[] getSections() {
        return sections;
    }


    /**
     * section must be 0..26 to index the 27 sections; any other value throws from the array
     * access.
     */
    @Override
    public int getPositionForSection(int section) {
        return positionForSection[section];
    }


    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call; a missing number gives a bare "tel:" URI.
     */
    View.OnClickListener onDialClick = new View.OnClickListener() {

        public void onClick(View v) {
            Button dial = (Button) v;
            int position = (Integer) dial.getTag();

            OrgUser model = listData.get(position);
            String phone = model.getMobile_phone();

            if (YCTool.isStringNull(phone)) {
                phone = "";
            }


            YCDebug.println(model.getUser_name() + ": " + phone);


            Intent i = new Intent(Intent.ACTION_DIAL);
            Uri content_url = Uri.parse("tel:" + phone);
            i.setData(content_url);
            mContext.startActivity(i);

        }
    };


    /**
     * Opens ContactPageActivity with the row's user id under the "userid" extra.
     */
    View.OnClickListener onLayoutClick = new View.OnClickListener() {

        public void onClick(View v) {

            int position = (Integer) v.getTag();

            OrgUser model = listData.get(position);
            String id = model.getUser_id();


            Intent i = new Intent(mContext, ContactPageActivity.class);
            i.putExtra("userid", id);
            mContext.startActivity(i);

        }
    };


}
