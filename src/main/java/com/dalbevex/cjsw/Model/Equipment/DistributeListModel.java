/*
 * One titled group of a distribution table, holding its cells as lists of strings.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class DistributeListModel extends BaseModel {
    /**
     * 标题
     */
    public String TITLE;

    public ArrayList<ArrayList<String>> DATAS;
}
