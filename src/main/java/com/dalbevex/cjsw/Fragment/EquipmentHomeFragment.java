/*
 * Builds the equipment home screen, which shows device counts for a chosen area and device kind as
 * pie charts with clickable rows. onActivityCreated binds the views and then asks
 * DevServiceManager for picker data. On success the server defaults fill the filter fields and
 * getHyDeviceCount runs. Its result goes to fillHyDeviceCountData, which draws a status list with
 * one chart and two check and two in/out single-item charts. The area and kind pickers come back
 * through onActivityResult with request code 20 and reload the counts, while scanning or searching
 * opens a device detail screen.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.EquipmentInfoActivity;
import com.dalbevex.cjsw.Activity.EquipmentSwitchoverBranchActivity;
import com.dalbevex.cjsw.Activity.HyDeviceListActivity;
import com.dalbevex.cjsw.Activity.ScanActivity;
import com.dalbevex.cjsw.Manager.DevServiceManager;
import com.dalbevex.cjsw.Model.Equipment.HyDeviceCountModel;
import com.dalbevex.cjsw.Model.Equipment.HyDevicePickerDataModel;
import com.dalbevex.cjsw.R;
import com.github.mikephil.charting.charts.PieChart;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.YcChart.Manager.PicCharManager;

import java.util.ArrayList;
import java.util.List;

public class EquipmentHomeFragment extends BaseFragment implements View.OnClickListener {
    TextView btnSerch;
    ImageView btnScan;
    TextView etSearch;
    /**
     * ll_layout_data1 receives one inflated row per status entry and is emptied and rebuilt each
     * time counts are loaded.
     */
    LinearLayout ll_layout_data1, ll_ags, ll_kinds, ll_check1, ll_check2, ll_input1, ll_input2;
    TextView tvAgs, tvKinds, tv_check_title1, tv_check_title2, tv_input_title1, tv_input_title2;
    PieChart chart_pic1, chart_pic2, chart_pic3, chart_pic4, chart_pic5;
    Activity mActivity;
    DevServiceManager devServiceManager;
    /**
     * Picker data from the server, passed whole to the area and kind selection screen; it stays
     * null until the first picker fetch succeeds.
     */
    HyDevicePickerDataModel hyDevicePickerData;
    HyDeviceCountModel hyDeviceCount;

    /**
     * Current filter state: mAgcd and mKindId go with every count request and every list screen
     * intent, and the two names are only shown as labels.
     */
    String mAgcd, mAgnm, mKindId, kindTitle;//区域id 区域名称 类型id 类型名称

    @Override
    protected int setContentView() {
        return R.layout.activity_equipment_home;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first, because the fetch started by initData writes to tvAgs and tvKinds
        // in its callback.
        initUI();
        initData();
    }

    private void initUI() {
        mActivity = getActivity();
        initTitlebar("设备与检查");
        setImgTextLeftBtn("首页", this);
        devServiceManager = new DevServiceManager();

        btnSerch = (TextView) findViewById(R.id.btn_serch);
        btnSerch.setOnClickListener(this);
        etSearch = (TextView) findViewById(R.id.actv_search);

        btnScan = (ImageView) findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(this);

        LinearLayout ll_chart_pic1 = (LinearLayout) findViewById(R.id.ll_chart_pic1);
        chart_pic1 = (PieChart) findViewById(R.id.chart_pic1);
        chart_pic1.setOnClickListener(this);
        // Tapping the first chart panel opens the list for all statuses with no status extra,
        // using the filter values current at click time.
        ll_chart_pic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, HyDeviceListActivity.class);
                intent.putExtra("type", "status");
                intent.putExtra("type_title", "全部");
                intent.putExtra("agcd", mAgcd);
                intent.putExtra("kind_id", mKindId);
                // Colors are passed as hex digits without a leading "#", the same form as the rgb
                // values the server returns.
                intent.putExtra("bgcolor", "61A5E8");
                startActivity(intent);
            }
        });
        ll_layout_data1 = (LinearLayout) findViewById(R.id.ll_layout_data1);
        // Clears any rows from the layout so only rows built from count data appear.
        ll_layout_data1.removeAllViews();
        tvAgs = (TextView) findViewById(R.id.tv_ags);
        tvKinds = (TextView) findViewById(R.id.tv_kinds);
        ll_ags = (LinearLayout) findViewById(R.id.ll_ags);
        ll_kinds = (LinearLayout) findViewById(R.id.ll_kinds);
        ll_ags.setOnClickListener(this);
        ll_kinds.setOnClickListener(this);

        chart_pic2 = (PieChart) findViewById(R.id.chart_pic2);
        chart_pic3 = (PieChart) findViewById(R.id.chart_pic3);
        chart_pic4 = (PieChart) findViewById(R.id.chart_pic4);
        chart_pic5 = (PieChart) findViewById(R.id.chart_pic5);
        tv_check_title1 = (TextView) findViewById(R.id.tv_check_title1);
        tv_check_title2 = (TextView) findViewById(R.id.tv_check_title2);
        tv_input_title1 = (TextView) findViewById(R.id.tv_input_title1);
        tv_input_title2 = (TextView) findViewById(R.id.tv_input_title2);

        ll_check1 = (LinearLayout) findViewById(R.id.ll_check1);
        ll_check2 = (LinearLayout) findViewById(R.id.ll_check2);
        ll_check1 = (LinearLayout) findViewById(R.id.ll_check1);
        ll_check2 = (LinearLayout) findViewById(R.id.ll_check2);
        ll_input1 = (LinearLayout) findViewById(R.id.ll_input1);
        ll_input2 = (LinearLayout) findViewById(R.id.ll_input2);

        // Each chart shows its no-data text until PicCharManager loads values into it, so the text
        // is set to white to be readable.
        chart_pic1.setNoDataTextColor(Color.WHITE);
        chart_pic2.setNoDataTextColor(Color.WHITE);
        chart_pic3.setNoDataTextColor(Color.WHITE);
        chart_pic4.setNoDataTextColor(Color.WHITE);
        chart_pic5.setNoDataTextColor(Color.WHITE);
    }

    private void initData() {
        getHyDevicePickerDatas();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Left title button registered by setImgTextLeftBtn with this fragment as its
            // listener; it closes the hosting activity.
            case R.id.ll_imgAndText_leftBtn:
                getActivity().finish();
                break;
            case R.id.btn_scan:// 扫描二维码
                Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
                // Request code 0 is matched in onActivityResult to open the scanned device.
                startActivityForResult(openCameraIntent, 0);
                break;
            case R.id.btn_serch://查询
                // The search text is checked for emptiness as typed and trimmed only when the id
                // is built; the field is cleared first so it is empty when the user comes back.
                String deviceNum = etSearch.getText().toString();
                if (!TextUtils.isEmpty(deviceNum)) {
                    etSearch.setText("");
                    String skeyId = deviceNum.trim();
                    Intent intent = new Intent(mActivity, EquipmentInfoActivity.class);
                    intent.putExtra("skeyId", skeyId);
                    // type 1 marks a typed device number, while the scan path sends type 2.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    makeToast("请输入设备牌号");
                }
                break;

            case R.id.ll_ags:// 区域
                // Both pickers use request code 20 and differ only by the "type" extra, which the
                // picker returns so onActivityResult knows which filter changed.
                Intent intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
                // This extra holds null if the picker data fetch has not succeeded yet.
                intent.putExtra("hyDevicePickerData", hyDevicePickerData);
                intent.putExtra("type", "org");
                startActivityForResult(intent, 20);
                break;
            case R.id.ll_kinds:// 类型
                intent = new Intent(mActivity, EquipmentSwitchoverBranchActivity.class);
                intent.putExtra("hyDevicePickerData", hyDevicePickerData);
                intent.putExtra("type", "kind");
                startActivityForResult(intent, 20);

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; whenever a result intent is present it is used.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {//扫描返回
            // data is null when the scan screen closes without returning an intent, and then
            // nothing is opened.
            if (data != null) {
                Bundle bundle = data.getExtras();
                String skeyId = bundle.getString("result");
                Intent intent = new Intent(mActivity, EquipmentInfoActivity.class);
                intent.putExtra("skeyId", skeyId);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        } else if (requestCode == 20) {//区域或类型选择更改
            if (data != null) {
                Bundle bundle = data.getExtras();
                String type = bundle.getString("type");
                String title = bundle.getString("title");
                String value = bundle.getString("value");
                // Only the filter named by type is replaced, and the other keeps its value, so the
                // reload combines the new area with the old kind or the reverse.
                if ("org".equals(type)) {
                    mAgnm = title;
                    mAgcd = value;
                    tvAgs.setText(TextUtils.isEmpty(mAgnm) ? "长江水文" : mAgnm);
                } else if ("kind".equals(type)) {
                    kindTitle = title;
                    mKindId = value;
                    tvKinds.setText(TextUtils.isEmpty(kindTitle) ? "全部" : kindTitle);
                    // An empty kind id is sent as "0"; for example, a picker result with empty
                    // title and value shows the default label and requests counts with kind "0".
                    if (TextUtils.isEmpty(mKindId)) mKindId = "0";
                }
                // Counts are reloaded for any returned type, including one that matched neither
                // branch, in which case the filter is unchanged.
                getHyDeviceCount();
            }
        }
    }

    public void getHyDevicePickerDatas() {
        devServiceManager.getHyDevicePickerDatas(new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The callback carries no data, so the parsed model is read from the manager field
                // it filled before calling onSuccess.
                hyDevicePickerData = devServiceManager.hyDevicePickerData;
                HyDevicePickerDataModel.Defaults model = hyDevicePickerData.DEFAULT;
                // If the server sends no DEFAULT block, the filters stay as they were (null on
                // first load) and counts are still requested with them.
                if (model != null) {
                    mAgcd = model.AGCD;
                    mKindId = model.KIND_ID;
                    mAgnm = model.AGNM;
                    kindTitle = model.TITLE;
                    tvAgs.setText(TextUtils.isEmpty(mAgnm) ? "长江水文" : mAgnm);
                    tvKinds.setText(TextUtils.isEmpty(kindTitle) ? "全部" : kindTitle);
                }
                getHyDeviceCount();
            }

            @Override
            public void onFailure(String errorMsg) {
                makeCenterToast(errorMsg);
            }
        });
    }

    public void getHyDeviceCount() {
        devServiceManager.getHyDeviceCount(mAgcd, mKindId, 1, new ViewCallBack() {
            @Override
            public void onSuccess() {
                hyDeviceCount = devServiceManager.hyDeviceCount;
                fillHyDeviceCountData(hyDeviceCount);
            }

            @Override
            public void onFailure(String errorMsg) {
                makeCenterToast(errorMsg);
            }
        });
    }

    private void fillHyDeviceCountData(HyDeviceCountModel countModel) {
        // total is kept as a string: it becomes the center text of the first chart and the whole
        // amount for each single-item chart.
        String total = countModel.total;

        // 第一块数据
        ArrayList<HyDeviceCountModel.Info> by_status = countModel.by_status;
        setHomeReportData(by_status, ll_layout_data1, chart_pic1, total);

        // 第二块数据
        ArrayList<HyDeviceCountModel.Info> by_check = countModel.by_check;
        ArrayList<HyDeviceCountModel.Info> by_inout = countModel.by_inout;
        // The check group has two fixed slots, so only the first two entries are drawn; a second
        // slot is filled only when a second entry exists.
        if (by_check != null && by_check.size() > 0) {
            HyDeviceCountModel.Info info1 = by_check.get(0);
            setDataPic(total, info1, tv_check_title1, chart_pic2);
            // Values are copied to locals so the listener can capture them, while mAgcd and
            // mKindId are read as fields at click time and follow later filter changes.
            String check_qid = info1.check_qid;
            String rgb = info1.rgb;
            String nm = info1.nm;
            ll_check1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, HyDeviceListActivity.class);
                    intent.putExtra("type", "check");
                    intent.putExtra("type_title", nm);
                    intent.putExtra("agcd", mAgcd);
                    intent.putExtra("kind_id", mKindId);
                    intent.putExtra("check_qid", check_qid);
                    intent.putExtra("bgcolor", rgb);
                    startActivity(intent);
                }
            });
            if (by_check.size() > 1) {
                HyDeviceCountModel.Info info2 = by_check.get(1);
                setDataPic(total, info2, tv_check_title2, chart_pic3);
                String check_qid2 = info2.check_qid;
                String nm2 = info2.nm;
                String rgb2 = info2.rgb;
                ll_check2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, HyDeviceListActivity.class);
                        intent.putExtra("type", "check");
                        intent.putExtra("type_title", nm2);
                        intent.putExtra("agcd", mAgcd);
                        intent.putExtra("kind_id", mKindId);
                        intent.putExtra("check_qid", check_qid2);
                        intent.putExtra("bgcolor", rgb2);
                        startActivity(intent);
                    }
                });
            }
        }

        // 第三块数据
        if (by_inout != null && by_inout.size() > 0) {
            HyDeviceCountModel.Info info1 = by_inout.get(0);
            setDataPic(total, info1, tv_input_title1, chart_pic4);
            String inout_qid = info1.inout_qid;
            String nm = info1.nm;
            String rgb = info1.rgb;
            ll_input1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, HyDeviceListActivity.class);
                    intent.putExtra("type", "input");
                    intent.putExtra("type_title", nm);
                    intent.putExtra("agcd", mAgcd);
                    intent.putExtra("kind_id", mKindId);
                    intent.putExtra("inout_qid", inout_qid);
                    intent.putExtra("bgcolor", rgb);
                    startActivity(intent);
                }
            });
            if (by_inout.size() > 1) {
                HyDeviceCountModel.Info info2 = by_inout.get(1);
                setDataPic(total, info2, tv_input_title2, chart_pic5);
                String inout_qid2 = info2.inout_qid;
                String nm2 = info2.nm;
                String rgb2 = info2.rgb;
                ll_input2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, HyDeviceListActivity.class);
                        intent.putExtra("type", "input");
                        intent.putExtra("type_title", nm2);
                        intent.putExtra("agcd", mAgcd);
                        intent.putExtra("kind_id", mKindId);
                        intent.putExtra("inout_qid", inout_qid2);
                        intent.putExtra("bgcolor", rgb2);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    // 第二、三块数据的单项饼图及标题
    private void setDataPic(String total, HyDeviceCountModel.Info info, TextView tv_title, PieChart mPicChart) {
        String nm = info.nm;
        String rgb = info.rgb;
        String cnt = info.cnt;
        tv_title.setText(nm);

        // Two slice colors: the entry's own color for its share and a translucent grey for the
        // rest of the total.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(rgb)) {
            // rgb holds hex digits without "#"; "61A5E8" becomes "#61A5E8", and an empty rgb falls
            // back to the theme red.
            colors.add(Color.parseColor("#" + rgb));
        } else {
            colors.add(getResources().getColor(R.color.theme_red));
        }
        colors.add(Color.parseColor("#55dcdcdc"));
        List linelist = new ArrayList();

        // If cnt or total does not parse, the catch keeps whatever was added: cnt "3" with total
        // "x" leaves only the slice 6, and a bad cnt leaves no slices.
        try {
            linelist.add(Float.valueOf(cnt) * 2);
            // The doubled share and the doubled rest keep the ratio: cnt "3" and total "10" give
            // slices 6 and 14, so the item fills 3 of 10. cnt is read with Float.valueOf here too,
            // so a value like "3.0" gives the same slices as "3".
            linelist.add((Float.valueOf(total) - Float.valueOf(cnt)) * 2);
        } catch (Exception e) {
        }

        // Every element added is a float boxed to Float, so the raw list converts to Float[].
        Float[] pieFloat = (Float[]) linelist.toArray(new Float[0]);
        // The chart center shows the entry's own count in text size 15, where the status chart
        // shows the total at 25.
        setPicChart(colors, pieFloat, mPicChart, cnt, 15);
    }

    // 第一块数据
    public void setHomeReportData(ArrayList<HyDeviceCountModel.Info> infos, LinearLayout layoutRoot, PieChart mChartPic, String total) {
        // Old rows are removed before the null check, so null infos leave the list empty and the
        // chart unchanged.
        layoutRoot.removeAllViews();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        if (infos == null) return;
        List linelist = new ArrayList();
        for (int i = 0; i < infos.size(); i++) {
            // Only the first five entries become rows and slices; later entries are skipped rather
            // than ending the loop.
            if (i >= 5) continue;
            HyDeviceCountModel.Info info = infos.get(i);
            String nm = info.nm;
            final String cnt = info.cnt;
            String rgb = info.rgb;
            final String status = info.status;
            if (!TextUtils.isEmpty(rgb)) {
                colors.add(Color.parseColor("#" + rgb));
            } else {
                colors.add(getResources().getColor(R.color.theme_red));
            }
            try {
                // "1" and "1.0" map straight to 2 and every other count is parsed and doubled, so
                // "4" gives 8; a count that does not parse adds no slice, but its row is still
                // built.
                if ("1".equals(cnt) || "1.0".equals(cnt)) {
                    linelist.add(Float.valueOf(2));
                } else {
                    linelist.add(Float.valueOf(cnt) * 2);
                }
            } catch (Exception e) {
            }
            // Final copies so the row's click listener can capture the name and color.
            final String nm2 = nm;
            final String rgb2 = rgb;
            View inflate = View.inflate(mActivity, R.layout.item_equipment_home_report, null);
            View view_bg = inflate.findViewById(R.id.view_bg);
            View view_botton_divider = inflate.findViewById(R.id.view_botton_divider);
            TextView tv_data_title = (TextView) inflate.findViewById(R.id.tv_data_title);
            TextView tv_data_num = (TextView) inflate.findViewById(R.id.tv_data_num);

            tv_data_title.setText(TextUtils.isEmpty(nm) ? "-" : nm);
            tv_data_num.setText(TextUtils.isEmpty(cnt) ? "-" : cnt);
            // Weight 1 gives each row an equal share of the container.
            inflate.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layoutRoot.addView(inflate);
//            确定底部分割线是否显示
            if (i == infos.size() - 1) {
                view_botton_divider.setVisibility(View.GONE);
            }
            // The last color in the list is the one just added for this entry, so the row's swatch
            // matches its slice.
            view_bg.setBackgroundColor(colors.get(colors.size() - 1));

            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, HyDeviceListActivity.class);
                    intent.putExtra("type", "status");
                    intent.putExtra("type_title", nm2);
                    intent.putExtra("agcd", mAgcd);
                    intent.putExtra("kind_id", mKindId);
                    // status narrows the list screen to this row's status, where the panel click
                    // sends none.
                    intent.putExtra("status", status);
                    intent.putExtra("bgcolor", rgb2);
                    startActivity(intent);
                }
            });
        }
        Float[] pieFloat = (Float[]) linelist.toArray(new Float[0]);

        // The status chart shows the overall total in its center at text size 25.
        setPicChart(colors, pieFloat, mChartPic, total, 25);
    }

    private void setPicChart(ArrayList<Integer> colorList, Float[] pieFloat, PieChart mPicChart, String centerText, float Text_Size) {
        // A new PicCharManager is made per call; loadPieData draws the given values with the given
        // colors and center text.
        PicCharManager picChar = new PicCharManager();
        picChar.loadPieData(mPicChart, colorList, pieFloat, centerText, Text_Size);
    }

}
