/*
 * Exercises moving between screens and the account state each BaseActivity carries, using the
 * shared AppCase helpers and the preferences they expose. screen holds whichever activity is
 * current, and each test reassigns it after every switch, because menu, follow and rotate leave a
 * new activity in front. The tests cover menu navigation and the stored last screen, the two-press
 * exit, state kept across rotation, the upgrade and licence paths, and paying versus free accounts
 * read back on a fresh start. They also run the login dialog against a local AccountServer and
 * with nothing listening.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.SettingsManager;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.shared.accountserver.AccountServer;
import java.util.Date;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppCase {
  /**
   * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to put expiry dates a day in the
   * past or future.
   */
  private static final long DAY = 24 * 3600 * 1000L;

  private Activity screen;

  /**
   * Reads the text of the view with this id anywhere in the current screen's window.
   */
  private String shown(int id) {
    return text(screen.getWindow().getDecorView(), id);
  }

  @Test
  public void menuSwitchesScreensAndRecordsTheLast() throws Exception {
    screen = launch();
    int[] items = {R.id.menu_quiz, R.id.menu_time, R.id.menu_guide, R.id.menu_settings, R.id.menu_translate};
    Class<?>[] screens = {QuizMenuActivity.class, TimeActivity.class, HelpActivity.class, SettingsActivity.class, TranslateEnCnActivity.class};
    // Each step checks the new activity's class and that the screen left is finishing. It also
    // checks that the class name of the screen left was stored, so the preference always names the
    // previous screen, not the one showing.
    for (int i = 0; i < items.length; i++) {
      Activity previous = screen;
      screen = menu(items[i]);
      assertEquals(screens[i], screen.getClass());
      assertTrue(previous.isFinishing());
      assertEquals(previous.getClass().getName(), prefs().getString(GlobalStrings.PREF_LAST_ACTIVITY.string, ""));
    }
    // The screen that is showing is not started again.
    shadowOf(screen).clickMenuItem(R.id.menu_translate);
    // Picking the item for the screen already showing starts nothing and leaves that screen open.
    assertNull(shadowOf(screen).getNextStartedActivity());
    assertFalse(screen.isFinishing());
  }

  @Test
  public void backTwiceClosesTheApp() throws Exception {
    screen = launch();
    // The first back press only shows a toast asking for a second press.
    screen.onBackPressed();
    assertEquals(app().getString(R.string.pressTwiceToExit), ShadowToast.getTextOfLatestToast());
    // After 2100 ms the first press no longer counts, so the second press only shows a second
    // toast. The third press, made at once, closes the screen.
    idleFor(2100);
    screen.onBackPressed();
    assertEquals(2, ShadowToast.shownToastCount());
    assertFalse(screen.isFinishing());
    screen.onBackPressed();
    assertTrue(screen.isFinishing());
    // Closing hands over to MainActivity, which finishes straight away without starting another
    // screen.
    Activity main = follow(screen);
    assertEquals(MainActivity.class, main.getClass());
    assertTrue(main.isFinishing());
    assertNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void rotationKeepsEachScreensState() throws Exception {
    screen = launch();
    // Digits typed on the translate screen must survive rotation, and the action bar must still be
    // showing.
    tap("2", "5");
    rotate();
    screen = controller.get();
    assertEquals("25", shown(R.id.NTtxtNumerals));
    assertTrue(screen.getActionBar().isShowing());

    screen = menu(R.id.menu_settings);
    ((Spinner) screen.findViewById(R.id.NTcharDisplay)).setSelection(1);
    // idle lets the spinner's selection listener run before the rotation.
    idle();
    rotate();
    assertEquals(1, ((Spinner) controller.get().findViewById(R.id.NTcharDisplay)).getSelectedItemPosition());

    screen = menu(R.id.menu_quiz);
    click(R.id.NTbtnHighScores);
    // Rotation keeps the high-score panel visible and the menu panel INVISIBLE, rather than GONE.
    rotate();
    assertEquals(View.VISIBLE, controller.get().findViewById(R.id.NTquizHighScoreHolder).getVisibility());
    assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.NTquizMenuHolder).getVisibility());

    // The character quiz asks in text.
    prefs().edit().putInt(GlobalStrings.PREF_QUIZ_TYPE.string, 2).commit();
    // Going back to the menu and playing picks up quiz type 2 from preferences.
    click(R.id.NTbtnReturn);
    click(R.id.NTbtnPlayQuiz);
    QuizActivity quiz = (QuizActivity) follow(controller.get());
    String question = ((TextView) quiz.findViewById(R.id.NTtxtQuestion)).getText().toString();
    rotate();
    // Time left is read after the rotation. Over 1000 ms of idling it may drop by at most 1000 ms,
    // so the rotated quiz must not burn its fuse faster than real time.
    long timeLeft = quiz.mRocket.getTimeLeft();
    assertEquals(question, ((TextView) quiz.findViewById(R.id.NTtxtQuestion)).getText().toString());
    idleFor(1000);
    assertTrue(timeLeft - quiz.mRocket.getTimeLeft() <= 1000);
    assertFalse(quiz.isFinishing());
  }

  @Test
  public void upgradeAndLicenceAnswerUnpaid() throws Exception {
    screen = launch();
    // The upgrade button opens a dialog whose message is the upgrade blurb.
    click(R.id.NTbtnUpgrade);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app().getString(R.string.upgrade_blurb), shadowOf(dialog).getMessage().toString());
    dialog.dismiss();
    idle();
    ((BaseActivity) screen).settingsManager.determineGoogleLicenseStatus(screen);
    screen = menu(R.id.menu_time);
    assertEquals(View.VISIBLE, screen.findViewById(R.id.NTbtnUpgrade).getVisibility());

    // The more-apps button also opens a dialog.
    click(R.id.NTbtnMoreApps);
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void payingUserHasNoLiteLimits() throws Exception {
    screen = launch();
    ((BaseActivity) screen).onSubUpgraded(1, true, "ann", "secret", new Date(System.currentTimeMillis() - DAY));
    screen = menu(R.id.menu_time);
    assertEquals(View.VISIBLE, screen.findViewById(R.id.NTbtnUpgrade).getVisibility());

    ((BaseActivity) screen).onSubUpgraded(1, true, "ann", "secret", new Date(System.currentTimeMillis() + DAY));
    screen = menu(R.id.menu_translate);
    assertEquals(View.GONE, screen.findViewById(R.id.NTbtnUpgrade).getVisibility());
    tap("1", "0", "0", "0");
    assertEquals("一千", shown(R.id.NTtxtChinese));

    // Zero games left on today's date would stop a free player. The paying user instead sees five
    // difficulty rows rather than three, and the quiz stays open.
    prefs().edit().putInt(GlobalStrings.PREF_GAMES_LEFT.string, 0)
        .putLong(GlobalStrings.PREF_CURRENT_DATE.string, System.currentTimeMillis()).commit();
    screen = menu(R.id.menu_quiz);
    click(R.id.NTbtnQuizSettings);
    assertEquals(5, ((Spinner) screen.findViewById(R.id.NTquizDifficulty)).getCount());
    click(R.id.NTbtnPlayQuiz);
    assertFalse(follow(screen).isFinishing());
  }

  @Test
  public void startReadsTheStoredAccount() throws Exception {
    screen = launch();
    ((BaseActivity) screen).onSubUpgraded(1, true, "ann", "secret", new Date(System.currentTimeMillis() + DAY));
    // The next start of the app
    resetApp();
    // After resetApp, the paying state must come back from what onSubUpgraded stored in
    // preferences.
    screen = launch();
    assertEquals(SettingsManager.USER_TYPE.PAYING, ((BaseActivity) screen).settingsManager.getUserType());
    assertEquals(View.GONE, screen.findViewById(R.id.NTbtnUpgrade).getVisibility());

    resetApp();
    // Overwriting only the stored expiry with yesterday turns the same stored account into FREE on
    // the next start.
    prefs().edit().putLong(GlobalStrings.PREF_EXPIRATION_DATE.string, System.currentTimeMillis() - DAY).commit();
    screen = launch();
    assertEquals(SettingsManager.USER_TYPE.FREE, ((BaseActivity) screen).settingsManager.getUserType());
    assertEquals(View.VISIBLE, screen.findViewById(R.id.NTbtnUpgrade).getVisibility());
  }

  /**
   * Opens the upgrade dialog, chooses to enter an account, fills in and submits the login form,
   * then polls until another dialog replaces the login one. There are up to 500 rounds of 10 ms,
   * about five seconds. If no new dialog appears, the login dialog itself is returned.
   */
  private AlertDialog enterAccount() throws Exception {
    screen = launch();
    AlertDialog upgrade = ((BaseActivity) screen).settingsManager.getUpgradeDialog(screen);
    upgrade.show();
    upgrade.findViewById(R.id.btn_enter_account).performClick();
    idle();
    AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) login.findViewById(R.id.username)).setText("ann");
    ((EditText) login.findViewById(R.id.password)).setText("secret");
    login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Real sleeps between idle calls give the account check time to answer before the latest
    // dialog is compared.
    for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == login; i++) {
      Thread.sleep(10);
      idle();
    }
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void accountIsCheckedAtTheServer() throws Exception {
    // The test server takes its port from the app's accountServerUrl, so the app reaches it with
    // no change to its settings.
    int port = Uri.parse(app().getString(R.string.accountServerUrl)).getPort();
    AccountServer server = new AccountServer(port);
    try {
      AlertDialog answer = enterAccount();
      // The server's answer is shown as a free-account dialog, and the username is stored.
      assertEquals(app().getString(R.string.yourAccountisFreeTitle), shadowOf(answer).getTitle().toString());
      assertEquals(app().getString(R.string.yourAccountisFree), shadowOf(answer).getMessage().toString());
      assertEquals("ann", prefs().getString(GlobalStrings.PREF_USERNAME.string, ""));
    } finally {
      // finally stops the server even when an assertion fails, so the port is released.
      server.stop();
    }
  }

  @Test
  public void unreachableServerIsReported() throws Exception {
    // With no server started, the login ends in the dialog that reports an exception.
    AlertDialog answer = enterAccount();
    assertEquals(app().getString(R.string.yourAccountException), shadowOf(answer).getMessage().toString());
  }
}
