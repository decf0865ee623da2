/*
 * Tracks the current player's running score in memory and keeps a table of MAX_HIGHSCORES
 * name/score pairs in the default shared preferences. Each rank is stored under the name and score
 * prefixes with its number appended, from 1 for the highest to 5. The constructor loads the
 * default player name. Scores then build up through addToScore and subtractFromScore.
 * updateHighScores inserts the current pair into the table, and getHighScores reads it back in
 * rank order.
 */
package com.quanetia.numbertrainer.library.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.quanetia.numbertrainer.library.utils.GlobalStrings;

import java.util.ArrayList;
import java.util.List;

public class ScoreKeeper {
	private static final String PREF_NAME_KEY = GlobalStrings.PREF_PLAYER_NAME.string;
	private static final String PREF_SCORE_KEY = GlobalStrings.PREF_PLAYER_SCORE.string;

	public static final int MAX_HIGHSCORES = 5;

	protected SharedPreferences prefs;
	protected int playerScore = 0;
	protected String playerName;

	public void subtractFromScore(int score) {
        // Clamps the score at zero: 30 minus 50 gives 0, not -20.
        playerScore = playerScore>score ? playerScore-score : 0;
    }

	public void addToScore(int score) {
        playerScore += score;
    }

    public void setPlayerName(String player) {
        playerName = player;
    }

	public void setDefaultPlayerName(String player) {
        // An empty name is stored as "-" so the table never shows a blank player.
        if(player.compareTo("")==0) {
            player = "-";
        }

        // The key with no number holds the default player and is kept apart from the ranked keys.
        prefs.edit().putString(PREF_NAME_KEY, player).commit();
        setPlayerName(player);
    }

	public boolean isHighScore() {
        // The score must strictly beat rank 5. A missing rank counts as 0, so any positive score
        // qualifies while the table has gaps.
        return playerScore>prefs.getInt(PREF_SCORE_KEY + MAX_HIGHSCORES, 0);
    }

	public void reset() {
        playerScore = 0;
    }

	public void updateHighScores() {
        String newPlayer=playerName;
        int newScore=playerScore;
        // Scans upward from one past the last rank. With stored scores 90, 70, 50, 0, 0 and a new
        // score of 60, the scan stops at 3 because rank 2 holds 70. A tie moves the new score
        // above the older equal entry.
        int newScorePosition = MAX_HIGHSCORES+1;

		//Find your score spot in the highscore list
        for( ; newScorePosition > 1; newScorePosition--) {
            if(prefs.getInt(PREF_SCORE_KEY + (newScorePosition - 1), 0)>newScore) {
                break;
            }
        }

        //Only update if the score made the list
        if(newScorePosition!=MAX_HIGHSCORES+1) {
            SharedPreferences.Editor highScoreEditor = prefs.edit();

            //add the new player score to the high score list and shift everyone to the right
            for(; newScorePosition<MAX_HIGHSCORES+1; newScorePosition++) {
                String oldPlayer = prefs.getString(PREF_NAME_KEY + newScorePosition, "");
                int oldScore = prefs.getInt(PREF_SCORE_KEY + newScorePosition, 0);

                highScoreEditor.putString(PREF_NAME_KEY + newScorePosition, newPlayer);
                highScoreEditor.putInt(PREF_SCORE_KEY + newScorePosition, newScore);

                newPlayer = oldPlayer;
                newScore = oldScore;
            }

            //Apply Changes
            highScoreEditor.commit();
        }
    }

	public void deleteHighScores() {
        SharedPreferences.Editor highScoreEditor = prefs.edit();

        //Remove every stored name and score
        for(int i=1; i<=MAX_HIGHSCORES; i++) {
            highScoreEditor.remove(PREF_NAME_KEY + i);
            highScoreEditor.remove(PREF_SCORE_KEY + i);
        }

        //Apply Changes
        highScoreEditor.commit();
    }

	public int getScore() {
        return playerScore;
    }

	public String getPlayerName() {
        return playerName;
    }

	public List<Pair<String, Integer>> getHighScores() {
        List<Pair<String, Integer>> scores = new ArrayList<Pair<String, Integer>>();

        // Stops at the first zero score, so no entry after a zero is returned.
        for(int i=1; i<=MAX_HIGHSCORES && prefs.getInt(PREF_SCORE_KEY + i, 0) != 0; i++) {
            scores.add(new Pair<String, Integer>(prefs.getString(PREF_NAME_KEY + i, ""), prefs.getInt(PREF_SCORE_KEY + i, 0)));
        }

		return scores;
	}

	public ScoreKeeper(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        playerName = prefs.getString(PREF_NAME_KEY, "");

		//If a previous owner is defined then that is the default player
		if(SettingsManager.username.compareTo("")!=0 && playerName.compareTo("")==0) {
			playerName = SettingsManager.username;
		}
    }
}
