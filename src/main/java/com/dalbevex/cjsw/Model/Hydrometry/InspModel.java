/*
 * Holds one entry with its attachment list. Each inner Atch keeps its two URLs private and returns
 * them through getters that make relative paths absolute. A non-empty value that does not start
 * with "http" gets Conn.getDomainAndPort() prepended; null, empty or already absolute values come
 * back unchanged. The setters store the raw string, so the prefix is added on every read rather
 * than saved.
 */
package com.dalbevex.cjsw.Model.Hydrometry;

import android.text.TextUtils;

import com.dalbevex.cjsw.Base.BaseModel;
import com.galbenia.Utils.connection.Conn;

import java.util.ArrayList;

public class InspModel extends BaseModel {
    public String DESC; // 检查观测说明
    public String INSPID; // 检查观测编码，由清单创建人员指定，唯一
    public String LOCTXT; // 录入人员末次清单录入位置
    public String MARK; // 清单创建人员标记信息
    public String CTUSRNM; // 录入人员末次清单录入用户
    public String ULLGNM; // 录入人员末次清单录入位置对应的经纬度
    public ArrayList<Atch> ATCHs; // 附件对象
    public ArrayList<String> ATIDs; // 附件编码 格式[],空数组时表示无附件。

    public class Atch extends BaseModel {
        public String ATID; // 附件编码
        public String MARK; // 检查观测附件清单创建人员标记信息。
        public String ATTP; //附件类型 1 上传图片 2 录像文件 3 录音文件
        private String URLT; //临时附件URL
        public String INSPID; //检查观测编码，由清单创建人员指定，唯一
        public String ULTM; //临时记录的最后修改日期时间
        private String URLR; //正式附件URL
        public String ULLGNM; //附件录入位置对应的经纬度

        public String getURLT() {
            String urlt = URLT;
            if (!TextUtils.isEmpty(URLT) && !urlt.startsWith("http")) {
                urlt = Conn.getDomainAndPort() + urlt;
            }
            return urlt;
        }

        public void setURLT(String URLT) {
            this.URLT = URLT;
        }

        public String getURLR() {
            String urlt = URLR;
            if (!TextUtils.isEmpty(URLR) && !urlt.startsWith("http")) {
                urlt = Conn.getDomainAndPort() + urlt;
            }
            return urlt;
        }

        public void setURLR(String URLR) {
            this.URLR = URLR;
        }
    }


}
