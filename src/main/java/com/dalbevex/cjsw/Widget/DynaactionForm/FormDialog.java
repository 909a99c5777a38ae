/*
 * Builds and shows an editing dialog for one dynamic-form component, then writes the chosen value
 * back to a display TextView and to the component's value field. The constructor maps the
 * component's type string to a DialogType, and for date pickers it also sets the default formats
 * and the start date. addDialogView then sends control to a text, list or date-time dialog. On a
 * successful pick, each path updates tvValue and component.value and then calls the optional
 * OnColumnValueCountListener. The dialog field holds the last Dialog built, and the button and row
 * handlers read it at click time to close it.
 */
package com.dalbevex.cjsw.Widget.DynaactionForm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.Activity.ScanActivity;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Component;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.ListData;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.ValiDate;
import com.galbenia.Utils.DisplayUtil;
import com.galbenia.Widget.PickerView.FloatTimeMinutePickerView;
import com.galbenia.Widget.PickerView.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态表单对话框类
 */
public class FormDialog {
    /**
     * Host activity: inflates layouts, owns the dialogs and picker, starts the scanner and shows
     * toasts.
     */
    private Activity mActivity;
    /**
     * Last Dialog built by addTextDialog or listDialog; the OK, Cancel, row and scan handlers look
     * it up when clicked rather than capturing it.
     */
    private Dialog dialog;
    private Component component;
    /**
     * Stays null when component.type matches none of the four strings, and then addDialogView
     * shows nothing.
     */
    DialogType dialogType;
    private OnColumnValueCountListener onColumnValueCountListener;
    /**
     * Pattern used to parse the sttm/entm limits; it is set only for datetimePicker components, as
     * is defualSF.
     */
    String defualDateFormat;
    SimpleDateFormat defualSF ;
    /**
     * Output pattern for the picked date; dateTimeDialog replaces it with component.dateFormat
     * when that is non-empty.
     */
    String selectDateFormat;
    /**
     * Time the picker opens at.
     */
    Date selectDate;

    /**
     * component.type must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public FormDialog(Activity mActivity, Component component) {
        this.mActivity = mActivity;
        this.component = component;
        String type = component.type;
        switch (type) {
            case "textfield":
                dialogType = DialogType.TEXTFIELD;
                break;
            case "textarea":
                dialogType = DialogType.TEXTAREA;
                break;
            case "list":
                dialogType = DialogType.LIST;
                break;
            case "datetimePicker":
                dialogType = DialogType.DATETIMEPICKER;
                // Both formats start as full date plus seconds; the picker opens at the
                // component's last picked date, or at the current time if there is none.
                defualDateFormat = "yyyy-MM-dd HH:mm:ss";
                defualSF = new SimpleDateFormat(defualDateFormat);
                selectDateFormat = "yyyy-MM-dd HH:mm:ss";
                if(component.selectDate!=null){
                    selectDate = component.selectDate;
                }else{
                    selectDate = new Date();
                }
                break;
        }
    }

    /**
     * Dispatches on the type fixed in the constructor; TEXTFIELD and TEXTAREA share one layout and
     * one builder, which picks the visible edit box.
     */
    public void addDialogView(final TextView tvValue) {
        if (dialogType == DialogType.TEXTFIELD || dialogType == DialogType.TEXTAREA) {
            addTextDialog(tvValue);
        } else if (dialogType == DialogType.LIST) {
            listDialog(tvValue);
        } else if (dialogType == DialogType.DATETIMEPICKER) {
            dateTimeDialog(tvValue);
        }
    }

