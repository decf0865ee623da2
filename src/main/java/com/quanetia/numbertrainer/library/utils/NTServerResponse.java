package com.quanetia.numbertrainer.library.utils;

import com.quanetia.numbertrainer.library.classes.SettingsManager;

/**
 * The account server's answer. memberStatus and expirationDate are read only when errorStatus is
 * NONE.
 */
public class NTServerResponse {
	public enum Error {
		NONE, CONNECTION, BAD_RESPONSE
	}

	public Error errorStatus = Error.NONE;
	public SettingsManager.USER_TYPE memberStatus = SettingsManager.USER_TYPE.UNKNOWN;
	public long expirationDate = -1L;
}
