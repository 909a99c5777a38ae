/*
 * Plain holder for one labelled key/value field, with display and order settings and a local
 * selection flag.
 */
package com.dalbevex.cjsw.Model.flow;

import com.dalbevex.cjsw.Base.BaseModel;

public class FieldModel extends BaseModel {
    public Integer SHOW;//是否显示
    public Integer ORDER;//排序规则
    public String VALUE;//字段值
    public String KEY;//字段对应的关键字
    public String LABEL;//字段显示的名称
    public boolean isSelect=false;//用来标识是否选中了
}
