package com.quanetia.numbertrainer.library.classes;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.ConnectionHandler;
import com.quanetia.numbertrainer.library.utils.Dialogs;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.utils.NTServerResponse;
import com.quanetia.shared.appgallery.TCAppGalleryActivity;

import java.util.Calendar;

/**
 * This class is used to handle authentication, password, and payment issues.
 */
public class SettingsManager implements ConnectionHandler.OnRequestCompleteListener{

    private static final String LOG_TAG = GlobalStrings.LOG_SettingsManager.string;

    // A reference to the shared preferences
    private SharedPreferences prefs;

    // Some preference keys
    private static final String PREF_USERNAME    = GlobalStrings.PREF_USERNAME.string;
    private static final String PREF_PASSWORD    = GlobalStrings.PREF_PASSWORD.string;
    private static final String PREF_EXPIRATION  = GlobalStrings.PREF_EXPIRATION_DATE.string;
    private static final String PREF_LICENSE_CHECK_DATE  = GlobalStrings.PREF_LICENSE_CHECK_DATE.string;

    private static long nextCheck, expirationDate;
    private static String androidId;
    public static String username, password;
    private static int variant = 30; // This is the freemium version
    private static USER_TYPE userStatus = USER_TYPE.UNKNOWN;
    private static boolean newAccount = false;
    private static int gamesLeft = -1;
    private static long currentDate = -1;

    public static enum USER_TYPE {UNKNOWN, FREE, PAYING, TOO_MANY};

    private volatile static SettingsManager instance = null;
    private OnFeedBackListener mListener;

    public interface OnFeedBackListener{
        public void processFeedback(NTServerResponse.Error error, USER_TYPE userType);
    }

