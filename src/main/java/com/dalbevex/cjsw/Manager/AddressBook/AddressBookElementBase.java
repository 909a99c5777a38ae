/*
 * Holds one line's split fields; getValueFromArray returns null for any index past the end.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

public class AddressBookElementBase {
    String[] array;
    protected String getValueFromArray(int index){
        if (index < array.length){
            return array[index];
        }else{
            return null;
        }
    }
}
