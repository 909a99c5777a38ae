/*
 * Collects one levelling station's staff readings through an on-screen numeric keypad, derives
 * sight distances, height differences and red/black checks, and appends the station to a route
 * inside the survey record passed in by Intent. initUI reads the record and a route type, wires
 * the keypad and reading cells, then loads tolerances, ruler constants, station number and the
 * previous cumulative difference. Each press of the commit key stores the typed value in the
 * current cell and reruns calculationDate, whose result in isNext decides whether saveData may
 * run. saveData tags the chosen benchmark, stores the record locally and returns it with result
 * code 100.
 */
package com.dalbevex.cjsw.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbevex.cjsw.Base.BaseData;
import com.dalbevex.cjsw.Manager.BenchmarkManger;
import com.dalbevex.cjsw.Model.Benchmark.BenchmarkModel;
import com.dalbevex.cjsw.Model.Benchmark.BmobrcModel;
import com.dalbevex.cjsw.Model.Benchmark.DBBenchmark;
import com.dalbevex.cjsw.Model.Benchmark.InfoModel;
import com.dalbevex.cjsw.Model.Benchmark.LimitsModel;
import com.dalbevex.cjsw.Model.Benchmark.RefbmModel;
import com.dalbevex.cjsw.Model.Benchmark.RulerModel;
import com.dalbevex.cjsw.Model.Benchmark.SiteModel;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Utils.DoubleUtil;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Widget.YCActionSheet;
import com.galbenia.Widget.YCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据录入
 */
public class BmobrcDataAddActivity extends BaseActivity implements View.OnClickListener, YCActionSheet.YCActionSheetCallBack {

    /**
     * Tolerances used by calculationDate. These defaults stay only when no model is loaded;
     * otherwise initLimits replaces each one. D_MAX bounds each sight distance (S15, S16), DDF_LMT
     * bounds the per-station difference S17, and DDF_SUM_LMT bounds the running sum S18.
     */
    double D_MAX = 75;
    double DDF_LMT = 2;
    double DDF_SUM_LMT = 5;
    /**
     * RBDF_S_LMT bounds S9 and S10 (constant plus black minus red on one staff) and RBDF_D_LMT
     * bounds S13, their difference. LT_BRF bounds how far a middle-wire reading may sit from the
     * mean of its upper and lower wires.
     */
    double RBDF_S_LMT = 0.002;
    double RBDF_D_LMT = 0.003;
    double LT_BRF = 0.0015;
    /**
     * Cell that the commit key writes into; initTextView points it at the item at index 1, so
     * entry starts at the back staff's upper wire.
     */
    ViewItem currentViewItem = null;
    /**
     * Order matters: each view's position here becomes its tag, and keyboardClick switches on that
     * tag. Tags 0 to 9 are digits whose own text is appended, 10 toggles sign, 11 adds a point, 12
     * deletes, 13 commits and advances, and 14 saves.
     */
    int[] keyboardID = {
            R.id.keyboard0, R.id.keyboard1, R.id.keyboard2, R.id.keyboard3, R.id.keyboard4,
            R.id.keyboard5, R.id.keyboard6, R.id.keyboard7, R.id.keyboard8, R.id.keyboard9,
            R.id.keyboardSign, R.id.keyboardSpot, R.id.keyboardBackDelete, R.id.keyboardNext, R.id.keyboardSave,
    };
    /**
     * Indices 0 and 1 both point at tv_S1, so viewItems index n holds reading Sn for n from 1 to
     * 18. Only indices 0 to 8 are typed by hand; the rest are filled by calculationDate.
     */
    int[] tvSItemID = {
            R.id.tv_S1, R.id.tv_S1, R.id.tv_S2, R.id.tv_S3, R.id.tv_S4, R.id.tv_S5, R.id.tv_S6, R.id.tv_S7,
            R.id.tv_S8, R.id.tv_S9, R.id.tv_S10, R.id.tv_S11, R.id.tv_S12, R.id.tv_S13, R.id.tv_S14, R.id.tv_S15,
            R.id.tv_S16, R.id.tv_S17, R.id.tv_S18,
    };
    /**
     * Cumulative sight-distance difference taken from the last saved station of the current route.
     * It stays 0 on a route's first station and is added to this station's S17 to give S18.
     */
    double LastRec = 0;
    /**
     * Station number within the route, set to the route's size plus one. Its parity picks the
     * staff labels, the ruler constants and whether a check point is chosen.
     */
    int STNO = 1;
    /**
     * Ruler constants for the two staffs, replaced by the INFO.RULER values in initDefaulData.
     * Which one applies to the front staff and which to the back staff swaps with station parity
     * and with route type.
     */
    float RBK = 4.573f;
    float RAK = 4.473f;
    /**
     * Name of the benchmark tied to this station. It is filled from the reference point, from the
     * last outbound point or from the action sheet, and is stored as T_DTMNM on save.
     */
    String selectT_DTMNM = "";
    /**
     * Indexed by cell position like tvSItemID, so the first two entries both carry the back staff
     * upper-wire label.
     */
    String[] labelString = {
            "后尺黑面上丝",
            "后尺黑面上丝",
            "后尺黑面下丝",
            "后尺黑面中丝",
            "前尺黑面中丝",
            "前尺黑面上丝",
            "前尺黑面下丝",
            "前尺红面中丝",
            "后尺红面中丝"
    };
    /**
     * Records whether the sign key last added a minus. Backspacing down to the placeholder resets
     * it.
     */
    boolean isHasSign = false;
    List<TextView> keyboards;
    /**
     * 1 selects ROUTE_T and 2 selects ROUTE_R; it defaults to 1 when the Intent carries no type.
     */
    int type;
    /**
     * Placeholder shown in the input box. Every keypad branch tests startsWith(description) to
     * tell an untouched box from a typed value.
     */
    String description = "请使用数字键盘录入数值";
    /**
     * Edits the text in tvInputValue according to the pressed key's tag. Only the commit key (13)
     * moves a value into currentViewItem, and only the save key (14) writes anything to the model.
     */
    View.OnClickListener keyboardClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is the key's index in keyboardID, set in initUI.
            int position = (int) v.getTag();
            String value = tvInputValue.getText().toString();

