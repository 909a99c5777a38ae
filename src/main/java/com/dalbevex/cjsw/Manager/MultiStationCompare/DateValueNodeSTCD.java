/*
 * One chart time slot: its date string plus a map from station code to that slot's row, where
 * setting a code again replaces its row.
 */
package com.dalbevex.cjsw.Manager.MultiStationCompare;

import java.util.HashMap;
import java.util.Map;

public class DateValueNodeSTCD {
	String date;
	Map<String, MultiZQModel> values = new HashMap<String, MultiZQModel>();

	public MultiZQModel getZQNodeBySTCD(String STCD) {
		return values.get(STCD);
	}

	public void setMultiZQNode(String STCD, MultiZQModel node) {
		values.put(STCD, node);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
