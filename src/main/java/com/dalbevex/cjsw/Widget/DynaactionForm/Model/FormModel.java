/*
 * Plain data holder for one form: identifying fields, its top-level component list, and
 * interface-name, parameter-key and post-URL strings.
 */
package com.dalbevex.cjsw.Widget.DynaactionForm.Model;

import java.util.List;

/**
 * 所有组件模型
 */
public class FormModel {
    public String tbname;
    public Integer kind;
    public String formpath;
    public String code;
    public Integer sort;
    public Integer id;
    public Integer gid;
    public String name;
    public List<Component> components;

    public String submitifname;
    public String getifname;
    public String getparamkeys;

    public String memo;
    public String posturl;
}
