/*
 * Holds an uploaded file's path and name, and turns the path into a full address.
 */
package com.dalbevex.cjsw.Model.Equipment;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.connection.Conn;

public class EquipUpfile extends BaseModel {

    public String upath;//图片
    public String oname;//名称

    /**
     * A path that already starts with http is returned unchanged; otherwise SERVER_DOMAIN is put
     * in front, so a relative path becomes domain plus path, and a null path becomes domain plus
     * the text null.
     */
    public String getfileUrl() {
        if (!TextUtils.isEmpty(upath) && upath.startsWith("http")) {
            return upath;
        } else {
            return Conn.SERVER_DOMAIN + upath;
        }
    }
}
