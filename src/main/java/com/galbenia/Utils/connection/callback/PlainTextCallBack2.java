/*
 * Abstract plain-text callback whose failure handler receives a code string.
 */
package com.galbenia.Utils.connection.callback;

public abstract class PlainTextCallBack2
{
	public abstract void onSuccess(String response);

	public abstract void onFailure(String code);

}
