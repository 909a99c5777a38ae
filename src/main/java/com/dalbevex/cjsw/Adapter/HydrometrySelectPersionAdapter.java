/*
 * Shows a list of users as selectable rows with a name, an optional organisation, duties and a
 * selection icon. Selection is stored in each HydrometryUserModel's visited flag. Tapping a row
 * flips that flag and redraws the list, so the caller reads the chosen users back from the same
 * list it passed in.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.Model.HydrometryUserModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

public class HydrometrySelectPersionAdapter extends BaseAdapter{
    Activity mActivity;
    List<HydrometryUserModel> userList;
    public HydrometrySelectPersionAdapter(Activity mActivity,List<HydrometryUserModel> userList){
        this.mActivity=mActivity;
        this.userList=userList;
    }
    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the user model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call, and convertView is not used.
        View view=View.inflate(mActivity,R.layout.item_dialog_add_persion,null);
        ImageView iv_select=(ImageView)YCViewHolder.get(view,R.id.iv_select);
        TextView tv_user_name=(TextView)YCViewHolder.get(view,R.id.tv_user_name);
        TextView tv_org_name=(TextView)YCViewHolder.get(view,R.id.tv_org_name);
        TextView tv_duties=(TextView)YCViewHolder.get(view,R.id.tv_duties);
        final HydrometryUserModel hydrometryUserModel=userList.get(position);
        String duties = hydrometryUserModel.getDuties();
        String org_name = hydrometryUserModel.getOrg_name();
        String user_name = hydrometryUserModel.getUser_name();
        hydrometryUserModel.getUid();
        // An empty or null name is shown as "-", so the name view is never blank.
        if(TextUtils.isEmpty(user_name))
        {
            user_name="-";
        }
        tv_user_name.setText(user_name);
        // An empty organisation hides its view with GONE, so the row takes no space for it. The
        // text is also cleared.
        if(!TextUtils.isEmpty(org_name))
        {
            tv_org_name.setVisibility(View.VISIBLE);
            tv_org_name.setText(org_name);
        }else
        {
            tv_org_name.setVisibility(View.GONE);
            tv_org_name.setText("");
        }

        // Null duties become an empty string, so the view shows nothing rather than stale text.
        if(TextUtils.isEmpty(duties))
        {
            duties="";
        }
        tv_duties.setText(duties);
        // Captured at bind time. Both the icon and the toggle direction use this snapshot, which
        // stays correct because every toggle triggers a rebind.
        final boolean visited = hydrometryUserModel.isVisited();
        if(visited)
        {
            iv_select.setImageResource(R.drawable.icon_favorited_pub);
        }else
        {
            iv_select.setImageResource(R.drawable.icon_disfavorited_pub);
        }
        // The click writes the opposite of the captured flag onto the shared model.
        // notifyDataSetChanged then rebuilds every row, so the icon follows the new value.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(visited)
                {
                    hydrometryUserModel.setVisited(false);
                }else
                {
                    hydrometryUserModel.setVisited(true);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
