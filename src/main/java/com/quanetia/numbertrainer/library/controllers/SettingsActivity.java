package com.quanetia.numbertrainer.library.controllers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.TotalNumber;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.utils.Tools;

import java.util.ArrayList;

/**
 * Display settings for characters and pinyin, plus review and privacy buttons that open links.
 */
public class SettingsActivity extends BaseActivity {

	protected Spinner mCharSpinner;
	protected Spinner mPinyinSpinner;
    protected String mRatingLink; 
	protected ArrayList<String> mCharDisplays;
	protected ArrayList<String> mPinyinDisplays;
	
	// the following are the handles to the different preferences
	private static final String PREF_CHAR_KEY = GlobalStrings.PREF_CHARACTER_DISPLAY.string;
	private static final String PREF_PINYIN_KEY = GlobalStrings.PREF_PINYIN_DISPLAY.string;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		this.loadViews();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.highlightMenuItem(R.id.menu_settings);
	}

	// get handles to the different GUI elements
	@Override
	protected void loadViews() {
	    super.loadViews();
		mPinyinSpinner = (Spinner) findViewById(R.id.NTpinyinDisplay);
		mCharSpinner = (Spinner) findViewById(R.id.NTcharDisplay);
		this.setSettings();
		
		// set current values
		((TextView) findViewById(R.id.NTtxtPkgVersion)).setText(getString(R.string.currentlyRunning)+" "+NumberTrainerApp.versionName);
		
		// store link used by the review button
		Pair<Integer,String> storeUrl = this.settingsManager.getStoreUrl(this, this.settingsManager.hasFullVersion(), true);
		this.mRatingLink = storeUrl.second;
        this.mRatingLink += "&reviewId=0";
	}
	

	// reloads views if something changed like the screen orientation
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);   
		// Only the base class views are reloaded and the layout is not set again, so the spinners
		// and the review link keep their state.
		super.loadViews(); // do not care about previous layout
	}

	// action when buttons are clicked
	public void onBtnClick(View view) {
	    int id = view.getId();
        if (id == R.id.NTbtnReview) {
	        // When the stored link cannot be opened, the store's details page for this package is
	        // opened instead.
	        if (Tools.isUriAvailable(this, this.mRatingLink)) {
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(this.mRatingLink)));
	        } else {
	            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(GlobalStrings.URL_ANDROID_MARKET.string+"/details?id="+getPackageName()+"&reviewId=0")));
	        }
	    }
		else if (id == R.id.NTbtnPrivacy) {
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.app-vendor.example/v2/mprivacy.php?rAp=0")));
		}
	}
	
	// populate settings view
	private void setSettings() {
		
		// set stored preference values
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Read before the spinners are populated, because their listeners fire on the initial
		// selection and write these values back.
		int charDisplayId = prefs.getInt(PREF_CHAR_KEY, 0);
		int pinyinDisplayId = prefs.getInt(PREF_PINYIN_KEY, 0);
		
		// populate character display array
		if(this.mCharDisplays == null){
			this.mCharDisplays = new ArrayList<String>();
            // Row i is CHAR_DISPLAY.values()[i], so the stored index is the mode's ordinal, and
            // reordering the enum changes what saved values mean. Lists are built once per
            // instance.
            int numberOfCharDisplays = TotalNumber.CHAR_DISPLAY.values().length;
			for(int i = 0; i < numberOfCharDisplays; i++){
				this.mCharDisplays.add(getCharDisplay(TotalNumber.CHAR_DISPLAY.values()[i]));
			}
		}
		
		// define character display adapter
		ArrayAdapter<String> adapterD = new ArrayAdapter<String>(this, R.layout.settings_spinner_item, android.R.id.text1, mCharDisplays);
		adapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// apply character display adapter to Spinner
		mCharSpinner.setAdapter(adapterD);
		
		// defines what happens when an item is selected
		mCharSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				SettingsActivity.this.setPreference(PREF_CHAR_KEY, pos);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				SettingsActivity.this.setPreference(PREF_CHAR_KEY, 0);
			}
		});
		
		// populate pinyin display array
		if(mPinyinDisplays == null){
			mPinyinDisplays = new ArrayList<String>();
            // Same ordinal rule as for character display modes.
            int numberOfPinyinDisplays = TotalNumber.PINYIN_DISPLAY.values().length;
			for(int i = 0; i < numberOfPinyinDisplays; i++){
				mPinyinDisplays.add(getPinyinDisplay(TotalNumber.PINYIN_DISPLAY.values()[i]));
			}
		}
		
		// define pinyin display adapter
		ArrayAdapter<String> adapterP = new ArrayAdapter<String>(this, R.layout.settings_spinner_item, android.R.id.text1, mPinyinDisplays);
		adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// apply pinyin display adapter to Spinner
		mPinyinSpinner.setAdapter(adapterP);
		
		// defines what happens when an item is selected
		mPinyinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				SettingsActivity.this.setPreference(PREF_PINYIN_KEY, pos);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				SettingsActivity.this.setPreference(PREF_PINYIN_KEY, 0);
			}
		});
		
		// set selected values
		mCharSpinner.setSelection(charDisplayId);
		mPinyinSpinner.setSelection(pinyinDisplayId);
	}
		
	// get the label of a character display mode
	private String getCharDisplay(TotalNumber.CHAR_DISPLAY charDisplay){
		// Modes without a label fall back to the enum name.
		String description;
		if(charDisplay == TotalNumber.CHAR_DISPLAY.MODERN){
			description = this.getString(R.string.settingsModern);
		}else if(charDisplay == TotalNumber.CHAR_DISPLAY.TRADITIONAL){
			description = this.getString(R.string.settingsTraditional);
		}else{ // default values for unknown display modes
			description = charDisplay.toString();
		}
		return description;
	}
	
	// get the label of a pinyin display mode
	private String getPinyinDisplay(TotalNumber.PINYIN_DISPLAY pinyinDisplay){
		String description;
		if(pinyinDisplay == TotalNumber.PINYIN_DISPLAY.PINYIN){
			description = this.getString(R.string.settingsPinyin);
		}else if(pinyinDisplay == TotalNumber.PINYIN_DISPLAY.P1NY1N){
			description = this.getString(R.string.settingsP1ny1n);
		}else if(pinyinDisplay == TotalNumber.PINYIN_DISPLAY.ZHUYIN){
			description = this.getString(R.string.settingsZhuyin);
		}else{ // default values for unknown display modes
			description = pinyinDisplay.toString();
		}
		return description;
	}	
	
    // stores the integer pos with the given key prefName
    public void setPreference(String prefName, int pos) {
        // commit writes synchronously; its result is ignored.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(prefName, pos).commit();
    }
	
}
