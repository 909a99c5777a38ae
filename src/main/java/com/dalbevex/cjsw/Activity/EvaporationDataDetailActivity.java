/*
 * Displays one evaporation record passed in through the intent and opens it for editing when
 * allowed. onCreate reads the keys, the edit right and the refusal toast from the extras. initUI
 * then fills the views directly from the passed record without fetching anything. Tapping the
 * title-bar edit button starts EvaporationAddDataActivity only when isEditStatue is 1. A returned
 * result 10 replaces the record, redraws the views and sets isFillUI, so both back paths then
 * finish with result 10.
 */
package com.dalbevex.cjsw.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.HydroData;
import com.dalbevex.cjsw.Model.EvaporationDataModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Base.BaseActivity;

public class EvaporationDataDetailActivity extends BaseActivity implements View.OnClickListener {
    String obitmcd;
    String meano;
    String statusToast;
    /**
     * Defaults to -1 when the extra is missing, and any value other than 1 refuses editing with
     * statusToast.
     */
    int isEditStatue;
    EvaporationDataModel evaporationDataModel;
    /**
     * Assigned to this in onCreate before any listener can run, so the back handlers and onClick
     * use it safely.
     */
    Activity mActivity;


    boolean isFillUI = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaporation_data_detail);

        Intent getIntent = getIntent();
        mActivity = this;
        meano = getIntent.getStringExtra("meano");
        obitmcd = getIntent.getStringExtra("obitmcd");
        statusToast = getIntent.getStringExtra("statusToast");
        isEditStatue = getIntent.getIntExtra("isEditStatue", -1);
        evaporationDataModel = (EvaporationDataModel) getIntent.getSerializableExtra("EvaporationDataModel");
        initTitlebar("蒸发数据", true);
        // Registers this activity as the button's listener, so edit taps arrive in onClick.
        setTitlebarRightButton("编辑", this);
        //渲染页面
        initUI(evaporationDataModel);
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFillUI) {
                    setResult(10);
                    mActivity.finish();
                } else {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            is = false;
            if (isFillUI) {
                setResult(10);
                mActivity.finish();
            } else {
                mActivity.finish();
            }
        }else{
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

    /**
     * Looks the views up again on every call, so the same method serves both the first render and
     * the redraw after an edit.
     */
    private void initUI(EvaporationDataModel evaporationDataModel) {
        TextView tvObtm = (TextView) findViewById(R.id.tv_obtm);
        TextView tvEntryClerk = (TextView) findViewById(R.id.tv_entry_clerk);
        TextView tvAdbwh = (TextView) findViewById(R.id.tv_adbwh);
        TextView tvAdbwh1 = (TextView) findViewById(R.id.tv_adbwh1);
        TextView tvAdbwh2 = (TextView) findViewById(R.id.tv_adbwh2);
        TextView tvDe = (TextView) findViewById(R.id.tv_de);
        TextView tvAdawh = (TextView) findViewById(R.id.tv_adawh);
        TextView tvAdawh1 = (TextView) findViewById(R.id.tv_adawh1);
        TextView tvAdawh2 = (TextView) findViewById(R.id.tv_adawh2);
        TextView tvDaccp = (TextView) findViewById(R.id.tv_daccp);
        TextView tvDw = (TextView) findViewById(R.id.tv_dw);
        TextView tvDwdp = (TextView) findViewById(R.id.tv_dwdp);
        TextView tvOvf = (TextView) findViewById(R.id.tv_ovf);
        TextView tvOvfdp = (TextView) findViewById(R.id.tv_ovfdp);
        TextView tvNt = (TextView) findViewById(R.id.tv_nt);
        String obtm = evaporationDataModel.getObtm();
        // Only values longer than 16 characters are shown, cut to their first 16. A shorter value
        // leaves the view with its layout text.
        if (!TextUtils.isEmpty(obtm) && obtm.length() > 16) {
            String substring = obtm.substring(0, 16);
            tvObtm.setText(substring);
        }
        String ounm = evaporationDataModel.getOunm();
        tvEntryClerk.setText(TextUtils.isEmpty(ounm) ? " - " : ounm);
        Double adbwh1 = evaporationDataModel.getAdbwh1();
        Double adbwh2 = evaporationDataModel.getAdbwh2();

        tvAdbwh1.setText(adbwh1 != null ? HydroData.getH(adbwh1) + " mm" : "-");
        tvAdbwh2.setText(adbwh2 != null ? HydroData.getH(adbwh2) + " mm" : "-");
        // Both readings are needed for the mean. For example, 10.2 and 10.4 give 10.3; if either
        // is missing, "-" is shown.
        if (adbwh1 != null && adbwh2 != null) {
            double adbwhAvg = (adbwh1 + adbwh2) / 2;
            tvAdbwh.setText(HydroData.getH(adbwhAvg) + " mm");
        } else {
            tvAdbwh.setText("-");
        }

        Double de = evaporationDataModel.getDe();
        tvDe.setText(de != null ? HydroData.getH(de) + " mm" : "-");
        Double adawh1 = evaporationDataModel.getAdawh1();
        Double adawh2 = evaporationDataModel.getAdawh2();
        tvAdawh1.setText(adawh1 != null ? HydroData.getH(adawh1) + " mm" : "-");
        tvAdawh2.setText(adawh2 != null ? HydroData.getH(adawh2) + " mm" : "-");
        if (adawh1 != null && adawh2 != null) {
            double adawhAvg = (adawh1 + adawh2) / 2;
            tvAdawh.setText(HydroData.getH(adawhAvg) + " mm");
        } else {
            tvAdawh.setText("-");
        }
        Double intp = evaporationDataModel.getIntp();
        tvDaccp.setText(intp != null ? HydroData.getH(intp) + " mm" : "-");
        Double dw = evaporationDataModel.getDw();
        // dw and ovf carry a cm³ suffix, while the other numbers carry mm.
        tvDw.setText(dw != null ? HydroData.getH(dw) + " cm³" : "-");
        Double dwdp = evaporationDataModel.getDwdp();
        tvDwdp.setText(dwdp != null ? HydroData.getH(dwdp) + " mm" : "-");
        Double ovf = evaporationDataModel.getOvf();
        tvOvf.setText(ovf != null ? HydroData.getH(ovf) + " cm³" : "-");
        Double ovfdp = evaporationDataModel.getOvfdp();
        tvOvfdp.setText(ovfdp != null ? HydroData.getH(ovfdp) + " mm" : "-");
        String nt = evaporationDataModel.getNt();
        tvNt.setText(TextUtils.isEmpty(nt) ? "" : nt);
    }



    @Override
    public void onClick(View v) {
        // Only the title-bar edit button is handled, and any other view that uses this listener is
        // ignored.
        if (v == btnTitlebarRight) {
            if (isEditStatue == 1) {
                Intent intent = new Intent(mActivity, EvaporationAddDataActivity.class);
                intent.putExtra("obitmcd", obitmcd);
                intent.putExtra("meano", meano);
                intent.putExtra("EvaporationDataModel", evaporationDataModel);
                // The current record goes out under the "EvaporationDataModel" key with request
                // code 0. The reply is matched by result code only.
                startActivityForResult(intent, 0);
            } else {
                makeToast(statusToast);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10 must carry the edited record under "evaporationDataModel". A null record keeps
        // the old display and leaves isFillUI unchanged.
        if (resultCode == 10) {
            EvaporationDataModel dataModel = (EvaporationDataModel) data.getSerializableExtra("evaporationDataModel");
            if (dataModel != null) {
                evaporationDataModel = dataModel;
                isFillUI = true;
                initUI(evaporationDataModel); //刷新数据显示
            }
        }
    }
}
