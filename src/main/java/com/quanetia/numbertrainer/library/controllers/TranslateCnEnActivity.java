/*
 * Builds a number from Chinese characters and shows its numerals and pinyin. It inflates the
 * Chinese key pad into the shared holder and returns Numpad.CN, so the base class feeds key tags
 * to addToCnNumber. It also stores in preferences that the Chinese pad was last opened.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.TotalNumber;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.views.AutoResizeButton;

public class TranslateCnEnActivity extends TranslateBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean(GlobalStrings.PREF_CN_NUMPAD.string, true).commit();
	}

	@Override
	protected void loadViews() {
		super.loadViews();

		final ViewGroup numberPadHolder = (ViewGroup) findViewById(R.id.NTnumPadHolder);
		// Inflated with attachToRoot false and added by hand. The holder comes from the layout
		// just set, so each rerun of loadViews adds exactly one pad.
		TableLayout numberPad = (TableLayout) LayoutInflater.from(this).inflate(
			R.layout.tablelayout_translate_cn_en, numberPadHolder, false);
		numberPadHolder.addView(numberPad);

		// Index into CHAR_DISPLAY.values(), where the default 0 selects the first constant. When
		// it is TRADITIONAL, four key labels take the first element of their characters entry.
		int setting = PreferenceManager.getDefaultSharedPreferences(this).getInt(
			GlobalStrings.PREF_CHARACTER_DISPLAY.string, 0);

		if (TotalNumber.CHAR_DISPLAY.values()[setting] == TotalNumber.CHAR_DISPLAY.TRADITIONAL) {
			((AutoResizeButton) findViewById(R.id.pad_2))
					.setText(number.characters.get(-2).first);
			((AutoResizeButton) findViewById(R.id.paddian))
					.setText(number.characters.get(-13).first);
			((AutoResizeButton) findViewById(R.id.pad10000))
					.setText(number.characters.get(10000).first);
			((AutoResizeButton) findViewById(R.id.pad100000000))
					.setText(number.characters.get(100000000).first);
		}

		// The backspace key may be absent from a layout, so the long-press reset is attached only
		// when it is found.
		if (findViewById(R.id.NTbtnBackspace) != null) {
			findViewById(R.id.NTbtnBackspace).setOnLongClickListener(this);
		}
	}

	@Override
	protected Numpad getTypeOfNumPad() {
		return Numpad.CN;
	}
}
