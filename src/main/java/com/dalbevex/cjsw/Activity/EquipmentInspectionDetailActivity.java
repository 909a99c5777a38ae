/*
 * Shows the equipment-check status of one station for one year: a pie chart summary, then lists of
 * completed and incompleted check items, each with PDF rows that open on tap. The station and year
 * start from a ConfiguredModel passed in the launching intent. The user can change the station
 * through a picker started for result with request code 204, or the year through a dialog filled
 * by getConfiguredYears. Each change stores the new iid or year in fields and calls
 * getStCheckItems, which reads manager.checkItemModel in its callback and rebuilds both lists. A
 * tapped PDF opens from a local copy named by the MD5 of its formatfile, or is first downloaded to
 * that path.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbevex.cjsw.Adapter.StringAdapter;
import com.dalbevex.cjsw.Manager.EquipmentServiceManager;
import com.dalbevex.cjsw.Model.Equipment.CheckItemModel;
import com.dalbevex.cjsw.Model.Equipment.ConfiguredModel;
import com.dalbevex.cjsw.Model.Equipment.PdfModel;
import com.dalbevex.cjsw.Model.Equipment.StCompletionCard;
import com.dalbevex.cjsw.Model.HyStationItemModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.PathUtil;
import com.dalbevex.cjsw.Utils.PdfUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Utils.MD5;
import com.galbenia.Utils.connection.callback.ViewCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EquipmentInspectionDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Results arrive on this manager's fields, not as callback arguments: checkItemModel for
     * getStCheckItems and timeList for getConfiguredYears, so each is read only inside onSuccess.
     */
    EquipmentServiceManager manager;

    //图1
    PieChart mChartPic1;
    LinearLayout llLayoutData1;
    LinearLayout llCompletedItems;
    LinearLayout llIncompletedItems;


    //顶部工具栏
    TextView tvAgs;
    TextView tvTime;
    /**
     * Current selection: agcd keys the year query, iid and year key the check-item query, and
     * agcd, agnm and iid are all forwarded to the station picker.
     */
    String agcd;
    String agnm;
    String iid;
    /**
     * Stays null until the first getConfiguredYears success; onClick treats null and empty alike
     * as having no years to offer.
     */
    List<String> timeList;
    //年份
    String year;

    //类型一页面
    ConfiguredModel configuredModel;
    /**
     * Station name shown in tvAgs ahead of the bracketed iid.
     */
    String inm;

    /**
     * These two views are handed to PdfUtils on every PDF tap, to show download progress.
     */
    LinearLayout llDownloading;
    TextView tvDownloading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_inspection_detail);
        // initUI must run first, because initData reads configuredModel and writes tvAgs, and both
        // are set in initUI.
        initUI();
        initData();
    }

    private void initData() {
        // Without a configuredModel extra, year and iid stay null, and both requests below are
        // still sent with them.
        if(configuredModel!=null){
            inm=configuredModel.INM;
            year=configuredModel.CYEAR;
            iid=configuredModel.IID;
            agcd=configuredModel.AGCD;
            agnm=configuredModel.AGNM;
            // Empty values display as " - ", so INM "Gauge" with an empty IID shows "Gauge[ - ]".
            String inmStr=!TextUtils.isEmpty(inm)?inm:" - ";
            String iidStr=!TextUtils.isEmpty(iid)?iid:" - ";
            tvAgs.setText(inmStr+"["+iidStr+"]");
            tvTime.setText(year);
        }
        getStCheckItems();
        getConfiguredYears();
    }

    private void initUI() {
        // Read here so that initData, which runs next, can seed the fields from it.
        configuredModel = (ConfiguredModel)getIntent().getSerializableExtra("configuredModel");
        initTitlebar("测站装备检查情况",true);
        manager=new EquipmentServiceManager();
        mChartPic1 = (PieChart) findViewById(R.id.chart_pic1);
        llLayoutData1 = (LinearLayout) findViewById(R.id.ll_layout_data1);
        // The layout is emptied here and is later passed, with the chart, to setHomeReportData.
        llLayoutData1.removeAllViews();
        LinearLayout llTime= (LinearLayout) findViewById(R.id.ll_time);
        llTime.setOnClickListener(this);
        LinearLayout llags= (LinearLayout) findViewById(R.id.ll_ags);
        llags.setOnClickListener(this);

        llCompletedItems = (LinearLayout) findViewById(R.id.ll_completed_items);
        llIncompletedItems= (LinearLayout) findViewById(R.id.ll_incompleted_items);

        tvAgs=(TextView)findViewById(R.id.tv_ags);
        tvTime=(TextView)findViewById(R.id.tv_time);

        llDownloading= (LinearLayout) findViewById(R.id.LinearLayout_ConsultFileActivity_downloading);
        tvDownloading= (TextView) findViewById(R.id.TextView_ConsultFileActivity_downloading);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Opens the station picker in mode 4 with the current codes; its pick comes back
            // through onActivityResult under request code 204.
            case R.id.ll_ags:
                Intent intent=new Intent(mActivity, HydrometryStationActivity.class);
                intent.putExtra("type",4);
                intent.putExtra("agcd",agcd);
                intent.putExtra("agnm",agnm);
                intent.putExtra("iid",iid);
                startActivityForResult(intent, 204);
                break;
            case R.id.ll_time:
                // Years come from the last successful getConfiguredYears. When there are none, the
                // user gets a toast and the years are fetched again, so a later tap can offer
                // them.
                if(timeList!=null&&timeList.size()>0){
                    listDialog(timeList);
                }else{
                    makeCenterToast("没有可选年份");
                    getConfiguredYears();
                }
                break;
        }
    }
    public void getStCheckItems(){
        // The request uses the current year and iid fields, so callers must set those before
        // calling.
        manager.getStCheckItems(year,iid, new ViewCallBack() {
            @Override
            public void onSuccess() {
                CheckItemModel checkItemModel = manager.checkItemModel;
                ArrayList<StCompletionCard> card=checkItemModel.CARD;
                String centernums = checkItemModel.CENTERNUMS;
                // A fresh model carrying only CENTERNUMS and CARD is passed to setHomeReportData,
                // in mode 1, together with the chart and the data layout.
                ConfiguredModel model=new ConfiguredModel();
                model.CENTERNUMS=centernums;
                model.CARD=card;
                manager.setHomeReportData(mActivity,model,llLayoutData1,mChartPic1,1);

                ArrayList<ConfiguredModel> completed_items=checkItemModel.COMPLETED_ITEMS;
                ArrayList<ConfiguredModel> incompleted_items=checkItemModel.INCOMPLETED_ITEMS;

                // Both containers are cleared before refilling, so reloads after a year or station
                // change replace rows instead of appending to them.
                llCompletedItems.removeAllViews();
                llIncompletedItems.removeAllViews();
                // A null or empty list shows the item_nulldata placeholder instead of rows.
                if(completed_items!=null&&completed_items.size()>0){
                    fillItem(llCompletedItems,completed_items,1);
                }else{
                    View itemNull = View.inflate(mActivity, R.layout.item_nulldata, null);
                    llCompletedItems.addView(itemNull);
                }
                if(incompleted_items!=null&&incompleted_items.size()>0){
                    fillItem(llIncompletedItems,incompleted_items,2);
                }else{
                    View itemNull = View.inflate(mActivity, R.layout.item_nulldata, null);
                    llIncompletedItems.addView(itemNull);
                }

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });

    }

    //动态填充列表项
    public void fillItem(LinearLayout root, ArrayList<ConfiguredModel> items, int type) {
        // Each item becomes one inflated title row with its PDFs added as child rows under
        // ll_sondata; the ll_root view is what gets added to root.
        for(int i=0;i<items.size();i++){
            ConfiguredModel configuredModel=items.get(i);
            String name=configuredModel.NAME;
            String itemnums=configuredModel.ITEMNUMS;
            String complete=configuredModel.COMPLETE;
            View inflate=View.inflate(mActivity,R.layout.item_title_layout,null);
            LinearLayout llRoot= (LinearLayout) inflate.findViewById(R.id.ll_root);
            TextView textView= (TextView) inflate.findViewById(R.id.text1);
            LinearLayout llSondata= (LinearLayout) inflate.findViewById(R.id.ll_sondata);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            DisplayUtil displayUtil=new DisplayUtil(mActivity);
            // The title text is fixed at 30dp high, converted to pixels for this screen.
            layoutParams.height = displayUtil.dip2px(30);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

            // For name "Gauge", complete "3" and itemnums "5", the text is "Gauge(3/5)", with
            // i1=6, i2=7 and i3=9. The done count at [6,7) is coloured, "/5" at [7,9) is black,
            // and the name and closing parenthesis keep the default colour.
            String text = name+"("+complete+"/"+itemnums+")";
            //设置掩饰不同段字体颜色
            int i1=(name+"(").length();
            int i2=(name+"("+complete).length();
            int i3=(name+"("+complete+"/"+itemnums).length();
            SpannableString spannableString=new SpannableString(text);
            // type 1 is passed for the completed list and colours the done count green; any other
            // type colours it red.
            if(type==1){//完成
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.equipment_complete_green)), i1,i2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{//未完成
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.equipment_incomplete_red)), i1,i2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), i2,i3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);

            ArrayList<PdfModel> pdfs = configuredModel.PDFS;
            if(pdfs!=null&&pdfs.size()>0){
                for(int j=0;j<pdfs.size();j++){
                    PdfModel pdfModel=pdfs.get(j);
                    setPdfData(llSondata,pdfModel);
                }
            }
            root.addView(llRoot);
        }
    }
    public void setPdfData(LinearLayout llSondata, PdfModel pdfModel) {
        View inflate=View.inflate(mActivity,R.layout.item_title_into,null);
        TextView tvTitle= (TextView) inflate.findViewById(R.id.title);
        String title=pdfModel.TITLE;
        // Declared final so the click listener can capture it.
        final String formatfile=pdfModel.getFormatfile();
        tvTitle.setText(TextUtils.isEmpty(title)?" - ":title);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local name depends only on the MD5 of formatfile, so the same remote file
                // always maps to the same path and is downloaded only when that path is missing.
                String filePath= PathUtil.getFolderPathOfAPP()+MD5.getMD5(formatfile)+".pdf";
                File file = new File(filePath);
                PdfUtils pdfUtils=new PdfUtils(mActivity,llDownloading,tvDownloading);
                if(file.exists()){
                    pdfUtils.doOpen(filePath);

                }else{
                    pdfUtils.doDownload(formatfile,filePath);
                }

            }
        });
        llSondata.addView(inflate);
    }

    public void getConfiguredYears(){
        // The query is keyed on agcd. timeList changes only on success, so after a failure the
        // previous years stay selectable.
        manager.getConfiguredYears(agcd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                timeList=manager.timeList;
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    //年份dialog
    private void listDialog(final List<String> dataList) {
        final Dialog dialog = new Dialog(mActivity,R.style.YCDialogStyle);
        LinearLayout layout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.dialog_list, null);
        ListView lvList= (ListView) layout.findViewById(R.id.lv_list);
        TextView tv_title= (TextView) layout.findViewById(R.id.tv_title);
        TextView tvCancel= (TextView) layout.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The year dialog can be dismissed with the cancel text or, since it is cancelable, with
        // back.
        tv_title.setText("时间");
        lvList.setAdapter(new StringAdapter(mActivity,dataList));
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(layout);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a year stores and shows it, reloads check items for the current station,
                // then closes the dialog.
                year=dataList.get(i);
                tvTime.setText(year);
                getStCheckItems();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acts when both the request code and the result code are 204.
        if(requestCode==204&&resultCode==204){
            if(data != null) {
                HyStationItemModel hyStationItemModel = (HyStationItemModel) data.getSerializableExtra("hyStationItemModel");
                if (hyStationItemModel != null) {
                    inm=hyStationItemModel.getINM();
                    iid=hyStationItemModel.getIID();
                    agcd=hyStationItemModel.getAGCD();
                    agnm=hyStationItemModel.getAGNM();

                    // This holds the same value as iid and is only used to build the label.
                    String iidStr=hyStationItemModel.getIID();
                    String inmStr=!TextUtils.isEmpty(inm)?inm:" - ";
                    String inmText=(TextUtils.isEmpty(iidStr)?" - ":iidStr);
                    tvAgs.setText(inmStr+"["+inmText+"]");
                }
                // Both reloads run whenever result data is present, even when it carries no
                // station model; the year query then uses the new agcd.
                getStCheckItems();
                getConfiguredYears();
            }

        }
    }
}
