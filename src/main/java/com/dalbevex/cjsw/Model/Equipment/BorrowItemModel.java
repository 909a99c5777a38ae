package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

/*
* 借还记录
* */
public class BorrowItemModel extends BaseModel {
    public String NAME;
    public String M_TIME;////使用日期
    public String CREATE_TIME;////申请时间
    public String R_NAME;////归还人
    public String R_NAME_ID;////归还人ID
    public String R_TIME;////归还时间
    public String B_NAME;////借出人
    public String B_NAME_ID;////借出人ID
    public String B_TIME;////借出时间
    /**
     * Device count is kept as text; parse it before doing arithmetic.
     */
    public String B_DEVICE_COUNT;
    public String B_DEVICE_NAME;
    /**
     * DIID is a boxed Integer while most ids here are strings. Compare it with equals and check
     * for null before unboxing.
     */
    public Integer DIID;//设备ID
    public String UUID;
    public String RN;
    public String D_CODE;//设备编号
    public String B_STATUS;//借出情况，01-借出后完好，02-需要小修，03-需要大修，04-不堪大用
    public String B_STATUS_DESC;//借出情况描述
    public String B_PIC;//拍户外照片，路径位置 （格式：/cjsw_uploads/edevicemanagement/***.png,多张用；分隔）
    public String B_PARTS_ALL;//附件借出时描述，示例:所有附件 【 P1-P2-P3 】 P1.名称，P2.新旧程度，P3.借出数量
    public String R_STATUS;//归还情况描述，经自己试用后描述需要维修保养、维保周期及年限、是否需要重新标定及容许误差，若发专班进行鉴定
    public String R_STATUS_DESC;
    public String R_PIC;//拍后续客户端用于标记
    public String R_PARTS_ALL;//附件归还时描述，示例:存在一个问题，若有具体示例：从【维修保养】从中进行选
    public String R_PARTS_DESC;
    public String D_NAME;//设备名称
    public String AUDIT_OUT;//借出情况审核
    public String AUDIT_RE;//归还情况审核
    public String D_RESULT;//设备遗失/损坏结果
    public String MCODE;//设备型号名称
    public String MODEL;//设备型号
    public String FACTORY;//生产厂
    public String GRADE;
    public String ACT_RE;//是否可归还
    public String ACT_DEL;//是否可删除
    public String F_TIME;//启用,停用操作时
    public String PARTS;//故障
    public String MEMO;//备注
    public String MANAGER;//管理员
    public String MANAGER_AGCD;
    public String MANAGER_ID;
    public String MANAGER_OP;//按钮操作权限
    public String U_NAME;//填表人
    public String U_NAME_ID;
    public String FORM_STATUS_CN;
    public String ATTACH_DESC;

    /**
     * Devices on this form; the list may be null when none are present.
     */
    public List<EquipmentItemModel> DEVLIST;
    public String FORM_KIND;
    //1.创建 2.进行中 3.结束 4.中止
    public Integer FORM_STATUS ;
}
