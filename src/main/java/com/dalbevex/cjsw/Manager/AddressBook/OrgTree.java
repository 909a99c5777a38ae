/*
 * Holds one address-book organisation, fills itself from one text line and is stored under org_id
 * as its key.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * Address-book organisation row (data block 2-0). A row's parent_org_id names the org_id of the
 * organisation above it; the top organisation has an empty parent_org_id. The tree is read back
 * level by level through AddressBookManager.getChildOfOrg.
 */
public class OrgTree extends AddressBookElementBase {

    /**
     * Key column, read from the line rather than generated.
     */
    @Id
    @NoAutoIncrement
    String org_id;
    String corp_id; // 所属（事业部）id
    String parent_org_id; // 上级部门ID，顶级部门为空
    String org_name; // 部门名称
    int display_order; // 显示顺序
    String status_flag; // 1：有效

    /**
     * Reads one ú-separated line by position: org_id, corp_id, parent_org_id, org_name,
     * display_order, status_flag. An empty column reads as "", a missing trailing one as null; a
     * display_order that is not a whole number reads as 0.
     */
    public void readValuesFromLine(String line) {
        // array is the inherited field that getValueFromArray reads. Splitting into it first makes
        // the reads below take their values from this line.
        array = line.split(AddressBookManager.HTRF_SEPARATOR);
        // index advances once per column, so the order of the reads must match the column order of
        // the line.
        int index = 0;
        org_id = getValueFromArray(index++);
        corp_id = getValueFromArray(index++);
        parent_org_id = getValueFromArray(index++);
        org_name = getValueFromArray(index++);
        String order = getValueFromArray(index++);
        try {
            // Spaces around the number are ignored, so " 12 " gives 12, while "1.5" or "x" gives
            // 0.
            display_order = order == null ? 0 : Integer.parseInt(order.trim());
        } catch (NumberFormatException e) {
            display_order = 0;
        }
        status_flag = getValueFromArray(index);
    }

    public String getOrg_id() {
        return org_id;
    }

    public String getOrg_name() {
        return org_name;
    }
}
