/*
 * Pairs a COUNT string with the list of standard attachment images.
 */
package com.dalbevex.cjsw.Model.Equipment;

import java.io.Serializable;
import java.util.List;

/**
 * 标准附件图片List
 */
public class StImageModel implements Serializable {


    public String COUNT;

    public List<StImageItemModel> LIST;

}
