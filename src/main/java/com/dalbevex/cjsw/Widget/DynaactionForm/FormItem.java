/*
 * Builds one row of a dynamic form as Android views from a shared Component model and wires up its
 * tap handling. The constructor decides visibility, row type, height, colour and margins, and
 * creates an outer RelativeLayout with an inset content layout. getRootView must be called after
 * construction; it fills the content layout with a border, a label and a type-specific right-side
 * view, and it appends a new set of children on every call. A tap can open a scanner activity,
 * open a FormDialog, toggle a columns group's close flag or forward a button press. Results reach
 * callers through optional listener interfaces, and the Component is changed in place.
 */
package com.dalbevex.cjsw.Widget.DynaactionForm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbevex.cjsw.Activity.ScanActivity;
import com.dalbevex.cjsw.DynaactionFormActivity;
import com.dalbevex.cjsw.R;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Border;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Component;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Conditional;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.ValiDate;

import java.util.List;

public class FormItem {

    /**
     * All sizes on these three lines are in dp: divider heights for divider rows, border
     * thicknesses for width codes "1" to "3", and row heights for the other row types.
     */
    private final int DIVIDE_THIN = 1, DIVIDE_MIDDLE = 5, DIVIDE_THICK = 10;
    private final int BORDER_THIN = 1, BORDER_MIDDLE = 5, BORDER_THICK = 10;
    private final int HEIGHT_LOW = 40, HEIGHT_NORM = 50, HEIGHT_HIGH = 60;
    /**
     * Label sizes in sp; rootView also passes them to TextPaint as raw pixels when it measures the
     * left margin.
     */
    private final int TEXTSIZE_SMALL = 13, TEXTSIZE_NORM = 15, TEXTSIZE_LARGE = 17;
    private final int FORM_MARGIN_LEFT = 10, FORM_MARGIN = 15;

    /**
     * Row background colour. Divider rows replace it with divideColor, and a non-empty
     * component.bgColor overrides both; Color.parseColor must accept the result or it throws
     * IllegalArgumentException.
     */
    private String bgColor = "#ffffff";
    /**
     * Colour for divider rows and for borders that set no colour of their own.
     */
    private String divideColor = "#e5e5e5";
    private int viewShow = 1;//0：不显示（不添加view），1:显示
    /**
     * Size in sp for the right-side value and toggle texts; nothing here changes it after
     * construction.
     */
    private int defaulTextSize = TEXTSIZE_NORM;

    /**
     * Shared model that the row is built from. addRightValue and the click handlers write back
     * into it (value, close).
     */
    public Component component;

    public enum FormType {
        TEXTFIELD, TEXTAREA, LIST, DATETIMEPICKER,
        BUTTON, SUBMITTER, HIDDEN,
        COLUMNS, DIVIDERLINE
    }

    /**
     * Stays TEXTFIELD when the type string is none of the seven matched in rootView; rootView
     * never assigns HIDDEN or SUBMITTER.
     */
    private FormType formType = FormType.TEXTFIELD;

    /**
     * Outer view handed out by getRootView. contentlayout sits inside it, inset by the left and
     * right margins computed in rootView.
     */
    RelativeLayout root;
    RelativeLayout.LayoutParams rootParams;
    RelativeLayout contentlayout;
    RelativeLayout.LayoutParams contentLayoutParams;

    /**
     * Kept as a field so setLabelText and setValueCount can rewrite the label after the row is
     * built.
     */
    TextView tvLabel;


    private Activity mActivity;

    /**
     * Creates only the empty root and content containers; getRootView adds the children later.
     */
    public FormItem(Activity mActivity, Component component) {
        this.mActivity = mActivity;
        this.component = component;
        rootView();
    }

