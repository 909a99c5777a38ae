/*
 * Splits check items into completed and incomplete ConfiguredModel lists, with status cards;
 * unlike its siblings it does not extend BaseModel.
 */
package com.dalbevex.cjsw.Model.Equipment;

import java.util.ArrayList;

/*
* 我的检查事项
* */
public class CheckItemModel {

    public ArrayList<ConfiguredModel> COMPLETED_ITEMS;//已完成
    public String CENTERNUMS;//未完成数量
    public ArrayList<ConfiguredModel>  INCOMPLETED_ITEMS;//未完成
    public ArrayList<StCompletionCard> CARD;
}
