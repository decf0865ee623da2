/*
 * Stand-in (stubs/) for the store's licensing library, which no registry serves. The refusing
 * checker stores no licence, so there is nothing to obfuscate.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
