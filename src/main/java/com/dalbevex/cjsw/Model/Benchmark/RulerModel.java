/*
 * Describes one water ruler, with preset name and datum values used when none are assigned.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

public class RulerModel extends BaseModel {
    public String CODE;//水尺编号
    public String NM = "3米尺";//水尺名称
    public Float RAK = 4.473f;//基面A
    public Float RBK = 4.573f;//基面B
}
