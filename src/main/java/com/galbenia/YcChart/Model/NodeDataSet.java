/*
 * One chart time point: time text, long time, values by type key.
 */
package com.galbenia.YcChart.Model;

import java.util.HashMap;

//图表节点信息
public class NodeDataSet {
    public String tm;
    public Long tmLong;
    public HashMap<String,Double> nodeTypeMap; //<typekey,value>
}
