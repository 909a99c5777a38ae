package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

/**
 * All four border values are raw strings; nothing here parses or checks them.
 */
public class Border {
    public String color;//#2196f3,
    public String position;//all,
    public String style;//solid,
    public String width;//2px
}
