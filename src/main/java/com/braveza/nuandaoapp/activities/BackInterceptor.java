/*
 * Lets a screen veto back presses handled by MyFragmentActivity.
 */
package com.braveza.nuandaoapp.activities;

public interface BackInterceptor {

	public boolean canGoBack();
}
