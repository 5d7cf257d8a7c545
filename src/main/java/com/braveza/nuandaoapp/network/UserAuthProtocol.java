/*
 * Wraps BaseProtocol for requests that need a logged-in user: on the first error it logs the
 * current user in again and then repeats the same GET or POST. It installs innerCallback on the
 * base class and keeps the caller's callback in userCallback. refreshing marks that a retry is
 * already under way, so a second error goes straight to the caller. postMode records which send
 * method to repeat.
 */
package com.braveza.nuandaoapp.network;

import com.braveza.nuandaoapp.BraveZaApp;
import com.braveza.nuandaoapp.request.CheckLoginProtocol;
import com.braveza.nuandaoapp.util.ShareHelper;
import com.braveza.nuandaoapp.pojo.User;

abstract public class UserAuthProtocol <T> extends BaseProtocol<T>{
	
	public UserAuthProtocol(String path) {
		super(path);
		init();
	}
	private BaseProtocol.ProtocolCallback<T> userCallback;
	public UserAuthProtocol(String path, Object... values) {
		super(path, values);
		init();
	}
	private void init(){
		super.setCallback(innerCallback);
	}
	@Override
	public  final void setCallback(BaseProtocol.ProtocolCallback<T> callback) {
		userCallback = callback;
	}
	private boolean refreshing;
	private boolean postMode;
	private ProtocolCallback<T> innerCallback = new ProtocolCallback<T>() {

		@Override
		public final void onSuccess(T result) {
			if(userCallback!=null){
				userCallback.onSuccess(result);
			}
		}

		@Override
		public final void onError(String message) {
			// 首次失败时重新登录，登录成功后重试请求
			if(!refreshing){
				refreshing = true;
				 User user = BraveZaApp.getInstance().getCurrentUser();
				 if(user!=null){
					 if (user.isBraveZaUser()) {
							new CheckLoginProtocol(user.getEmail(), user.getPassword(), loginCallback).executePost();
						}else {
						    ShareHelper.loginWithWeibo(loginCallback);
						}
				 }else {
					 if(userCallback!=null){
							userCallback.onError(message);
						}
				}
				
			}else {
				 if(userCallback!=null){
						userCallback.onError(message);
					}
			}
		}
	};
	/**
	 * execute and executePost pass false, and only loginCallback passes true, which allows at most
	 * one retry per send.
	 */
	private void fetch(boolean refresh){
		refreshing = refresh;
		postMode = false;
		super.execute();
	}
	@Override
	public final void execute(){
		fetch (false);
	}
	private void fetchPost(boolean refresh){
		refreshing = refresh;
		postMode = true;
		super.executePost();
	}
	@Override
	public final void executePost(){
		fetchPost (false);
	}
	
	private ProtocolCallback<User> loginCallback = new ProtocolCallback<User>() {

		@Override
		public void onSuccess(User result) {
			if(postMode){
				fetchPost(true);
				  return;
			  }
			fetch(true);
		}

		@Override
		public void onError(String message) {
			
			if(userCallback!=null){
				userCallback.onError(message);
			}
		}
	};
}