            switch (position) {

                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    // Digits are accepted while the text is empty, is the placeholder, or is at
                    // most 8 characters long, so a value can grow to 9 characters including sign
                    // and point.
                    if (TextUtils.isEmpty(value) || value.startsWith(description) || value.length() <= 8) {

                        // An empty box, a lone "0" or the placeholder is replaced by the digit
                        // rather than appended to.
                        if (TextUtils.isEmpty(value) || "0".equals(value) || value.startsWith(description)) {
                            value = keyboards.get(position).getText().toString();
                        } else {

                            // A zero is not appended after a whole-number leading zero, so "-0"
                            // cannot become "-00", while "0.5" can still become "0.50".
                            if (position == 0) {
                                //输入0
                                if ((value.startsWith("0") && !value.startsWith("0."))
                                        || (value.startsWith("-0") && !value.startsWith("-0."))) {
                                } else {
                                    value += keyboards.get(position).getText().toString();
                                }
                            } else {
                                //输入1-9

                                if (value.startsWith("0") && !value.startsWith("0.")) {
                                    // Digits 1 to 9 replace a bare leading zero and keep a minus
                                    // sign: "-0" followed by 7 gives "-7".
                                    value = keyboards.get(position).getText().toString();
                                } else if (value.startsWith("-0") && !value.startsWith("-0.")) {
                                    value = "-" + keyboards.get(position).getText().toString();
                                } else {
                                    value += keyboards.get(position).getText().toString();
                                }
                            }

                        }
                        // The box is redrawn even when a branch leaves the value unchanged.
                        tvInputValue.setText(value);
                    }
                    break;
                // The sign toggle is skipped while the placeholder shows. Adding prepends "-" to
                // any text, including an empty one; removing strips only a leading "-". Which of
                // the two happens depends on isHasSign, not on the current text.
                case 10:
                    if (!value.startsWith(description)) {
                        if (isHasSign) {

                            if (value.startsWith("-")) {
                                value = value.substring(1, value.length());
                            }
                            isHasSign = false;
                        } else {
                            value = "-" + value;
                            isHasSign = true;
                        }
                        tvInputValue.setText(value);
                    }
                    break;
                // Decimal point: ignored on empty text, on the placeholder, or when a point
                // already exists. A lone "-" becomes "-0." so the text stays a number.
                case 11:
                    if (TextUtils.isEmpty(value) || value.startsWith(description) || value.length() <= 8) {
                        if (TextUtils.isEmpty(value) || value.contains(".") || value.startsWith(description)) {
                        } else if (value.startsWith("-") && value.length() == 1) {
                            value += "0.";
                        } else {
                            value += ".";
                        }
                        tvInputValue.setText(value);
                    }
                    break;
                // Backspace: removing the last remaining character restores the placeholder and
                // clears the sign flag. On the placeholder it changes nothing.
                case 12:
                    if (!TextUtils.isEmpty(value) && value.length() > 0) {
                        if (value.startsWith(description)) {
                        } else {
                            if (value.length() == 1) {
                                value = description;
                                isHasSign = false;
                            } else {

                                value = value.substring(0, value.length() - 1);
                            }
                        }
                        tvInputValue.setText(value);
                    }
                    break;
                // Commit: nothing happens on the placeholder or on a lone "-", so an unfinished
                // minus is never stored.
                case 13:
                    if (!TextUtils.isEmpty(value) && value.length() > 0) {
                        if (value.startsWith(description)) {
                        } else {
                            if ("-".equals(value)) {
                            } else {
                                // "0." and "-0." are both stored as 0, so a negative zero is never
                                // stored.
                                if ("0.".equals(value) || "-0.".equals(value)) {
                                    value = "0";
                                }
                                // A parse failure only shows a toast; the cell keeps its previous
                                // value and the checks below still run on it.
                                try {
                                    Double valueDouble = Double.valueOf(value);
                                    currentViewItem.value = valueDouble;
                                    currentViewItem.textView.setText(BaseData.getBmo(valueDouble));
                                } catch (Exception e) {
                                    makeToast("输入格式不正常");
                                }

                                // Clears the highlight on the nine typed cells (indices 0 to 8)
                                // before calculationDate decides which cell to mark.
                                for (int i = 0; i < tvSItemID.length; i++) {
                                    if (i <= 8) {
                                        viewItems.get(i).textView.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                }

                                // isNext keeps the latest check result and is what saveData tests.
                                // On failure the current cell stays highlighted for re-entry; on
                                // success the cursor follows nextIndex.
                                isNext = calculationDate();
                                if (!isNext) {
                                    currentViewItem.textView.setBackgroundColor(getResources().getColor(R.color.theme_yellow));
                                } else {
                                    // The path runs 1, 2, 3, 5, 6, 4, 7, 8. After index 8, whose
                                    // nextIndex is -1, the cursor stays put and no cell is
                                    // highlighted.
                                    int nextIndex = currentViewItem.nextIndex;
                                    if (nextIndex >= 0) {
                                        ViewItem viewItem = viewItems.get(nextIndex);
                                        viewItem.textView.setBackgroundColor(getResources().getColor(R.color.theme_yellow));
                                        currentViewItem = viewItem;
                                        // A cell that already holds a value loads its formatted
                                        // text back into the input box for editing; an empty cell
                                        // shows the placeholder.
                                        Double currentValue = viewItem.value;
                                        if (currentValue != null) {
                                            String valueStr = viewItem.textView.getText().toString();
                                            if (TextUtils.isEmpty(valueStr)) {
                                                tvInputValue.setText(description);
                                            } else {
                                                tvInputValue.setText(valueStr);
                                            }
                                        } else {
                                            tvInputValue.setText(description);
                                        }

                                        tvInputDes.setText(viewItem.des);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 14:
                    saveData();
                    break;
            }
        }
    };
    TextView tvInputDes, tvInputValue, tvLabel1, tvLabel2, tvCheckdot, tvCheckdotLabel;

    /**
     * Lets the user jump to any typed cell. It becomes currentViewItem and its text loads into the
     * input box, but no checks run until the commit key is pressed.
     */
    View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            currentViewItem = viewItems.get(position);
            // Same reset as the commit path: only the nine typed cells are cleared before the
            // tapped one is highlighted.
            for (int i = 0; i < tvSItemID.length; i++) {
                if (i <= 8) {
                    viewItems.get(i).textView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
            viewItems.get(position).textView.setBackgroundColor(getResources().getColor(R.color.theme_yellow));
            Double value = viewItems.get(position).value;
            if (value != null) {
                String valueStr = viewItems.get(position).textView.getText().toString();
                if (TextUtils.isEmpty(valueStr)) {
                    tvInputValue.setText(description);
                } else {
                    tvInputValue.setText(valueStr);
                }
            } else {
                tvInputValue.setText(description);
            }
            tvInputDes.setText(labelString[position]);
        }
    };
    /**
     * One ViewItem per entry of tvSItemID, in the same order, built by initTextView.
     */
    ArrayList<ViewItem> viewItems;
    YCActionSheet yCActionSheet;
    BenchmarkManger benchmarkManger;
    DBBenchmark dbBenchmark;
    /**
     * Survey record taken from dbBenchmark. Its route lists, INFO and LIMITS are read and changed
     * in place, so every change travels back inside dbBenchmark.
     */
    BmobrcModel bmobrcModel;
    /**
     * Same list object as ROUTE_T or ROUTE_R, so routeList.add in saveData appends straight to the
     * model.
     */
    List<SiteModel> routeList;
    /**
     * Set only by the action sheet; while it is null, saveData tags no benchmark from the sheet.
     */
    BenchmarkModel selectBenchmarkModel;
    //是否合格
    boolean isNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmobrc_data_add);
        initUI();
    }

    /**
     * Order matters: the label and check-point views must exist before initDefaulData writes to
     * them. Limits and ruler constants are loaded before any commit can run calculationDate.
     */
    private void initUI() {
        benchmarkManger = new BenchmarkManger(mActivity);
        Intent getIntent = getIntent();
        // The record arrives as a Serializable extra under "dbBenchmark", and finishActivity sends
        // it back under the same key.
        dbBenchmark = (DBBenchmark) getIntent.getSerializableExtra("dbBenchmark");
        if (dbBenchmark != null) {
            bmobrcModel = dbBenchmark.getBmobrcModel();
        }
        // A missing extra gives 1, the outbound route.
        type = getIntent.getIntExtra("type", 1);

        initTitlebar("水准点测验", true);

        keyboards = new ArrayList<>();

        for (int i = 0; i < keyboardID.length; i++) {
            TextView item = (TextView) findViewById(keyboardID[i]);
            item.setTag(i);
            item.setOnClickListener(keyboardClick);
            keyboards.add(item);
        }
        tvInputDes = (TextView) findViewById(R.id.tv_input_des);
        tvInputValue = (TextView) findViewById(R.id.tv_input_value);
        tvLabel1 = (TextView) findViewById(R.id.tv_label1);
        tvLabel2 = (TextView) findViewById(R.id.tv_label2);
        tvCheckdot = (TextView) findViewById(R.id.tv_checkdot);
        tvCheckdot.setOnClickListener(this);
        tvCheckdotLabel = (TextView) findViewById(R.id.tv_checkdot_label);

        // Without a model the field defaults stay in force.
        initLimits();

        // initDefaulData reads bmobrcModel and its INFO without a null check, so a record must be
        // present by this point.
        initDefaulData();
        initTextView();

        // The title-bar back button goes through the same confirmation dialog as the hardware back
        // key.
        btnTitlebarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backDialog();
            }
        });

    }

    /**
     * 限差
     */
    private void initLimits() {
        if (bmobrcModel != null) {
            LimitsModel limits = bmobrcModel.LIMITS;
            //视距最大值
            D_MAX = limits.D_MAX;
            //前后视距差
            DDF_LMT = limits.DDF;
            //前后视距差的累积差
            DDF_SUM_LMT = limits.DDF_SUM;
            //同一标尺黑红面读数差
            RBDF_S_LMT = limits.RBDF_S;
            //黑红面高差之差
            RBDF_D_LMT = limits.RBDF_D;
            //中丝与上下丝平均值之差
            LT_BRF = limits.LT_BRF;
        }
    }

    /**
     * Picks the route for the type, then derives the station number, ruler constants, previous
     * cumulative difference, staff labels and check-point state. The title set here replaces the
     * one set in initUI.
     */
    private void initDefaulData() {

        if (type == 1) {
            List<SiteModel> route_t = bmobrcModel.ROUTE_T;
            routeList = bmobrcModel.ROUTE_T;
            //第N站
            STNO = route_t.size() + 1;
        } else if (type == 2) {
            List<SiteModel> route_r = bmobrcModel.ROUTE_R;
            routeList = bmobrcModel.ROUTE_R;
            STNO = route_r.size() + 1;
        }
        initTitlebar("仪器站号:" + STNO, true);

        //仪器尺常数
        InfoModel info = bmobrcModel.INFO;
        RulerModel ruler = info.RULER;
        float rak = ruler.RAK;
        float rbk = ruler.RBK;
        RAK = rak;
        RBK = rbk;

        // Only the last saved station matters: its S18 seeds LastRec. An empty route or a blank
        // S18 leaves LastRec at 0.
        if (routeList != null && routeList.size() > 0) {

            //获取上一站的累积差
            SiteModel siteModel = routeList.get(routeList.size() - 1);
            String s18Last = siteModel.S18;
            if (!TextUtils.isEmpty(s18Last)) {
                LastRec = Double.valueOf(s18Last);
            }
        }


        // These labels match the FR and RR values written in saveData, so the two rules must
        // change together. Outbound odd stations show A then B, and return routes invert this.
        if (type == 1) {
            //奇数A,偶数B
            if (STNO % 2 == 1) {
                tvLabel1.setText("A");
                tvLabel2.setText("B");
            } else {
                tvLabel1.setText("B");
                tvLabel2.setText("A");
            }
        } else if (type == 2) {
            //奇数B,偶数A
            if (STNO % 2 == 1) {
                tvLabel1.setText("B");
                tvLabel2.setText("A");
            } else {
                tvLabel1.setText("A");
                tvLabel2.setText("B");
            }
        }


        // Only even stations choose a check point; odd stations hide the control.
        if (STNO % 2 == 1) {
            //奇数，不需要引带点
            tvCheckdot.setEnabled(false);
            tvCheckdot.setVisibility(View.INVISIBLE);
        } else {
            //偶数需要选择引带点
            tvCheckdot.setEnabled(true);
            tvCheckdot.setVisibility(View.VISIBLE);
        }

        //主开始点
        if (type == 1) {
            // Outbound station 1 always starts at the reference point REFBM. Its name is fixed in
            // the control and cannot be changed.
            if (STNO == 1) {
                //TTAGGED=1,表示引开始引带点
                tvCheckdot.setVisibility(View.VISIBLE);
                RefbmModel refbm = info.REFBM;
                String DTMNM = refbm.DTMNM;
                tvCheckdot.setText(DTMNM);
                selectT_DTMNM = DTMNM;
                tvCheckdot.setEnabled(false);

                // TTAGGED is set on the in-memory model here, before any save.
                refbm.TTAGGED = 1;
                tvCheckdotLabel.setText("引据点");
            }
        } else if (type == 2) {
            // Return station 1 starts from the point where the outbound route ended, so ROUTE_T
            // must hold at least one station. The control locks on the matching MSBMS entry and
            // stays selectable if none matches.
            if (STNO == 1) {
                tvCheckdot.setVisibility(View.VISIBLE);
                tvCheckdot.setEnabled(true);

                //方向第1站，表示原点是上次引带的引带点
                List<SiteModel> route_t = bmobrcModel.ROUTE_T;
                SiteModel siteModel = route_t.get(route_t.size() - 1);
                String t_dtmnm = siteModel.T_DTMNM;

                List<BenchmarkModel> msbms = info.MSBMS;
                //引开始的引带点的名称
                for (int i = 0; i < msbms.size(); i++) {
                    BenchmarkModel benchmarkModel = msbms.get(i);
                    String msbmT_dtmnm = benchmarkModel.T_DTMNM;
                    if (t_dtmnm.equals(msbmT_dtmnm)) {
                        tvCheckdot.setText(msbmT_dtmnm);
                        selectT_DTMNM = msbmT_dtmnm;
                        tvCheckdot.setEnabled(false);
                    }
                }
            } else {
                // When every MSBMS entry has a nonzero RTAGGED, or the list is empty, the label
                // switches to the reference point. This matches addSheet, which offers REFBM once
                // no untagged benchmark remains.
                List<BenchmarkModel> msbms = info.MSBMS;
                boolean isEnd = true;
                for (int i = 0; i < msbms.size(); i++) {
                    BenchmarkModel benchmarkModel = msbms.get(i);
                    Integer rtagged = benchmarkModel.RTAGGED;
                    if (rtagged == null || rtagged == 0) {
                        isEnd = false;
                    }
                }
                if (isEnd) {
                    tvCheckdotLabel.setText("引据点");
                }

            }
        }

    }


    /**
     * 具体数据计算
     */
    private boolean calculationDate() {
        // Runs the checks in order and returns false at the first value over its limit, painting
        // that cell red; later values keep their previous contents. Each derived value is
        // formatted by a BaseData helper and parsed back, so later steps use the figure on screen.
        // A missing input only skips the steps that need it, so a partly filled station can return
        // true.
        DoubleUtil doubleUtil = new DoubleUtil();
//        S1			后视黑面上丝读数
//        S2			后视黑面下丝读数
//        S3			后视黑面中丝读数
//        S4			前视黑面中丝读数
//        S5			前视黑面上丝读数
//        S6			前视黑面下丝读数
//        S7			前视红面中丝读数
//        S8			后视红面中丝读数
//        S9			前尺 K+黑-红
//        S10		后尺 K+黑-红

//        S11		黑面高差
//        S12		红面高差
//        S13		黑红面高差之差	自动计算
//        S14		平均高差	黑红面高差的平均值，自动计算
//        S15		后视距	自动计算
//        S16		前视距	自动计算
//        S17		视距差d	自动计算
//        S18		累积差Σd	自动计算


        Double S1 = viewItems.get(1).value;
        Double S2 = viewItems.get(2).value;
        Double S15 = viewItems.get(15).value;
        // Back sight distance: with S1 = 1.832 and S2 = 1.456, |0.376| × 100 gives 37.6, which
        // passes a D_MAX of 75.
        if (S1 != null && S2 != null) {
            //后视距 = |后上丝-后下丝|*100
            String S15Str = BaseData.getBmo1(doubleUtil.mul(Math.abs(doubleUtil.sub(S1, S2)), 100));
            S15 = Double.valueOf(S15Str);
            viewItems.get(15).value = S15;
            viewItems.get(15).textView.setText(S15Str);
            // Math.abs is applied again although the value is already non-negative.
            if (Math.abs(S15) > D_MAX) {
                viewItems.get(15).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(15).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }


        //后尺：（上丝+下丝）/2 与中丝之差
        Double S3 = viewItems.get(3).value;
        if (S1 != null && S2 != null && S3 != null) {

            // Back staff middle-wire check: (1.832 + 1.456) / 2 = 1.644, so S3 = 1.645 differs by
            // 0.001 and passes an LT_BRF of 0.0015.
            Double divS1S2 = doubleUtil.div(doubleUtil.add(S1, S2), Double.valueOf(Double.valueOf(2.0)));
            double absS3 = Math.abs(doubleUtil.sub(divS1S2, S3));
            // A passing middle wire turns blue, while the distance cells turn black.
            if (absS3 > LT_BRF) {
                viewItems.get(3).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(3).textView.setTextColor(getResources().getColor(R.color.theme_blue));
            }

        }


        Double S5 = viewItems.get(5).value;
        Double S6 = viewItems.get(6).value;
        Double S16 = viewItems.get(16).value;
        // Same distance rule for the front staff, using its upper and lower wires S5 and S6.
        if (S5 != null && S6 != null) {
            //前视距 = |前上丝-前下丝|*100
            String S16Str = BaseData.getBmo1(doubleUtil.mul(Math.abs(doubleUtil.sub(S5, S6)), 100));
            S16 = Double.valueOf(S16Str);
            viewItems.get(16).value = S16;
            viewItems.get(16).textView.setText(S16Str);
            if (Math.abs(S16) > D_MAX) {
                viewItems.get(16).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(16).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }


//        S17		视距差d=后视距-前视距
        Double S17 = viewItems.get(17).value;
        // S17 is back distance minus front distance: 37.6 − 36.9 gives 0.7, within a DDF_LMT of 2.
        // S15 and S16 may come from an earlier commit, since both are read from the cells first.
        if (S15 != null && S16 != null) {
            String S17Str = BaseData.getBmo1(doubleUtil.sub(S15, S16));
            S17 = Double.valueOf(S17Str);
            viewItems.get(17).value = S17;
            viewItems.get(17).textView.setText(S17Str);
            if (Math.abs(S17) > DDF_LMT) {
                viewItems.get(17).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(17).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }

        //S18	累积差Σd= 上一站累积差+本站S17
        Double value = viewItems.get(18).value;
        // S18 adds LastRec to S17, so LastRec 1.2 and S17 0.7 give 1.9, checked against a
        // DDF_SUM_LMT of 5. It is recomputed whenever S17 is known, so it always reflects the
        // current S17.
        if (S17 != null) {
            String S18Str = BaseData.getBmo1(doubleUtil.add(S17, LastRec));
            Double S18 = Double.valueOf(S18Str);
            viewItems.get(18).value = S18;
            viewItems.get(18).textView.setText(S18Str);
            if (Math.abs(S18) > DDF_SUM_LMT) {
                viewItems.get(18).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(18).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }


        //前尺：（上丝+下丝）/2 与中丝之差
        Double S4 = viewItems.get(4).value;
        // Middle-wire check for the front staff, built like the back staff check.
        if (S5 != null && S6 != null && S4 != null) {

            Double divS1S2 = doubleUtil.div(doubleUtil.add(S5, S6), Double.valueOf(2.0));
            double absS4 = Math.abs(doubleUtil.sub(divS1S2, S4));
            if (absS4 > LT_BRF) {
                viewItems.get(4).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(4).textView.setTextColor(getResources().getColor(R.color.theme_blue));
            }
        }


        Double S11 = viewItems.get(11).value;
        // Black-side height difference is back middle minus front middle: 1.645 − 1.200 = 0.445.
        // It is not limit-checked.
        if (S3 != null && S4 != null) {
            String S11Str = BaseData.getBmo(doubleUtil.sub(S3, S4));
            S11 = Double.valueOf(S11Str);//黑面高差
            viewItems.get(11).value = S11;
            viewItems.get(11).textView.setText(S11Str);
        }

        Double S7 = viewItems.get(7).value;

        // Ks9 belongs to the front staff (S9) and Ks10 to the back staff (S10). Both stay 0 for
        // any type other than 1 or 2.
        float Ks9 = 0;
        float Ks10 = 0;
        // The assignment swaps with station parity and is reversed between route types, following
        // the same rule as the A/B labels.
        if (type == 1) {
            //奇数（Ks9=RBK,Ks10=RAK）
            if (STNO % 2 == 1) {
                Ks9 = RBK;
                Ks10 = RAK;
            } else {
                //偶数（Ks9=RAK,Ks10=RBK）
                Ks9 = RAK;
                Ks10 = RBK;
            }
        } else if (type == 2) {
            //奇数（Ks9=RAK,Ks10=RBK）
            if (STNO % 2 == 1) {
                Ks9 = RAK;
                Ks10 = RBK;
            } else {
                //偶数（Ks9=RBK,Ks10=RAK）
                Ks9 = RBK;
                Ks10 = RAK;
            }
        }

        Double S9 = viewItems.get(9).value;
        if (S4 != null && S7 != null) {
            // Ks9 + "" turns the float into its shortest decimal text, so 4.573f enters as 4.573
            // rather than the float's wider binary value. Example: 4.573 + 1.200 − 5.773 = 0,
            // inside RBDF_S_LMT.
            String S9Str = BaseData.getBmo(doubleUtil.sub(doubleUtil.add(Double.valueOf(Ks9 + ""), S4), S7));
            S9 = Double.valueOf(S9Str);
            viewItems.get(9).value = S9;
            viewItems.get(9).textView.setText(S9Str);
            if (Math.abs(S9) > RBDF_S_LMT) {
                viewItems.get(9).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(9).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }


        Double S8 = viewItems.get(8).value;
        Double S10 = viewItems.get(10).value;
        if (S3 != null && S8 != null) {
            // Same red/black check for the back staff, using Ks10, S3 and S8.
            String S10Str = BaseData.getBmo(doubleUtil.sub(doubleUtil.add(Double.valueOf(Ks10 + ""), S3), S8));
            S10 = Double.valueOf(S10Str);
            viewItems.get(10).value = S10;
            viewItems.get(10).textView.setText(S10Str);
            if (Math.abs(S10) > RBDF_S_LMT) {
                viewItems.get(10).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(10).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }


        Double S12 = viewItems.get(12).value;
        if (S8 != null && S7 != null) {
            // Red-side height difference is back red minus front red, S8 − S7. It is not
            // limit-checked.
            String S12Str = BaseData.getBmo(doubleUtil.sub(S8, S7));
            S12 = Double.valueOf(S12Str);
            viewItems.get(12).value = S12;
            viewItems.get(12).textView.setText(S12Str);
        }

        Double S13 = viewItems.get(13).value;
        // S13 is taken as S10 − S9, not from S11 and S12. It is computed only once both staff
        // checks have values.
        if (S10 != null && S9 != null) {
            String S13Str = BaseData.getBmo(doubleUtil.sub(S10, S9));
            S13 = Double.valueOf(S13Str);
            viewItems.get(13).value = S13;
            viewItems.get(13).textView.setText(S13Str);
            if (Math.abs(S13) > RBDF_D_LMT) {
                viewItems.get(13).textView.setTextColor(getResources().getColor(R.color.theme_red));
                return false;
            } else {
                viewItems.get(13).textView.setTextColor(getResources().getColor(R.color.black));
            }
        }

        Double S14 = viewItems.get(14).value;
        // The mean height difference adds back the constant offset between the red sides. For an
        // outbound odd station with RBK 4.573 and RAK 4.473, S11 = 0.445 and S12 = 0.345 give
        // (0.445 + 0.345 + 0.1) / 2 = 0.445. S14 is never limit-checked.
        if (type == 1) {
            if (S11 != null && S12 != null) {
                double S11S12 = doubleUtil.add(S11, S12);
                if (STNO % 2 == 1) {
//                        平均高差=（黑面高差+红面高差+RBK-RAK）/2
                    S14 = doubleUtil.div(Double.valueOf(doubleUtil.sub(doubleUtil.add(Double.valueOf(S11S12), Float.valueOf(RBK)), Float.valueOf(RAK))), Double.valueOf(2.0));
                } else {
//                        平均高差=（黑面高差+红面高差+RAK-RBK）/2
                    S14 = doubleUtil.div(Double.valueOf(doubleUtil.sub(doubleUtil.add(Double.valueOf(S11S12), Float.valueOf(RAK)), Float.valueOf(RBK))), Double.valueOf(2.0));
                }

                String S14Str = BaseData.getBmo4(S14);
                S14 = Double.valueOf(S14Str);
                viewItems.get(14).value = S14;
                viewItems.get(14).textView.setText(S14Str);
            }
        } else if (type == 2) {
            // Return routes use the opposite sign of the offset for each parity, matching the
            // swapped Ks9 and Ks10.
            if (S11 != null && S12 != null) {
                double S11S12 = doubleUtil.add(S11, S12);

                if (STNO % 2 == 1) {
                    //奇数站：（黑面高差+红面高差+RAK-RBK）/2
                    S14 = doubleUtil.div(Double.valueOf(doubleUtil.sub(doubleUtil.add(Double.valueOf(S11S12), Float.valueOf(RAK)), Float.valueOf(RBK))), Double.valueOf(2.0));
                } else {
                    S14 = doubleUtil.div(Double.valueOf(doubleUtil.sub(doubleUtil.add(Double.valueOf(S11S12), Float.valueOf(RBK)), Float.valueOf(RAK))), Double.valueOf(2.0));
                }

                String S14Str = BaseData.getBmo4(S14);
                S14 = Double.valueOf(S14Str);
                viewItems.get(14).value = S14;
                viewItems.get(14).textView.setText(S14Str);
            }
        }
        return true;
    }

    /**
     * Cells 0 and 1 share tv_S1, so both cases run for that view. The item at index 1 is assigned
     * last and becomes the starting currentViewItem. Only the nine typed cells get the click
     * handler.
     */
    private void initTextView() {

        viewItems = new ArrayList<>();
        for (int i = 0; i < tvSItemID.length; i++) {
            TextView item = (TextView) findViewById(tvSItemID[i]);
            item.setTag(i);

            if (i <= 8) {
                item.setOnClickListener(itemClick);
            }
            ViewItem viewItem = new ViewItem();
            viewItem.textView = item;
            viewItem.index = i;

            switch (i) {
                case 0:
                case 1:
                    viewItem.nextIndex = 2;
                    currentViewItem = viewItem;
                    item.setBackgroundColor(getResources().getColor(R.color.theme_yellow));
                    viewItem.des = "后尺黑面上丝";
                    viewItem.des = "后尺黑面下丝";
                    break;
                case 2:
                    viewItem.nextIndex = 3;
                    viewItem.des = "后尺黑面下丝";
                    break;
                case 3:
                    viewItem.nextIndex = 5;
                    viewItem.des = "后尺黑面中丝";
                    break;
                case 4:
                    viewItem.nextIndex = 7;
                    viewItem.des = "前尺黑面中丝";
                    break;
                case 5:
                    viewItem.nextIndex = 6;
                    viewItem.des = "前尺黑面上丝";
                    break;
                case 6:
                    viewItem.nextIndex = 4;
                    viewItem.des = "前尺黑面下丝";
                    break;
                case 7:
                    viewItem.nextIndex = 8;
                    viewItem.des = "前尺红面中丝";
                    break;
                case 8:
                    viewItem.nextIndex = -1;
                    viewItem.des = "后尺红面中丝";
                    break;
            }

            viewItems.add(viewItem);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the check-point control is registered with this listener.
        switch (v.getId()) {
            case R.id.tv_checkdot:
                addSheet();
                break;
        }
    }

    List<BenchmarkModel> benchmarkList = new ArrayList<>();

    /**
     * Builds the chooser once and reuses it on later taps. Outbound routes list benchmarks whose
     * TTAGGED is not 1; return routes list those whose RTAGGED is not 1.
     */
    private void addSheet() {
        if (yCActionSheet == null) {
            InfoModel info = bmobrcModel.INFO;
            List<BenchmarkModel> msbms = info.MSBMS;
            if (type == 1) {
                for (int i = 0; i < msbms.size(); i++) {
                    BenchmarkModel benchmarkModel = msbms.get(i);
                    Integer ttagged = benchmarkModel.TTAGGED;
                    if (ttagged == null || ttagged != 1) {
                        benchmarkList.add(benchmarkModel);
                    }
                }
            } else if (type == 2) {
                for (int i = 0; i < msbms.size(); i++) {
                    BenchmarkModel benchmarkModel = msbms.get(i);
                    Integer rtagged = benchmarkModel.RTAGGED;
                    if (rtagged == null || rtagged != 1) {
                        benchmarkList.add(benchmarkModel);
                    }
                }

                // When no return benchmark remains, REFBM is offered as a new entry flagged
                // isrefbm, so that saveData tags the reference point itself.
                if (benchmarkList.size() == 0) {
                    RefbmModel refbm = info.REFBM;
                    if (refbm != null) {
                        Integer rtagged = refbm.RTAGGED;
                        if (rtagged == null || rtagged != 1) {

                            BenchmarkModel benchmarkModel = new BenchmarkModel();
                            benchmarkModel.T_DTMNM = refbm.DTMNM;
                            benchmarkModel.isrefbm = true;
                            benchmarkList.add(benchmarkModel);
                        }
                    }
                }
            }

            // Created only after benchmarkList is filled, because later taps reuse both without
            // rebuilding them.
            yCActionSheet = new YCActionSheet(this);

            ArrayList<String> itemText = new ArrayList<>();
            for (int i = 0; i < benchmarkList.size(); i++) {
                BenchmarkModel benchmarkModel = benchmarkList.get(i);
                String t_dtmnm = benchmarkModel.T_DTMNM;
                itemText.add(t_dtmnm);
            }

            // Item order equals benchmarkList order, so the callback can map the tapped index
            // straight back to a benchmark.
            yCActionSheet.addItems(itemText);
            yCActionSheet.setYCActionSheetCallBack(this);
        }
        yCActionSheet.show();
    }

    @Override
    public void onYCActionSheetItemClick(YCActionSheet actionSheet, int index) {
        // Only records the choice. The tag is applied in saveData, so leaving without saving
        // leaves the benchmark untagged.
        selectBenchmarkModel = benchmarkList.get(index);
        String t_dtmnm = selectBenchmarkModel.T_DTMNM;
        tvCheckdot.setText(t_dtmnm);
        selectT_DTMNM = t_dtmnm;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the confirmation dialog, and the superclass handler is not called for
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束页面
     */
    private void finishActivity() {
        //数据回传
        Intent intent = new Intent();
        // Result code 100 carries the record both after a save and after a confirmed exit; only
        // saveData calls saveLocal first.
        intent.putExtra("dbBenchmark", dbBenchmark);
        setResult(100, intent);
        finish();
    }

    private void saveData() {
        // isNext comes from the last commit. Tapping a cell to edit it does not reset the flag.
        if (isNext) {
//        S1			后视黑面上丝读数
//        S2			后视黑面下丝读数
//        S3			后视黑面中丝读数
//        S4			前视黑面中丝读数
//        S5			前视黑面上丝读数
//        S6			前视黑面下丝读数
//        S7			前视红面中丝读数
//        S8			后视红面中丝读数
//        S9			前尺 K+黑-红
//        S10		后尺 K+黑-红
//        S11		黑面高差
//        S12		红面高差
//        S13		黑红面高差之差	自动计算
//        S14		平均高差	黑红面高差的平均值，自动计算
//        S15		后视距	自动计算
//        S16		前视距	自动计算
//        S17		视距差d	自动计算
//        S18		累积差Σd	自动计算
            //FR				前尺地名代码Type: String
            //RR				后尺地名代码Type: String
            //STNO		本测段测站序号Type: Integer
            //T_DTMNM	地名码代码 Type；String

            SiteModel siteModel = new SiteModel();

            // Index 0 is skipped because it shares tv_S1 with index 1. Any null among S1 to S18
            // stops the save with a toast before the route or any tag is changed.
            for (int i = 1; i < viewItems.size(); i++) {
                ViewItem viewItem = viewItems.get(i);
                Double value = viewItem.value;
                if (value == null) {
                    makeToast("填写完整数据");
                    return;
                }

                // Values are stored as Double text, so 37.6 becomes "37.6".
                String data = String.valueOf(value);
                switch (i) {
                    case 1:
                        siteModel.S1 = data;
                        break;
                    case 2:
                        siteModel.S2 = data;
                        break;
                    case 3:
                        siteModel.S3 = data;
                        break;
                    case 4:
                        siteModel.S4 = data;
                        break;
                    case 5:
                        siteModel.S5 = data;
                        break;
                    case 6:
                        siteModel.S6 = data;
                        break;
                    case 7:
                        siteModel.S7 = data;
                        break;
                    case 8:
                        siteModel.S8 = data;
                        break;
                    case 9:
                        siteModel.S9 = data;
                        break;
                    case 10:
                        siteModel.S10 = data;
                        break;
                    case 11:
                        siteModel.S11 = data;
                        break;
                    case 12:
                        siteModel.S12 = data;
                        break;
                    case 13:
                        siteModel.S13 = data;
                        break;
                    case 14:
                        siteModel.S14 = data;
                        break;
                    case 15:
                        siteModel.S15 = data;
                        break;
                    case 16:
                        siteModel.S16 = data;
                        break;
                    case 17:
                        siteModel.S17 = data;
                        break;
                    case 18:
                        siteModel.S18 = data;
                        break;
                }
            }

            siteModel.T_DTMNM = selectT_DTMNM;
            siteModel.STNO = STNO;
            // FR and RR repeat the label rule from initDefaulData.
            if (type == 1) {
                //奇数A,偶数B
                if (STNO % 2 == 1) {
                    siteModel.FR = "A";
                    siteModel.RR = "B";
                } else {
                    siteModel.FR = "B";
                    siteModel.RR = "A";
                }
            } else if (type == 2) {
                //奇数B,偶数A
                if (STNO % 2 == 1) {
                    siteModel.FR = "B";
                    siteModel.RR = "A";
                } else {
                    siteModel.FR = "A";
                    siteModel.RR = "B";
                }
            }

            // routeList is the model's own route, so this append and the tag updates below are
            // what saveLocal stores and what the caller receives.
            routeList.add(siteModel);

            InfoModel info = bmobrcModel.INFO;
            // Tags the point chosen in the sheet with the route's own flag: TTAGGED outbound,
            // RTAGGED on return. The flag goes on REFBM when the entry was the one made for the
            // reference point.
            if (selectBenchmarkModel != null) {
                if (type == 1) {

                    if (selectBenchmarkModel.isrefbm) {
                        //未使用的引据点 TTAGGED=1
                        info.REFBM.TTAGGED = 1;
                    } else {
                        //未使用的引带点 TTAGGED=1

                        selectBenchmarkModel.TTAGGED = 1;

                    }
                } else if (type == 2) {
                    if (selectBenchmarkModel.isrefbm) {
                        //未使用的引据点 RTAGGED=1
                        info.REFBM.RTAGGED = 1;
                    } else {
                        //未使用的引带点 RTAGGED=1
                        selectBenchmarkModel.RTAGGED = 1;
                    }
                }

            }

            // A return route's first station also uses up the outbound end point by setting its
            // RTAGGED. Like initDefaulData, this reads the last ROUTE_T station.
            if (type == 2 && STNO == 1) {
                //方向第1站，表示原点是上次引带的引带点
                List<SiteModel> route_t = bmobrcModel.ROUTE_T;
                SiteModel sm = route_t.get(route_t.size() - 1);
                String t_dtmnm = sm.T_DTMNM;

                List<BenchmarkModel> msbms = info.MSBMS;
                //引带点名称(与前面的引开始引带点名称相同),RTAGGED=1
                for (int i = 0; i < msbms.size(); i++) {
                    BenchmarkModel benchmarkModel = msbms.get(i);
                    String msbmT_dtmnm = benchmarkModel.T_DTMNM;
                    if (t_dtmnm.equals(msbmT_dtmnm)) {
                        benchmarkModel.RTAGGED = 1;
                    }
                }
            }

            // The record is stored before finishActivity ends the Activity.
            benchmarkManger.saveLocal(dbBenchmark);

            finishActivity();
        } else {
            makeToast("请填写正确数据");
        }
    }

    /**
     * One reading cell. value stays null until the user commits it or calculationDate derives it.
     * nextIndex is the cell to move to after a passing commit, or -1 for the last one.
     */
    public class ViewItem {
        public String key = "";
        public int index;
        public int nextIndex;
        public Double value = null;
        public TextView textView;
        public String des;
    }

    /**
     * Confirming returns the record through finishActivity without calling saveLocal.
     */
    private void backDialog() {
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setTitle("提示");
        ycDialog.setMessage("确定退出吗？如果退出，录入的数据全部清空！");
        ycDialog.setRightButtonText("确定");
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
                ycDialog.dismiss();
            }
        });
        ycDialog.setLeftButtonText("取消");
        ycDialog.show();
    }
}
