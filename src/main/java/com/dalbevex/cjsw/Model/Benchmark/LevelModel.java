/*
 * Holds a level entry as a CODE and NM string pair.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

public class LevelModel extends BaseModel {
    public String CODE;
    public String NM;
}
