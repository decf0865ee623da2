/*
 * Stand-in (stubs/) for the store's licensing library, which no registry serves. There is no
 * licence server here, so there is no answer for a policy to keep.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
