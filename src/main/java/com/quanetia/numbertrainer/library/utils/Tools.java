package com.quanetia.numbertrainer.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.quanetia.numbertrainer.library.classes.TotalNumber;
import com.quanetia.numbertrainer.library.controllers.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	private static final String LOG_TAG = "Tools";
	// A number button of the guide page: <button>三百</button>, the number in modern characters
	private static final Pattern NUMBER_BUTTON = Pattern.compile("<button>([^<]+)</button>");

	/**
	 * Replaces the current screen with the given activity. Returns false, and stays, when the
	 * current screen already is that activity.
	 */
	public static boolean switchToActivity(Activity current, Class<?> target) {
		return switchToActivity(current, target, new Intent(current, target));
	}

	public static boolean switchToActivity(Activity current, Class<?> target, Intent intent) {
		if (current.getClass() == target) {
			return false;
		}
		// MainActivity started from another screen closes the app.
		if (target == MainActivity.class) {
			intent.putExtra(GlobalStrings.PREF_FINISH.string, true);
		}
		current.startActivity(intent);
		current.finish();
		return true;
	}

	/**
	 * Returns the text of an asset file, or an empty string when it can't be read.
	 */
	public static String getAssetFileContent(Context context, String filename) {
		try {
			return readText(context.getAssets().open(filename));
		} catch (IOException e) {
			Log.e(LOG_TAG, "Failed to read asset " + filename);
			return "";
		}
	}

	/**
	 * Reads a stream to its end as UTF-8 text and closes it.
	 */
	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * Turns each number button of the page into one that shows the number in the given character
	 * and pinyin display and plays it through jsHandler.playNumber when tapped.
	 */
	public static String replaceButtons(String html, TotalNumber.CHAR_DISPLAY charDisplay, TotalNumber.PINYIN_DISPLAY pinyinDisplay) {
		Matcher matcher = NUMBER_BUTTON.matcher(html);
		StringBuffer page = new StringBuffer();
		while (matcher.find()) {
			TotalNumber number = new TotalNumber();
			number.setCnNumber(matcher.group(1));
			// The keys stay; only the characters and readings change.
			number.setDisplay(charDisplay, pinyinDisplay);
			String characters = number.getCnNumber();
			matcher.appendReplacement(page, Matcher.quoteReplacement("<button onclick=\"jsHandler.playNumber('"
					+ characters + "')\">" + characters + "<br>" + number.getPinyin().trim() + "</button>"));
		}
		matcher.appendTail(page);
		return page.toString();
	}

	/**
	 * Returns whether an installed app can view the given address.
	 */
	public static boolean isUriAvailable(Context context, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	/**
	 * Returns the id of the raw resource with the given name, or 0 when there is none.
	 */
	public static int getAndroidRaw(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
}
