/*
 * Validation rules for a component: integer-valued rules for required and length limits, and
 * string-valued rules for pattern and time bounds, each with its error message.
 */
package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

//-----------------------------校验类型------------------------------
public class ValiDate {
    public Required required;
    public Required minLength;
    public Required maxLength;
    public Value pattern;
    public Value sttm;//开始时间
    public Value entm;//结束时间

    public class Required {
        public Integer value;
        public String errormsg;
    }

    public class Value {
        public String value;
        public String errormsg;
    }
}