    /*
     * This is how other clients should access this class.
     */
    public static SettingsManager getInstance(Context c, OnFeedBackListener listener){
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager(c);
                }
            }
        }

        // Set the new feedback listener. Mainly useful for an activity like the preferences activity.
        instance.setListener(listener);

        return instance;
    }

    /*
     * Initialize with the given context. The feedback listener, set separately, is for handling
     * user feedback if there are temporary issues, such as if there are internet issues.
     */
    private SettingsManager(Context c){
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        username = prefs.getString(PREF_USERNAME, "");
        password = prefs.getString(PREF_PASSWORD, "");
        expirationDate = prefs.getLong(PREF_EXPIRATION, -1L);
        androidId = getAndroidId(c);

        // Check the permission status
        determineUserStatus(c);
        determineGoogleLicenseStatus(c);

    }

    /*
     * Returns true if the user has access to the full version of the software.
     * This covers if they have PAYING status or if they have a paid version of the software.
     */
    public boolean hasFullAccess(){
        return hasFullVersion() || userStatus == USER_TYPE.PAYING;
    }

    /*
     * Returns true if the user has a variant of non-freemium software.
     */
    public boolean hasFullVersion(){
        return TCAppGalleryActivity.isVariantFull(variant);
    }

    /*
     * Determines the user status based on locally available data or server data.
     */
    public USER_TYPE determineUserStatus(Context c){
        if (!newAccount && expirationDate >= System.currentTimeMillis()) {
            userStatus = USER_TYPE.PAYING;
        } else if (!newAccount && expirationDate > 0){
            userStatus = USER_TYPE.FREE;
        } else if (username.compareTo("") != 0 && (System.currentTimeMillis() > nextCheck || newAccount)){
            nextCheck = System.currentTimeMillis() + 60 * 1000;
            ConnectionHandler.checkUserStatus(c.getApplicationContext(), username, password, androidId, this);
        } else if (userStatus == null){
            userStatus = USER_TYPE.UNKNOWN;
        }

        return userStatus;
    }

    /*
     * Communicate with google licensing to determine user status
     */
    public void determineGoogleLicenseStatus(Context c){
        if (variant == 27){
            checkGoogleLicensing(c.getApplicationContext());
        }
    }

    /*
     * Save the username, password, expiration date, and optional nickname under shared preferences.
     */
    public void updateAccountInfo(boolean overWritePlayerName){
        SharedPreferences.Editor preferenceEditor = prefs.edit();
        preferenceEditor.putString(PREF_USERNAME, username);
        preferenceEditor.putString(PREF_PASSWORD, password);
        preferenceEditor.putLong(PREF_EXPIRATION, expirationDate);
        if (overWritePlayerName){
            preferenceEditor.putString(GlobalStrings.PREF_PLAYER_NAME.string, username);
        }
        preferenceEditor.commit();
    }

    /*
     * Returns an alertdialog for changing a user's account information.
     */
    public AlertDialog getEditAccountDialog(final Context c){

        new LinearLayout(c).setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater li = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout loginLayout = (LinearLayout) li.inflate(R.layout.layout_login, null);
        ((EditText)loginLayout.findViewById(R.id.username)).setText(username);
        ((EditText)loginLayout.findViewById(R.id.password)).setText(password);

        AlertDialog dialog = Dialogs.yesNoDialog(c, c.getString(R.string.loginTitle), c.getString(R.string.loginText), c.getString(R.string.ok), c.getString(R.string.cancel), loginLayout, new Dialogs.OnOkayListener() {

            @Override
            public void onOkay(Object object) {
                username = ((EditText)loginLayout.findViewById(R.id.username)).getText().toString();
                password = ((EditText)loginLayout.findViewById(R.id.password)).getText().toString();
                userStatus = USER_TYPE.UNKNOWN;

                newAccount = true;

                determineUserStatus(c);
            }

            @Override
            public void onCancel(Object object) {
                // Doesn't do anything. Keeps the same username and password stuff.
            }
        });

        return dialog;

    }


    /*
     * This returns the dialog that handles upgrading an account. If the user has a payment, it allows
     * them to edit their account details. It not, it puts up a screen with a button to take them to the
     * store and another button to let them enter in their username and password.
     */
    public AlertDialog getUpgradeDialog(final Context c){

        final AlertDialog dialog;

        if (hasFullAccess()){

            // They've already paid. Let them edit their account
            dialog = getEditAccountDialog(c);

        } else {

            Pair<Integer, String> updateOptions = getStoreUrl(c, true, false);
            final int imgId = updateOptions.first;
            final String updateLink = updateOptions.second;

            LinearLayout upgradeLayout = new LinearLayout(c);
            upgradeLayout.setOrientation(LinearLayout.HORIZONTAL);
            final View divider = new View(c);
            divider.setBackgroundColor(Color.DKGRAY);

            LinearLayout googleLayout = Dialogs.newLayout(c, true, false, null, imgId, c.getString(R.string.upgrade_store), R.id.btn_purchase, null);
            LinearLayout accountLayout = Dialogs.newLayout(c, true, false, null, R.drawable.trainchinese_sub, c.getString(R.string.upgrade_account), R.id.btn_enter_account, null);

            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;

            String messageText = c.getString(R.string.upgrade_blurb);
            String messageTitle = c.getString(R.string.upgrade_title);

            upgradeLayout.addView(googleLayout, layoutParams);
            upgradeLayout.addView(divider, dividerParams);
            upgradeLayout.addView(accountLayout, layoutParams);

            // If Google licensing could not confirm the purchase, don't offer the store option
            if (variant == 27){
                upgradeLayout.removeView(googleLayout);
                upgradeLayout.removeView(divider);
                messageTitle = c.getString(R.string.licensingFailedTitle);
                messageText = c.getString(R.string.licensingFailedTxt);
            }

            dialog = Dialogs.confirmationDialog(c, messageTitle, messageText, c.getString(R.string.cancel), upgradeLayout, null);
            final AlertDialog dialogToDismiss = dialog;

            Button googleButton = (Button)googleLayout.findViewById(R.id.btn_purchase);
            googleButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogToDismiss.dismiss();
                    try {
                        c.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(updateLink)));
                    } catch (ActivityNotFoundException e){
                        Log.e(LOG_TAG, "Failed to launch the store.");
                        Pair<Integer, String> backupUrl = getStoreUrl(c, true, true);
                        String updateUrl = backupUrl.second + c.getPackageName().replaceFirst("lite\\z", "");
                        c.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(updateUrl)));
                    }
                }
            });

            Button accountButton = (Button)accountLayout.findViewById(R.id.btn_enter_account);
            accountButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogToDismiss.dismiss();
                    getEditAccountDialog(c).show();
                }
            });
        }

        return dialog;
    }

    /*
     * This handles actions that should happen after the server responds.
     * In particular, it checks the server response and takes action based on it.
     * After it has responded, it calls the listener to inform clients of the change.
     */
    @Override
    public synchronized void requestComplete(NTServerResponse response){

        if (response.errorStatus == NTServerResponse.Error.NONE){

            expirationDate = response.expirationDate;
            userStatus = response.memberStatus;
            updateAccountInfo(newAccount);
        }

        if (newAccount && mListener != null){
            mListener.processFeedback(response.errorStatus, userStatus);
        }

        newAccount = false;
    }

    /*
     * Tells us who's listening
     */
    public void setListener(OnFeedBackListener listener){
        mListener = listener;
    }


    /*
     * Stores the given account as a paying user if the expiration date has not passed yet.
     * Returns whether the account was accepted.
     */
    public boolean setToPayingUser(String uname, String pword, long expiration){
        boolean success = expiration >= System.currentTimeMillis();

        if (success){
            username = uname;
            password = pword;
            expirationDate = expiration;
            updateAccountInfo(true);
        }

        return success;
    }

    /*
     * Gets the URL for the store based on the software variant.
     * The boolean linkToFullVersion determines if a trailing "lite" is removed from the package name.
     */
    public Pair<Integer, String> getStoreUrl(Context c, boolean linkToFullVersion, boolean useBackup){

        String updateUrl;
        int imgId;

        switch (variant){
            case 57:
            case 60:
                imgId = R.drawable.amazon;
                updateUrl = c.getString(R.string.url_amazon);
                break;
            case 87:
            case 90:
                imgId = R.drawable.samsung;
                if (useBackup){
                    updateUrl = c.getString(R.string.url_samsung_backup);
                } else {
                    updateUrl = c.getString(R.string.url_samsung);
                }
                break;
            default:
                imgId = R.drawable.google_play;
                if (useBackup){
                    updateUrl = c.getString(R.string.url_google_backup);
                } else {
                    updateUrl = c.getString(R.string.url_google);
                }
                break;
        }

        if (linkToFullVersion){
            updateUrl += c.getPackageName().replaceFirst("lite\\z", "");
        } else {
            updateUrl += c.getPackageName();
        }

        return new Pair<Integer, String>(imgId, updateUrl);

    }


    /*
     * Returns the appropriate Android Id for this device.
     */
    public String getAndroidId(Context c){
        return TCAppGalleryActivity.deviceIdentifier(c);
    }


    /*
     * This method returns the user type.
     */
    public USER_TYPE getUserType(){
        return userStatus;
    }

    /*
     * This returns the user's preference of how they want their characters displayed.
     */
    public TotalNumber.CHAR_DISPLAY getCharDisplay(){
        return TotalNumber.CHAR_DISPLAY.values()[prefs.getInt(GlobalStrings.PREF_CHARACTER_DISPLAY.string, 0)];
    }

    /*
     * This returns the user's preference of how they want their pinyin displayed.
     */
    public TotalNumber.PINYIN_DISPLAY getPinyinDisplay(){
        return TotalNumber.PINYIN_DISPLAY.values()[prefs.getInt(GlobalStrings.PREF_PINYIN_DISPLAY.string, 0)];
    }

    /*
     * Only gives permission to play if a non-full user still has games left for the day (10 per day).
     */
    public boolean canPlayQuiz(){

        boolean result = true;

        if (!hasFullAccess()){

            if (currentDate <= 0 || gamesLeft <= 0) {
                currentDate = prefs.getLong(GlobalStrings.PREF_CURRENT_DATE.string, -1L);
                gamesLeft = prefs.getInt(GlobalStrings.PREF_GAMES_LEFT.string, -1);
            }

            // More than a day has passed: start a new day at midnight with a fresh allowance
            if (System.currentTimeMillis() - currentDate > 24 * 60 * 60 * 1000){
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                currentDate = today.getTimeInMillis();
                gamesLeft = 10;
            }

            result = gamesLeft > 0;

        }

        return result;
    }

    /*
     * After playing a game, update the number the player has left.
     */
    public void decrementGamesLeft(){
        gamesLeft--;
        savePlayableQuizGames();
    }

    /*
     * Saves the playable games for freemium users to disk
     */
    public void savePlayableQuizGames(){

        SharedPreferences.Editor preferenceEditor = prefs.edit();
        preferenceEditor.putLong(GlobalStrings.PREF_CURRENT_DATE.string, currentDate);
        preferenceEditor.putInt(GlobalStrings.PREF_GAMES_LEFT.string, gamesLeft);
        preferenceEditor.commit();
    }

    /*
     * Communicate with Google to determine high-level licensing information.
     */
    private void checkGoogleLicensing(final Context context){

        Context c = context.getApplicationContext();

        final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
        // Generate 20 random bytes, and put them here.
        final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

        // Try to use more data here. ANDROID_ID is a single point of attack.
        final String deviceId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Construct the LicenseCheckerCallback. The library calls this when done.
        LicenseCheckerCallback mLicenseCheckerCallback =  new MyLicenseCheckerCallback();

        // Construct the LicenseChecker with a Policy.
        LicenseChecker mChecker = new LicenseChecker(
            c, new ServerManagedPolicy(c,
                new AESObfuscator(SALT, c.getPackageName(), deviceId)),
            BASE64_PUBLIC_KEY );

        mChecker.checkAccess(mLicenseCheckerCallback);
    }


    /*
     * Handles Google licensing call back
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int policyReason) {

            Log.i(LOG_TAG, "Google replied: success");

            // The licensing went through crisply. Save the fact that was the case.
            prefs
                .edit()
                .putLong(PREF_LICENSE_CHECK_DATE, System.currentTimeMillis())
                .commit();
        }

        @Override
        public void dontAllow(int policyReason) {

           Log.i(LOG_TAG, "Google replied: don't allow because " + policyReason);

            if (policyReason == 291) {
                variant = 30;
            } else {
                variant = 30;
            }

            if (System.currentTimeMillis() - prefs.getLong(PREF_LICENSE_CHECK_DATE, 0L) < 7 * 24 * 60 * 60 * 1000){
                // It's been less than a week since the last successful check. Keep the licensed variant for now.
                variant = 27;
            }
        }

        @Override
        public void applicationError(int errorCode) {

            Log.i(LOG_TAG, "Google replied: error " + errorCode);

            // Something was wrong with our end. Leave the user be.
            variant = 27;
        }
    }

}
