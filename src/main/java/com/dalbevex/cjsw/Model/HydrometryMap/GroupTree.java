/*
 * Recursive group node for a picker wheel: CHILDREN holds further GroupTree nodes, and
 * getPickerViewText gives NAME as the label shown for each node.
 */
package com.dalbevex.cjsw.Model.HydrometryMap;

import com.contrarywind.interfaces.IPickerViewData;
import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

public class GroupTree extends BaseModel implements IPickerViewData {
    public String ID = "0";
    public String NAME = "";
    public String OID;
    public String PID;
    public String DEEP;
    public String isLeaf;
    public List<GroupTree> CHILDREN;

    @Override
    public String getPickerViewText() {
        return NAME;
    }
}
