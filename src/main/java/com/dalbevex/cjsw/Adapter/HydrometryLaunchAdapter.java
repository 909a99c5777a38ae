/*
 * Binds a list of hydrometry activity records to rows in one of two modes, chosen by the state
 * passed at construction: a receive mode and a send mode. Each row shows a user name, the station,
 * the item, two shortened timestamps and a coloured status label. Tapping a row opens
 * HydrometryLaunchDetailActivity with the row's model and the same mode. The adapter keeps the
 * caller's list reference, so changes to that list appear once the adapter is notified.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.HydrometryLaunchDetailActivity;
import com.dalbevex.cjsw.Activity.HydrometryLaunchListActivity;
import com.dalbevex.cjsw.Model.HyrometryActivitieModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

/**
 * The two modes share all formatting rules. They differ only in the row layout, which user-name
 * getter fills the first text view, and the state value forwarded to the detail screen.
 */
public class HydrometryLaunchAdapter extends BaseAdapter {
    Activity mActivity;
    List<HyrometryActivitieModel> hyrometryActivitieList;
    /**
     * Compared against HydrometryLaunchListActivity.RECEIVESTATUE and SENDSTATUE in getView to
     * pick the branch. It is fixed for the adapter's lifetime.
     */
    int state;
    public HydrometryLaunchAdapter(Activity mActivity,List<HyrometryActivitieModel> hyrometryActivitieList,int state){
        this.mActivity=mActivity;
        this.hyrometryActivitieList=hyrometryActivitieList;
        this.state=state;
    }

