/*
 * Abstract callback for a request that yields a plain-text response or a failure.
 */
package com.galbenia.Utils.connection.callback;

public abstract class PlainTextCallBack {
	public abstract void onSuccess(String response);

	public abstract void onFailure();
}
