/*
 * Table-like list data held in parallel title, column-width and row-value lists; the nested Api
 * classes carry an interface name and one parameter.
 */
package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

import java.util.List;

public class ListData {

    public List<Integer> columnWidth; //column width 列宽度值
    public List<List<String>> values;
    public List<String> titles;

    public class Api {
        public String interfacename;
        public Params params;

        public class Params {
            public String stcd;
        }
    }
}
