/*
 * Stand-in (stubs/) for the maker's shared string library, which can't be had. Only the two
 * conversions the app calls, handed on to the platform's ICU transliterators.
 */
package com.quanetia.shared.utils;

import android.icu.text.Transliterator;

public class TCStringUtils {
	private static final Transliterator TO_NUMERIC = Transliterator.getInstance("Latin-NumericPinyin");
	private static final Transliterator TO_ZHUYIN = Transliterator.getInstance("Latin-Bopomofo");

	/**
	 * One pinyin syllable with a tone mark to tone-number form: "zhào" gives "zhao4".
	 */
	public static String getSingleNumericFromPinyin(String pinyin) {
		return TO_NUMERIC.transliterate(pinyin);
	}

	/**
	 * One tone-number syllable to zhuyin: "zhao4" gives "ㄓㄠˋ".
	 */
	public static String getSingleZhuyinFromNumeric(String numeric) {
		return TO_ZHUYIN.transliterate(numeric);
	}
}
