/*
 * A node of a recursive picker tree, shared by organisation entries and type entries, with
 * children in CHILDREN.
 */
package com.dalbevex.cjsw.Model.Equipment;

import java.io.Serializable;
import java.util.List;

/*
* ExpandListView bean
* */
public class PickerTreeModel implements Serializable {

    //机构信息
    public String AGCD;

    public String AGNM;

    //点类型信息
    public String ID;

    public String S_TITLE;

    public String CIID;

    public String CKID;

    public String TITLE;

    /**
     * Held as a String, not a boolean.
     */
    public String isLeaf;

    public List<PickerTreeModel> CHILDREN;

    /**
     * A local flag that starts false on every node.
     */
    public boolean isShow = false;
}
