/*
 * Fills a list of flow-measurement rows, one per QItem, each with a title, an action label, up to
 * four key/value fields, and optional delete and velocimeter areas. UI_MODE decides how the action
 * label is styled. Mode "1" shows the view label, and mode "2" picks the unclickable or input
 * label from CLICKABLE and TARGETEDITABLE. Before any button opens another screen, setKeyValue
 * copies the row's fields into the shared HydrologyApplication.dynaactionFormMap, so those values
 * are in place when that screen starts. Deleting goes through a remark dialog, and the remark and
 * DATAID are passed out through OnFlowListAdapterListener.
 */
package com.dalbevex.cjsw.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbevex.cjsw.Activity.MeasuringPointRecordActivity;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.HydrologyApplication;
import com.dalbevex.cjsw.Model.flow.FieldModel;
import com.dalbevex.cjsw.Model.flow.QobrcModel;
import com.dalbevex.cjsw.R;
import com.galbenia.Utils.YCViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 测流
 *
 */
public class FlowListAdapter extends BaseAdapter {

    /**
     * Host activity used for inflating, colors, toasts and starting the screens the row buttons
     * open. Form screens are started for result with request code 50, so their results come back
     * to this activity.
     */
    Activity mActivity;
    /**
     * Receives delete requests. It may stay null, and then a confirmed delete only closes the
     * dialog.
     */
    public OnFlowListAdapterListener onFlowListAdapterListener;

    /**
     * Rows to show, held by reference rather than copied. getCount reads its size on each call, so
     * the list must not be null.
     */
    ArrayList<QobrcModel.QItem> iclist;
    /**
     * Display mode compared against "1" and "2" in getView. Any other value, including null,
     * leaves the action label as the layout defines it.
     */
    String UI_MODE;
    public FlowListAdapter(Activity mActivity, ArrayList<QobrcModel.QItem> iclist, String UI_MODE) {
        this.mActivity = mActivity;
        this.iclist = iclist;
        this.UI_MODE = UI_MODE;
    }

