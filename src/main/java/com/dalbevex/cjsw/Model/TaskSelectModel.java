/*
 * Carries the selection criteria for a task query as public fields with no accessors, keeping the
 * chosen codes and status next to lists of FieldModel choices.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;
import com.dalbevex.cjsw.Model.flow.FieldModel;

import java.util.ArrayList;

public class TaskSelectModel extends BaseModel{
    public  String  ENTM;//巡检时间
    public  String  CTNM;//断面名称
    public ArrayList<FieldModel> STATUSLIST;//完成状态
    public String STATUS;//0未完成，1已完成
    public ArrayList<String>  OBITMCDS;//巡检项目编码
    public ArrayList<FieldModel>  OBITMLIST;//巡检项目集合
    public String STTM;//巡检开始时间
    public String STNM;//巡检站点编码
}
