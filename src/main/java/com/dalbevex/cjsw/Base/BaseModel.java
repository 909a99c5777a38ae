/*
 * Empty serializable base type that declares no fields or methods of its own.
 */
package com.dalbevex.cjsw.Base;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
