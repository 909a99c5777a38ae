/*
 * Describes one configured check item or organisation entry, keeping the completion counts as
 * strings. It nests further entries of its own type in ConfiguredModels, so the data can form a
 * tree. It also carries its own status cards and PDF links.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ConfiguredModel extends BaseModel{

    public String INCOMPLETES;//未完成数量：信息卡
    public String COMPLETES;//已完成数量：信息卡
    public String IID;
    public String TITLE;
    public String NAME;
    public String CIID;
    public String UPDATE_TIME;
    public String CKID;
    public String CENTERNUMS;//未完成：中心数量
    public String ITEMNUMS;//未完成，已完成：事项数量
    public String RN;
    public String INM;
    public String CYEAR;//年份
    public String SOID;
    public String S_TITLE;//组织机构标题
    public String ISCOMPLETE;//1未完成，2已完成
    public String AGNM;
    public String AGCD;
    public String COMPLETE;
    public String INCOMPLETE;

    public ArrayList<StCompletionCard> CARD;


    /**
     * Child entries of the same type; a null or empty list ends the nesting.
     */
    public List<ConfiguredModel> ConfiguredModels;
    public ArrayList<PdfModel> PDFS;
}
