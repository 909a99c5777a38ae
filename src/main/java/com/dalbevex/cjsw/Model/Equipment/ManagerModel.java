/*
 * Links one manager's ID and name to a local selection flag that starts false.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

public class ManagerModel extends BaseModel {
    public String MANAGER_ID;//管理人ID
    public String MANAGER;//管理人
    public boolean isSelect=false;
}
