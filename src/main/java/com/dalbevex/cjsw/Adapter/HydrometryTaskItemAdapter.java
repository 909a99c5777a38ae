/*
 * Shows a list of station hydrometric tasks and opens the matching data screen when a row is
 * tapped. getView builds each row from the StationTaskModel at its position. It writes the text
 * fields, using "-" or " - " for blank values. It then turns the task's status code into a
 * five-step progress strip. The click listener reads the model's observation item code to choose
 * which activity to start, and passes the station and measurement identifiers as intent extras.
 * The adapter's activity inflates every row and starts every screen.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.ChlorineActivity;
import com.dalbevex.cjsw.Activity.EvaporationDataCheckActivity;
import com.dalbevex.cjsw.Activity.LargeSectionActivity;
import com.dalbevex.cjsw.Activity.PrecipitationDataCheckActivity;
import com.dalbevex.cjsw.Activity.StaffGaugeActivity;
import com.dalbevex.cjsw.Activity.SuspendedLoadActivity;
import com.dalbevex.cjsw.Activity.TideWaterDetailActivity;
import com.dalbevex.cjsw.Activity.WaterBenchmarkAddDataActivity;
import com.dalbevex.cjsw.Activity.WaterFlowDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterLevelDataCheckActivity;
import com.dalbevex.cjsw.Activity.WaterTemperatureDataCheckActivity;
import com.dalbevex.cjsw.Model.StationTaskModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.List;

/**
 * 水文测验任务列表适配器
 */
public class HydrometryTaskItemAdapter extends BaseAdapter {

    /**
     * Host activity. getView uses it as the context for View.inflate, and the row click handler
     * uses it to build and start each Intent.
     */
    Activity mActivity;

    /**
     * The list is held by reference, not copied. Changes the caller makes to it show up in
     * getCount and getView once the list view is refreshed.
     */
    List<StationTaskModel> stationTaskList;

