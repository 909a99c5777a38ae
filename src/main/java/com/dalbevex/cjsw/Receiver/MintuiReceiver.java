/*
 * Declares an empty class with no fields or methods, so it defines no behaviour.
 */
package com.dalbevex.cjsw.Receiver;

public class MintuiReceiver {
}
