/*
 * One status card holding a label, a value, a colour and a completion flag, all as strings.
 */
package com.dalbevex.cjsw.Model.Equipment;

import java.io.Serializable;

public class StCompletionCard implements Serializable {

    public String LABEL;
    public String VALUE;
    public String COLOR;
    public String ISCOMPLETE;
}