    @Override
    public int getCount() {
        // Counts the shared list directly. Items the caller adds or removes count only after the
        // list view is notified.
        return hyrometryActivitieList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the model, so getItem yields an Integer equal to
        // the position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call in both branches, so any recycled convertView is
        // replaced rather than reused.
        if(HydrometryLaunchListActivity.RECEIVESTATUE==state)
        {
            convertView= View.inflate(mActivity, R.layout.item_hydrometry_receive,null);
            TextView tvSpsrUserName=(TextView)YCViewHolder.get(convertView,R.id.tv_spsr_user_name);
            TextView tvCreateTime=(TextView)YCViewHolder.get(convertView,R.id.tv_create_time);
            TextView tvStnm=(TextView)YCViewHolder.get(convertView,R.id.tv_stnm);
            TextView tvItemnm=(TextView)YCViewHolder.get(convertView,R.id.tv_itemnm);
            TextView tvActsttm=(TextView)YCViewHolder.get(convertView,R.id.tv_actsttm);
            TextView tvStatus=(TextView)YCViewHolder.get(convertView,R.id.tv_status);
            // Declared final so the click listener below can capture this row's model.
            final HyrometryActivitieModel hyrometryActivitieModel=hyrometryActivitieList.get(position);
            // Receive mode shows the sttr user name. An empty or null name becomes " - ".
            String sttr_user_name = hyrometryActivitieModel.getSttr_user_name();
            if(TextUtils.isEmpty(sttr_user_name))
            {
                sttr_user_name=" - ";
            }
            tvSpsrUserName.setText(sttr_user_name);
            tvSpsrUserName.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
            String stcd = hyrometryActivitieModel.getStcd();
            String stnm = hyrometryActivitieModel.getStnm();
            // Station text combines name and code when both exist: a name "A" with code "12" gives
            // "A(12)". Only one of them shows alone, and neither shows "--".
            if(!TextUtils.isEmpty(stcd)&&!TextUtils.isEmpty(stnm))
            {
                tvStnm.setText(stnm+"("+stcd+")");
            }else if(!TextUtils.isEmpty(stcd))
            {
                tvStnm.setText(stcd);
            }else if(!TextUtils.isEmpty(stnm))
            {
                tvStnm.setText(stnm);
            }else
            {
                tvStnm.setText("--");
            }
            String itemnm = hyrometryActivitieModel.getItemnm();
            // A non-empty item name gets the suffix 测验 appended; otherwise " - " is shown.
            tvItemnm.setText(!TextUtils.isEmpty(itemnm)?itemnm+"测验":" - ");
            String actcttm = hyrometryActivitieModel.getActcttm();
            // Only strings longer than 16 characters are cut to their first 16 and prefixed with
            // 于. For example, a 19-character "yyyy-MM-dd HH:mm:ss" value keeps "yyyy-MM-dd HH:mm".
            // Shorter or empty values leave the view's text untouched.
            if(!TextUtils.isEmpty(actcttm)&&actcttm.length()>16)
            {
                actcttm=actcttm.substring(0,16);
                tvCreateTime.setText("于"+actcttm);
            }
            String actsttm = hyrometryActivitieModel.getActsttm();
            // Keeps the first 10 characters, the date part of a "yyyy-MM-dd ..." string. Values of
            // 10 characters or fewer leave the view unchanged.
            if(!TextUtils.isEmpty(actsttm)&&actsttm.length()>10)
            {
                actsttm=actsttm.substring(0,10);
                tvActsttm.setText(actsttm);
            }
            // A null status leaves the label as inflated. 6 shows 待接收 in orange, 7 shows 已拒收 in
            // gray, and any other value shows 已接收 in green.
            Integer status = hyrometryActivitieModel.getStatus();
            if(status!=null)
            {
                if(status==6)
                {
                    tvStatus.setText("待接收");
                    tvStatus.setTextColor(mActivity.getResources().getColor(R.color.theme_orange));
                }else if(status==7)
                {
                    tvStatus.setText("已拒收");
                    tvStatus.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
                }else
                {
                    tvStatus.setText("已接收");
                    tvStatus.setTextColor(mActivity.getResources().getColor(R.color.theme_green));
                }
            }
            // The model is put into the Intent as an object extra, which compiles only because the
            // model type is Serializable or Parcelable. The receive state travels under the key
            // "state".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity,HydrometryLaunchDetailActivity.class);
                    intent.putExtra("hyrometryActivitieModel",hyrometryActivitieModel);
                    intent.putExtra("state",HydrometryLaunchListActivity.RECEIVESTATUE);
                    mActivity.startActivity(intent);
                }
            });
        }else if(HydrometryLaunchListActivity.SENDSTATUE==state)
        {
            // Send mode follows the same steps as the receive branch above, with its own layout.
            convertView= View.inflate(mActivity, R.layout.item_hydrometry_send,null);
            TextView tvSpsrUserName=(TextView)YCViewHolder.get(convertView,R.id.tv_spsr_user_name);
            TextView tvCreateTime=(TextView)YCViewHolder.get(convertView,R.id.tv_create_time);
            TextView tvStnm=(TextView)YCViewHolder.get(convertView,R.id.tv_stnm);
            TextView tvItemnm=(TextView)YCViewHolder.get(convertView,R.id.tv_itemnm);
            TextView tvActsttm=(TextView)YCViewHolder.get(convertView,R.id.tv_actsttm);
            TextView tvStatus=(TextView)YCViewHolder.get(convertView,R.id.tv_status);
            final HyrometryActivitieModel hyrometryActivitieModel=hyrometryActivitieList.get(position);
            // Send mode shows the spsr user name instead of the sttr one, with the same " - "
            // fallback.
            String spsr_user_name = hyrometryActivitieModel.getSpsr_user_name();
            if(TextUtils.isEmpty(spsr_user_name))
            {
                spsr_user_name=" - ";
            }
            tvSpsrUserName.setText(spsr_user_name);
            tvSpsrUserName.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
            String stcd = hyrometryActivitieModel.getStcd();
            String stnm = hyrometryActivitieModel.getStnm();
            if(!TextUtils.isEmpty(stcd)&&!TextUtils.isEmpty(stnm))
            {
                tvStnm.setText(stnm+"("+stcd+")");
            }else if(!TextUtils.isEmpty(stcd))
            {
                tvStnm.setText(stcd);
            }else if(!TextUtils.isEmpty(stnm))
            {
                tvStnm.setText(stnm);
            }else
            {
                tvStnm.setText("--");
            }
            String itemnm = hyrometryActivitieModel.getItemnm();
            tvItemnm.setText(!TextUtils.isEmpty(itemnm)?itemnm+"测验":" - ");
            String actcttm = hyrometryActivitieModel.getActcttm();
            if(!TextUtils.isEmpty(actcttm)&&actcttm.length()>16)
            {
                actcttm=actcttm.substring(0,16);
                tvCreateTime.setText("于"+actcttm);
            }
            String actsttm = hyrometryActivitieModel.getActsttm();
            if(!TextUtils.isEmpty(actsttm)&&actsttm.length()>10)
            {
                actsttm=actsttm.substring(0,10);
                tvActsttm.setText(actsttm);
            }
            Integer status = hyrometryActivitieModel.getStatus();
            if(status!=null)
            {
                if(status==6)
                {
                    tvStatus.setText("待接收");
                    tvStatus.setTextColor(mActivity.getResources().getColor(R.color.theme_orange));
                }else if(status==7)
                {
                    tvStatus.setText("已拒收");
                    tvStatus.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
                }else
                {
                    tvStatus.setText("已接收");
                    tvStatus.setTextColor(mActivity.getResources().getColor(R.color.theme_green));
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mActivity,HydrometryLaunchDetailActivity.class);
                    intent.putExtra("hyrometryActivitieModel",hyrometryActivitieModel);
                    // Forwards SENDSTATUE so the detail screen knows the row came from the send
                    // list.
                    intent.putExtra("state",HydrometryLaunchListActivity.SENDSTATUE);
                    mActivity.startActivity(intent);
                }
            });
        }
        // When state matches neither constant, no row is built and convertView is returned exactly
        // as passed in.
        return  convertView;
    }
}
