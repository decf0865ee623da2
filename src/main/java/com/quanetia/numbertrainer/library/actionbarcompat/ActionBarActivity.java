package com.quanetia.numbertrainer.library.actionbarcompat;

import android.app.Activity;
import android.view.Menu;

/**
 * Base activity that hands its action bar work to an {@link ActionBarHelper}.
 */
public abstract class ActionBarActivity extends Activity {
    final ActionBarHelper mActionBarHelper = ActionBarHelper.createInstance(this);

    protected ActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean retValue = mActionBarHelper.onCreateOptionsMenu(menu);
        retValue |= super.onCreateOptionsMenu(menu);
        return retValue;
    }
}
