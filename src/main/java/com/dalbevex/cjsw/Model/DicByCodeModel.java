/*
 * Public LABEL and VALUE strings of one dictionary entry, with no accessors.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * 根据字典code查询出的对象
 */
public class DicByCodeModel extends BaseModel {
    public String LABEL;
    public String VALUE;
}
