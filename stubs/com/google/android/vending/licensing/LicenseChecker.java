/*
 * Stand-in (stubs/) for the store's licensing library, which no registry serves. No licence
 * server can be reached, so every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	// The only refusal reason its caller names
	public static final int REFUSED = 291;

	public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
	}

	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(REFUSED);
	}
}
