/*
 * Bundles the option trees offered on the map: four SelectionItemTree lists and one GroupTree
 * list, each left null until filled.
 */
package com.dalbevex.cjsw.Model.HydrometryMap;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.List;

public class MapSelectionModel extends BaseModel {

    public List<SelectionItemTree> STTPS;
    public List<SelectionItemTree> OBITMS;
    public List<SelectionItemTree> RIVERTREE;
    public List<SelectionItemTree> ADRTREE;
    public List<GroupTree> GROUPTREE;
}