    private void rootView() {
        List<Conditional> conditionals;

        conditionals = component.conditional;
        // Only the first conditional is consulted. A show of null or 0 gives a zero-height root
        // with no content layout, and contentlayout stays null, which is why getRootView returns
        // early when viewShow is 0.
        if (null != conditionals && conditionals.size() > 0) {
            Conditional conditional = conditionals.get(0);
            Integer show = conditional.show;
            if (show == null || show == 0) {
                viewShow = 0;
                root = new RelativeLayout(mActivity);
                rootParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                root.setLayoutParams(rootParams);
                return;
            }
        }

        String type = component.type;
        String height = component.height;
        Integer labelFontSize = component.labelFontSize;
        Integer marginLeftText = component.marginLeft;

        int rootHeight = HEIGHT_NORM;

        // Maps the type string to formType. Any other string leaves the TEXTFIELD default in
        // place.
        switch (type) {
            case "textfield":
                formType = FormType.TEXTFIELD;
                break;
            case "textarea":
                formType = FormType.TEXTAREA;
                break;
            case "list":
                formType = FormType.LIST;
                break;
            case "columns":
                formType = FormType.COLUMNS;
                break;
            case "datetimePicker":
                formType = FormType.DATETIMEPICKER;
                break;
            case "button":
                formType = FormType.BUTTON;
                break;
            case "dividerline":
                formType = FormType.DIVIDERLINE;
                break;
        }


        int textSize = TEXTSIZE_NORM;
        String str = "";


        // left margin measured as the width of marginLeft characters
        if (marginLeftText != null) {
            // With marginLeft 3 the string holds three copies of one wide character. A null value
            // leaves it empty, so its measured width is 0.
            for (int i = 0; i < marginLeftText; i++) {
                str += "国";
            }
        }
        // Label size codes: 1 is large (17), 2 is normal (15), 3 is small (13). Any other code
        // keeps 15.
        if (labelFontSize != null) {
            switch (labelFontSize) {
                case 1:
                    textSize = TEXTSIZE_LARGE;
                    break;
                case 2:
                    textSize = TEXTSIZE_NORM;
                    break;
                case 3:
                    textSize = TEXTSIZE_SMALL;
                    break;
            }
        }

        // The width is measured in pixels and then passed through dip2px as if it were dp, so the
        // margin also scales with density. Example: no marginLeft gives 0 + 10 = 10 dp, which is
        // 20 px at density 2.
        float textWidth = getTextWidth(str, textSize);
        int marginLeft = (int) textWidth + FORM_MARGIN_LEFT;
        int marginRight = FORM_MARGIN;


//        如果是DividerLine
        if (formType == FormType.DIVIDERLINE) {
            // Divider rows span the full width with no margins and use the divider colour.
            marginLeft = 0;
            marginRight = 0;
            bgColor = divideColor;
        }

//        bgColor
        if (!TextUtils.isEmpty(component.bgColor)) {
            bgColor = component.bgColor;
        }

//        高度
        if (!TextUtils.isEmpty(height)) {
            switch (height) {
                case "1":
                    if (formType == FormType.DIVIDERLINE) {
                        rootHeight = DIVIDE_THIN;
                    } else {
                        rootHeight = HEIGHT_LOW;
                    }
                    break;
                case "2":
                    if (formType == FormType.DIVIDERLINE) {
                        rootHeight = DIVIDE_MIDDLE;
                    } else {
                        rootHeight = HEIGHT_NORM;
                    }
                    break;
                case "3":
                    if (formType == FormType.DIVIDERLINE) {
                        rootHeight = DIVIDE_THICK;
                    } else {
                        rootHeight = HEIGHT_HIGH;
                    }
                    break;
            }
        }


        root = new RelativeLayout(mActivity);
        rootParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(rootHeight));
        root.setLayoutParams(rootParams);
        // Throws IllegalArgumentException if bgColor is not a colour string that parseColor
        // accepts.
        root.setBackgroundColor(Color.parseColor(bgColor));


