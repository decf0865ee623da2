/*
 * Shared base for the app's screens. onCreate fetches the sound and settings singletons, starts
 * the account and license checks, and builds a TotalNumber in the user's chosen character and
 * pinyin display for subclasses to use. Menu and top-level button clicks are routed to other
 * screens through Tools.switchToActivity, back navigation is guarded by a two-press window, and
 * account status is shown as a toast or dialog through processFeedback. onPause stores the
 * screen's class name, which MainActivity reads on its next start to reopen that screen.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.actionbarcompat.ActionBarActivity;
import com.quanetia.numbertrainer.library.classes.SettingsManager;
import com.quanetia.numbertrainer.library.classes.SoundManager;
import com.quanetia.numbertrainer.library.classes.TotalNumber;
import com.quanetia.numbertrainer.library.utils.Dialogs;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.utils.NTServerResponse;
import com.quanetia.numbertrainer.library.utils.Tools;
import com.quanetia.shared.appgallery.TCAppGalleryActivity;

import java.util.Date;

public abstract class BaseActivity extends ActionBarActivity implements SettingsManager.OnFeedBackListener, TCAppGalleryActivity.SubscriberUpgradeListener {
    /**
     * Set by the first back press and cleared after two seconds or on resume; a second press while
     * it is set goes to MainActivity.
     */
    protected boolean doubleBackToExitPressedOnce = false;

    protected SoundManager soundManager;
    protected SettingsManager settingsManager;
    protected TotalNumber number;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        super.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundManager = SoundManager.getInstance(getApplicationContext());
        // This activity is passed as the feedback listener, so account results come back through
        // processFeedback.
        settingsManager = SettingsManager.getInstance(getApplicationContext(), this);
        settingsManager.determineUserStatus(this);
        settingsManager.determineGoogleLicenseStatus(this);
        // Built after settingsManager is set, because it takes the stored display choices from it.
        number = new TotalNumber(settingsManager.getCharDisplay(), settingsManager.getPinyinDisplay());
    }

    /**
     * Subclasses call this once their views are in place, since it looks up the top-level buttons
     * by id.
     */
    protected void loadViews() {
        setupTopLevelBtns();

        super.getActionBarHelper().restoreActionBar();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (super.getActionBarHelper().actionBarExists()) {
            super.getActionBarHelper().saveActionBar(true);
        } else {
            super.getActionBarHelper().restoreActionBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Falls back to the default handling only when no new screen was started.
        return onOptionsItemSelected(item, false) ? true : super.onOptionsItemSelected(item);
    }

    // Returns false if this function never starts a new activity.
    public boolean onOptionsItemSelected(MenuItem item, boolean isHome) {
        boolean startingNewActivity = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            startingNewActivity = Tools.switchToActivity(this, MainActivity.class);
        } else if (itemId == R.id.menu_translate) {
            // Opens the Chinese-to-English screen when the PREF_CN_NUMPAD preference is set, and
            // the English-to-Chinese one when it is false or absent.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(GlobalStrings.PREF_CN_NUMPAD.string, false)) {
                startingNewActivity = Tools.switchToActivity(this, TranslateCnEnActivity.class);
            } else {
                startingNewActivity = Tools.switchToActivity(this, TranslateEnCnActivity.class);
            }
        } else if (itemId == R.id.menu_quiz) {
            startingNewActivity = Tools.switchToActivity(this, QuizMenuActivity.class);
        } else if (itemId == R.id.menu_time) {
            startingNewActivity = Tools.switchToActivity(this, TimeActivity.class);
        } else if (itemId == R.id.menu_guide) {
            startingNewActivity = Tools.switchToActivity(this, HelpActivity.class);
        } else if (itemId == R.id.menu_settings) {
            startingNewActivity = Tools.switchToActivity(this, SettingsActivity.class);
        }

        // Stays false for any item id not listed here, or when Tools.switchToActivity reports that
        // no screen was started.
        return startingNewActivity;
    }

    @Override
    public void onBackPressed() {
        // MainActivity keeps the normal back behaviour. Every other screen needs two presses
        // within 2000 ms, and the second press switches to MainActivity rather than finishing this
        // screen.
        if (getClass() == MainActivity.class) {
            super.onBackPressed();
        } else {
            if (doubleBackToExitPressedOnce) {
                Tools.switchToActivity(this, MainActivity.class);
            } else {
                Toast msg = Toast.makeText(this, getString(R.string.pressTwiceToExit), Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, 0);
                msg.show();

                doubleBackToExitPressedOnce = true;
                Handler handler = new Handler();
                // Clears the flag after two seconds, so a later single press shows the toast
                // again.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    public void onBtnClick(View view) {
        //Nothing is handled by default, of course, but it is good to use this method to indicate that clicking was successful.
        Toast msg = Toast.makeText(this, getString(R.string.unknownBtn), Toast.LENGTH_SHORT);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();
    }

    public void onTopLevelBtnClick(View view) {
        int id = view.getId();
        // Toggles between the two translate screens: the English-to-Chinese screen opens
        // Chinese-to-English, and any other screen opens English-to-Chinese.
        if (id == R.id.NTbtnChangeNumpad) {
            if (getClass() == TranslateEnCnActivity.class) {
                Tools.switchToActivity(this, TranslateCnEnActivity.class);
            } else {
                Tools.switchToActivity(this, TranslateEnCnActivity.class);
            }
        } else if (id == R.id.NTbtnMoreApps) {
            TCAppGalleryActivity.openGallery(this, 30);
        } else if (id == R.id.NTbtnUpgrade) {
            // onSubUpgraded acts only when the upgrade type it receives is 1, the value passed
            // here.
            TCAppGalleryActivity.openUpgrade(this, GlobalStrings.APP_NUMBER_TRAINER.string, 30, getString(R.string.upgrade_blurb), getString(R.string.upgrade_account), 1, this);
        }
    }

    protected void userMustClickOkay(String title, String msg) {
        // BadTokenException is thrown when the activity's window is no longer valid, for example
        // after it has closed; the dialog is then dropped and the case is logged.
        try {
            Dialogs.confirmationDialog(this, title, msg, getString(R.string.ok), null, null).show();
        } catch (WindowManager.BadTokenException e) {
            Log.e(GlobalStrings.LOG_Base.string, "Leaked request. Caught the exception.");
        }
    }

    protected void highlightMenuItem(int id) {
        // A missing view gives null, and the call then throws; that is logged instead.
        try {
            findViewById(id).setBackgroundResource(R.drawable.tab_selected);
        } catch (NullPointerException e) {
            Log.e(GlobalStrings.LOG_Base.string, "menu item not found");
        }
    }

    protected void setupTopLevelBtns() {
        // Layouts without the top-level button bar skip this setup. Where the bar exists, the
        // upgrade button is hidden for users with full access, and the numpad switch is shown only
        // on translate screens.
        View topLevelButtons = findViewById(R.id.TopLevelButtons);
        if (topLevelButtons != null) {
            Button upgradeBtn = (Button) findViewById(R.id.NTbtnUpgrade);
            if (settingsManager.hasFullAccess()) {
                upgradeBtn.setVisibility(View.GONE);
            }
            if (!(this instanceof TranslateBaseActivity)) {
                findViewById(R.id.NTbtnChangeNumpad).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public synchronized void processFeedback(NTServerResponse.Error err, SettingsManager.USER_TYPE accountType) {
        String dialogText = "";
        String dialogTitle = "";
        if (accountType == SettingsManager.USER_TYPE.PAYING) {
            final String toastText = getString(R.string.yourAccountisPaying);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postToast(toastText);
                }
            });
        } else {
            dialogTitle = getString(R.string.yourAccountFailedTitle);
            if (!(err == NTServerResponse.Error.NONE)) {
                dialogText = getString(R.string.yourAccountException);
            } else if (accountType == SettingsManager.USER_TYPE.FREE) {
                dialogTitle = getString(R.string.yourAccountisFreeTitle);
                dialogText = getString(R.string.yourAccountisFree);
            } else if (accountType == SettingsManager.USER_TYPE.TOO_MANY) {
                dialogText = getString(R.string.yourAccountisTooMany);
            } else {
                dialogText = getString(R.string.yourAccountisUnknown);
            }

            // The anonymous Runnable can capture only final locals, so the text is copied into
            // these.
            final String finalDialogTitle = dialogTitle;
            final String finalDialogText = dialogText;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userMustClickOkay(finalDialogTitle, finalDialogText);
                }
            });

        }
    }

    private void postToast(String text) {
        Toast msg = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        msg.setGravity(Gravity.CENTER, 0, 0);
        msg.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fade between activities
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Only screens other than MainActivity are recorded, so MainActivity never reopens itself.
        // Sound is stopped here so playback does not carry over to the next screen.
        if (this.getClass() != MainActivity.class) {
            soundManager.stop();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(GlobalStrings.PREF_LAST_ACTIVITY.string, this.getClass().getName());
            // commit writes the preference synchronously before returning.
            editor.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any first back press that was pending before the screen paused.
        doubleBackToExitPressedOnce = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSubUpgraded(int subUpgradeType, boolean subSuccessful, String username, String password, Date expirationDate) {
        // The account is stored only for a successful type-1 upgrade with every value present; the
        // expiry is kept as milliseconds since the epoch.
        if (subSuccessful && expirationDate != null && username != null && password != null && subUpgradeType == 1)
            settingsManager.setToPayingUser(username, password, expirationDate.getTime());
    }
}
