/*
 * Runs one HTTP request against the shop API and turns its JSON reply into a typed result for a
 * ProtocolCallback. A subclass supplies a path (or a url) and optional name/value parameters.
 * execute sends a GET and executePost sends a POST, and both hand the reply to the shared
 * listener. The listener accepts a reply only when its "status" is 1, and passes the "data"
 * object, or the whole reply if that is absent, to the subclass's parse. Every failure goes
 * through showError, so the caller gets onError.
 */
package com.braveza.nuandaoapp.network;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseProtocol<T>{
	public final class PageInfo{
		/**
		 * Starts at 1 so the first paged request asks for page 1; paged subclasses then overwrite
		 * it with the reply's "next".
		 */
		public int page = 1;
	}
	/**
	 * The system property that points the app at another server, as "http://127.0.0.1:8080/api/ios".
	 */
	public static final String SERVER_SETTING = "braveza.server";
	protected AjaxParams params;
    protected String url ;
    private String requestUrl;
  protected   String path;
  /**
   * This signature builds empty params; the one-argument constructor comes here because this(path)
   * would call itself.
   */
  private BaseProtocol(String path, byte ignored) {
          params = new AjaxParams();
          this.path = path;
      	    }
      
    public BaseProtocol(String path , Object...values) {
        params = new AjaxParams(values);
        this.path = path;
    }
    
    public BaseProtocol(String path) {
        this(path, (byte) 0);
    }
    
    private ProtocolCallback<T> callback;
    public void setCallback(ProtocolCallback<T> callback){
    	this.callback = callback;
    }
    public  interface ProtocolCallback<E>{
    	void onSuccess(E result);
    	void onError(String message);
    }
    public void execute(){
    	FinalHttp  fh = new FinalHttp();
    	if(path != null){
    		// path takes priority over url. The server base comes from the system property, or
    		// from the built-in default if it is not set. Params are not added to a GET, so
    		// constructor values are only sent by executePost.
    		requestUrl = System.getProperty(SERVER_SETTING, "https://www.shop.example/api/ios") + path;
    		fh.get(requestUrl, listener);
    	}else {
    		if(url != null){
    			requestUrl = url;
    			fh.get(requestUrl, listener);
    		}else{
    			throw new RuntimeException("no url set for this protocol!");
    		}
		}
    }
    
    public void executePost(){
    	FinalHttp  fh = new FinalHttp();
    	String postUrl = System.getProperty(SERVER_SETTING, "https://www.shop.example/api/ios") + path;
    	// requestUrl only records the address of the last request; the POST itself sends params as
    	// a form body.
    	requestUrl = postUrl + "?" + params;
    	fh.post(postUrl, params, listener);
    }
    
    private AjaxCallBack<String> listener = new AjaxCallBack<String>() {

		@Override
		public final void onSuccess(String response) {
			try {
				JSONObject jo = new JSONObject(response);
				int status = jo.optInt("status");
				if(status ==1){
					JSONObject jdata = jo.optJSONObject("data");
					T result = parse(jdata!=null?jdata:jo);
					// If parse returns null, onSuccess is not called, so the caller gets no
					// callback at all.
					if(callback != null && result!=null){
						callback.onSuccess(result);
					}
				}else {
					// Any status other than 1 ends in onError, including a missing status, which
					// optInt reads as 0. The message is the server's "info" text with "<br/>" tags
					// removed.
					String info = jo.optString("info").replaceAll("<br/>", "");
					showError(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showError(BraveZaApp.getInstance().getString(R.string.option_failed));
			}
		}

		@Override
		public final void onFailure(String strMsg) {
			showError(BraveZaApp.getInstance().getString(R.string.connect_error));
		}
    };
    
    
    protected abstract T parse(JSONObject jo);
    protected final void showError(String info) {
		if(callback != null){
			callback.onError(info);
		}
	}
}
