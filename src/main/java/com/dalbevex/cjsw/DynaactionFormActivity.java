/*
 * Builds a form screen at runtime from a FormModel fetched by code, and lets the user open nested
 * forms, fill values, trigger a flow calculation and submit. getFormInfo loads a model and caches
 * it in codeFormMap under its code. addForm then turns each component into FormItem rows in
 * llRoot, with visibility and editability taken from its conditional entries. Values come from the
 * shared HydrologyApplication.dynaactionFormMap, the model's get interface, the calculation
 * interface and scans, and setFormJson writes them into the components before redrawing with
 * addForm. codeLinkedList is a stack of open form codes: buttons push onto it, back and a
 * successful submit pop from it, and the activity finishes once it is empty.
 */
package com.dalbevex.cjsw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalbevex.cjsw.Manager.hydrometry.HydrometryQServiceManager;
import com.dalbevex.cjsw.Utils.UrlUtils;
import com.dalbevex.cjsw.Widget.DynaactionForm.FormItem;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Component;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.Conditional;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.FormModel;
import com.dalbevex.cjsw.Widget.DynaactionForm.Model.ValiDate;
import com.galbenia.Base.BaseActivity;
import com.galbenia.Utils.connection.callback.ViewCallBack;
import com.galbenia.Widget.YCDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 *动态表单<br>
 */
