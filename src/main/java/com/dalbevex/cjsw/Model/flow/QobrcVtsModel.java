/*
 * Plain data holder for profile lists: each Vertical row has its data strings and IDs plus its own
 * list of trial-calculation Dots with their data.
 */
package com.dalbevex.cjsw.Model.flow;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.ArrayList;

public class QobrcVtsModel extends BaseModel {
    public String ISONBORROW;//是否借用
    public ArrayList<String> DOTTITLE;//试算标题
    public ArrayList<String> VTTILE;//剖面标题
    public ArrayList<Vertical> VTLIST;//剖面列表
    
    public class Vertical
    {
        public ArrayList<String> DATA;//剖面数据
        public String ID;//拷贝ID
        public String DATAID;//数据ID
        public String EDGE_WATER;
        public String TVKIND;
        public String DI;
        public String DOTS;//试算数+点序列
        public String DEEP_WAY;
        public ArrayList<String> DOTTITLE;
        public ArrayList<Dot> DOTLIST;//试算点
        
        /**
         * Dot sits inside Vertical, which sits inside QobrcVtsModel, all non-static, so creating a
         * Dot needs a Vertical instance.
         */
        public class Dot
        {
            public ArrayList<String> DATA;//试算数据
            public String ID;//拷贝ID
        }
    }

}
