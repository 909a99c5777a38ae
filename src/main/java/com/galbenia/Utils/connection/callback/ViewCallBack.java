/*
 * Abstract view callback: success and failure must be implemented, while the start, extra-data
 * success, finish and progress hooks default to doing nothing.
 */
package com.galbenia.Utils.connection.callback;

public abstract class ViewCallBack {
	public abstract void onSuccess();
	public abstract void onFailure(String error);
	
	public void onConnectionStart(){}
	public void onSuccess(Object extendData){}
	public void onConnectionFinished(){}
	public void onProgress(long now,long all){};
}