public class DynaactionFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One manager serves every request in this screen; each success callback reads its result from
     * a manager field (formModels, jsonObject, jsonString or component) rather than from callback
     * arguments.
     */
    HydrometryQServiceManager manager;
    /**
     * Holds one row per shown component; addForm only appends views, so every caller clears it
     * before rebuilding.
     */
    public LinearLayout llRoot;//根布局

    TextView tvSubmit;

    /**
     * The model on screen now; setFormJson and the scan callback change its component values in
     * place, and codeFormMap holds the same object, so a cached form keeps those edits.
     */
    FormModel currentFormModels;//当前表单数据模型

    /**
     * Assigned the shared application map itself in initData, not a copy, so later changes to that
     * map are seen by the get and submit key lookups.
     */
    HashMap<String, String> dynaactionFormMap;
    /**
     * The shared map's entries as JSON, applied by setFormJson to each freshly loaded form so any
     * component whose key equals a map key starts with that value.
     */
    JSONObject passJsonObject;
    /**
     * Code of the first form, read from the intent; it is never reassigned, and calcFlowData tests
     * it to choose a calculation interface even while a nested form is shown.
     */
    String targetCode;
    String initFormData;

    /**
     * Stays null until a submit succeeds; finishActivity passes it to setResult, so leaving
     * without submitting returns no data.
     */
    Intent resultBack;

    /**
     * When this is "1" the form is read-only: every row is disabled and the submit button stays
     * hidden.
     */
    String ui_mode;

    //计算流量参数集合
    HashMap<String, String> calcParamMap = new HashMap<>();

    /**
     * Key to value of every top-level component; addForm replaces it at the start of each build,
     * and setShowEnable and setEnable refill it before reading conditions.
     */
    HashMap<String, String> keyValueMap = new HashMap<>();

    //表单层级集合
    LinkedList<String> codeLinkedList = new LinkedList<>();
    //表单类型集合
    HashMap<String, FormModel> codeFormMap = new HashMap<>();

    /**
     * The component that a scan result is written into; getCodeFormData uses it only while it is
     * non-null, and a scan result without qruuid clears it.
     */
    public Component componentScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        initTitlebar("表单", true);
        manager = new HydrometryQServiceManager();
        // initUI must run before initData, because the first getFormInfo clears llRoot and addForm
        // uses tvSubmit, both looked up in initUI.
        initUI();
        initData();
    }

    /**
     * initData<br>
     */
    private void initData() {
        // Keeps a reference to the shared map; entries added to it later are visible through this
        // field.
        dynaactionFormMap = HydrologyApplication.dynaactionFormMap;

        //初始化数据参数
        passJsonObject = new JSONObject();
        // Copies every shared entry into passJsonObject with its original key case; setFormJson
        // later matches these keys against component keys exactly.
        Set<String> strings = dynaactionFormMap.keySet();
        for (String key : strings) {
            String value = dynaactionFormMap.get(key);
            passJsonObject.put(key, value);
        }

        //取参数
        Intent getIntent = getIntent();
        // targetCode is both the first code requested and the bottom entry of the form stack.
        targetCode = getIntent.getStringExtra("targetCode");
        initFormData = getIntent.getStringExtra("initFormData");

        //加载表单
        getFormInfo(targetCode);
        //第一层表单
        codeLinkedList.add(targetCode);

        //流量计算参数赋值
        HashMap<String, String> dynaactionFormMap = HydrologyApplication.dynaactionFormMap;
        // calcParamMap starts as a copy of the shared map; setFormJson and value clicks add to it,
        // and calcFlowData sends the whole map.
        Set<String> strings1 = dynaactionFormMap.keySet();
        for (String key : strings1) {
            calcParamMap.put(key, dynaactionFormMap.get(key));
        }


    }

    /**
     * initUI<br>
     */
    private void initUI() {
        //初始化manager
        manager = new HydrometryQServiceManager();
        llRoot = findViewById(R.id.ll_root);
        tvSubmit = findViewById(R.id.tv_submit);
        // The title-bar back button goes through onClick to finishActivity, so it pops one form
        // level instead of always closing the screen.
        btnTitlebarBack.setOnClickListener(this);

        // Read once at start; the mode does not follow later changes to the shared map.
        ui_mode = HydrologyApplication.dynaactionFormMap.get("UI_MODE");

    }

    /**
     * 拉取表单模型<br>
     * 取数据的参数处理<br>
     */
    private void getFormInfo(final String code) {

        // Clears the current rows before the new form is requested.
        llRoot.removeAllViews();

        String stcd = HydrologyApplication.dynaactionFormMap.get("STCD");
        String stcd_r = HydrologyApplication.dynaactionFormMap.get("STCD_R");
        // STCD_R is used only when STCD is missing or empty.
        if (TextUtils.isEmpty(stcd)) {
            stcd = stcd_r;
        }
        //其他参数
        HashMap<String, String> paramMap = new HashMap<>();
        // Shared-map entries are added after these with lower-cased keys, so an entry named STCD
        // or CODE replaces the value set here; for example CODE=X would send X instead of the
        // requested code.
        paramMap.put("stcd", stcd);
        paramMap.put("code", code);

        HashMap<String, String> dynaactionFormMap = HydrologyApplication.dynaactionFormMap;
        Set<String> strings = dynaactionFormMap.keySet();
        for (String key : strings) {
            paramMap.put(key.toLowerCase(), dynaactionFormMap.get(key));
        }

        // The callbacks do not receive the model; on success it is read from manager.formModels.
        manager.getFormInfo(paramMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                //加载界面,拿到界面加载数据

                currentFormModels = manager.formModels;
                // Cached under its code so finishActivity can redraw this form without fetching
                // when the user returns from a deeper level.
                codeFormMap.put(code, currentFormModels);

                //解析UI模型生成界面
                addForm(currentFormModels, true);

                //解析完成之后,根据传入的数据进行赋值,再生成一次界面
                llRoot.removeAllViews();
                // The first addForm pass above starts the get request; llRoot is then cleared and
                // setFormJson copies matching shared values into the components and rebuilds the
                // screen without a second fetch.
                setFormJson(passJsonObject);

            }

            @Override
            public void onFailure(String msg) {
                makeToast(msg);
                // Drops the code that the caller pushed for this load, so back does not try to
                // return to a form that never opened; removeLastOccurrence leaves earlier copies
                // of the same code.
                codeLinkedList.removeLastOccurrence(code);
                // Redraws the previously shown form; on the very first load there is none, so the
                // screen stays empty.
                if (currentFormModels != null) {
                    addForm(currentFormModels, false);
                }
            }
        });
    }

    /**
     * 生成表单[根据传递过来的模型数据]<br>
     */
    public void addForm(FormModel formModels, boolean isGetData) {

        // A new map for each build, so keys from a previously shown form cannot affect this form's
        // conditions.
        keyValueMap = new HashMap<>();
        //toolbar隐藏右侧按钮[每次创建的时候]
        tvSubmit.setVisibility(View.GONE);

        //表单名称
        String name = formModels.name;
        tvTitlebarTitle.setText(TextUtils.isEmpty(name) ? "表单" : name);
        //总组件数
        List<Component> components = formModels.components;
        // With no components nothing is drawn and the get request is skipped too, since that block
        // sits inside this check.
        if (null != components && components.size() > 0) {//一级组件
            for (int i = 0; i < components.size(); i++) {
                Component component = components.get(i);
                String type = component.type;
                Integer close = component.close;
                //根布局添加元素
                if ("submiter".equals(type)) {//按钮布局[单独处理]
                    // A submiter gets no row; it only configures the title-bar button, so if
                    // several exist the last one processed sets the label and listener.
                    setSubmit(component, formModels);
                } else if ("hidden".equals(type)) {//隐藏元素 单独处理
                    // Hidden components get no row; on submit checkRequired still sends their
                    // non-empty value when their visibility check passes.
                    continue;
                } else {//处理正常元素
                    //是否显示
                    boolean isShow = setShowEnable(formModels, component);
                    if (isShow) {
                        //是否可编辑
                        if ("1".equals(ui_mode)) {
                            component.isViewEnable = false;
                        } else {
                            boolean isEnable = setEnable(formModels, component);
                            component.isViewEnable = isEnable;
                        }
                        FormItem formItem = new FormItem(this, component);
                        RelativeLayout relativeLayout = formItem.getRootView();
                        llRoot.addView(relativeLayout);

                        // Value changes from any row go into calcParamMap and start a flow
                        // calculation.
                        formItem.setOnValueClickListener(new MyOnValueClickListener());

                        // A columns row is followed by its child rows directly in llRoot, not
                        // nested inside it; the switch listener rebuilds the whole form.
                        if ("columns".equals(type)) {//子元素
                            formItem.setOnColumnSwitchListener(new FormColumnSwitchListener());
                            List<Component> columns = component.columns;
                            if (columns != null && columns.size() > 0) {
                                for (int j = 0; j < columns.size(); j++) {
                                    Component componentColimn = columns.get(j);
                                    String componentColimnType = componentColimn.type;
                                    if ("submiter".equals(componentColimnType)) {//按钮布局[单独处理]
                                        setSubmit(componentColimn, formModels);
                                    } else if ("hidden".equals(componentColimnType)) {//隐藏元素 单独处理
                                        continue;
                                    } else {//处理正常元素

                                        if ("list".equals(componentColimnType)) {
                                            // The list listener is set on the parent columns row,
                                            // so any list child makes the parent redraw the form
                                            // when its list changes.
                                            formItem.setOnListClickListener(new FormList());
                                        }

                                        // Child conditions read keyValueMap, which holds only
                                        // top-level components, so a child's condition can only
                                        // test top-level keys.
                                        boolean isShowColimn = setShowEnable(formModels, componentColimn);
                                        if (isShowColimn) {
                                            //是否可编辑
                                            if ("1".equals(ui_mode)) {
                                                componentColimn.isViewEnable = false;
                                            } else {
                                                boolean isEnableColimn = setEnable(formModels, componentColimn);
                                                componentColimn.isViewEnable = isEnableColimn;
                                            }

                                            //元素
                                            FormItem formItemColimn = new FormItem(this, componentColimn);
                                            // Links the child row to its parent columns row.
                                            formItemColimn.parentComponentColumns = formItem;
                                            RelativeLayout relativeLayoutColimn = formItemColimn.getRootView();
                                            formItemColimn.setOnValueClickListener(new MyOnValueClickListener());
                                            //父元素展开时才添加子元素
                                            if (close == 0) {
                                                // Reached only when the parent's close is 0; close
                                                // is an Integer unboxed in the test above, so a
                                                // columns component must carry a close value.
                                                // Otherwise the child row is built but not shown.
                                                llRoot.addView(relativeLayoutColimn);
                                            }
                                            if ("button".equals(componentColimnType)) {
                                                // Child buttons get the drill-down listener whether
                                                // or not their row was added.
                                                formItemColimn.setOnButtonListener(new FormButtonListener());
                                            }
                                        }
                                    }


                                }
                            }
                        } else if ("list".equals(type)) {
                            // A top-level list row redraws the form when its selection changes.
                            formItem.setOnListClickListener(new FormList());
                        } else if ("button".equals(type)) {
                            // A top-level button opens the form named by its targetCode.
                            formItem.setOnButtonListener(new FormButtonListener());
                        }
                    }
                }

            }
            //界面加载完成后获取数据
            if (isGetData) {
                // Runs only on the first build after a model loads; every redraw passes false, so
                // data is not fetched again.
                String getifname = formModels.getifname;
                String getparamkeys = formModels.getparamkeys;

                HashMap<String, String> paramMap = new HashMap<>();
                if (!TextUtils.isEmpty(getparamkeys)) {
                    // Each key is upper-cased and looked up in the shared map first; when that
                    // value is empty, the top-level component with the same key supplies its
                    // value. For example getparamkeys "stcd,date" with STCD=S1 in the map and no
                    // DATE sends STCD=S1 plus DATE from a component keyed DATE, if it has a value.
                    String[] keys = getparamkeys.split(",");
                    for (String keyT : keys) {
                        String key = keyT.toUpperCase();
                        String value = dynaactionFormMap.get(key);
                        if (TextUtils.isEmpty(value)) {
                            for (int i = 0; i < components.size(); i++) {
                                Component component = components.get(i);
                                String componentKey = component.key;
                                if (key.equals(componentKey)) {
                                    String componentValue = component.value;
                                    if (!TextUtils.isEmpty(componentValue)) {
                                        paramMap.put(key, componentValue);
                                    }
                                    // Stops at the first component with that key, even when its
                                    // value is empty, in which case the key is not sent.
                                    break;
                                }
                            }

                        } else {
                            paramMap.put(key, value);
                        }

                    }
                }

                // Without getifname the form shows only the model's own and the passed values.
                if (!TextUtils.isEmpty(getifname)) {
                    getMethod(getifname, paramMap);
                }
            }
        }

    }

    /**
     * Visibility is decided only by the first entry of conditional; later entries are ignored
     * here. If show is 0 the item is hidden outright. Otherwise each when compares
     * keyValueMap[key] with eq. With ls "or" and whens {A=1},{B=2}, values A=3, B=2 give false and
     * then true, stopping at the first match. With ls "and", the first mismatch gives false and
     * stops. A missing or empty value sets false; with "and" it stops, otherwise the loop goes on,
     * so a later "or" match can still show the item.
     */
    private boolean setShowEnable(FormModel formModels, Component currentComponent) {
        //是否显示 关键词:show
        boolean isShow = true;//初始状态,显示

        //组合数据源
        List<Component> components1 = formModels.components;
        // Refilled on every call, so values written by setFormJson are seen by the next build.
        if (components1 != null && components1.size() > 0) {
            for (int i = 0; i < components1.size(); i++) {
                Component componentTemp = components1.get(i);
                String key = componentTemp.key;
                String value = componentTemp.value;
                keyValueMap.put(key, value);
            }
        }

        List<Conditional> conditionalList = currentComponent.conditional;
        if (conditionalList != null && conditionalList.size() > 0) {
            for (int i = 0; i < conditionalList.size(); i++) {
                Conditional conditional = conditionalList.get(i);
                if (i == 0) {
                    Integer show = conditional.show;
                    String ls = conditional.ls;
                    // show is tested before any when; a null show falls through to the when rules.
                    boolean isSynchronizationShow = show != null && show == 0;
                    if (isSynchronizationShow) {
                        isShow = false;
                    } else {
                        //按条件判断是否显示
                        isShow = true;

                        List<Conditional.When> whenList = conditional.when;
                        if (whenList != null && whenList.size() > 0) {
                            for (int j = 0; j < whenList.size(); j++) {
                                Conditional.When when = whenList.get(j);
                                String key = when.key;
                                String eq = when.eq;

                                // A when without key or eq makes the item visible at once,
                                // whatever the earlier whens gave.
                                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(eq)) {
                                    return true;
                                }

                                //数据源取值判断
                                String value = keyValueMap.get(key);
                                if (!TextUtils.isEmpty(value)) {
                                    // For an ls other than or and and, a non-empty value leaves
                                    // isShow unchanged, so only an empty value can hide the item.
                                    if ("or".equals(ls)) {
                                        if (value.equals(eq)) {
                                            isShow = true;
                                            break;
                                        } else {
                                            isShow = false;
                                        }
                                    } else if ("and".equals(ls)) {
                                        if (value.equals(eq)) {
                                            isShow = true;
                                        } else {
                                            isShow = false;
                                            break;
                                        }
                                    }
                                } else {
                                    isShow = false;
                                    if ("and".equals(ls)) {
                                        break;
                                    }
                                }

                            }
                        }
                    }


                }

            }
        }

        return isShow;
    }

    /**
     * Editability is decided only by the second entry of conditional, read from its enable field,
     * with the same when rules as setShowEnable: or stops at the first match, and stops at the
     * first mismatch, and an empty key or eq returns true. A component with fewer than two entries
     * is always editable; for example entries [{show:1},{enable:0}] give a visible but read-only
     * row.
     */
    private boolean setEnable(FormModel formModels, Component currentComponent) {
        //是否可编辑 关键词:enable
        boolean isEnable = true;//初始状态,可编辑

        //组合数据源
        List<Component> components1 = formModels.components;
        if (components1 != null && components1.size() > 0) {
            for (int i = 0; i < components1.size(); i++) {
                Component componentTemp = components1.get(i);
                String key = componentTemp.key;
                String value = componentTemp.value;
                keyValueMap.put(key, value);
            }
        }

        List<Conditional> conditionalList = currentComponent.conditional;
        if (conditionalList != null && conditionalList.size() > 0) {
            for (int i = 0; i < conditionalList.size(); i++) {
                Conditional conditional = conditionalList.get(i);
                if (i == 1) {
                    Integer show = conditional.enable;
                    String ls = conditional.ls;//whenList之间关系
                    // enable 0 disables the row regardless of any when; null falls through to the
                    // when rules.
                    boolean isSynchronizationShow = show != null && show == 0;
                    if (isSynchronizationShow) {
                        isEnable = false;
                    } else {
                        //按条件判断是否可编辑
                        isEnable = true;

                        List<Conditional.When> whenList = conditional.when;
                        if (whenList != null && whenList.size() > 0) {
                            for (int j = 0; j < whenList.size(); j++) {
                                Conditional.When when = whenList.get(j);
                                String key = when.key;
                                String eq = when.eq;

                                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(eq)) {
                                    return true;
                                }

                                //数据源取值判断
                                String value = keyValueMap.get(key);
                                if (!TextUtils.isEmpty(value)) {
                                    if ("or".equals(ls)) {
                                        if (value.equals(eq)) {
                                            isEnable = true;
                                            break;
                                        } else {
                                            isEnable = false;
                                        }
                                    } else if ("and".equals(ls)) {
                                        if (value.equals(eq)) {
                                            isEnable = true;
                                        } else {
                                            isEnable = false;
                                            break;
                                        }
                                    }
                                } else {
                                    isEnable = false;
                                    if ("and".equals(ls)) {
                                        break;
                                    }
                                }

                            }
                        }
                    }


                }

            }
        }

        return isEnable;
    }

    /**
     * 点击事件<br>
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v == btnTitlebarBack) {
            // Title-bar back pops one form level, the same as the hardware back key.
            finishActivity();
        }

    }

    /**
     * 生成提交按钮<br>
     *
     * @param component
     */
    private void setSubmit(Component component, final FormModel formModels) {


        // In read-only mode the button stays hidden and no listener is set.
        if ("1".equals(ui_mode)) {
            tvSubmit.setVisibility(View.GONE);
        } else {


            String label = component.label;
            tvSubmit.setText(TextUtils.isEmpty(label) ? "提交" : label);
            tvSubmit.setVisibility(View.VISIBLE);

            // Each build sets a new listener, bound to this component and this model.
            tvSubmit.setOnClickListener(new SubmitClickListener(component, formModels));

        }

    }

    /**
     * Validates every visible row and posts the form; validation and the getparamkeys assembly
     * both write into one parameter map.
     */
    class SubmitClickListener implements View.OnClickListener {
        Component component;
        FormModel formModels;

        public SubmitClickListener(Component component, FormModel formModels) {
            this.component = component;
            this.formModels = formModels;
        }

        @Override
        public void onClick(View v) {
            //提交数据 提交的参数,submitifname getParamKeys
            HashMap<String, String> paramMap = new HashMap<>();

            // Starts from every shared entry with upper-cased keys; component values and
            // getparamkeys values added later overwrite these on equal keys.
            HashMap<String, String> dynaactionFormMap = HydrologyApplication.dynaactionFormMap;
            Set<String> strings = dynaactionFormMap.keySet();
            for (String key : strings) {
                paramMap.put(key.toUpperCase(), dynaactionFormMap.get(key));
            }

            String submitifname = formModels.submitifname;
            List<Component> components = formModels.components;
            String getparamkeys = formModels.getparamkeys;//拿这里的key的value

            //遍历判断校验字段
            if (null != components && components.size() > 0) {//一级组件
                for (int i = 0; i < components.size(); i++) {
                    Component component = components.get(i);
                    String type = component.type;
                    //是否显示
                    boolean isShow = setShowEnable(formModels, component);
                    if (isShow) {

                        // checkRequired also puts the row's value; the first failed row shows its
                        // message and stops the submit, so later rows are not checked and nothing
                        // is sent.
                        boolean isPut = checkRequired(component, formModels, paramMap);
                        if (!isPut) {//校验未通过
                            return;
                        }

                        if ("columns".equals(type)) {//子元素
                            List<Component> columns = component.columns;
                            if (columns != null && columns.size() > 0) {
                                for (int j = 0; j < columns.size(); j++) {
                                    Component componentColimn = columns.get(j);
                                    // Child rows are checked even when their parent is collapsed,
                                    // as long as their own condition shows them.
                                    boolean isShowColimn = setShowEnable(formModels, componentColimn);
                                    if (isShowColimn) {
                                        boolean isPutColimn = checkRequired(componentColimn, formModels, paramMap);
                                        if (!isPutColimn) {//校验未通过
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }


            //组装提交参数
            if (!TextUtils.isEmpty(getparamkeys)) {
                // Same rule as the get request in addForm: shared map first, then the top-level
                // component with that key; these values overwrite what the checks put.
                String[] keys = getparamkeys.split(",");
                for (String keyT : keys) {
                    String key = keyT.toUpperCase();
                    // Qualified with the outer class because the local variable of the same name
                    // shadows the field; both refer to the shared map.
                    String value = DynaactionFormActivity.this.dynaactionFormMap.get(key);
                    if (TextUtils.isEmpty(value)) {
                        for (int i = 0; i < components.size(); i++) {
                            Component component = components.get(i);
                            String componentKey = component.key;
                            if (key.equals(componentKey)) {
                                String componentValue = component.value;
                                if (!TextUtils.isEmpty(componentValue)) {
                                    paramMap.put(key, componentValue);
                                }
                                break;
                            }
                        }

                    } else {
                        paramMap.put(key, value);
                    }

                }
            }


            // Without submitifname nothing is sent and the screen stays open.
            if (!TextUtils.isEmpty(submitifname)) {
                submitMethod(submitifname, paramMap);
            }


        }
    }

    /**
     * 执行校验[是否可以走到提交]<br>
     *
     * @param component
     * @param formModels
     */
    private boolean checkRequired(Component component, FormModel formModels, HashMap<String, String> paramMap) {

        // Returns false only when a visible, empty, required row fails; every other case returns
        // true. Non-empty values are added to paramMap under the component's key as given.
        boolean breakFlag = true;

        String value = component.value;
        String key = component.key;
        String type = component.type;
        // Hidden components skip the visibility and required checks; only a non-empty value is
        // sent.
        if ("hidden".equals(type)) {
            if (!TextUtils.isEmpty(value)) {
                paramMap.put(key, value);
            }
        } else {
            boolean isShow = setShowEnable(formModels, component);
            if (isShow) {
                // A value of "-" is treated like an empty one and is never sent.
                if (TextUtils.isEmpty(value) || "-".equals(value)) {
                    ValiDate validate = component.validate;
                    if (validate != null) {
                        ValiDate.Required required = validate.required;
                        if (required != null) {
                            Integer value1 = required.value;
                            String errormsg = required.errormsg;
                            // Only required.value 1 blocks; 0 or null lets the empty row through
                            // without sending it.
                            boolean flag = value1 != null && value1 == 1;
                            if (flag) {
                                // The message shown is errormsg if set, then the placeholder, then
                                // a default text.
                                if (!TextUtils.isEmpty(errormsg)) {
                                    makeToast(errormsg);
                                } else {
                                    String placeholder = component.placeholder;
                                    if (!TextUtils.isEmpty(placeholder)) {
                                        makeToast(placeholder);
                                    } else {
                                        makeToast("请填写完整数据");
                                    }
                                }
                                breakFlag = false;
                            }

                        }

                    }
                } else {
                    paramMap.put(key, value);
                }
            }
        }
        return breakFlag;
    }


    /**
     * 取数据<br>
     */
    private void getMethod(String getifname, HashMap<String, String> mapParma) {

        // In this file mode 1 is used for reading and 2 for submitting; the read result is taken
        // from manager.jsonObject.
        manager.dynaactionFormData(1, getifname, mapParma, new ViewCallBack() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = manager.jsonObject;

                //循环设置数据到界面[关键词 key value]
                setFormJson(jsonObject);

            }

            // Failures are ignored, and the form keeps the values it already shows.
            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * 提交数据<br>
     *
     * @param getifname
     * @param paramMap
     */
    private void submitMethod(String getifname, HashMap<String, String> paramMap) {
        // The progress indicator is hidden in both callbacks.
        progressShow("正在提交数据", true);
        manager.dynaactionFormData(2, getifname, paramMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                progressHide();

                // The raw response text is handed back to the caller under the extra jsonString.
                String jsonString = manager.jsonString;

                //返回提交结果
                resultBack = new Intent();
                resultBack.putExtra("jsonString", jsonString);
                // finishActivity pops one level; only when the stack then empties does the
                // activity close and return resultBack, so a submit from a nested form redraws its
                // parent instead.
                finishActivity();
            }

            @Override
            public void onFailure(String msg) {
                progressHide();
                // Errors are shown in a dialog and the form keeps its input for another try.
                dialogMessage(msg);

            }
        });
    }


    /**
     * 流量计算<br>
     */
    private void calcFlowData() {
        // DATAID is refreshed from the shared map before every calculation.
        calcParamMap.put("DATAID", HydrologyApplication.dynaactionFormMap.get("DATAID"));
        String interfaceName;
        //根据类型加载的模型判断,进行计算
        if ("qobrcvt_v2".equals(targetCode)) {
            interfaceName = "hydrometryQService.getVtData";
        } else if ("qobrcdot_v2".equals(targetCode)) {
            interfaceName = "hydrometryQService.getDotData";
        } else {
            return;
        }
        // Results go through setFormJson, which overwrites matching component values and redraws
        // the form.
        manager.calcFlowData(interfaceName, calcParamMap, new ViewCallBack() {
            @Override
            public void onSuccess() {
                JSONObject jsonObject = manager.jsonObject;
                //遍历已经加载的组件,设置数据
                setFormJson(jsonObject);

            }

            @Override
            public void onFailure(String msg) {
                makeToast(msg);
            }
        });
    }

    /**
     * 对于取数的数据进行赋值<br>
     *
     * @param jsonObject
     */
    private void setFormJson(JSONObject jsonObject) {

        // Clears the rows because the addForm call at the end appends a full new set.
        llRoot.removeAllViews();

        List<Component> components = currentFormModels.components;
        if (null != components && components.size() > 0) {//一级组件
            for (int i = 0; i < components.size(); i++) {
                Component component = components.get(i);
                String type = component.type;
                String key = component.key;
                if (!TextUtils.isEmpty(key)) {
                    // Only non-empty JSON values are written, so a key absent from the JSON keeps
                    // the component's old value; each written value also goes into calcParamMap
                    // for the next calculation.
                    String jsonValue = jsonObject.getString(key);
                    if (!TextUtils.isEmpty(jsonValue)) {
                        component.value = jsonValue;
                        calcParamMap.put(key, jsonValue);
                    }
                }
                // Children of a columns component are matched the same way; columns nested deeper
                // are not visited.
                if ("columns".equals(type)) {
                    List<Component> componentColumns = component.columns;
                    if (componentColumns != null && componentColumns.size() > 0) {
                        for (Component componentColumn : componentColumns) {
                            String keyColimn = componentColumn.key;
                            if (!TextUtils.isEmpty(keyColimn)) {
                                String jsonValue = jsonObject.getString(keyColimn);
                                if (!TextUtils.isEmpty(jsonValue)) {
                                    componentColumn.value = jsonValue;
                                    calcParamMap.put(keyColimn, jsonValue);
                                }
                            }
                        }
                    }
                }
            }
        }
        //赋值完成后重新生成界面
        addForm(currentFormModels, false);
    }

    /**
     * 关闭当前窗口[包括页面的跳转]<br>
     *
     */
    private void finishActivity() {

        // Removes the current code; if another remains, the cached model for the new last code is
        // redrawn without fetching, showing the values it held when it was left.
        if (codeLinkedList != null && codeLinkedList.size() > 0) {//关闭当前页
            codeLinkedList.removeLast();

            if (codeLinkedList != null && codeLinkedList.size() > 0) {//打开上一级页面
                String targetCode = codeLinkedList.getLast();
                currentFormModels = codeFormMap.get(targetCode);

                llRoot.removeAllViews();
                addForm(currentFormModels, false);
            } else {//界面上没有任何的表单,关闭当前页面
                // Result code 500 is sent with resultBack, which is null unless a submit
                // succeeded.
                setResult(500, resultBack);
                mActivity.finish();
            }

        } else {
            // Reached when the stack is already empty, for example after the first load failed and
            // removed its code.
            setResult(500, resultBack);
            mActivity.finish();
        }
    }


    /**
     * 按键事件<br>
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Back is consumed here and the method returns false; every other key goes to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回按钮的退出

            finishActivity();

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 按钮事件的点击<br>
     */
    class FormButtonListener implements FormItem.OnButtonListener {

        @Override
        public void onButtonClick(Component component) {
            // The code is pushed before loading and removed again if loading fails. Pressing twice
            // pushes it twice, and each copy needs its own back press.
            String targetCode = component.targetCode;
            // A button without targetCode does nothing.
            if (!TextUtils.isEmpty(targetCode)) {
                //进入下一级页面
                getFormInfo(targetCode);
                //添加当前的信息
                codeLinkedList.add(targetCode);
            }


        }
    }

    /**
     * list类型的数据源改变事件<br>
     */
    class FormList implements FormItem.OnListClickListener{

        @Override
        public void onListClick() {
            //界面重新加载一次
            llRoot.removeAllViews();
            // Rebuilds without fetching, so conditions are evaluated again against the values now
            // in the model.
            addForm(currentFormModels,false);

        }
    }

    /**
     * 列切换事件<br>
     */
    class FormColumnSwitchListener implements FormItem.OnColumnSwitchListener {

        @Override
        public void onSwitch() {

            //界面重新加载一次
            llRoot.removeAllViews();
            // The rebuild reads each columns row's close again, adding or leaving out its
            // children.
            addForm(currentFormModels, false);
        }
    }

    /**
     * 值改变事件<br>
     */
    class MyOnValueClickListener implements FormItem.OnValueClickListener {

        /**
         * Only calcParamMap gets the new value here, so calcFlowData sends it; the calculation
         * result then reaches the components through setFormJson.
         */
        @Override
        public void onValueClick(String key, String value) {
            //流量计算参数赋值
            calcParamMap.put(key, value);
            //进行计算,设置数据
            calcFlowData();
        }
    }

    /**
     * 弹框提示<br>
     *
     * @param message
     */
    public void dialogMessage(String message) {
        // Single-button dialog whose button only dismisses it; used for submit errors.
        final YCDialog ycDialog = new YCDialog(mActivity);
        ycDialog.setMessage(message);
        ycDialog.setSingleButton(YCDialog.SINGLE_BUTTON_RIGHT);
        ycDialog.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ycDialog.dismiss();
            }
        });
        ycDialog.setRightButtonText("确定");
        ycDialog.show();
    }


    //    ===================================================扫一扫[取数据]
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 150 is handled here; its result extra is read as a URL whose qruuid
        // parameter selects the data.
        if (requestCode == 150) {
            if (data != null) {
                // data.getExtras() must be non-null here for the result to be read.
                String scanResult = data.getExtras().getString("result");

                String qruuid = UrlUtils.getParamByUrl(scanResult, "qruuid");

                if (!TextUtils.isEmpty(qruuid)) {
                    //拿到二维码的参数,刷新页面
                    getCodeFormData(qruuid);
                } else {
                    //清除扫码对应的组件
                    componentScan = null;
                }

            }
        }
    }

    /**
     * 扫一扫获取数据<br>
     *
     * @param qruuid
     */
    public void getCodeFormData(String qruuid) {
        manager.getCodeFormData(qruuid, new ViewCallBack() {
            @Override
            public void onSuccess() {

                // Copies the returned value and label into the waiting component and redraws; if
                // componentScan is null, or no component came back, the result is dropped.
                Component component = manager.component;
                if (component != null && componentScan != null) {
                    String label = component.label;
                    String value = component.value;
                    componentScan.value = value;
                    componentScan.listLabelShow = label;
                    llRoot.removeAllViews();
                    addForm(currentFormModels, false);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

}
