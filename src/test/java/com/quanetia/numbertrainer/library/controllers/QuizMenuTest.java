/*
 * Tests the quiz menu screen, which shows one of three holders at a time, for the intro, high
 * scores and settings. openMenu launches the app and moves to the quiz menu, storing it in screen,
 * which visibility and row then read. High scores live in preferences under a name key and a score
 * key, each with the rank number appended. The settings panel writes difficulty, quiz type and
 * player name straight to preferences.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class QuizMenuTest extends AppCase {
  /**
   * Key prefixes: the rank is appended, so NAME + 1 and SCORE + 1 hold the top entry.
   */
  private static final String NAME = GlobalStrings.PREF_PLAYER_NAME.string;
  private static final String SCORE = GlobalStrings.PREF_PLAYER_SCORE.string;

  private Activity screen;

  private void openMenu() throws Exception {
    launch();
    screen = menu(R.id.menu_quiz);
  }

  private int visibility(int id) {
    return screen.findViewById(id).getVisibility();
  }

  /**
   * Builds the row at position through the list's adapter and joins its name and score texts with
   * one space, giving for example a name followed by " 300".
   */
  private String row(int position) {
    ListView list = screen.findViewById(R.id.NThighScores);
    View row = list.getAdapter().getView(position, null, list);
    return text(row, R.id.NTtxtPlayerName) + " " + text(row, R.id.NTtxtHighScore);
  }

  @Test
  public void opensOnTheIntro() throws Exception {
    openMenu();
    assertEquals(View.VISIBLE, visibility(R.id.NTquizMenuHolder));
    assertEquals(app().getString(R.string.quizMenuTitle), text(screen.getWindow().getDecorView(), R.id.NTtxtMenuTitle));
    assertEquals(View.GONE, visibility(R.id.NTquizHighScoreHolder));
    assertEquals(View.GONE, visibility(R.id.NTquizSettingsHolder));
  }

  @Test
  public void highScoresShowAndReset() throws Exception {
    prefs().edit().putString(NAME + 1, "Ann").putInt(SCORE + 1, 300)
        .putString(NAME + 2, "Bo").putInt(SCORE + 2, 120).commit();
    openMenu();
    click(R.id.NTbtnHighScores);
    assertEquals(View.VISIBLE, visibility(R.id.NTquizHighScoreHolder));
    assertEquals(2, ((ListView) screen.findViewById(R.id.NThighScores)).getAdapter().getCount());
    assertEquals("Ann 300", row(0));
    assertEquals("Bo 120", row(1));
    click(R.id.NTbtnReset);
    assertEquals(1, ((ListView) screen.findViewById(R.id.NThighScores)).getAdapter().getCount());
    // After a reset the list holds one placeholder row, the no-scores text with a score of 0.
    assertEquals(app().getString(R.string.quizNoScores) + " 0", row(0));
    click(R.id.NTbtnReturn);
    assertEquals(View.VISIBLE, visibility(R.id.NTquizMenuHolder));
    assertEquals(View.GONE, visibility(R.id.NTquizHighScoreHolder));
  }

  @Test
  public void settingsStoreLevelTypeAndName() throws Exception {
    openMenu();
    click(R.id.NTbtnQuizSettings);
    Spinner difficulty = screen.findViewById(R.id.NTquizDifficulty);
    // A free player's difficulty spinner has three rows.
    assertEquals(3, difficulty.getCount());
    difficulty.setSelection(1);
    idle();
    assertEquals(1, prefs().getInt(GlobalStrings.PREF_QUIZ_DIFFICULTY.string, 0));
    // The last row offers the other levels: it reselects the stored one and opens the upgrade.
    difficulty.setSelection(2);
    idle();
    // The last row snaps back to the stored position 1 and opens the upgrade dialog, leaving the
    // stored difficulty unchanged.
    assertEquals(1, difficulty.getSelectedItemPosition());
    assertEquals(1, prefs().getInt(GlobalStrings.PREF_QUIZ_DIFFICULTY.string, 0));
    assertEquals(app().getString(R.string.upgrade_blurb),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

    Spinner type = screen.findViewById(R.id.NTquizType);
    assertEquals(3, type.getCount());
    type.setSelection(2);
    idle();
    assertEquals(2, prefs().getInt(GlobalStrings.PREF_QUIZ_TYPE.string, 0));
    ((EditText) screen.findViewById(R.id.NTeditTxtPlayerName)).setText("Mei");
    // The name is stored as soon as the text changes, with no confirm step.
    assertEquals("Mei", prefs().getString(NAME, ""));

    // Back from the settings panel returns to the intro panel instead of leaving the screen.
    screen.onBackPressed();
    assertEquals(View.VISIBLE, visibility(R.id.NTquizMenuHolder));
    assertEquals(View.GONE, visibility(R.id.NTquizSettingsHolder));
    // Reopening settings shows the stored difficulty and type.
    click(R.id.NTbtnQuizSettings);
    assertEquals(1, ((Spinner) screen.findViewById(R.id.NTquizDifficulty)).getSelectedItemPosition());
    assertEquals(2, ((Spinner) screen.findViewById(R.id.NTquizType)).getSelectedItemPosition());
  }

  @Test
  public void playOpensTheQuiz() throws Exception {
    openMenu();
    click(R.id.NTbtnPlayQuiz);
    assertEquals(QuizActivity.class, follow(screen).getClass());
  }
}
