package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

import java.util.Date;
import java.util.List;

/**
 * Fields are grouped by control type. Boxed Integer fields stay null when unset.
 */
public class Component {
    //公共属性
    public String type;//控件类型
    public String key;//字段名称
    public String value;
    public String label;//显示名称
    public String labelPosition;
    public String bgColor;//17,24 背景色
    public String labelFontColor;//9,16 label字体颜色
    public Integer labelFontSize;//9,16 label字体大小
    public Date selectDate;//当前时间   校验使用
    public Border border;
    public List<Conditional> conditional;
    /**
     * Defaults to true, so a component is viewable unless something sets this to false.
     */
    public boolean isViewEnable = true;

    //-----------------下拉单选 -----------------------
    public ListData data;

    //-----------------日期选择页Date类型-----------------------
    public String inputType;
    public Integer entryMode;
    public String listLabelShow;

    //------------------多行多列类型-----------------------
    public Integer rows;
    /**
     * Holds nested Components, so a form can nest to any depth.
     */
    public List<Component> columns;//分栏组件

    //------------日期选择单页y-m-d-----------------------
    public String dateFormat;


    //-----------通用类型------------
    public Integer marginLeft;//通用类型间隔距离
    public String placeholder;//提示文字
    public Integer valueCount;//编辑框字符数
    public String height;//编辑框高度
    public String suffix;//后缀
    public String prefix;//前缀
    public Integer keyboard;//0,默认键盘足够 1,数字键盘  2,密码键盘
    public String help;//帮助
    public Integer closeenable; //在提交表单之后关闭窗口 0 不关闭 1 关闭
    public String closelabel;//关闭窗口按钮名称
    public String openlabel;//打开窗口按钮名称
    public Integer close;
    public String targetStyle;
    public String submitStyle;
    public String targetCode;

    public ValiDate validate;//校验
}