    public HydrometryTaskItemAdapter(Activity mActivity, List<StationTaskModel> stationTaskList) {
        this.mActivity = mActivity;
        this.stationTaskList = stationTaskList;
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    @Override
    public int getCount() {
        return stationTaskList.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the StationTaskModel. A caller that
     * wants the model must index stationTaskList with this value.
     */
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
        // A new row is inflated on every call and convertView is never reused. Each row therefore
        // starts from the layout's defaults, so a status code outside the six handled below keeps
        // whatever the layout XML sets and no earlier row's colours.
        View taskView = View.inflate(mActivity, R.layout.item_hydrometry_task, null);

        // Text fields of the row, looked up by id inside the freshly inflated taskView.
        TextView tvCtnm = YCViewHolder.get(taskView, R.id.tv_ctnm);
        TextView tvCttm = YCViewHolder.get(taskView, R.id.tv_cttm);
        TextView tvStnm = YCViewHolder.get(taskView, R.id.tv_stnm);
        TextView tvStcd = YCViewHolder.get(taskView, R.id.tv_stcd);
        TextView tvObitmnm = YCViewHolder.get(taskView, R.id.tv_obitmnm);
        TextView tvSttm = YCViewHolder.get(taskView, R.id.tv_sttm);
        TextView tvInttn = YCViewHolder.get(taskView, R.id.tv_inttn);
        // Four connector bars lie between the five step icons. Connector N sits between step N and
        // step N+1 and turns blue once step N+1 is reached.
        final View vProgress1 = YCViewHolder.get(taskView, R.id.view_progress1);
        final View vProgress2 = YCViewHolder.get(taskView, R.id.view_progress2);
        final View vProgress3 = YCViewHolder.get(taskView, R.id.view_progress3);
        final View vProgress4 = YCViewHolder.get(taskView, R.id.view_progress4);
        final ImageView ivStep1 = YCViewHolder.get(taskView, R.id.iv_step1);
        final ImageView ivStep2 = YCViewHolder.get(taskView, R.id.iv_step2);
        final ImageView ivStep3 = YCViewHolder.get(taskView, R.id.iv_step3);
        final ImageView ivStep4 = YCViewHolder.get(taskView, R.id.iv_step4);
        final ImageView ivStep5 = YCViewHolder.get(taskView, R.id.iv_step5);

        // Declared final so the anonymous click listener can capture it. The listener reads its
        // fields when the row is tapped, not when the row is drawn.
        final StationTaskModel taskModel = stationTaskList.get(position);

        // Null and empty values both fall back to "-", since TextUtils.isEmpty treats them alike.
        // The same rule applies to inttn and stnm below.
        String ctnm = taskModel.getCtnm();
        if (TextUtils.isEmpty(ctnm))
            ctnm = "-";
        tvCtnm.setText(ctnm);

        //创建时间
        String cttm = taskModel.getCttm();
        // The creation time is shortened by getTime, for example to its first 16 characters, or
        // shown as " - " when it is too short.
        tvCttm.setText(getTime(cttm));

        String inttn = taskModel.getInttn();
        if (TextUtils.isEmpty(inttn))
            inttn = "-";
        tvInttn.setText(inttn);

        //站点名称
        String stnm = taskModel.getStnm();
        if (TextUtils.isEmpty(stnm))
            stnm = "-";
        tvStnm.setText(stnm);

        //站点编码
        String stcd = taskModel.getStcd();
        // A station code such as 12345678 is shown as "(12345678)". A blank code shows a bare "-"
        // with no parentheses.
        tvStcd.setText(!TextUtils.isEmpty(stcd) ? ("(" + stcd + ")") : "-");

        //观测项目
        String obitmnm = taskModel.getObitmnm();
        // The observation item name gets the suffix "观测" appended, for example "水位" becomes
        // "水位观测". A blank name shows "-".
        tvObitmnm.setText(!TextUtils.isEmpty(obitmnm) ? (obitmnm + "观测") : "-");

        String sttm = taskModel.getSttm();
        // The start time uses the same truncation rule as the creation time above.
        tvSttm.setText(getTime(sttm));

        //任务状态
        String statusnm = taskModel.getStatusnm();
        // statusnm is read but not displayed. Only the status code drives the progress strip.
        String status = taskModel.getStatus();
        // Each step icon ends in 1, 2 or 3. Steps before the current one use 1, the current step
        // uses 2, and later steps use 3. In OB (entry) only step 1 is current, so every connector
        // stays gray.
        if ("OB".equals(status)) {//录入
            vProgress1.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress2.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress3.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress4.setBackgroundResource(R.color.hydrometry_progress_gray);
            ivStep1.setImageResource(R.drawable.icon_luru2);
            ivStep2.setImageResource(R.drawable.icon_yijiao3);
            ivStep3.setImageResource(R.drawable.icon_erjiao3);
            ivStep4.setImageResource(R.drawable.icon_shenhe3);
            ivStep5.setImageResource(R.drawable.icon_wancheng3);
        } else if ("CK1".equals(status)) {//初审
            vProgress1.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress2.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress3.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress4.setBackgroundResource(R.color.hydrometry_progress_gray);
            ivStep1.setImageResource(R.drawable.icon_luru1);
            ivStep2.setImageResource(R.drawable.icon_yijiao2);
            ivStep3.setImageResource(R.drawable.icon_erjiao3);
            ivStep4.setImageResource(R.drawable.icon_shenhe3);
            ivStep5.setImageResource(R.drawable.icon_wancheng3);
        } else if ("CK2".equals(status)) {//复审
            vProgress1.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress2.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress3.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress4.setBackgroundResource(R.color.hydrometry_progress_gray);
            ivStep1.setImageResource(R.drawable.icon_luru1);
            ivStep2.setImageResource(R.drawable.icon_yijiao1);
            ivStep3.setImageResource(R.drawable.icon_erjiao2);
            ivStep4.setImageResource(R.drawable.icon_shenhe3);
            ivStep5.setImageResource(R.drawable.icon_wancheng3);
        } else if ("REV".equals(status)) {//审批
            vProgress1.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress2.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress3.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress4.setBackgroundResource(R.color.hydrometry_progress_gray);
            ivStep1.setImageResource(R.drawable.icon_luru1);
            ivStep2.setImageResource(R.drawable.icon_yijiao1);
            ivStep3.setImageResource(R.drawable.icon_erjiao1);
            ivStep4.setImageResource(R.drawable.icon_shenhe2);
            ivStep5.setImageResource(R.drawable.icon_wancheng3);
        } else if ("END".equals(status)) {//完成
            vProgress1.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress2.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress3.setBackgroundResource(R.color.hydrometry_progress_blue);
            vProgress4.setBackgroundResource(R.color.hydrometry_progress_blue);
            ivStep1.setImageResource(R.drawable.icon_luru1);
            ivStep2.setImageResource(R.drawable.icon_yijiao1);
            ivStep3.setImageResource(R.drawable.icon_erjiao1);
            ivStep4.setImageResource(R.drawable.icon_shenhe1);
            ivStep5.setImageResource(R.drawable.icon_wancheng1);
        } else if ("DEL".equals(status)) {//已删除
            vProgress1.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress2.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress3.setBackgroundResource(R.color.hydrometry_progress_gray);
            vProgress4.setBackgroundResource(R.color.hydrometry_progress_gray);
            ivStep1.setImageResource(R.drawable.icon_luru3);
            ivStep2.setImageResource(R.drawable.icon_yijiao3);
            ivStep3.setImageResource(R.drawable.icon_erjiao3);
            ivStep4.setImageResource(R.drawable.icon_shenhe3);
            ivStep5.setImageResource(R.drawable.icon_wancheng3);

        }


        // Tapping anywhere on the row opens the screen for the task's observation item. A code not
        // listed below does nothing.
        taskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These four values are read when the row is tapped. Most branches pass them under
                // the keys STCD, obitmcd, meano and stnm.
                String meano = taskModel.getMeano();
                String stcd = taskModel.getStcd();
                String obitmcd = taskModel.getObitmcd();
                String stnm = taskModel.getStnm();

                // The "E" branch opens the evaporation screen with only the four common extras.
                if ("E".equals(obitmcd)) {//蒸发
                    Intent intent = new Intent(mActivity, EvaporationDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    mActivity.startActivity(intent);
                } else if ("T".equals(obitmcd)) {//水温
                    Intent intent = new Intent(mActivity, WaterTemperatureDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    mActivity.startActivity(intent);
                } else if ("Z".equals(obitmcd)) {//水位
                    Intent intent = new Intent(mActivity, WaterLevelDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    mActivity.startActivity(intent);
                } else if ("P".equals(obitmcd)) {//降水
                    Intent intent = new Intent(mActivity, PrecipitationDataCheckActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    mActivity.startActivity(intent);
                } else if ("Q".equals(obitmcd)) {//流量
                    // Flow (Q) sets UI_MODE to "1". It passes the measurement number twice, under
                    // "MEANO" and "meano", so the target can read either key.
                    Intent intent = new Intent(mActivity, WaterFlowDataCheckActivity.class);
                    intent.putExtra("UI_MODE", "1");
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("MEANO", meano);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("STCD", stcd);
                    mActivity.startActivity(intent);
                } else if ("D".equals(obitmcd)) {
                    // The "D" branch also adds isEdit as the int 2, not a string. A receiver must
                    // read it with an int getter.
                    Intent intent = new Intent(mActivity, TideWaterDetailActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("isEdit", 2);
                    mActivity.startActivity(intent);
                } else if ("BM".equals(obitmcd)) {//水准基面
                    // isEdit is put twice with the same int 2. The second put overwrites the first
                    // with an equal value, so the target sees 2.
                    Intent intent = new Intent(mActivity, WaterBenchmarkAddDataActivity.class);
                    intent.putExtra("isEdit", 2);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("isEdit", 2);
                    mActivity.startActivity(intent);
                } else if ("ZE".equals(obitmcd)) {//水尺
                    // Staff gauge (ZE), large section (XS) and suspended load (A) each add UI_MODE
                    // as the string "1" besides the common extras.
                    Intent intent = new Intent(mActivity, StaffGaugeActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("UI_MODE", "1");
                    mActivity.startActivity(intent);
                } else if ("XS".equals(obitmcd)) {
                    Intent intent = new Intent(mActivity, LargeSectionActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("UI_MODE", "1");
                    mActivity.startActivity(intent);
                } else if ("CL".equals(obitmcd)) {
                    Intent intent = new Intent(mActivity, ChlorineActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    mActivity.startActivity(intent);
                } else if ("A".equals(obitmcd)) {
                    Intent intent = new Intent(mActivity, SuspendedLoadActivity.class);
                    intent.putExtra("STCD", stcd);
                    intent.putExtra("obitmcd", obitmcd);
                    intent.putExtra("meano", meano);
                    intent.putExtra("stnm", stnm);
                    intent.putExtra("UI_MODE", "1");
                    mActivity.startActivity(intent);
                }
            }
        });

        // The row returned here is a new view each time, with its own listener bound to this
        // position's model.
        return taskView;
    }

    /**
     * Shortens a time string to its first 16 characters. Anything that is null, empty or at most
     * 16 characters long becomes " - ", with spaces around the dash, unlike the bare "-" used for
     * the text fields.
     */
    private String getTime(String time) {
        // Because the test is a strict "> 16", a string of exactly 16 characters shows " - ". A
        // 19-character string keeps characters 0 to 15 and drops the last three.
        return !TextUtils.isEmpty(time) && time.length() > 16 ? time.substring(0, 16) : " - ";
    }

}
