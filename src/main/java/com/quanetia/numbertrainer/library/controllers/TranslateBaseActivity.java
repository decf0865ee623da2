/*
 * Shared screen that shows one number three ways (numerals, Chinese characters, pinyin) and lets
 * the user build it from a key pad. Subclasses inflate the pad and report its type through
 * getTypeOfNumPad; the default of NONE means only the listen button is handled here. A key press
 * parses the view's tag as an int, optionally plays its sound, feeds it to the shared number as
 * Chinese or numeral input, and then refreshes the three text views. The play-sounds preference is
 * read in onCreate and written back whenever the checkbox changes, and a long press on backspace
 * resets the number.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.Dialogs;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;

public class TranslateBaseActivity extends BaseActivity implements View.OnLongClickListener {
	protected TextView mNumerals, mCnNumber, mPinyin;
	protected boolean playSounds;

	/**
	 * Which key pad a subclass shows. NONE makes every click other than listen go straight to the
	 * base handler.
	 */
	protected enum Numpad {
		NONE, EN, CN
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate);

		// Defaults to true when the preference has never been stored.
		playSounds = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
			GlobalStrings.PREF_PLAY_SOUNDS.string, true);

		loadViews();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		highlightMenuItem(R.id.menu_translate);
	}

	@Override
	protected void loadViews() {
		super.loadViews();

		mNumerals = (TextView) findViewById(R.id.NTtxtNumerals);
		mCnNumber = (TextView) findViewById(R.id.NTtxtChinese);
		mPinyin = (TextView) findViewById(R.id.NTtxtPinyin);
		((CheckBox) findViewById(R.id.NTcheckPlaySound)).setChecked(playSounds);
		// Refills the text from the shared number, so a freshly set layout shows the current value
		// at once.
		updateTextViews(number.getNumerals(), number.getCnNumber(), number.getPinyin());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// setContentView throws away the old views, so loadViews must run again to rebind the
		// fields and let the subclass add its pad.
		setContentView(R.layout.activity_translate);
		loadViews();
	}

	protected void updateTextViews(String numerals, String cnNumber, String pinyin) {
		mNumerals.setText(numerals);
		mCnNumber.setText(cnNumber);
		mPinyin.setText(pinyin);
	}

	@Override
	public void onBtnClick(View view) {
		final int vID = view.getId();

		if (vID == R.id.NTbtnListen){
			
			if (userHasAccess() == true){
				soundManager.listen(number.getNumberArray());
			} else {
				Dialogs.confirmationDialog(this, getString(R.string.liteVersionErrorTitle),
						getLiteVersionErrorText(), null, null, null).show();
			}
			
		} else if (getTypeOfNumPad() != Numpad.NONE){
			try {
				// Each pad key carries a numeric tag. A view whose tag is missing or not an
				// integer throws NumberFormatException and is passed to the base handler in the
				// catch below.
				final int tagAsInt = Integer.parseInt((String) view.getTag());
				if (playSounds) {
					soundManager.play(tagAsInt);
				}						
				// False when the number rejects the key. The toast then says invalid input for
				// tags -13 and -14, and too many characters for any other tag.
				boolean numberProcessed;
				
				if (getTypeOfNumPad() == Numpad.CN){
					numberProcessed = number.addToCnNumber(tagAsInt);
				} else {					
					numberProcessed = number.addToNumerals(tagAsInt);
				}	
				
				
				if (numberProcessed == false) {
					Toast msg = Toast.makeText(this, getString(R.string.invalidInput), Toast.LENGTH_SHORT);
					msg.setGravity(Gravity.CENTER, 0, 0);
					
					if (tagAsInt != -13 && tagAsInt != -14) {
						msg.setText(getString(R.string.tooManyChars));
					}
					msg.show();
				}
				
				// Without access, only the typed side is shown. The translated side is replaced by
				// the error title and pinyin is cleared.
				if (userHasAccess() == true){
					updateTextViews(number.getNumerals(), number.getCnNumber(), number.getPinyin());
				} else {
					if (getTypeOfNumPad() == Numpad.EN){
						updateTextViews(number.getNumerals(), getString(R.string.liteVersionErrorTitle), "");
					} else {
						updateTextViews(getString(R.string.liteVersionErrorTitle), number.getCnNumber(), "");
					}
					
					if (tagAsInt != -13 && tagAsInt != -14) { // don't show error
																	// message for
																	// decimals in
																	// chinese
																	// mode																						

						Dialogs.confirmationDialog(this, getString(R.string.liteVersionErrorTitle),
								getLiteVersionErrorText(), null, null, null).show();
					}
				}
			} catch (NumberFormatException e) {
				// not a number, therefore it's not part of the numberPad
				super.onBtnClick(view);
			}
		} else {
			super.onBtnClick(view);
		}
	}

	/**
	 * Full access passes outright. Otherwise the number needs fewer than 1000 whole numbers and
	 * fewer than 6 decimal places. On the CN pad it also needs fewer than 11 characters. For
	 * example, 999 with 5 decimals passes on the EN pad, but fails on the CN pad if it takes 11
	 * characters.
	 */
	private boolean userHasAccess(){
		return settingsManager.hasFullAccess()
				|| (number.getWholeNumbers() < 1000 && number.getDecimalPlaces() < 6 && (getTypeOfNumPad() == Numpad.EN || number.getNumberOfCharacters() < 11));
	}
	
	/**
	 * Checks run in order (whole numbers, then decimals, then characters), and the first match
	 * picks the message.
	 */
	private String getLiteVersionErrorText(){
		if (number.getWholeNumbers() >= 1000){
			return getString(R.string.liteVersionError1000);
		} else if (number.getDecimalPlaces() >= 5){
			return getString(R.string.liteVersionErrorDecimals);
		} else if (number.getNumberOfCharacters() >= 10){
			return getString(R.string.liteVersionErrorCharacters);
		} else {
			return getString(R.string.liteVersionErrorGeneral);
		}
	}
	
	public void onCheckboxClicked(View view) {
		if (view.getId() == R.id.NTcheckPlaySound) {
			playSounds = ((CheckBox) view).isChecked();
			// commit writes the preference synchronously before the method returns.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putBoolean(GlobalStrings.PREF_PLAY_SOUNDS.string, playSounds).commit();
		}
	}

	/**
	 * Subclasses override this to turn on pad handling in onBtnClick and choose between Chinese
	 * and numeral input.
	 */
	protected Numpad getTypeOfNumPad() {
		return Numpad.NONE;
	}

	@Override
	public boolean onLongClick(View v) {

		if (v.getId() == R.id.NTbtnBackspace) {
			number.reset();
			updateTextViews(number.getNumerals(), number.getCnNumber(), number.getPinyin());
		}
		// Returning true consumes the long press for any view, so no normal click follows it.
		return true;
	}
}