    /**
     * Builds a dialog with a one-line or multi-line edit box prefilled from component.value; OK
     * validates (text field only), writes back and closes, and Cancel closes without writing.
     */
    public void addTextDialog(final TextView tvValue) {
        String label = component.label;
        String value = component.value;
        String help = component.help;
        String placeholder = component.placeholder;
        final String prefix = component.prefix;
        final String suffix = component.suffix;
        dialog = new Dialog(mActivity, R.style.YCDialogStyle);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dynaaction_dialog_text, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvHelp = (TextView) layout.findViewById(R.id.tv_help);
        final TextView tvError = (TextView) layout.findViewById(R.id.tv_error);
        final EditText etValue = (EditText) layout.findViewById(R.id.et_value1);
        final EditText etArea = (EditText) layout.findViewById(R.id.et_area);
        TextView tvLable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tvLable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        // Both side labels start hidden and are shown again below only when label or suffix is
        // non-empty.
        tvLable1.setVisibility(View.GONE);
        tvLable2.setVisibility(View.GONE);
        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
        View helpDivider = layout.findViewById(R.id.tv_help_divider);

        //判断类型 及键盘以及最大行数
        if (dialogType == DialogType.TEXTFIELD) {
            etValue.setVisibility(View.VISIBLE);
            etArea.setVisibility(View.GONE);
            // Keyboard codes 1 to 7 choose the input type; null or any other number keeps the
            // layout's default. For example, 3 gives unsigned decimals and 7 adds the sign flag.
            Integer keyboard = component.keyboard;
            String inputType = component.inputType;
            if (keyboard != null) {
                switch (keyboard) {
                    case 1:
                        etValue.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                    case 2:
                        etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                    case 4:
                        etValue.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    case 5:
                        etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                        break;
                    case 6:
                        etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                        break;
                    case 7:
                        etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        break;
                }
            }
            // Runs after the keyboard switch, so inputType "password" overrides any keyboard code.
            if ("password".equals(inputType)) {
                etValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

        } else if (dialogType == DialogType.TEXTAREA) {
            etArea.setVisibility(View.VISIBLE);
            etValue.setVisibility(View.GONE);
            // A null rows value keeps the layout's own line count.
            Integer rows = component.rows;
            if (rows != null) {
                etArea.setLines(rows);
            }
        }

        // An empty label falls back to a fixed title string.
        tvTitle.setText((TextUtils.isEmpty(label)) ? "提示" : label);

        //前缀 label
        if (!TextUtils.isEmpty(label)) {
            tvLable1.setText(label);
            tvLable1.setVisibility(View.VISIBLE);
        } else {
            tvLable1.setVisibility(View.GONE);
        }
        //右侧 suffix 后缀
        if (!TextUtils.isEmpty(suffix)) {
            tvLable2.setText(suffix);
            tvLable2.setVisibility(View.VISIBLE);
        } else {
            tvLable2.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(help)) {
            tvHelp.setText(help);
            tvHelp.setVisibility(View.VISIBLE);
            helpDivider.setVisibility(View.VISIBLE);
        } else {
            tvHelp.setVisibility(View.GONE);
            helpDivider.setVisibility(View.GONE);
        }
        // The placeholder goes to both boxes because only one is visible; a null value leaves the
        // box empty so the hint shows.
        etValue.setHint((TextUtils.isEmpty(placeholder)) ? "" : placeholder);
        etArea.setHint((TextUtils.isEmpty(placeholder)) ? "" : placeholder);
        if (value != null) {
            if (dialogType == DialogType.TEXTFIELD) {
                etValue.setText(value);
            } else if (dialogType == DialogType.TEXTAREA) {
                etArea.setText(value);
            }
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text field path validates; the text area path writes whatever was
                // typed.
                if (dialogType == DialogType.TEXTFIELD) {
                    String etValueStr = etValue.getText().toString();
                    // The shown text wraps the input in prefix and suffix, but component.value
                    // keeps the bare input. With prefix "$", suffix " kg" and input "12", tvValue
                    // shows "$12 kg" and the stored value is "12".
                    String valueStrShow = "";
                    if (!TextUtils.isEmpty(prefix)) {//前缀
                        valueStrShow += prefix;
                    }
                    valueStrShow += etValueStr;
                    if (!TextUtils.isEmpty(suffix)) {//后缀
                        valueStrShow += suffix;
                    }
                    //对结果值进行校验
                    ValiDate validate = component.validate;
                    // Rules run in this order: maxLength, minLength, required, pattern. The first
                    // failure shows its message and returns, so the dialog stays open. Lengths
                    // count the bare input; for example, maxLength 5 rejects "abcdef" (6 > 5).
                    ValiDate.Required maxLength = validate.maxLength;//大于
                    ValiDate.Required minLength = validate.minLength;//小于

                    ValiDate.Required required = validate.required;//必填
                    ValiDate.Value pattern = validate.pattern;

                    int textLength = etValueStr.length();
                    if (maxLength != null) {
                        Integer value1 = maxLength.value;
                        String errormsg = maxLength.errormsg;
                        if (value1 != null) {
                            if (textLength > value1) {
                                tvError.setText(errormsg);
                                tvError.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                tvError.setText("");
                                tvError.setVisibility(View.GONE);
                            }
                        }

                    }
                    // Because this runs before required, empty input with minLength 1 fails with
                    // the minLength message (0 < 1), not the required one.
                    if (minLength != null) {
                        Integer value1 = minLength.value;
                        String errormsg = minLength.errormsg;
                        if (value1 != null) {
                            if (textLength < value1) {
                                tvError.setText(errormsg);
                                tvError.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                tvError.setText("");
                                tvError.setVisibility(View.GONE);
                            }
                        }

                    }
                    // required applies only when its value is exactly 1; the message falls back
                    // from errormsg to the placeholder and then to a fixed text.
                    if (required != null) {
                        Integer value1 = required.value;
                        String errormsg = required.errormsg;
                        if (value1 != null && value1 == 1) {
                            if (textLength == 0) {
                                if (!TextUtils.isEmpty(errormsg)) {
                                    tvError.setText(errormsg);
                                } else {
                                    String placeholder = component.placeholder;
                                    if(!TextUtils.isEmpty(placeholder)){
                                        tvError.setText(placeholder);
                                    }else{
                                        tvError.setText("请填写完整数据");
                                    }
                                }
                                tvError.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                tvError.setText("");
                                tvError.setVisibility(View.GONE);
                            }
                        }
                    }
                    // matches() tests the whole input, and empty input is tested too, so a pattern
                    // like \d+ rejects "" even when the field is not required.
                    if (pattern != null) {
                        String value1 = pattern.value;
                        String errormsg = pattern.errormsg;
                        if (!TextUtils.isEmpty(value1)) {
                            boolean patternboolean = patternUtils(etValueStr,value1);
                            if (!patternboolean) {
                                tvError.setText(errormsg);
                                tvError.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                tvError.setText("");
                                tvError.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Accepted empty input stores "" and shows the placeholder in tvValue instead
                    // of the prefix/suffix wrapper.
                    if (!TextUtils.isEmpty(etValueStr)) {
                        tvValue.setText(valueStrShow);
                        component.value = etValueStr;
                    } else {
                        String placeholder = component.placeholder;
                        tvValue.setText(placeholder);
                        component.value = "";
                    }

                    // The listener fires only after every rule passes, so it never sees a
                    // rejected value.
                    if (onColumnValueCountListener != null) {
                        onColumnValueCountListener.onValueCount();
                    }
                    dialog.cancel();
                } else if (dialogType == DialogType.TEXTAREA) {
                    // No prefix, suffix or rules here; the raw text, even empty, is both shown and
                    // stored.
                    String etAreaStr = etArea.getText().toString();
                    tvValue.setText(etAreaStr);
                    component .value = etAreaStr;
                    if (onColumnValueCountListener != null) {
                        onColumnValueCountListener.onValueCount();
                    }
                    dialog.cancel();

                }

            }
        });
        // Cancel leaves tvValue and component.value untouched and does not call the listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        // With setCancelable(false), the back key and outside touches do not close this dialog, so
        // only OK or Cancel can.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    /**
     * Shows component.data as a table, with a header row from titles and one list row per entry in
     * values; tapping a row picks it. data and titles are dereferenced directly here, so both must
     * be non-null.
     */
    private void listDialog(final TextView tvValue) {
        String label = component.label;//表格名称
        String help = component.help;//注释
        ListData data = component.data;
        List<String> titles = data.titles;
        List<Integer> columnWidth = data.columnWidth;
        List<List<String>> values = data.values;
        Integer entryMode = component.entryMode;//录入方式
        dialog = new Dialog(mActivity, R.style.YCDialogStyle);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dynaaction_dialog_list, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        TextView tvHelp = (TextView) layout.findViewById(R.id.tv_help);
        final LinearLayout llTitleList = (LinearLayout) layout.findViewById(R.id.ll_titlelist);
        final ListView lvList = (ListView) layout.findViewById(R.id.lv_list);

        View helpDivider = layout.findViewById(R.id.tv_help_divider);
        ImageView imgScan = (ImageView) layout.findViewById(R.id.img_scan);
        // Only entryMode 2 offers the scan icon.
        if (entryMode != null && entryMode == 2) {
            imgScan.setVisibility(View.VISIBLE);
        } else {
            imgScan.setVisibility(View.GONE);
        }
        tvTitle.setText((TextUtils.isEmpty(label)) ? "提示" : label);
        // A help text of "-" is treated as no help, hiding the text and its divider.
        if (!TextUtils.isEmpty(help) && !"-".equals(help)) {
            tvHelp.setText(help);
            tvHelp.setVisibility(View.VISIBLE);
            helpDivider.setVisibility(View.VISIBLE);
        } else {
            tvHelp.setVisibility(View.GONE);
            helpDivider.setVisibility(View.GONE);
        }

        llTitleList.removeAllViews();
        boolean isShow = false;
        // columnWidth values become layout weights only when there is exactly one per title;
        // otherwise every column gets weight 1. For example, three titles with widths [2,1,1] give
        // the first column half the row, while widths [2,1] are ignored.
        for (int i = 0; i < titles.size(); i++) {
            String value = titles.get(i);
            int defaulColumnWidth = 1; //默认宽度为1
            if (columnWidth != null && columnWidth.size() == titles.size()) {
                defaulColumnWidth = columnWidth.get(i);
            }

            TextView textView = newFormItem(1, value, defaulColumnWidth);
            llTitleList.addView(textView);
            // The header row is hidden when every title is empty or "-".
            if (!TextUtils.isEmpty(value) && !"-".equals(value)) {
                isShow = true;
            }

        }
        if (isShow) {
            llTitleList.setVisibility(View.VISIBLE);
        } else {
            llTitleList.setVisibility(View.GONE);
        }
        ListDialogAdapter listDialogAdapter = new ListDialogAdapter(component,tvValue);
        lvList.setAdapter(listDialogAdapter);
        // Starts ScanActivity with request code 150 and, if the host is a DynaactionFormActivity,
        // stores this component in its componentScan field. The dialog is dismissed without
        // writing a value or calling the listener.
        imgScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
                mActivity.startActivityForResult(openCameraIntent, 150);
                if (dialog != null) {
                    if(mActivity instanceof DynaactionFormActivity){
                        DynaactionFormActivity formActivity = (DynaactionFormActivity) mActivity;
                        formActivity.componentScan = component;
                    }
                    dialog.dismiss();

                }

            }
        });
        dialog.show();
        // Unlike the text dialog, this one can be closed with the back key, which picks nothing.
        dialog.setCancelable(true);
        dialog.setContentView(layout);
    }

