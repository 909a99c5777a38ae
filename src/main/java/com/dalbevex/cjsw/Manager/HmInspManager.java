/*
 * Declares a manager type that extends BaseManager and adds no members.
 */
package com.dalbevex.cjsw.Manager;

import com.galbenia.Base.BaseManager;

public class HmInspManager extends BaseManager {
}
