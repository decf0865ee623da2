/*
 * Stand-in (stubs/) for the store's licensing library, which no registry serves. Its checker
 * always refuses.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
	public void allow(int reason);

	public void dontAllow(int reason);

	public void applicationError(int errorCode);
}
