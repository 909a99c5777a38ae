/*
 * Shows three groups of counted items for a chosen time range, each with a coloured caption, a
 * count and a table of rows. onActivityCreated binds the views and the picker, then starts a
 * request through HydrometryServiceManager with the current start and end dates. On success,
 * fillUI reads the manager's countStCSOModel, rewrites both time buttons and the stored dates from
 * it, and fills the three sections through setItemsData. Choosing a valid range in the double time
 * picker stores the dates, relabels the buttons and repeats the request.
 */
package com.dalbevex.cjsw.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Manager.HydrometryServiceManager;
import com.dalbevex.cjsw.Model.CountStCSOModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseFragment;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.PickerView.DoubleTimePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HydrometryFrequencyCountFragment extends BaseFragment implements View.OnClickListener, DoubleTimePickerView.OnDoubleTimeSelectListener {


    /**
     * Hour precision with no minutes or seconds, used only to label the buttons right after a
     * picker choice.
     */
    private final String timeFormat = "yyyy-MM-dd HH";

    Button btnTimeStart;
    Button btnTimeEnd;
    String strDateStart;
    String strDateEnd;

    /**
     * Null until a picker choice or a loaded model sets them, so the first request and the first
     * picker opening receive null dates.
     */
    Date dateStart;
    Date dateEnd;

    DoubleTimePickerView timePickerView;
    HydrometryServiceManager manager;

    TextView tvTXT1;
    TextView tvTXT2;
    TextView tvTXT3;

    TextView tvCount1;
    TextView tvCount2;
    TextView tvCount3;

    LinearLayout llChangguiForm;
    LinearLayout llNishaForm;
    LinearLayout llOtherForm;

    Activity mActivity;
    /**
     * Indexed 0 to 2 by the setItemsData calls in fillUI; each label leaves a parenthesis open
     * that setItemsData closes after the item text.
     */
    String[] lableArr = new String[]{"一、常规项目(","二、泥沙项目(","三、其他("};


    @Override
    protected int setContentView() {
        return R.layout.fragment_hydrometry_frequency_count_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // initUI must run first because the request's success path writes into the views it binds.
        initUI();
        initData();


    }

    private void initUI() {
        manager = new HydrometryServiceManager();
        mActivity = getActivity();
        timePickerView = new DoubleTimePickerView(getActivity(), TimePickerView.Type.ALL);
        timePickerView.setOnTimeSelectListener(this);
        btnTimeStart = (Button) findViewById(R.id.Button_count_timeStart);
        btnTimeStart.setOnClickListener(this);

        btnTimeEnd = (Button) findViewById(R.id.Button_count_timeEnd);
        btnTimeEnd.setOnClickListener(this);

        tvTXT1 = (TextView) findViewById(R.id.tv_TXT1);
        tvTXT2 = (TextView) findViewById(R.id.tv_TXT2);
        tvTXT3 = (TextView) findViewById(R.id.tv_TXT3);

        tvCount1 = (TextView) findViewById(R.id.tv_count1);
        tvCount2 = (TextView) findViewById(R.id.tv_count2);
        tvCount3 = (TextView) findViewById(R.id.tv_count3);

        llChangguiForm = (LinearLayout) findViewById(R.id.View_changgui_form);
        llNishaForm = (LinearLayout) findViewById(R.id.View_nisha_form);
        llOtherForm = (LinearLayout) findViewById(R.id.View_other_form);

    }


    private void initData() {
        getCountStByCSO();


    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same picker, preloaded with the current range, so either one edits
        // start and end together.
        if (v == btnTimeStart || v == btnTimeEnd) {
            timePickerView.setTimeStart(dateStart);
            timePickerView.setTimeEnd(dateEnd);
            timePickerView.show();
        }


    }

    @Override
    public void onDoubleTimeSelect(DoubleTimePickerView v, Date dateStart, Date dateEnd) {
        // after() is strict, so equal start and end pass and trigger a reload.
        if (dateStart.after(dateEnd)) {
            makeToast("开始时间不能晚于结束时间");
        } else {
            YCDebug.Print(this, "dateStart = " + dateStart + ",dateEnd = " + dateEnd);
            this.dateStart = dateStart;
            this.dateEnd = dateEnd;

            // A new formatter per selection; the fixed GMT+8 zone keeps the labels the same
            // whatever the device zone is.
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            strDateStart = dateFormat.format(dateStart);
            strDateEnd = dateFormat.format(dateEnd);
            String strStart = "开始：" + strDateStart;
            String strEnd = "结束：" + strDateEnd;
            btnTimeStart.setText(strStart);
            btnTimeEnd.setText(strEnd);

            // Reloads with the new range; fillUI then overwrites these labels and dates with the
            // values the response returns.
            initData();

        }

    }


    /*
    获取数据
     */
    private void getCountStByCSO() {
        progressShow("加载中", true);
        manager.getCountStByCSO(dateStart, dateEnd, new ViewCallBack() {
            @Override
            public void onSuccess() {
                // The result is read from a field on the manager, so this relies on the manager
                // setting it before it calls onSuccess.
                CountStCSOModel countStCSOModel = manager.countStCSOModel;
                fillUI(countStCSOModel);
                progressHide();

            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure only hides the progress dialog, so the previous figures stay on screen
                // and errorMsg is not shown.
                progressHide();
            }
        });
    }

    private void fillUI(CountStCSOModel countStCSOModel) {
        String stm = countStCSOModel.getSTTM();
        String etm = countStCSOModel.getEDTM();

        CountStCSOModel.Items common_items = countStCSOModel.getCOMMON_ITEMS();
        CountStCSOModel.Items sand_items = countStCSOModel.getSAND_ITEMS();
        CountStCSOModel.Items other_items = countStCSOModel.getOTHER_ITEMS();

        // The stored range is replaced by the response's dates, so the next picker opening starts
        // from what the server reports.
        dateStart = countStCSOModel.getDateStart();

        if (YCTool.isStringNull(stm)) {
            stm = "";
        } else {
            // Cuts the last three characters of the time text, so a 16-character value shows 13;
            // this assumes a non-empty value has at least three characters.
            stm = "开始：" + stm.substring(0, stm.length() - 3);
        }
        btnTimeStart.setText(stm);

        dateEnd = countStCSOModel.getDateEnd();
        if (YCTool.isStringNull(etm)) {
            etm = "";
        } else {
            etm = "结束：" + etm.substring(0, etm.length() - 3);
        }
        btnTimeEnd.setText(etm);


        setItemsData(0, tvTXT1, tvCount1, llChangguiForm, common_items);
        setItemsData(1, tvTXT2, tvCount2, llNishaForm, sand_items);
        setItemsData(2, tvTXT3, tvCount3, llOtherForm, other_items);


    }

    /**
     * Fills one section: index picks the caption label, txtView gets the caption, countView the
     * count and llForm holds the titles and row container.
     */
    private void setItemsData(int index, TextView txtView, TextView countView, LinearLayout llForm, CountStCSOModel.Items items) {
        TextView tvTitle1 = (TextView) llForm.findViewById(R.id.tv_title1);
        TextView tvTitle2 = (TextView) llForm.findViewById(R.id.tv_title2);
        TextView tvTitle3 = (TextView) llForm.findViewById(R.id.tv_title3);
        LinearLayout form = (LinearLayout) llForm.findViewById(R.id.LinearLayout_Form);
        //清空原来的数据
        form.removeAllViews();

        if (items != null) {
            String lable = lableArr[index];
            String txt = items.getTXT();
            String sTs = items.getSTs();
            CountStCSOModel.Items.Count countData = items.getCOUNT();

            if (!TextUtils.isEmpty(txt)) {
                int lableLength = lable.length();
                int txtLength = txt.length();
                String textLable = lable + txt + "等)：";
                SpannableString spannableString = new SpannableString(textLable);
                // Colours only the item text between the label and the closing suffix; with the
                // 7-character first label and txt "AB", the span covers indices 7 to 9.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), lableLength, lableLength + txtLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtView.setText(spannableString);
            }
            if (TextUtils.isEmpty(sTs)) {
                // An empty count is shown as " 0 ", so the field is never blank after a load.
                sTs = " 0 ";
            }
            countView.setText(sTs);


            if (countData != null) {
                ArrayList<String> columNs = countData.getCOLUMNs();
                ArrayList<ArrayList<String>> resulTs = countData.getRESULTs();
                // Only the first three column names are used and any extra ones are ignored; with
                // fewer than three, the remaining titles keep their previous text.
                if (columNs != null && columNs.size() > 0) {
                    for (int i = 0; i < columNs.size(); i++) {
                        String title = columNs.get(i);
                        switch (i) {
                            case 0:
                                if (TextUtils.isEmpty(title)) {
                                    title = " - ";
                                }
                                tvTitle1.setText(title);
                                break;
                            case 1:
                                if (TextUtils.isEmpty(title)) {
                                    title = " - ";
                                }
                                tvTitle2.setText(title);
                                break;
                            case 2:
                                if (TextUtils.isEmpty(title)) {
                                    title = " - ";
                                }
                                tvTitle3.setText(title);
                                break;

                        }
                    }
                }
                if (resulTs != null && resulTs.size() > 0) {
                    for (int i = 0; i < resulTs.size(); i++) {
                        ArrayList<String> dataList = resulTs.get(i);
                        // One inflated row per inner list, added in the response's order.
                        StationCountFormItem formItem = new StationCountFormItem(dataList);
                        form.addView(formItem.itemLayout);
                    }
                }
            }


        }


    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the picker was open and has now been dismissed, telling the
        // caller the press was handled.
        boolean isUsed = false;
        if (null != timePickerView && timePickerView.isShowing()) {
            timePickerView.dismiss();
            isUsed = true;
        }
        return isUsed;
    }


    /**
     * Builds one table row from a list of cell strings; as an inner class it inflates the row with
     * the fragment's activity.
     */
    class StationCountFormItem {

        TextView tvText1;
        TextView tvText2;
        TextView tvText3;

        public ArrayList<String> dataList;

        public LinearLayout itemLayout;

        public StationCountFormItem(ArrayList<String> dataList) {

            this.dataList = dataList;

            itemLayout = (LinearLayout) View.inflate(getActivity(), R.layout.item_shuiwen_station_count, null);

            tvText1 = (TextView) itemLayout.findViewById(R.id.tv_text1);
            tvText2 = (TextView) itemLayout.findViewById(R.id.tv_text2);
            tvText3 = (TextView) itemLayout.findViewById(R.id.tv_text3);

            // Cells after the third are ignored, empty cells show " - ", and missing cells keep
            // the layout's default text.
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    String data = dataList.get(i);
                    switch (i) {
                        case 0:
                            tvText1.setText(TextUtils.isEmpty(data) ? " - " : data);

                            break;
                        case 1:
                            tvText2.setText(TextUtils.isEmpty(data) ? " - " : data);
                            break;
                        case 2:
                            tvText3.setText(TextUtils.isEmpty(data) ? " - " : data);
                            break;
                    }
                }
            }
        }
    }
}