    @Override
    public int getCount() {
        return iclist.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the QItem, so callers needing the row data must index
        // iclist.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int cellPosition, View convertView, ViewGroup parent) {
        View view = View.inflate(mActivity, R.layout.item_waterflow_cell, null);
        final View bottomdivider1 = YCViewHolder.get(view, R.id.bottomdivider1);
        final View bottomdivider2 = YCViewHolder.get(view, R.id.bottomdivider2);
        bottomdivider1.setVisibility(View.GONE);
        bottomdivider2.setVisibility(View.GONE);
        TextView tv_title = YCViewHolder.get(view, R.id.tv_title);
        final TextView tv_open_label = YCViewHolder.get(view, R.id.tv_open_label);
        RelativeLayout rl_open = YCViewHolder.get(view, R.id.rl_open);
        TextView tv_key1 = YCViewHolder.get(view, R.id.tv_key1);
        TextView tv_key2 = YCViewHolder.get(view, R.id.tv_key2);
        TextView tv_key3 = YCViewHolder.get(view, R.id.tv_key3);
        TextView tv_key4 = YCViewHolder.get(view, R.id.tv_key4);
        TextView tv_value1 = YCViewHolder.get(view, R.id.tv_value1);
        TextView tv_value2 = YCViewHolder.get(view, R.id.tv_value2);
        TextView tv_value3 = YCViewHolder.get(view, R.id.tv_value3);
        TextView tv_value4 = YCViewHolder.get(view, R.id.tv_value4);
        TextView tv_delete = YCViewHolder.get(view, R.id.tv_delete);
        View middledivider = YCViewHolder.get(view, R.id.middledivider);
        LinearLayout ll_velocimeter = YCViewHolder.get(view, R.id.ll_velocimeter);
        // Parallel arrays let the sorted-field loop address the four key/value slots by index.
        TextView[] tv_keyList = {tv_key1, tv_key2, tv_key3, tv_key4};
        TextView[] tv_valueList = {tv_value1, tv_value2, tv_value3, tv_value4};
        String DATAID;
        //去查看记录 去查看成果
        TextView tv_look_record = YCViewHolder.get(view, R.id.tv_look_record);
        TextView tv_look_achievement = YCViewHolder.get(view, R.id.tv_look_achievement);

        QobrcModel.QItem item = iclist.get(cellPosition);
        String TITLE = item.TITLE;
        final Integer CLICKABLE = item.CLICKABLE;
        String OP_LABEL_INPUT = item.OP_LABEL_INPUT;
        String OP_LABEL_VIEW = item.OP_LABEL_VIEW;
        String OP_LABEL_UNCLICKABLE = item.OP_LABEL_UNCLICKABLE;
        final String TARGETCODE = item.TARGETCODE;
        ArrayList TARGETPARAM = item.TARGETPARAM;
        final Integer TARGETEDITABLE = item.TARGETEDITABLE;
        final ArrayList<FieldModel> FIELDS = item.FIELDS;
        final Integer DIVIDERLINE = item.DIVIDERLINE;
        final Integer FLOW_FUNCTIONS = item.FLOW_FUNCTIONS;

        // An empty or null title is shown as " - " so the cell never appears blank. The same
        // placeholder is used for the labels and field values below.
        TITLE = TextUtils.isEmpty(TITLE) ? " - " : TITLE;
        tv_title.setText(TITLE);

        // In mode "1" the gray view label is shown, and rl_open's enabled state is not changed
        // here.
        if ("1".equals(UI_MODE)) {
            OP_LABEL_VIEW = TextUtils.isEmpty(OP_LABEL_VIEW) ? " - " : OP_LABEL_VIEW;
            tv_open_label.setText(OP_LABEL_VIEW);
            tv_open_label.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
        } else if ("2".equals(UI_MODE)) {
            // CLICKABLE 0 shows the unclickable label in red and disables the button. A null
            // CLICKABLE, or a value other than 0 or 1, leaves the label untouched.
            if (CLICKABLE != null && CLICKABLE == 0) {
                OP_LABEL_UNCLICKABLE = TextUtils.isEmpty(OP_LABEL_UNCLICKABLE) ? " - " : OP_LABEL_UNCLICKABLE;
                tv_open_label.setText(OP_LABEL_UNCLICKABLE);
                tv_open_label.setTextColor(mActivity.getResources().getColor(R.color.theme_red));
                rl_open.setEnabled(false);
            } else if (CLICKABLE != null && CLICKABLE == 1) {
                OP_LABEL_INPUT = TextUtils.isEmpty(OP_LABEL_INPUT) ? " - " : OP_LABEL_INPUT;
                tv_open_label.setText(OP_LABEL_INPUT);
                // With input allowed, TARGETEDITABLE 1 makes the button blue and enabled, and 0
                // makes it gray and disabled. Null or any other value keeps the input text but
                // leaves color and enabled state untouched.
                if (TARGETEDITABLE != null && TARGETEDITABLE == 1) {
                    tv_open_label.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
                    rl_open.setEnabled(true);
                } else if (TARGETEDITABLE != null && TARGETEDITABLE == 0) {
                    tv_open_label.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
                    rl_open.setEnabled(false);
                }
            }
        }

        // DATAID starts empty, so the delete listener below does nothing for rows without a DATAID
        // field.
        DATAID = "";
        ArrayList<FieldModel> FIELDS_NEW = new ArrayList<FieldModel>();
        if (FIELDS != null && FIELDS.size() > 0) {
            for (int i = 0; i < FIELDS.size(); i++) {
                FieldModel fieldModel = FIELDS.get(i);
                Integer SHOW = fieldModel.SHOW;
                Integer ORDER = fieldModel.ORDER;
                String KEY = fieldModel.KEY;
                String VALUE = fieldModel.VALUE;
                // Only the first row publishes its XSQLC value into the shared map, so later rows
                // cannot overwrite it during rendering. An empty value is skipped.
                if (cellPosition == 0 && "XSQLC".equals(KEY) && !TextUtils.isEmpty(VALUE)) {//界面流程
                    HydrologyApplication.dynaactionFormMap.put("XSQLC", VALUE);
                }
                // A non-empty DATAID reveals the delete button. If several fields carry the key
                // DATAID, the last one wins.
                if ("DATAID".equals(KEY) && !TextUtils.isEmpty(VALUE)) {
                    tv_delete.setVisibility(View.VISIBLE);
                    DATAID = VALUE;
                }
                // Only fields with SHOW 1 and a non-null ORDER are kept. This is also what lets
                // FieldSort compare ORDER without null checks.
                if (SHOW != null && SHOW == 1 && ORDER != null) {
                    FIELDS_NEW.add(fieldModel);
                }
            }
        }
        // Sorts ascending by ORDER, then fills at most four slots. Example: visible fields with
        // ORDER 3, 1, 5, 2, 4 are shown as 1, 2, 3, 4, and the one with ORDER 5 is dropped. With
        // only two visible fields, slots three and four keep the layout's own text.
        Collections.sort(FIELDS_NEW, new FieldSort());
        for (int i = 0; i < FIELDS_NEW.size(); i++) {
            if (i == 4) {
                break;
            }
            FieldModel fieldModel = FIELDS_NEW.get(i);
            String LABEL = fieldModel.LABEL;
            String VALUE = fieldModel.VALUE;
            tv_keyList[i].setText(TextUtils.isEmpty(LABEL) ? " - " : LABEL);
            tv_valueList[i].setText(TextUtils.isEmpty(VALUE) ? " - " : VALUE);
        }
        // The middle divider and velocimeter area are shown only when FLOW_FUNCTIONS is exactly 1.
        // Null or any other value hides both.
        if (FLOW_FUNCTIONS != null && FLOW_FUNCTIONS == 1) {
            middledivider.setVisibility(View.VISIBLE);
            ll_velocimeter.setVisibility(View.VISIBLE);
        } else {
            middledivider.setVisibility(View.GONE);
            ll_velocimeter.setVisibility(View.GONE);
        }
        // DIVIDERLINE 1 shows the first bottom divider and 2 the second. Anything else leaves both
        // as hidden at the start of getView.
        if (DIVIDERLINE != null && DIVIDERLINE == 1) {
            bottomdivider1.setVisibility(View.VISIBLE);
        } else if (DIVIDERLINE != null && DIVIDERLINE == 2) {
            bottomdivider2.setVisibility(View.VISIBLE);
        }

        //click
        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map must be filled before the activity starts, and the same order holds in
                // the other two button handlers.
                setKeyValue(FIELDS);
                Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                // Opens the dynamic form named by this row's TARGETCODE.
                intent.putExtra("targetCode", TARGETCODE);
                mActivity.startActivityForResult(intent, 50);
            }
        });

        tv_look_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyValue(FIELDS);
                Intent intent = new Intent(mActivity, MeasuringPointRecordActivity.class);
                mActivity.startActivity(intent);
            }
        });

        tv_look_achievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyValue(FIELDS);
                Intent intent = new Intent(mActivity, DynaactionFormActivity.class);
                // The achievements button always opens the fixed form code "qobrcdata_flow_v2",
                // whatever the row's TARGETCODE.
                intent.putExtra("targetCode", "qobrcdata_flow_v2");
                mActivity.startActivityForResult(intent, 50);
            }
        });

        // Copied into a final local so the anonymous listener can capture the value the field loop
        // computed.
        final String hasDATAID = DATAID;
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(hasDATAID)) {
                    addTextDialog(hasDATAID);
                }
            }
        });

        return view;
    }

    /**
     * Writes every field of the row into the shared dynaactionFormMap by KEY, replacing earlier
     * entries with the same key. A blank key, a blank value or a value of exactly "-" stores an
     * empty string, so VALUE "-" ends up as "". The map is not cleared here, so keys absent from
     * this row keep whatever was written before.
     */
    private void setKeyValue(ArrayList<FieldModel> FIELDS) {
        if (FIELDS != null && FIELDS.size() > 0) {
            for (int i = 0; i < FIELDS.size(); i++) {
                FieldModel fieldModel = FIELDS.get(i);
                String KEY = fieldModel.KEY;
                String VALUE = fieldModel.VALUE;
                if (TextUtils.isEmpty(KEY) || TextUtils.isEmpty(VALUE) || "-".equals(VALUE)) {
                    HydrologyApplication.dynaactionFormMap.put(KEY, "");
                } else {
                    HydrologyApplication.dynaactionFormMap.put(KEY, VALUE);
                }
            }
        }
    }

    //删除备注输入对话框
    public void addTextDialog(final String DATAID) {
        // Builds the delete-remark dialog from the shared text layout. It hides the single-line
        // input and the help text, and shows a five-line text area under the remark label.
        final Dialog dialog = new Dialog(mActivity, R.style.YCDialogStyle);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dynaaction_dialog_text, null);

        TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
        TextView tv_help = (TextView) layout.findViewById(R.id.tv_help);
        TextView tv_error = (TextView) layout.findViewById(R.id.tv_error);
        final EditText et_value1 = (EditText) layout.findViewById(R.id.et_value1);
        final EditText et_area = (EditText) layout.findViewById(R.id.et_area);
        TextView tv_lable1 = (TextView) layout.findViewById(R.id.tv_lable1);
        TextView tv_lable2 = (TextView) layout.findViewById(R.id.tv_lable2);
        tv_lable1.setVisibility(View.GONE);
        tv_lable2.setVisibility(View.GONE);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
        View tv_help_divider = layout.findViewById(R.id.tv_help_divider);

        et_area.setVisibility(View.VISIBLE);
        et_value1.setVisibility(View.GONE);
        et_area.setLines(5);
        tv_title.setText("请填写删除备注");
        tv_lable1.setText("备注");
        tv_lable1.setVisibility(View.VISIBLE);
        tv_lable2.setVisibility(View.GONE);
        tv_help.setVisibility(View.GONE);
        tv_help_divider.setVisibility(View.GONE);

        // OK requires a non-empty remark. With text, the listener (if set) gets DATAID and the
        // remark, and the dialog closes. With nothing entered, a toast asks for the remark and the
        // dialog stays open. Whitespace-only text counts as non-empty.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et_area.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    if (onFlowListAdapterListener != null) {
                        onFlowListAdapterListener.onDelSurface(DATAID, content);
                    }
                    dialog.cancel();
                } else {
                    Toast.makeText(mActivity, "请填写删除备注", Toast.LENGTH_LONG).show();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });

        // The dialog is shown before its content view is set, then made non-cancelable so back
        // presses cannot close it. Only the two buttons dismiss it.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(layout);
    }

    //删除回调接口
    public interface OnFlowListAdapterListener {
        /**
         * Implemented by the host to carry out the delete. The second argument is the remark typed
         * in the dialog.
         */
        void onDelSurface(String DATAID, String sm);
    }

    public void setOnFlowListAdapterListener(OnFlowListAdapterListener onFlowListAdapterListener) {
        this.onFlowListAdapterListener = onFlowListAdapterListener;
    }

    /**
     * 对List进行排序
     */
    public class FieldSort implements Comparator<FieldModel> {
        @Override
        public int compare(FieldModel entry1, FieldModel entry2) {
            // Orders ascending by ORDER, unboxing both values. It relies on getView passing only
            // fields whose ORDER is non-null.
            return entry1.ORDER.compareTo(entry2.ORDER);
        }
    }
}
