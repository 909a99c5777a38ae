/*
 * Describes one standard attachment image: its paths, uploader, dates and the standard it belongs
 * to. getfileUrl builds a full address from FILE_PATH.
 */
package com.dalbevex.cjsw.Model.Equipment;

import android.text.TextUtils;

import com.galbenia.Utils.connection.Conn;

import java.io.Serializable;

/**
 * 标准附件图片
 */
public class StImageItemModel implements Serializable {

    public String ID;
    public String TITLE;
    public String DESCRIPTION;
    /**
     * 文件路径
     */
    public String FILE_PATH;
    /**
     * 原生文件路径
     */
    public String FILE_PATH_FIRST;
    /**
     * 相对路径
     */
    public String UUID;
    /**
     * 预留标示符，暂时用于分发，1 失败，2成功
     */
    public String KIND;
    /**
     * 行号
     */
    public String ROWS;
    /**
     * 上传文件人
     */
    public String UPNM;
    /**
     * 上传文件日期
     */
    public String CREATE_TIME;
    /**
     * 上传文件人id
     */
    public String UPID;
    /**
     * 领用表单
     */
    public String IID;
    /**
     * 设备标准id
     */
    public String SDKID;
    /**
     * 设备标准名称
     */
    public String SDKNAME;


    /**
     * Only a non-empty FILE_PATH starting with http is kept as is; otherwise Conn.SERVER_DOMAIN is
     * placed before it, so a relative path becomes domain plus path.
     */
    public String getfileUrl() {
        if (!TextUtils.isEmpty(FILE_PATH) && FILE_PATH.startsWith("http")) {
            return FILE_PATH;
        } else {
            return Conn.SERVER_DOMAIN + FILE_PATH;
        }
    }
}
