/*
 * Checks the high-score table that ScoreKeeper keeps in the preferences. Each record call uses a
 * new keeper, so every score has to be saved and then read back. The table keeps five entries,
 * sorted from highest to lowest, and a new score joins it only when it beats the fifth.
 */
package com.quanetia.numbertrainer.library.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import com.quanetia.numbertrainer.AppCase;
import java.util.List;
import org.junit.Test;

public class ScoreKeeperTest extends AppCase {

  private static void record(String name, int score) {
    ScoreKeeper keeper = new ScoreKeeper(app());
    keeper.setPlayerName(name);
    keeper.addToScore(score);
    keeper.updateHighScores();
  }

  private static String table() {
    StringBuilder text = new StringBuilder();
    for (Pair<String, Integer> entry : new ScoreKeeper(app()).getHighScores()) {
      text.append(entry.first).append(' ').append(entry.second).append(';');
    }
    return text.toString();
  }

  @Test
  public void tableKeepsTheTopFiveInOrder() {
    record("a", 50);
    record("b", 100);
    record("c", 80);
    record("d", 80);
    // d and c both have 80; d was recorded later and sits ahead of c.
    assertEquals("b 100;d 80;c 80;a 50;", table());
    record("e", 10);
    record("f", 20);
    assertEquals("b 100;d 80;c 80;a 50;f 20;", table());
    record("g", 5);
    // The score of 5 is below the fifth entry of 20, so the table stays the same.
    assertEquals("b 100;d 80;c 80;a 50;f 20;", table());
  }

  @Test
  public void highScoreMustBeatTheFifthSlot() {
    for (int i = 1; i <= 5; i++) record("p" + i, 100 * i);
    ScoreKeeper keeper = new ScoreKeeper(app());
    keeper.addToScore(100);
    // The fifth entry is p1 with 100, so an equal score of 100 does not count and 101 does.
    assertFalse(keeper.isHighScore());
    keeper.addToScore(1);
    assertTrue(keeper.isHighScore());
    keeper.subtractFromScore(500);
    // The score is 101 and subtracting 500 takes it to 0, not to -399.
    assertEquals(0, keeper.getScore());
  }
}
