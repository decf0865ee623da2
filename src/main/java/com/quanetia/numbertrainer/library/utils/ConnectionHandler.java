/*
 * Checks an account's status against the server whose address comes from the accountServerUrl
 * string resource. checkUserStatus reads that address on the caller's thread, then starts a new
 * thread that posts the username, password and device id as a URL-encoded form and reads back a
 * JSON answer. The answer is copied into an NTServerResponse; a network failure or an answer that
 * cannot be read sets errorStatus instead. The listener gets that response on the background
 * thread, so it must move any UI work to the main thread itself.
 */
package com.quanetia.numbertrainer.library.utils;

import android.content.Context;
import android.util.Log;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.SettingsManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the account server, whose address is the string accountServerUrl. Requests run in the
 * background, and the listener is called on that background thread.
 */
public class ConnectionHandler {
	private static final String LOG_TAG = "ConnectionHandler";

	public interface OnRequestCompleteListener {
		public void requestComplete(NTServerResponse response);
	}

	/**
	 * Asks the server for the status of an account. The server answers with JSON such as
	 * {"memberStatus":"FREE","expirationDate":0}.
	 */
	public static void checkUserStatus(Context c, final String username, final String password, final String androidId, final OnRequestCompleteListener listener) {
		// The address is read before the thread starts, so the background thread needs only the
		// string and not the Context.
		final String serverUrl = c.getString(R.string.accountServerUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response starts as errorStatus NONE, memberStatus UNKNOWN and expirationDate
				// -1; a failure changes only errorStatus.
				NTServerResponse response = new NTServerResponse();
				try {
					// Each value is encoded as UTF-8, so an & or = inside a password stays inside
					// its own field; String.valueOf turns a null androidId into the text "null".
					String form = "username=" + URLEncoder.encode(username, "UTF-8")
							+ "&password=" + URLEncoder.encode(password, "UTF-8")
							+ "&androidId=" + URLEncoder.encode(String.valueOf(androidId), "UTF-8");
					HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
					// A connect or read timeout after 10 seconds throws an IOException, which is
					// reported as CONNECTION.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Turning on output makes HttpURLConnection send the request as a POST with
					// the form as its body.
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// The body must be written and closed before getInputStream, which sends the
					// request and throws an IOException on an error status.
					OutputStream out = connection.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();

					JSONObject answer = new JSONObject(Tools.readText(connection.getInputStream()));
					connection.disconnect();
					// valueOf throws IllegalArgumentException unless the text matches a USER_TYPE
					// constant name exactly, case included, and getString throws JSONException
					// when the key is missing; both cases end as BAD_RESPONSE.
					response.memberStatus = SettingsManager.USER_TYPE.valueOf(answer.getString("memberStatus"));
					response.expirationDate = answer.getLong("expirationDate");
				} catch (IOException e) {
					Log.e(LOG_TAG, "Account server not reached: " + e);
					response.errorStatus = NTServerResponse.Error.CONNECTION;
				} catch (JSONException | IllegalArgumentException e) {
					Log.e(LOG_TAG, "Account server answer not understood: " + e);
					response.errorStatus = NTServerResponse.Error.BAD_RESPONSE;
				}
				// Reached on success and on any of the three caught exception kinds; another
				// runtime exception would end the thread before this call.
				listener.requestComplete(response);
			}
		}).start();
	}
}
