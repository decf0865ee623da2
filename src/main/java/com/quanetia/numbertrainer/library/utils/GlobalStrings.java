package com.quanetia.numbertrainer.library.utils;

/**
 * Preference keys, log tags and fixed names shared by the screens. Each constant carries its text
 * in the string field.
 */
public enum GlobalStrings {
	// Preference keys
	PREF_LAST_ACTIVITY("lastActivity"),
	PREF_FINISH("finish"),
	PREF_CN_NUMPAD("cnNumpad"),
	PREF_PLAY_SOUNDS("playSounds"),
	PREF_CHARACTER_DISPLAY("characterDisplay"),
	PREF_PINYIN_DISPLAY("pinyinDisplay"),
	PREF_QUIZ_DIFFICULTY("quizDifficulty"),
	PREF_QUIZ_TYPE("quizType"),
	PREF_PLAYER_NAME("playerName"),
	PREF_PLAYER_SCORE("playerScore"),
	PREF_USERNAME("username"),
	PREF_PASSWORD("password"),
	PREF_EXPIRATION_DATE("expirationDate"),
	PREF_LICENSE_CHECK_DATE("licenseCheckDate"),
	PREF_CURRENT_DATE("currentDate"),
	PREF_GAMES_LEFT("gamesLeft"),

	// Log tags
	LOG_Main("MainActivity"),
	LOG_Base("BaseActivity"),
	LOG_QuizMenu("QuizMenuActivity"),
	LOG_SettingsManager("SettingsManager"),

	// The app's name for the gallery and upgrade service
	APP_NUMBER_TRAINER("NumberTrainer"),
	// Store web pages; "/details?id=<package>" is appended for an app's page
	URL_ANDROID_MARKET("https://market.android.com");

	public final String string;

	GlobalStrings(String string) {
		this.string = string;
	}
}
