package com.quanetia.numbertrainer.library.controllers;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads the installed package's version name into a static field when the process starts; if the
 * lookup fails, the error is logged and versionName stays null.
 */
public class NumberTrainerApp extends Application {
	private static final String LOG_TAG = "NumberTrainerApp";
	public static String versionName;

	@Override
	public void onCreate() {
		try {
			String packageName = getPackageName();
			PackageInfo pkgInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			versionName = pkgInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "Failed to assign config: " + e.toString());
		}
		super.onCreate();
	}
}
