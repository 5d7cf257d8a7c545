/*
 * Stand-in for afinal's AjaxCallBack (not served): the result of one request, on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public abstract void onSuccess(T t);

	public abstract void onFailure(String strMsg);
}
