/*
 * Holds a device's NAME and GRADE as two public String fields.
 */
package com.dalbevex.cjsw.Model.Benchmark;

import com.dalbevex.cjsw.Base.BaseModel;

public class BmDeviceModel extends BaseModel {
    public String NAME;
    public String GRADE;
}