    /**
     * Adapts component.data.values, one list row per inner list. Column 0 holds the value to store
     * and is not shown; columns from index 1 are displayed.
     */
    class ListDialogAdapter extends BaseAdapter {
        Component component;
        private TextView tvValue;

        public ListDialogAdapter(Component component,TextView tvValue) {
            this.component = component;
            this.tvValue =tvValue;
        }

        @Override
        public int getCount() {
            ListData data = this.component.data;
            if (data != null) {
                List<List<String>> values = data.values;
                if (values != null && values.size() > 0) {
                    return values.size();
                } else {
                    return 0;
                }

            }
            return 0;
        }

        /**
         * Returns the position itself, not the row's strings.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Ignores convertView and inflates a new row layout, with a new click listener, on every
         * call.
         */
        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            LinearLayout layout = (LinearLayout) View.inflate(mActivity, R.layout.item_form_list, null);
            ListData data = this.component.data;
            if (data != null) {
                List<Integer> columnWidth = data.columnWidth;
                final List<List<String>> values = data.values;
                LinearLayout llContent = (LinearLayout) layout.findViewById(R.id.ll_content);
                // values is non-null here because getCount returned a positive count.
                final List<String> items = values.get(postion);
                llContent.removeAllViews();
                for (int i = 0; i < items.size(); i++) {
                    //第一列为取值 不展示
                    if (i != 0) {
                        int index = i-1;
                        int defaulColumnWidth = 1; //默认宽度为1
                        // Widths apply only when there is one per shown column, that is, when the
                        // size is the row length minus one. For row ["A01","Apple","3"] with
                        // columnWidth [3,1], "Apple" gets weight 3 and "3" gets weight 1.
                        if (index>=0 && columnWidth != null && columnWidth.size() == items.size() - 1) {
                            defaulColumnWidth = columnWidth.get(index);
                        }
                        String value = items.get(i);
                        TextView textView = newFormItem(2, value, defaulColumnWidth);
                        llContent.addView(textView);
                    }
                }
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      // Stores column 0 and shows column 1, so every row needs at least two
                      // entries. The listener call and the close only happen while dialog is
                      // non-null.
                      String value = items.get(0);
                      String valueShow = items.get(1);
                        tvValue.setText(valueShow);
                        component.value = value;
                        if (dialog != null) {
                            if (onColumnValueCountListener != null) {
                                onColumnValueCountListener.onValueCount();
                            }
                            dialog.cancel();
                        }
                    }
                });

            }
            return layout;
        }


    }

    /**
     * @param type        类型   1 为表头   2 为内容
     * @param value       名字
     * @param columnWidth 比例
     */
    private TextView newFormItem(int type, String value, float columnWidth) {
        // Any type other than 1 or 2 keeps the row defaults of 14sp and text_black. Height 35 goes
        // through DisplayUtil.dip2px, and width 0 with the weight lets the parent LinearLayout
        // split the row by columnWidth.
        int color = R.color.text_black;
        int width = 0;
        int height = 35;
        int sp = 14;
        if (type == 1) {
            height = 35;
            color = R.color.black;
            sp = 15;
        } else if (type == 2) {
            color = R.color.text_black;
            sp = 14;
        }
        DisplayUtil displayUtil = new DisplayUtil(mActivity);
        TextView textView = new TextView(mActivity);
        //字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        //最大行数
        textView.setMaxLines(1);
        //超出部分
        textView.setEllipsize(TextUtils.TruncateAt.END);
        //字体颜色
        textView.setTextColor(mActivity.getResources().getColor(color));
        // Temporary text; it is replaced below, where an empty value shows " - ".
        textView.setText(" - ");
        textView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
        textView.setHeight(displayUtil.dip2px(height));
        textView.setWidth(displayUtil.dip2px(width));
        // Height matches the parent; the weight decides the share of the width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT, columnWidth);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(TextUtils.isEmpty(value) ? " - " : value);
        return  textView;
    }

    /**
     * Maps component.dateFormat to a picker column set, and the same string becomes the output
     * pattern. An empty dateFormat keeps the constructor's full-date defaults.
     */
    private void dateTimeDialog(final TextView tvValue){
        TimePickerView.Type type = TimePickerView.Type.ALL;
        String dateFormat = component.dateFormat;
        if (!TextUtils.isEmpty(dateFormat)) {
            selectDateFormat = dateFormat;
            switch (selectDateFormat) {
                case "yyyy":
                    type = TimePickerView.Type.YEAR;
                    break;
                case "yyyy-MM":
                    type = TimePickerView.Type.YEAR_MONTH;
                    break;
                case "yyyy-MM-dd":
                    type = TimePickerView.Type.YEAR_MONTH_DAY;
                    break;

                // Both time formats use the hour/minute picker; the ":ss" variant only changes how
                // the result is formatted.
                case "HH:mm":
                case "HH:mm:ss":
                    type = TimePickerView.Type.HOURS_MINS;
                    break;

                case "MM-dd HH:mm":
                case "MM-dd HH:mm:ss":
                    type = TimePickerView.Type.MONTH_DAY_HOUR_MIN;
                    break;

                case "yyyy-MM-dd HH:mm":
                case "yyyy-MM-dd HH:mm:ss":
                    type = TimePickerView.Type.ALL;
                    break;
                case "yyyy-MM-dd HH":
                    type = TimePickerView.Type.YEAR_MONTH_DAY_HOUR;
                    break;

                // An unknown format opens the full picker, but selectDateFormat keeps the unknown
                // string, so the result is formatted with it; if it is not a valid pattern, the
                // SimpleDateFormat constructor throws.
                default:
                    type = TimePickerView.Type.ALL;
                    defualDateFormat = "yyyy-MM-dd HH:mm:ss";
                    break;
            }

        }



        // The picker opens at selectDate; MyTimeSelectListener handles the chosen Date.
        FloatTimeMinutePickerView timePickerView = new FloatTimeMinutePickerView(mActivity,type);
        timePickerView.setTimeStart(selectDate);
        timePickerView.show();
        timePickerView.setOnTimeSelectListener(new MyTimeSelectListener(tvValue));
    }
    /**
     * Checks the picked Date against the validate.sttm and validate.entm limits, then writes the
     * formatted date back. It reads selectDateFormat and defualSF from the enclosing dialog.
     */
    class MyTimeSelectListener  implements FloatTimeMinutePickerView.OnDoubleTimeSelectListener{
        TextView tvValue;

        public MyTimeSelectListener(TextView tvValue) {
            this.tvValue = tvValue;
        }

        @Override
        public void onDoubleTimeSelect(FloatTimeMinutePickerView v, Date date) {
            //得到当前时间 和 最大时间  和最小时间作比较
            SimpleDateFormat selectSF = new SimpleDateFormat(selectDateFormat);
            // A new formatter is built on each pick from the current selectDateFormat.
            ValiDate validate = component.validate;
            ValiDate.Value sttm = validate.sttm;//起始
            ValiDate.Value entm = validate.entm;//截止
            // Limits are parsed with defualSF, always "yyyy-MM-dd HH:mm:ss", whatever the display
            // format. A limit written in another shape, such as a bare date, throws
            // ParseException, which is caught, and that limit is skipped.
            long selectDateTime = date.getTime();
            if(sttm!=null){
                String value = sttm.value;
                String errormsg = sttm.errormsg;
                if(!TextUtils.isEmpty(value)){
                    Date sttmDate = null;
                    try {
                        sttmDate = defualSF.parse(value);
                        long sttmDateLong = sttmDate.getTime();
                        if(selectDateTime<sttmDateLong){
                            // The check is strict, so a pick equal to the limit passes. A rejected
                            // pick shows a toast (empty text when errormsg is empty) and returns
                            // without changing tvValue or component.
                            Toast.makeText(mActivity, TextUtils.isEmpty(errormsg)?"":errormsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(entm!=null){
                String value = entm.value;
                String errormsg = entm.errormsg;
                if(!TextUtils.isEmpty(value)){
                    Date entmDate = null;
                    try {
                        entmDate = defualSF.parse(value);
                        long entmDateLong = entmDate.getTime();
                        if(selectDateTime>entmDateLong){
                            Toast.makeText(mActivity, TextUtils.isEmpty(errormsg)?"":errormsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Output is formatted in GMT+8, while defualSF parses the limits in the device's
            // default zone because no zone is set on it.
            selectSF.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String strDateStart = selectSF.format(date);
            tvValue.setText(strDateStart);
            // Keeps both the formatted text and the raw Date; the constructor reads
            // component.selectDate, so a later FormDialog for this component opens the picker at
            // this pick.
            component.value = strDateStart;
            component.selectDate=date;
            if (onColumnValueCountListener != null) {
                onColumnValueCountListener.onValueCount();
            }
        }
    }

    /**
     * Optional; it is called after every successful write from any of the three dialog kinds.
     */
    public void setOnColumnValueCountListener(OnColumnValueCountListener onColumnValueCountListener) {
        this.onColumnValueCountListener = onColumnValueCountListener;
    }

    /**
     * Passes no arguments, so a receiver must read the updated component values itself.
     */
    public interface OnColumnValueCountListener {
        void onValueCount();
    }
    /**
     * Set once in the constructor from component.type.
     */
    public enum DialogType {
        TEXTFIELD, TEXTAREA, LIST,DATETIMEPICKER
    }

    /**
     * Compiles the regex on each call and needs a whole-string match; an invalid regex makes
     * Pattern.compile throw PatternSyntaxException.
     */
    private boolean patternUtils(String value, String regEx) {
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }
}
