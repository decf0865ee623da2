package com.quanetia.numbertrainer.library.actionbarcompat;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;

/**
 * Looks after an activity's action bar. createInstance gives the helper that suits the device;
 * since Android 3.0 that is always {@link ActionBarHelperHoneycomb}.
 */
public abstract class ActionBarHelper {
    protected Activity mActivity;

    // Whether the bar is shown when restoreActionBar runs; saveActionBar sets it.
    private boolean mShowActionBar = true;

    public static ActionBarHelper createInstance(Activity activity) {
        return new ActionBarHelperHoneycomb(activity);
    }

    protected ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * The menu is created by the platform's action bar, so there is nothing to add to it.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean actionBarExists() {
        return mActivity.getActionBar() != null;
    }

    /**
     * Records whether the bar is to be shown the next time restoreActionBar runs.
     */
    public void saveActionBar(boolean show) {
        mShowActionBar = show;
    }

    /**
     * Shows or hides the bar as last saved; an activity without a bar is left alone.
     */
    public void restoreActionBar() {
        ActionBar actionBar = mActivity.getActionBar();
        if (actionBar == null) {
            return;
        }
        if (mShowActionBar) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }
}
