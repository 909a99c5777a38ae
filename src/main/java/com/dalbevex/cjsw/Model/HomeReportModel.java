/*
 * Groups three public lists of DicByCodeModel entries, named INOUT, CHECK and DEV; each starts
 * null until assigned.
 */
package com.dalbevex.cjsw.Model;

import java.util.List;

public class HomeReportModel {
    public List<DicByCodeModel> INOUT;
    public List<DicByCodeModel> CHECK;
    public List<DicByCodeModel> DEV;
}
