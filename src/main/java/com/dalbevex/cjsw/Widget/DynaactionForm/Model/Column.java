/*
 * Layout column: a width plus the components placed inside it.
 */
package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

import java.util.List;

public class Column {
    public Integer width;
    public List<Component> components;
}
