/*
 * Event holder with a fixed tag taken from ObserverType and a payload that can be set after
 * construction.
 */
package com.braveza.nuandaoapp.pojo;

/**
 * The event that the app's user and cart observables hand to their observers: the type's ordinal
 * as tag, and the new user or cart (null after logout) as object.
 */
public class ObservableVo {

	public enum ObserverType {
		USER, CART_INFO
	}

	private final int tag;
	private Object object;

	public ObservableVo(ObserverType type) {
		// Example: USER gives tag 0 and CART_INFO tag 1; reordering the enum changes the tags.
		tag = type.ordinal();
	}

	public int getTag() {
		return tag;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
