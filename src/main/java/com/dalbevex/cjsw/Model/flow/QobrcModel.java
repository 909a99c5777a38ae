/*
 * Plain data holder for a titled list whose items each carry labelled fields, view and input
 * button labels, click and edit flags, and a target code with its parameters.
 */
package com.dalbevex.cjsw.Model.flow;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class QobrcModel extends BaseModel {
    public String TITLE;//列表标题
    public Integer BTNADDSURFACE;//新增按钮是否在试图上
    public ArrayList<QItem> ICLIST;//数据列表
    
    /**
     * QItem is a non-static inner class, so each instance belongs to an enclosing QobrcModel
     * instance.
     */
    public class QItem
    {

        /**
         * TITLE : 10000003(防测震组网路由/GW3000/2017-05-24/[水务二维码] 防测震组网1/2019-01-14 15:17:03)
         * TARGETEDITABLE : 1
         * CLICKABLE : 1
         * OP_LABEL_VIEW : [&]详情
         * OP_LABEL_INPUT : [&]填写
         * OP_LABEL_UNCLICKABLE : 暂不支持移动端用户
         * DIVIDERLINE : 0
         * FIELDS : [{"KEY":"ASSETID","VALUE":"10000003","LABEL":"缺陷编号"},{"KEY":"DIVICETYPE","VALUE":"防测震组网路由","LABEL":"设备类型"},{"KEY":"MODEL","VALUE":"GW3000","LABEL":"规格型号"},{"KEY":"PRODUCETIME","VALUE":"2017-05-24","LABEL":"出厂日期"},{"KEY":"BARCODE","VALUE":"[水务二维码] 防测震组网1","LABEL":"条形码"},{"KEY":"DETECTIONTIME","VALUE":"2019-01-14 15:17:03","LABEL":"测量时间"}]
         * TARGETPARAM : []
         * TARGETCODE : termore_jilu_add_xjuf
         * FLOW_FUNCTIONS : 0
         */

        public String TITLE;
        public Integer TARGETEDITABLE;
        public Integer CLICKABLE;
        public String OP_LABEL_VIEW;//查看按钮
        public String OP_LABEL_INPUT;//填写按钮
        public String OP_LABEL_UNCLICKABLE;
        public Integer DIVIDERLINE;
        /**
         * Each FieldModel entry gives the field's KEY, the LABEL shown to the user and its VALUE.
         */
        public ArrayList<FieldModel> FIELDS;
        /**
         * TARGETPARAM is a raw ArrayList, so its element type is not fixed by this class.
         */
        public ArrayList TARGETPARAM;
        public String TARGETCODE;//填报编码
        public Integer FLOW_FUNCTIONS;
    }

}
