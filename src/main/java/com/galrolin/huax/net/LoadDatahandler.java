/*
 * Request callbacks: subclasses must handle success and failure; the other hooks default to doing
 * nothing.
 */
package com.galrolin.huax.net;

public abstract class LoadDatahandler {
	
	public abstract void onSuccess(String body);
	public  abstract void onFailure(int code,String body);
	public void onStart(){}
	public void onLoadCaches(String values){}
	public void onFinish(){}
	
}
