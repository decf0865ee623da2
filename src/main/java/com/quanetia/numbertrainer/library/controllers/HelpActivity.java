/*
 * Shows the guide page from the app's assets in a full-screen WebView, after Tools.replaceButtons
 * adapts it to the user's character and pinyin display. Script on the page can call
 * jsHandler.playNumber with a number string, which is parsed by the inherited TotalNumber and
 * played through the sound manager.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.Tools;

public class HelpActivity extends BaseActivity {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webview = new WebView(this);
		setContentView(webview);
		String pageContent = Tools.replaceButtons(Tools.getAssetFileContent(this, getString(R.string.guideFilename)), settingsManager.getCharDisplay(), settingsManager.getPinyinDisplay());

		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);

		// Lets the guide page play numbers through the sound manager
		webview.addJavascriptInterface( new Object() {
			@JavascriptInterface
			public void playNumber(String amount) {
				number.setCnNumber(amount);
				soundManager.listen(number.getNumberArray());
			}
		} , "jsHandler");

		// The base URL points inside android_asset so relative links and resources in the guide
		// load from the assets folder.
		webview.loadDataWithBaseURL("file:///android_asset/" + getString(R.string.guideFilename), pageContent, "text/html", "UTF-8", null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		highlightMenuItem(R.id.menu_guide);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// loadViews re-runs the button setup and restores the action bar after the base class has
		// handled the change.
		loadViews();
	}
}
