package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

import java.util.List;

public class Conditional {
    public List<When> when;
    public Integer show;//1显示 0隐藏
    public Integer enable;//1使能  0不使能
    public String ls;

    /**
     * Non-static inner class, so each When needs an enclosing Conditional instance.
     */
    public class When {
        public String key;//联动的Key
        public String eq;//联动的值
    }
}
