/*
 * Describes one device across the list, borrow, check and attachment screens: identity, ownership,
 * managers, check schedule and photo paths. Besides the server fields it holds local state: the
 * isSelect flag, a SelectedPic for the photo title and an EquipUpfile for an attachment. The two
 * getters turn the stored B_PIC and R_PIC paths into full addresses by the same rule.
 */
package com.dalbevex.cjsw.Model.Equipment;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.SelectedPic;
import com.galbenia.Utils.connection.Conn;

import java.util.List;

/*
 * 设备List
 * */
public class EquipmentItemModel extends BaseModel {

    public Integer INOUT_STATUS;//1-领用中、2-在台帐中、3-已报废
    /**
     * A boxed Boolean that starts false and so is not null until assigned.
     */
    public Boolean isSelect = false;
    /**
     * 序号
     */
    public String RN;
    /**
     * 设备ID
     */
    public String DAID;

    /**
     * One more device identifier, typed Integer, while DAID is a String.
     */
    public Integer ADIID;

    public String B_PIC;
    /**
     * 存放路径
     */
    public String POSITION;
    /**
     * 设备类型
     */
    public String MCODE;
    /**
     * 设备名称
     */
    public String NAME;
    /**
     * 设备编号
     */
    public String CODE;
    /**
     * 设备型号
     */
    public String MODEL;
    /**
     * 生产厂
     */
    public String FACTORY;
    /**
     * 附件
     */
    public String PARTS_ALL;
    /**
     * 附加说明
     */
    public String ATTACH_DESC;
    /**
     * 设备ID
     */
    public Integer DIID;
    // UUID
    public String UUID;
    public String UID;
    /**
     * 启用1-可申报，2-借出中
     */
    public Integer STATUS;

    /**
     * 带出检查事项转换
     */
    public String FROMC;
    public String QR_PATH;

    public String IS_RE;

    public String DIRID;//表单ID
    public String GRADE;
    public String ISFIXTURE;//附件
    public String BELONG;//所属机构名称
    public String BELONG_ID;//所属机构ID
    public String BELONG_AGCD;//所属机构代码agcd
    public String BELONG_AGNM;//所属机构名称agnm
    public String BELONG_PAGCD;//所属机构父机构代码agcd
    public String BELONG_PAGNM;//所属机构父机构名称agNm
    public List<ManagerModel> MANAGER;
    public String R_PIC;//拍户外照片，路径位置

    public String BUY_TIME;//采购日期

    /**
     * 下次检查时间
     */
    public String CHECK_NEXT;

    /**
     * 上次检查时间
     */
    public String CHECK_LAST;

    /**
     * As a primitive int this starts at 0 and can never be null.
     */
    public int FILE_STATE;

    /**
     * 检查形式
     */
    public String CHECK_KIND;//检查形式,1-内部检查、2-外部检查

    /**
     * 维护周期
     */
    public String CHECK_PERIOD;
    /**
     * 关联检查事项
     */
    public String OBITMCDS;

    //设置本地拍照图片标题
    public SelectedPic selectedPic;

    //附件上传
    public EquipUpfile equipUpfile;

    public String COMMON_ID;

    /**
     * A B_PIC starting with http is used as is; any other value, empty or null included, gets
     * Conn.SERVER_DOMAIN put in front.
     */
    public String getfileUrl() {
        if (!TextUtils.isEmpty(B_PIC) && B_PIC.startsWith("http")) {
            return B_PIC;
        } else {
            return Conn.SERVER_DOMAIN + B_PIC;
        }
    }

    /**
     * Works the same way as getfileUrl but reads R_PIC, the photo taken when the item is returned.
     */
    public String getfileUrlReturn() {
        if (!TextUtils.isEmpty(R_PIC) && R_PIC.startsWith("http")) {
            return R_PIC;
        } else {
            return Conn.SERVER_DOMAIN + R_PIC;
        }
    }

}
