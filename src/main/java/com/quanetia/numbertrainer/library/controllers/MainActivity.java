/*
 * Launcher screen that does not stay open. It reopens the screen last recorded by
 * BaseActivity.onPause, or the English-to-Chinese translator if none is stored, and simply
 * finishes when started with the PREF_FINISH extra set.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.utils.Tools;

public class MainActivity extends BaseActivity {
	private static final String PREF_LAST_ACTIVITY = GlobalStrings.PREF_LAST_ACTIVITY.string;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		if (getIntent().getBooleanExtra(GlobalStrings.PREF_FINISH.string, false)) {
			finish();
		} else {
			try {
				String className = PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_LAST_ACTIVITY, TranslateEnCnActivity.class.getName());
				Tools.switchToActivity(this, Class.forName(className));
			} catch (ClassNotFoundException e) {
				Log.v(GlobalStrings.LOG_Main.string, "Failed to launch last activity.");
				Tools.switchToActivity(this, TranslateEnCnActivity.class);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onOptionsItemSelected(item, true) ? true : super.onOptionsItemSelected(item);
	}
}