        contentlayout = new RelativeLayout(mActivity);
        contentLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(rootHeight));
        // Both margins are converted from dp here, so the content layout is narrower than root by
        // their sum.
        contentLayoutParams.setMargins(dip2px(marginLeft), 0, dip2px(marginRight), 0);
        contentlayout.setLayoutParams(contentLayoutParams);
        root.addView(contentlayout, contentLayoutParams);

    }

    /**
     * Fills the content layout according to formType and returns root. Divider rows get no
     * children, so their look comes only from root's height and colour.
     */
    public RelativeLayout getRootView() {
        if (viewShow == 0) {
            return root;
        }
        if (formType == FormType.TEXTFIELD
                || formType == FormType.TEXTAREA
                || formType == FormType.LIST
                || formType == FormType.DATETIMEPICKER) {
            addTextfield();
        } else if (formType == FormType.COLUMNS) {
            addColumns();
        } else if (formType == FormType.BUTTON) {
            addButton();
        }

        return root;
    }

    /**
     * The border is added first so the label and value, added later, draw over it in the
     * RelativeLayout.
     */
    private void addTextfield() {
        addBorder();
        addLeftLabel();
        addRightValue();
    }

    private void addColumns() {
        addBorder();
        addLeftLabel();
        addRightOpen();
        // Must run after addLeftLabel, because the counter text goes into tvLabel.
        setValueCount(this);
    }

    private void addButton() {
        addBorder();
        addLeftLabel();
        addRightButtonValue();
    }

    /**
     * Adds a required-field asterisk and the label on the left side of the content layout, styled
     * from the component.
     */
    private void addLeftLabel() {
        String label = component.label;
        Integer labelFontSize = component.labelFontSize;
        String labelFontColor = component.labelFontColor;
        String labelPosition = component.labelPosition;
        String type = component.type;

        int textSize = TEXTSIZE_NORM;
        String textColor = "#999999";

        tvLabel = new TextView(mActivity);
        RelativeLayout.LayoutParams labelParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The label starts 10 dp from the left edge. The asterisk has no rules or margins, so it
        // sits at the edge, inside that gap.
        labelParams.setMargins(dip2px(FORM_MARGIN_LEFT), 0, 0, 0);
        tvLabel.setLayoutParams(labelParams);
        tvLabel.setGravity(Gravity.CENTER);
        // Falls back to the literal text "label" when the component has no label.
        tvLabel.setText(TextUtils.isEmpty(label) ? "label" : label);
        tvLabel.setId(View.generateViewId());


        //必填标志
        TextView signLeft = new TextView(mActivity);
        RelativeLayout.LayoutParams signLeftParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        signLeft.setLayoutParams(signLeftParams);
        signLeft.setGravity(Gravity.CENTER);
        signLeft.setTextColor(mActivity.getResources().getColor(R.color.theme_red));
        signLeft.setText("*");
        contentlayout.addView(signLeft, signLeftParams);
        // Hidden by default and shown only when validate.required.value equals 1.
        signLeft.setVisibility(View.INVISIBLE);

        ValiDate validate = component.validate;
        if (null != validate) {
            ValiDate.Required required = validate.required;
            if (null != required) {
                Integer value = required.value;
                if (null != value && value == 1) {
                    signLeft.setVisibility(View.VISIBLE);
                }
            }
        }

        if (labelFontSize != null) {
            switch (labelFontSize) {
                case 1:
                    textSize = TEXTSIZE_LARGE;
                    break;
                case 2:
                    textSize = TEXTSIZE_NORM;
                    break;
                case 3:
                    textSize = TEXTSIZE_SMALL;
                    break;
            }
        }
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        if (!TextUtils.isEmpty(labelFontColor)) {
            textColor = labelFontColor;
        }
        // labelFontColor replaces the default grey only when it is non-empty; parseColor throws on
        // a value it cannot parse.
        tvLabel.setTextColor(Color.parseColor(textColor));

        contentlayout.addView(tvLabel, labelParams);

    }

    /**
     * Does nothing until addLeftLabel has created the label.
     */
    public void setLabelText(String text){
        if(tvLabel!=null){
            tvLabel.setText(text);
        }
    }
    /**
     * Builds the display string from value, prefix, suffix and placeholder, then adds it as a
     * right-aligned TextView. When the row is enabled, the whole content layout becomes clickable.
     */
    private void addRightValue() {
        String placeholder = component.placeholder;
        String value = component.value;
        String prefix = component.prefix;
        String suffix = component.suffix;

        String valueStrShow = "";
        if (!TextUtils.isEmpty(value)) {

            // For lists, value is a key looked up in data.values rows of the form [key, label].
            // Rows with fewer than two entries are skipped, and each match overwrites the string,
            // so the last matching row wins. Example: value "2" with rows [["1","Yes"],["2","No"]]
            // gives "No".
            if (formType == FormType.LIST) {
                if (!TextUtils.isEmpty(prefix)) {
                    valueStrShow += prefix;
                }

                if (component != null && component.data != null && component.data.values != null) {
                    List<List<String>> values = component.data.values;
                    for (int i = 0; i < values.size(); i++) {
                        List<String> strs = values.get(i);
                        if (strs != null && strs.size() > 1) {
                            String valueKey = strs.get(0);
                            String valueStr = strs.get(1);
                            if (valueKey.equals(value)) {
                                if (!TextUtils.isEmpty(valueStr)) {
                                    valueStrShow = valueStr;
                                } else {
                                    valueStrShow = "";
                                }

                            }
                        }
                    }
                }

                // Suffix is appended only when the string is non-empty. Otherwise listLabelShow,
                // then placeholder, is used; if neither is set, the string stays empty.
                if (!TextUtils.isEmpty(valueStrShow)) {
                    if (!TextUtils.isEmpty(suffix)) {
                        valueStrShow += suffix;
                    }
                } else {
                    String listLabelShow = component.listLabelShow;
                    if (!TextUtils.isEmpty(listLabelShow)) {
                        valueStrShow = listLabelShow;
                    } else if (!TextUtils.isEmpty(placeholder)) {
                        valueStrShow = placeholder;
                    }
                }

            } else if (!TextUtils.isEmpty(value) && !"-".equals(value)) {

                // Example: prefix "about ", value "5", suffix " kg" gives "about 5 kg".
                if (!TextUtils.isEmpty(prefix)) {
                    valueStrShow += prefix;
                }

                if (!TextUtils.isEmpty(value)) {
                    valueStrShow += value;
                }

                if (!TextUtils.isEmpty(suffix)) {
                    valueStrShow += suffix;
                }
            } else {
                component.value = "";
                if (!TextUtils.isEmpty(placeholder)) {
                    valueStrShow = placeholder;
                }
            }

        } else {
            if (!TextUtils.isEmpty(placeholder)) {
                valueStrShow = placeholder;
            }
        }


        TextView tvValue = new TextView(mActivity);
        RelativeLayout.LayoutParams valueParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // For textareas the 50 dp left margin caps the width of the right-aligned value, and the
        // text is limited to a single line.
        if (formType == FormType.TEXTAREA) {
            valueParams.setMargins(dip2px(50), 0, 0, 0);
            tvValue.setLines(1);
        }
        tvValue.setLayoutParams(valueParams);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulTextSize);
        tvValue.setId(View.generateViewId());

        boolean isViewEnable = component.isViewEnable;
        // Enabled rows show blue text and the whole content layout opens the editor on tap.
        // Disabled rows are grey and get no listener.
        if (isViewEnable) {
            tvValue.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
            contentlayout.setEnabled(true);
            contentlayout.setOnClickListener(new ValueOnClickListener(component, tvValue));
        } else {
            tvValue.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
            contentlayout.setEnabled(false);
        }

        tvValue.setText(valueStrShow);
        contentlayout.addView(tvValue, valueParams);
    }

    /**
     * When valueCount is 1, writes "label(filled/total)" into the given row's label, counting
     * columns whose value is non-empty. It does nothing for a null or empty column list.
     */
    private void setValueCount(FormItem formItem){
        Component component = formItem.component;
        Integer valueCount = component.valueCount;
        if (null != valueCount && valueCount == 1) {
            int count = 0;

            List<Component> columnList = component.columns;
            if (null != columnList && columnList.size() > 0) {
                for (Component com : columnList) {
                    String value = com.value;
                    if (!TextUtils.isEmpty(value)) {
                        count++;
                    }
                }
                // Built from component.label rather than the current label text, so repeated calls
                // replace the counter instead of stacking it. Example: "Items" with 2 of 3 columns
                // filled becomes "Items(2/3)".
                String columslabel = component.label;
                formItem.setLabelText(columslabel + "(" + count + "/" + columnList.size() + ")");
            }
        }
    }

    /**
     * Adds the open/close text for a columns row and makes the whole content layout toggle
     * component.close on tap.
     */
    private void addRightOpen() {
        String closelabel = component.closelabel;
        String openlabel = component.openlabel;
        Integer closeenable = component.closeenable;
        Integer valueCount = component.valueCount;
        Integer close = component.close;

        TextView tvSwitchgear = new TextView(mActivity);
        RelativeLayout.LayoutParams switchgearParams =
                new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        switchgearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvSwitchgear.setLayoutParams(switchgearParams);
        tvSwitchgear.setGravity(Gravity.CENTER);
        tvSwitchgear.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaulTextSize);
        tvSwitchgear.setId(View.generateViewId());

        tvSwitchgear.setTextColor(mActivity.getResources().getColor(R.color.theme_blue));
        tvSwitchgear.setEnabled(true);

        // close 1 shows closelabel and close 0 shows openlabel, with empty text when the chosen
        // label is missing. Any other close value leaves the text empty.
        if (close == 1) {
            tvSwitchgear.setText(TextUtils.isEmpty(closelabel) ? "" : closelabel);
        } else if (close == 0) {
            tvSwitchgear.setText(TextUtils.isEmpty(openlabel) ? "" : openlabel);
        }

        contentlayout.addView(tvSwitchgear, switchgearParams);
        contentlayout.setOnClickListener(new SwitchgearOnClickListener(component, tvSwitchgear));
    }

    /**
     * Adds a 6 by 16 dp arrow image, right-aligned and vertically centred. A tap anywhere on the
     * content layout passes the component to onButtonListener.
     */
    private void addRightButtonValue() {

        TextView tvButton = new TextView(mActivity);
        RelativeLayout.LayoutParams switchgearParams =
                new RelativeLayout.LayoutParams(dip2px(6), dip2px(16));

        switchgearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        switchgearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvButton.setLayoutParams(switchgearParams);
        tvButton.setBackgroundResource(R.drawable.arrow);
        tvButton.setId(View.generateViewId());

        tvButton.setEnabled(true);

        contentlayout.addView(tvButton, switchgearParams);
        contentlayout.setOnClickListener(new ButtonOnClickListener(component));
    }

    /**
     * onClick reads and writes the enclosing FormItem's component, not the components field. It
     * flips close between 0 and 1, leaves other values alone and notifies onColumnSwitchListener.
     * The text view is not updated here.
     */
    class SwitchgearOnClickListener implements View.OnClickListener {
        Component components;
        TextView tvValue;

        public SwitchgearOnClickListener(Component components, TextView tvValue) {
            this.components = components;
            this.tvValue = tvValue;
        }

        @Override
        public void onClick(View view) {
            Integer close = component.close;

            if (close == 0) {
                component.close = 1;
            } else if (close == 1) {
                component.close = 0;
            }

            if (onColumnSwitchListener != null) {
                onColumnSwitchListener.onSwitch();
            }
        }
    }

    /**
     * Forwards the component it was built with to onButtonListener, if one is set.
     */
    class ButtonOnClickListener implements View.OnClickListener {
        Component components;

        public ButtonOnClickListener(Component components) {
            this.components = components;
        }

        @Override
        public void onClick(View view) {
            if (onButtonListener != null) {
                onButtonListener.onButtonClick(components);
            }
        }
    }


    private OnButtonListener onButtonListener;

    public interface OnButtonListener {
        public void onButtonClick(Component component);
    }

    public void setOnButtonListener(OnButtonListener onButtonListener) {
        this.onButtonListener = onButtonListener;
    }

    /**
     * Adds a single border line only when border and border.position are both non-empty. Because
     * it is placed inside contentlayout, it is inset by the row's margins.
     */
    private void addBorder() {
        String position;
        Border border;
        String style;
        String borderColor = divideColor;
        int widthNum = 1;

        border = component.border;
        if (null != border) {
            position = border.position;
            if (!TextUtils.isEmpty(position)) {
                if (!TextUtils.isEmpty(border.color)) {
                    borderColor = border.color;
                }
                String width = border.width;
                style = border.style;

                // Width codes "1", "2" and "3" give 1, 5 and 10 dp. A null width or any other code
                // keeps 1.
                if (width != null) {
                    switch (width) {
                        case "1":
                            widthNum = BORDER_THIN;
                            break;
                        case "2":
                            widthNum = BORDER_MIDDLE;
                            break;
                        case "3":
                            widthNum = BORDER_THICK;
                            break;
                    }
                }

                // These defaults make an unrecognised position behave like "bottom".
                int widethParams = LinearLayout.LayoutParams.MATCH_PARENT;
                int heightParams = dip2px(widthNum);
                int alignParentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;

                switch (position) {
                    case "top":
                        widethParams = LinearLayout.LayoutParams.MATCH_PARENT;
                        heightParams = dip2px(widthNum);
                        alignParentRule = RelativeLayout.ALIGN_PARENT_TOP;
                        break;
                    case "left":
                        widethParams = dip2px(widthNum);
                        heightParams = LinearLayout.LayoutParams.MATCH_PARENT;
                        alignParentRule = RelativeLayout.ALIGN_PARENT_LEFT;
                        break;
                    case "bottom":
                        widethParams = LinearLayout.LayoutParams.MATCH_PARENT;
                        heightParams = dip2px(widthNum);
                        alignParentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                        break;
                    case "right":
                        widethParams = dip2px(widthNum);
                        heightParams = LinearLayout.LayoutParams.MATCH_PARENT;
                        alignParentRule = RelativeLayout.ALIGN_PARENT_RIGHT;
                        break;
                }

                View borderView = new View(mActivity);
                RelativeLayout.LayoutParams borderParams =
                        new RelativeLayout.LayoutParams(widethParams, heightParams);
                borderParams.addRule(alignParentRule);
                borderView.setLayoutParams(borderParams);

                // Only "solid" and "dashed" get a look. With any other style the view is still
                // added but has no background, so nothing is drawn.
                if ("solid".equals(style)) {
                    borderView.setBackgroundColor(Color.parseColor(borderColor));
                } else if ("dashed".equals(style)) {
                    // widthNum goes to dashLine as raw pixels, not dp, so a dashed border is
                    // thinner than a solid one of the same code on dense screens.
                    dashLine(borderView, Color.parseColor(borderColor), widthNum);
                }

                borderView.setId(View.generateViewId());
                contentlayout.addView(borderView, borderParams);
            }
        }
    }

    /**
     * Adds a 1 dp grey line across the top of the content layout, since it has no alignment rule.
     */
    private void addDividerLine(Component components) {

        int widethParams = RelativeLayout.LayoutParams.MATCH_PARENT;
        int heightParams = dip2px(1);
        View dividerLineView = new View(mActivity);
        RelativeLayout.LayoutParams dividerLineParams =
                new RelativeLayout.LayoutParams(widethParams, heightParams);

        dividerLineView.setLayoutParams(dividerLineParams);
        dividerLineView.setBackgroundColor(Color.GRAY);
        dividerLineView.setId(View.generateViewId());
        contentlayout.addView(dividerLineView, dividerLineParams);
    }

    /**
     * Draws a horizontal dashed line with 6 dp dashes and 3 dp gaps. The stroke width is in
     * pixels, and the drawable's intrinsic height is set to that same width.
     */
    private void dashLine(View view, int color, int width) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.LINE);
        gd.setStroke(width, color, dip2px(6), dip2px(3));
        gd.setSize(0, width);
        view.setBackgroundDrawable(gd);

        // dashed strokes are only drawn with software rendering
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * Opens the value editor for a row: a scanner activity when entryMode is 1, otherwise a
     * FormDialog that writes back to the component and updates tvValue.
     */
    class ValueOnClickListener implements View.OnClickListener {
        Component component;
        TextView tvValue;

        public ValueOnClickListener(Component component, TextView tvValue) {
            this.component = component;
            this.tvValue = tvValue;
        }

        @Override
        public void onClick(View view) {
            Integer entryMode = component.entryMode;
            if (null != entryMode && entryMode == 1) {
                Intent openCameraIntent = new Intent(mActivity, ScanActivity.class);
                // Request code 150 identifies the scan result. The component is stored on the form
                // activity so that activity knows which component started the scan.
                mActivity.startActivityForResult(openCameraIntent, 150);
                if (mActivity instanceof DynaactionFormActivity) {
                    DynaactionFormActivity formActivity = (DynaactionFormActivity) mActivity;
                    formActivity.componentScan = component;
                }
            } else {
                FormDialog formDialog = new FormDialog(mActivity, component);
                formDialog.addDialogView(tvValue);
                formDialog.setOnColumnValueCountListener(new FormDialog.OnColumnValueCountListener() {
                    @Override
                    public void onValueCount() {
                        if (parentComponentColumns != null) {
                            setValueCount(parentComponentColumns);
                        }

                        if (formType == FormType.LIST && onListClickListener != null) {
                            onListClickListener.onListClick();
                        }

                        if(onValueClickListener!=null){
                            String value = component.value;
                            String key = component.key;
                            onValueClickListener.onValueClick(key,value);
                        }
                    }
                });
            }
        }
    }

    private OnListClickListener onListClickListener;

    public interface OnListClickListener {
        public void onListClick();
    }

    public void setOnListClickListener(OnListClickListener onListClickListener) {
        this.onListClickListener = onListClickListener;
    }

    /**
     * Set from outside on a column's child rows. When non-null, a value edit in this row recounts
     * the parent's filled columns and rewrites the parent's label.
     */
    public FormItem parentComponentColumns;


    private OnColumnSwitchListener onColumnSwitchListener;

    public interface OnColumnSwitchListener {
        public void onSwitch();
    }

    public void setOnColumnSwitchListener(OnColumnSwitchListener onColumnSwitchListener) {
        this.onColumnSwitchListener = onColumnSwitchListener;
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 10 dp at density 1.5
     * gives 15.5, which becomes 15; 5 dp at density 1.5 gives 8.
     */
    public int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * The size is taken as pixels, unscaled, and the returned width is in pixels too; an empty
     * string measures 0.
     */
    public float getTextWidth(String txt, float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(txt);
    }

    /**
     * Optional listener that receives the row's key and its new value after a dialog edit.
     */
    private OnValueClickListener onValueClickListener;

    public interface OnValueClickListener{
        public void onValueClick(String key,String value);
    }

    public void setOnValueClickListener(OnValueClickListener onValueClickListener) {
        this.onValueClickListener = onValueClickListener;
    }
}
