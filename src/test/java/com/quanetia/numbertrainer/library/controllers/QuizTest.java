/*
 * Plays the quiz screen through the app. play launches the app, opens the quiz menu and follows
 * the started QuizActivity into quiz, whose current question and Rocket fuse the tests read
 * directly. answer picks a button by comparing its Integer tag with the question's answer key. The
 * tests cover scoring, spoken questions, how the fuse's burn rate reacts to wrong answers and to
 * restarts, the end of a burnt-out game, the daily game limit, and leaving by back.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.Question;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.views.Rocket;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;

public class QuizTest extends AppCase {

  private QuizActivity quiz;

  private void play() throws Exception {
    launch();
    Activity menu = menu(R.id.menu_quiz);
    click(R.id.NTbtnPlayQuiz);
    quiz = (QuizActivity) follow(menu);
  }

  /**
   * The expression tag == key == right compares the match result with right. It returns the first
   * matching button when right is true, or the first non-matching one when false, and throws if no
   * child fits.
   */
  private View answer(boolean right) {
    int key = quiz.question.getAnswerKey();
    ViewGroup holder = quiz.findViewById(R.id.NTquizAnswerHolder);
    for (int i = 0; i < holder.getChildCount(); i++) {
      View button = holder.getChildAt(i);
      if ((Integer) button.getTag() == key == right) return button;
    }
    throw new AssertionError("no such answer");
  }

  private String shown(int id) {
    return text(quiz.getWindow().getDecorView(), id);
  }

  @Test
  public void answersScore() throws Exception {
    prefs().edit().putInt(GlobalStrings.PREF_QUIZ_DIFFICULTY.string, 1).commit();
    play();
    assertEquals(View.VISIBLE, quiz.findViewById(R.id.NTquizHolder).getVisibility());
    Question question = quiz.question;
    ViewGroup holder = quiz.findViewById(R.id.NTquizAnswerHolder);
    assertEquals(question.getNumberOfAnswers(), holder.getChildCount());
    // The score is read before the click, because the click moves on to a new question.
    int score = question.getScore();
    View right = answer(true);
    right.performClick();
    assertEquals("+ " + score, shown(R.id.NTtxtPoints));
    assertEquals(String.valueOf(score), shown(R.id.NTtxtScore));
    // After 800 ms the points label is hidden again and the clicked button has left the holder, so
    // indexOfChild gives -1.
    idleFor(800);
    // The next question has new buttons.
    assertEquals(View.INVISIBLE, quiz.findViewById(R.id.NTtxtPoints).getVisibility());
    assertEquals(-1, holder.indexOfChild(right));
    answer(false).performClick();
    // A wrong answer costs a fixed 10 points, shown as "- 10" and taken off the total.
    assertEquals("- 10", shown(R.id.NTtxtPoints));
    assertEquals(String.valueOf(score - 10), shown(R.id.NTtxtScore));
  }

  @Test
  public void listenQuestionsPlayTheNumber() throws Exception {
    // Type 1 asks by sound: the question text is GONE, a question button is shown, and the number
    // plays once when the quiz opens.
    prefs().edit().putInt(GlobalStrings.PREF_QUIZ_TYPE.string, 1).commit();
    play();
    assertEquals(View.GONE, quiz.findViewById(R.id.NTtxtQuestion).getVisibility());
    assertEquals(View.VISIBLE, quiz.findViewById(R.id.NTbtnQuestion).getVisibility());
    playAll();
    int clipsOfOneListen = played.size();
    assertTrue(clipsOfOneListen > 0);
    click(R.id.NTbtnQuestion);
    playAll();
    // Each press of the question button plays the same clips again, doubling the count.
    assertEquals(2 * clipsOfOneListen, played.size());
  }

  @Test
  public void fuseBurnsFasterAfterWrongAnswers() throws Exception {
    play();
    answer(true).performClick();
    idleFor(1000);
    long before = quiz.mRocket.getTimeLeft();
    idleFor(2000);
    // After a right answer, 2000 ms of idling drains less than 2000 ms of fuse.
    assertTrue(before - quiz.mRocket.getTimeLeft() < 2000);
    answer(false).performClick();
    idleFor(1000);
    answer(false).performClick();
    idleFor(1000);
    before = quiz.mRocket.getTimeLeft();
    idleFor(2000);
    // After two wrong answers the same 2000 ms drains more than 2000 ms, so the fuse burns faster.
    assertTrue(before - quiz.mRocket.getTimeLeft() > 2000);
  }

  @Test
  public void fuseBurnsAfterARestartFromPause() throws Exception {
    play();
    Rocket rocket = quiz.mRocket;
    // A pause, then stop, then start must leave the fuse running, with time left below 50000 ms
    // after one second.
    rocket.pause();
    rocket.stop();
    rocket.start();
    idleFor(1000);
    assertTrue(rocket.isRunning());
    assertTrue(rocket.getTimeLeft() < 50000);
    rocket.pause();
    // startAtTime after a pause restarts from 20000 ms and keeps burning from there.
    rocket.startAtTime(20000);
    idleFor(1000);
    assertTrue(rocket.getTimeLeft() < 20000);
  }

  @Test
  public void burntOutHighScoreAsksForTheName() throws Exception {
    play();
    answer(true).performClick();
    int score = quiz.question.getScore();
    // 60000 ms of idling burns the fuse out. One game is used, 10 down to 9, the bang clip plays,
    // and a name dialog opens for the high score.
    idleFor(60000);
    assertEquals(9, prefs().getInt(GlobalStrings.PREF_GAMES_LEFT.string, -1));
    // played stores DataSource entries, so the raw sound is given as an android.resource URI built
    // from the package name and resource id.
    assertTrue(played.contains(DataSource.toDataSource(
        "android.resource://" + app().getPackageName() + "/" + R.raw.bang)));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(dialog).getView()).setText("Lin");
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // The name entered is saved as rank 1 with the score, and the quiz returns to the menu.
    assertEquals("Lin", prefs().getString(GlobalStrings.PREF_PLAYER_NAME.string + 1, ""));
    assertEquals(score, prefs().getInt(GlobalStrings.PREF_PLAYER_SCORE.string + 1, 0));
    assertEquals(QuizMenuActivity.class, follow(quiz).getClass());
  }

  @Test
  public void burntOutGameReturnsWithTheFinalScore() throws Exception {
    play();
    // With no answers the score is 0 and no name is asked for. The menu shows the final-score
    // title and the text "… 0. …".
    idleFor(60000);
    Activity menu = follow(quiz);
    assertEquals(app().getString(R.string.txtFinalScoreTitle), text(menu.getWindow().getDecorView(), R.id.NTtxtMenuTitle));
    assertEquals(app().getString(R.string.txtFinalScore) + " 0. " + app().getString(R.string.wouldYouLikeToPlayAgain),
        text(menu.getWindow().getDecorView(), R.id.NTtxtMenuText));
  }

  @Test
  public void tenGamesADay() throws Exception {
    // Zero games left with a date one minute ago counts as the same day. The quiz closes to the
    // menu, whose text joins the no-games text and the upgrade blurb with a blank line.
    prefs().edit().putInt(GlobalStrings.PREF_GAMES_LEFT.string, 0)
        .putLong(GlobalStrings.PREF_CURRENT_DATE.string, System.currentTimeMillis() - 60000).commit();
    play();
    Activity menu = follow(quiz);
    assertEquals(app().getString(R.string.noGamesLeftTitle), text(menu.getWindow().getDecorView(), R.id.NTtxtMenuTitle));
    assertEquals(app().getString(R.string.noGamesLeftText) + "\n\n" + app().getString(R.string.upgrade_blurb),
        text(menu.getWindow().getDecorView(), R.id.NTtxtMenuText));

    // A day later there are 10 games again.
    prefs().edit().putLong(GlobalStrings.PREF_CURRENT_DATE.string, System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
    // A date 25 hours back counts as a new day. After one burnt-out game 9 are left, so the count
    // was reset to 10.
    play();
    assertFalse(quiz.isFinishing());
    idleFor(60000);
    assertEquals(9, prefs().getInt(GlobalStrings.PREF_GAMES_LEFT.string, -1));
  }

  @Test
  public void backEndsTheQuiz() throws Exception {
    play();
    quiz.onBackPressed();
    assertEquals(QuizMenuActivity.class, follow(quiz).getClass());
  }
}
