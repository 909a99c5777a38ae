/*
 * Lists the people joined to an activity and lets the user toggle five role codes, "2" through
 * "6", for each person. getView binds the name, organization and duties text and paints each role
 * badge from the person's role set. It also attaches one click listener per role, which edits that
 * same set in place and then redraws the list. Edits therefore land directly in the
 * HydrometryUserModel objects of the list passed in. When the host is a
 * HydrometryActivitiesDetailActivity, its isEdit flag decides whether the role rows are clickable.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryActivitiesDetailActivity;
import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JoinPersonAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference rather than copied, so the role sets changed by
     * clicks belong to the caller's model objects.
     */
    private java.util.List<HydrometryUserModel> addPersion;
    private Activity mActivity;

    public JoinPersonAdapter(Activity mActivity, List<HydrometryUserModel> addPersion) {
        this.mActivity = mActivity;
        this.addPersion = addPersion;
    }

    @Override
    public int getCount() {
        return addPersion.size();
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
        View view = View.inflate(mActivity, R.layout.item_test_join_persion, null);
        TextView tvUserName = (TextView) YCViewHolder.get(view, R.id.tv_user_name);
        TextView tvOrgName = (TextView) YCViewHolder.get(view, R.id.tv_org_name);
        TextView tvDuties = (TextView) YCViewHolder.get(view, R.id.tv_duties);
        LinearLayout llSelect0 = (LinearLayout) YCViewHolder.get(view, R.id.ll_select0);
        LinearLayout llSelect1 = (LinearLayout) YCViewHolder.get(view, R.id.ll_select1);
        LinearLayout llSelect2 = (LinearLayout) YCViewHolder.get(view, R.id.ll_select2);
        LinearLayout llSelect3 = (LinearLayout) YCViewHolder.get(view, R.id.ll_select3);
        LinearLayout llSelect4 = (LinearLayout) YCViewHolder.get(view, R.id.ll_select4);

        TextView tvItem0 = (TextView) YCViewHolder.get(view, R.id.tv_item0);
        TextView tvItem1 = (TextView) YCViewHolder.get(view, R.id.tv_item1);
        TextView tvItem2 = (TextView) YCViewHolder.get(view, R.id.tv_item2);
        TextView tvItem3 = (TextView) YCViewHolder.get(view, R.id.tv_item3);
        TextView tvItem4 = (TextView) YCViewHolder.get(view, R.id.tv_item4);

        HydrometryUserModel hydrometryUserModel = addPersion.get(position);

        String duties = hydrometryUserModel.getDuties();
        String org_name = hydrometryUserModel.getOrg_name();
        String user_name = hydrometryUserModel.getUser_name();
        hydrometryUserModel.getUid();

        // A missing name shows "-" and a missing organization collapses its view with GONE.
        // Missing duties only hide their view with INVISIBLE, which keeps that space in the row.
        if (TextUtils.isEmpty(user_name)) {
            user_name = "-";
        }
        tvUserName.setText(user_name);

        if (!TextUtils.isEmpty(org_name)) {
            tvOrgName.setText(org_name);
            tvOrgName.setVisibility(View.VISIBLE);
        } else {
            tvOrgName.setText("");
            tvOrgName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(duties)) {
            tvDuties.setText(duties);
            tvDuties.setVisibility(View.VISIBLE);
        } else {
            tvDuties.setText("");
            tvDuties.setVisibility(View.INVISIBLE);
        }

        Set<String> roleSet = hydrometryUserModel.getRoleSet();

        // Badges tvItem0 to tvItem4 pair in order with codes "2" to "6". Because the row is
        // inflated fresh, badges for codes not in the set keep the layout's default background.
        if (roleSet != null && roleSet.size() > 0) {
            if (roleSet.contains("2")) {
                tvItem0.setBackgroundResource(R.drawable.bg_list_activity_icon);
            }
            if (roleSet.contains("3")) {
                tvItem1.setBackgroundResource(R.drawable.bg_list_activity_icon);
            }
            if (roleSet.contains("4")) {
                tvItem2.setBackgroundResource(R.drawable.bg_list_activity_icon);
            }
            if (roleSet.contains("5")) {
                tvItem3.setBackgroundResource(R.drawable.bg_list_activity_icon);
            }
            if (roleSet.contains("6")) {
                tvItem4.setBackgroundResource(R.drawable.bg_list_activity_icon);
            }
        } else {
            // A null or empty set paints every badge gray and is replaced by a new HashSet that is
            // stored back on the model, so the click listeners below write through to this person.
            tvItem0.setBackgroundResource(R.drawable.bg_gray_icon);
            tvItem1.setBackgroundResource(R.drawable.bg_gray_icon);
            tvItem2.setBackgroundResource(R.drawable.bg_gray_icon);
            tvItem3.setBackgroundResource(R.drawable.bg_gray_icon);
            tvItem4.setBackgroundResource(R.drawable.bg_gray_icon);
            roleSet = new HashSet<>();
            hydrometryUserModel.setRoleSet(roleSet);
        }

        // Outside that activity the enabled state is left as the layout defines it. Inside it, all
        // five role rows follow isEdit, so taps do nothing while editing is off.
        if (mActivity instanceof HydrometryActivitiesDetailActivity) {
            boolean isEdit = ((HydrometryActivitiesDetailActivity) mActivity).isEdit;
            if (isEdit) {
                llSelect0.setEnabled(true);
                llSelect1.setEnabled(true);
                llSelect2.setEnabled(true);
                llSelect3.setEnabled(true);
                llSelect4.setEnabled(true);
            } else {
                llSelect0.setEnabled(false);
                llSelect1.setEnabled(false);
                llSelect2.setEnabled(false);
                llSelect3.setEnabled(false);
                llSelect4.setEnabled(false);
            }
        }


        // Each listener pairs one role code with this person's set: llSelect0 toggles "2", and so
        // on up to llSelect4, which toggles "6".
        final Set<String> finalRoleSet = roleSet;

        llSelect0.setOnClickListener(new MyOnClic("2", finalRoleSet));

        llSelect1.setOnClickListener(new MyOnClic("3", finalRoleSet));

        llSelect2.setOnClickListener(new MyOnClic("4", finalRoleSet));

        llSelect3.setOnClickListener(new MyOnClic("5", finalRoleSet));

        llSelect4.setOnClickListener(new MyOnClic("6", finalRoleSet));
        return view;
    }

    class MyOnClic implements View.OnClickListener {
        Set<String> roleSet;
        String index;

        public MyOnClic(String index, Set<String> roleSet) {
            this.index = index;
            this.roleSet = roleSet;
        }

        @Override
        public void onClick(View v) {

            if (roleSet.contains(index)) {
                roleSet.remove(index);
            } else {
                roleSet.add(index);
            }

            // Redrawing re-runs getView, which repaints the badges from the changed set. For
            // example, a set {"3"} clicked on llSelect0 becomes {"2","3"}, and badges 0 and 1 then
            // light up.
            notifyDataSetChanged();

        }
    }


}
