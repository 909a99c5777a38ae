/*
 * Recursive option node for pickers: LABEL is the text the wheel shows, VALUE defaults to "0", and
 * isSelect is a mutable flag that starts false.
 */
package com.dalbevex.cjsw.Model.HydrometryMap;

import com.contrarywind.interfaces.IPickerViewData;
import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

public class SelectionItemTree extends BaseModel implements IPickerViewData{

    public String PARENT = "";
    public String LABEL = "";
    public String VALUE = "0";
    public List<SelectionItemTree> CHILDREN;
    public boolean isSelect = false;

    @Override
    public String getPickerViewText() {
        return LABEL;
    }
}
