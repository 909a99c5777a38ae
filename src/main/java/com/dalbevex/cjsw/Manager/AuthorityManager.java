/*
 * Checks whether the logged-in user in HydrologyApplication.userModel may use a feature by
 * matching a permission code against the user's personal permission string or, if that is blank,
 * the group one.
 */
package com.dalbevex.cjsw.Manager;

import com.dalbevex.cjsw.HydrologyApplication;
import com.galbenia.Base.BaseManager;
import com.galbenia.Utils.YCDebug;
import com.galbenia.Utils.YCTool;

public class AuthorityManager extends BaseManager{
    public enum Edition{
        NI,
        FC,
        WR
    }
    /**
     * Static, so one value is shared app-wide; it starts as NI.
     */
    public static Edition editionFlag = Edition.NI;

    public static boolean hasPermission(String permissionString){
        String personalPermissionStr = HydrologyApplication.userModel.getAuthority();
        String groupPermissonStr = HydrologyApplication.userModel.getMenus();
        String tagetPermissionStr = "";
        boolean result = false;
        //以个人权限为主，若无个人权限则取用组权限
        if(!YCTool.isStringNull(personalPermissionStr)){
            tagetPermissionStr = personalPermissionStr;
        }
        else if(!YCTool.isStringNull(groupPermissonStr)){
            tagetPermissionStr = groupPermissonStr;
        }
        //若用户权限为1001或1002，所有功能的权限都默认为true；否则进行比较
        if(tagetPermissionStr.equals("1001") || tagetPermissionStr.equals("1002")){
            result = true;
        }
        else{
            // Case-insensitive substring test: a target of "abc,def" grants "ABC" and also "bc",
            // since any substring matches.
            if(tagetPermissionStr.toUpperCase().contains(permissionString.toUpperCase())){
                result = true;
                YCDebug.Print("AuthorityManager",permissionString+" shall be shown");
            }
        }
        return result;
    }
}
