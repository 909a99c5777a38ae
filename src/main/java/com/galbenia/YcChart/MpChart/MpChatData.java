/*
 * Bundles chart input: time-ordered points keyed by long time, plus series and limit-line
 * descriptions keyed by string.
 */
package com.galbenia.YcChart.MpChart;

import com.galbenia.YcChart.Model.HGLineDesc;
import com.galbenia.YcChart.Model.LimitLineDesc;
import com.galbenia.YcChart.Model.NodeDataSet;

import java.util.HashMap;
import java.util.TreeMap;

public class MpChatData {
    public TreeMap<Long,NodeDataSet> dataMap;
    public HashMap<String,HGLineDesc> hgLineDescMap;
    public HashMap<String,LimitLineDesc> limitLineMap;
}
