/*
 * Builds the action bar helper for Android 3.0 and later. It passes the activity to the base
 * helper and hands menu creation to the base class unchanged.
 */
package com.quanetia.numbertrainer.library.actionbarcompat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Menu;

/**
 * Action Bar helper for devices running Android 3.0 and above.
 *
 * @see ActionBarHelper
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActionBarHelperHoneycomb extends ActionBarHelper {

    protected ActionBarHelperHoneycomb(Activity activity) {
        super(activity);
    }

    /**
     * The activity itself is returned as the themed context, so no separate themed wrapper is
     * made.
     */
    protected Context getActionBarThemedContext() {
        return mActivity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
