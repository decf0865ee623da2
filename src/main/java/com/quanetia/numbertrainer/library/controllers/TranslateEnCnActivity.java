/*
 * Builds a number from typed numerals and shows it in Chinese characters and pinyin. It inflates
 * the numeral key pad into the shared holder and returns Numpad.EN, so the base class feeds key
 * tags to addToNumerals. It also stores in preferences that this pad was last opened.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;

public class TranslateEnCnActivity extends TranslateBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(GlobalStrings.PREF_CN_NUMPAD.string, false).commit();
	}

	@Override
	protected void loadViews() {
		super.loadViews();

		final ViewGroup numberPadHolder = (ViewGroup) findViewById(R.id.NTnumPadHolder);
		// Added by hand to the holder from the layout just set, so each rerun of loadViews adds
		// exactly one pad.
		TableLayout numberPad = (TableLayout) LayoutInflater.from(this).inflate(
			R.layout.tablelayout_translate_en_cn, numberPadHolder, false);

		numberPadHolder.addView(numberPad);

		// Long-press reset is attached only if the layout has a backspace key.
		if (findViewById(R.id.NTbtnBackspace) != null) {
			findViewById(R.id.NTbtnBackspace).setOnLongClickListener(this);
		}
	}

	@Override
	protected Numpad getTypeOfNumPad() {
		return Numpad.EN;
	}

}
