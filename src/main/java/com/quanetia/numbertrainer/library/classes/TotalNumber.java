/*
 * Holds one number in two linked forms: a numeric value (whole part, fraction and number of
 * decimal places) and an ordered list of integer keys that index a shared table of character and
 * romanization pairs. addToNumerals edits the numeric form and rebuilds or patches the key list.
 * addToCnNumber and setCnNumber edit the key list and parse it back into a value, and set the
 * whole part to -1 when the sequence does not parse. setDisplay reloads the table in another
 * character or romanization style without touching the keys, so the getters render the same number
 * in that style.
 */
package com.quanetia.numbertrainer.library.classes;

import android.util.Pair;
import android.util.SparseArray;

import com.quanetia.shared.utils.TCStringUtils;

import java.util.ArrayList;

public class TotalNumber {

	// Public Globals
	public static enum CHAR_DISPLAY {
		MODERN, TRADITIONAL
	}

	public static enum PINYIN_DISPLAY {
		PINYIN, P1NY1N, ZHUYIN
	}

	/**
	 * Cap for typed whole digits: a digit is accepted while the value is below it, so at most 16
	 * digits, which still fits the four-digit group written under the 10^12 unit.
	 */
	private static final long MAXLONG = 999999999999999L;

	// Variables
	public final SparseArray<Pair<String, String>> characters = new SparseArray<Pair<String, String>>(
			20);
	/**
	 * wholeNumbers is -1 whenever the key list cannot be parsed, and the getters and parsers treat
	 * that as the invalid marker.
	 */
	private long wholeNumbers = 0, decimalPlaces = 0;
	/**
	 * Fraction below one built from decimalPlaces digits, e.g. 2 then 5 after the point give 0.2 +
	 * 0.05 = 0.25.
	 */
	private double decimals = 0;
	private boolean hasDecimal;
	/**
	 * Kept non-empty by the constructor, reset and backspace, with the single key 0 standing for
	 * zero.
	 */
	private ArrayList<Integer> cnNumber = new ArrayList<Integer>();
	private CHAR_DISPLAY mCharDisplay;
	private PINYIN_DISPLAY mPinyinDisplay;

	// Methods
	public TotalNumber() {
		this(CHAR_DISPLAY.MODERN, PINYIN_DISPLAY.PINYIN);
	}

	/**
	 * Starts at zero as the key list [0], and setDisplay fills the table so the text getters work
	 * at once.
	 */
	public TotalNumber(CHAR_DISPLAY cd, PINYIN_DISPLAY pd) {
		cnNumber.add(0);
		hasDecimal = false;

		setDisplay(cd, pd);
	}

	/**
	 * put replaces existing entries, so calling this again undoes any earlier conversion. Keys -1
	 * and 1 share one character with different readings, -2 is an alternative two, and -14 and -13
	 * are the backspace and decimal point codes.
	 */
	private void loadDefaultCharacterMap() {
		// 10^12 does not fit in an int SparseArray key, so this unit uses the code -10000 and the
		// parser multiplies by 10^12 itself.
		characters.put(-10000, new Pair<String, String>("\u5146", "zh\u00e0o")); // 兆
																				// zhào

		characters.put(-2, new Pair<String, String>("\u4e24", "li\u01ceng")); // 两
																				// liǎng
		characters.put(-14, new Pair<String, String>("\u2190", "bs")); // ← bs
		characters.put(-13, new Pair<String, String>("\u70b9", "di\u01cen")); // 点
																				// diǎn
		characters.put(-1, new Pair<String, String>("\u4e00", "y\u0101o")); // 一
																			// yāo
		characters.put(0, new Pair<String, String>("\u96f6", "l\u00edng")); // 零
																			// líng
		characters.put(1, new Pair<String, String>("\u4e00", "y\u012b")); // 一 yī
		characters.put(2, new Pair<String, String>("\u4e8c", "\u00e8r")); // 二 èr
		characters.put(3, new Pair<String, String>("\u4e09", "s\u0101n")); // 三
																			// sān
		characters.put(4, new Pair<String, String>("\u56db", "s\u00ec")); // 四 sì
		characters.put(5, new Pair<String, String>("\u4e94", "w\u01d4")); // 五 wǔ
		characters.put(6, new Pair<String, String>("\u516d", "li\u00f9")); // 六
																			// liù
		characters.put(7, new Pair<String, String>("\u4e03", "q\u012b")); // 七 qī
		characters.put(8, new Pair<String, String>("\u516b", "b\u0101")); // 八 bā
		characters.put(9, new Pair<String, String>("\u4e5d", "ji\u01d4")); // 九
																			// jiǔ
		characters.put(10, new Pair<String, String>("\u5341", "sh\u00ed")); // 十
																			// shí
		characters.put(100, new Pair<String, String>("\u767e", "b\u01cei")); // 百
																				// bǎi
		characters.put(1000, new Pair<String, String>("\u5343", "qi\u0101n")); // 千
																				// qiān
		characters.put(10000, new Pair<String, String>("\u4e07", "w\u00e0n")); // 万
																				// wàn
		characters.put(100000000,
				new Pair<String, String>("\u4ebf", "y\u00ec")); // 亿 yì
	}

	/**
	 * setValueAt swaps each pair but keeps its key, so existing key lists render the new style;
	 * only four characters change.
	 */
	public void convertCharactersToTraditional() {
		for (int i = 0, len = characters.size(); i < len; i++) {
			characters.setValueAt(i,
					fromModernToTraditional(characters.valueAt(i)));
		}
	}

	public void convertCharactersToP1ny1n() {
		for (int i = 0, len = characters.size(); i < len; i++) {
			characters.setValueAt(i, fromPinyinToP1ny1n(characters.valueAt(i)));
		}
	}

	/**
	 * Zhuyin is derived from the numeric-tone spelling, so the pinyin goes through that form
	 * first.
	 */
	public void convertCharactersToZhuyin() {
		for (int i = 0, len = characters.size(); i < len; i++) {
			characters.setValueAt(i, fromPinyinToZhuyin(characters.valueAt(i)));
		}
	}

	private Pair<String, String> fromModernToTraditional(
			Pair<String, String> character) {
		// Only the character is replaced; the romanization is carried over.
		if (character.first.compareTo("\u4e24") == 0) { // 两 → 兩
			character = new Pair<String, String>("\u5169", character.second); // 兩
																				// liǎng
		} else if (character.first.compareTo("\u70b9") == 0) { // 点 → 點
			character = new Pair<String, String>("\u9ede", character.second); // 點
																				// diǎn
		} else if (character.first.compareTo("\u4e07") == 0) { // 万 → 萬
			character = new Pair<String, String>("\u842c", character.second); // 萬
																				// wàn
		} else if (character.first.compareTo("\u4ebf") == 0) { // 亿 → 億
			character = new Pair<String, String>("\u5104", character.second); // 億
																				// yì
		}

		return character;
	}

	private Pair<String, String> fromPinyinToP1ny1n(
			Pair<String, String> character) {
		return new Pair<String, String>(
				character.first,
				TCStringUtils.getSingleNumericFromPinyin(character.second));
	}

	private Pair<String, String> fromPinyinToZhuyin(
			Pair<String, String> character) {
		return new Pair<String, String>(
				character.first,
				TCStringUtils.getSingleZhuyinFromNumeric(TCStringUtils
						.getSingleNumericFromPinyin(character.second)));
	}

	/**
	 * Returns to the constructor's zero state but keeps the current display table.
	 */
	public void reset() {
		wholeNumbers = 0;
		decimals = 0;
		decimalPlaces = 0;
		hasDecimal = false;

		cnNumber = new ArrayList<Integer>();
		cnNumber.add(0);
	}

	/**
	 * Takes a digit 0-9, -14 for backspace or -13 for the point; returns false and changes nothing
	 * when the input is refused (a second point, the cap reached, or a thirteenth decimal place).
	 */
	public boolean addToNumerals(int value) {
		switch (value) {
		case -14:
			// bs
			if (!hasDecimal) {
				// Integer division drops the last digit, e.g. 123 becomes 12.
				wholeNumbers /= 10;
			} else {
				if (decimalPlaces > 0) {
					decimalPlaces--;
					// Truncates to the remaining places, e.g. 0.25 with places falling to 1 gives
					// floor(2.5)/10 = 0.2.
					double total = Math.pow(10, decimalPlaces);
					decimals = Math.floor(decimals * total) / total;
				} else {
					// Backspace with no decimal digits left removes the point itself.
					hasDecimal = false;
				}
			}
			break;
		case -13:
			// decimal point
			if (!hasDecimal) {
				hasDecimal = true;
				decimals = 0;
				decimalPlaces = 0;
			} else {
				return false;
			}
			break;
		default:
			if (!hasDecimal) {
				if (wholeNumbers < MAXLONG) {
					wholeNumbers = (wholeNumbers * 10) + value;
				} else {
					return false;
				}
			} else {
				if (decimalPlaces < 12) {
					decimalPlaces++;
					decimals += value / Math.pow(10, decimalPlaces);
				} else {
					return false;
				}
			}
			break;
		}

		// After the point the key list is patched one key at a time; before it, the list is
		// regenerated from wholeNumbers.
		if (hasDecimal) {
			updateDecimalFromNumerals(value);
		} else {
			updateFromNumerals();
		}

		return true;
	}

	public void setNumerals(long value) {
		decimals = 0;
		decimalPlaces = 0;
		hasDecimal = false;
		wholeNumbers = value;
		updateFromNumerals();
	}

	/**
	 * Takes a table key or the -14/-13 codes, edits the key list, then refreshes the numeric form;
	 * returns false when refused.
	 */
	public boolean addToCnNumber(int value) {
		switch (value) {
		case -14:
			// bs
			int size = cnNumber.size();
			if (size > 0) {
				// Removing the point key ends decimal mode, so the update below reparses the list
				// as a whole number.
				if (cnNumber.get(size - 1) == -13) {
					hasDecimal = false;
				}
				cnNumber.remove(size - 1);

				// Removing the only key puts back the 0 key so the list is never empty.
				if (size == 1) {
					cnNumber.add(0);
				}
			} else {
				return false;
			}
			break;
		case -13:
			// decimal point
			if (!hasDecimal) {
				hasDecimal = true;
				decimals = 0;
				decimalPlaces = 0;

				cnNumber.add(value);
			} else {
				return false;
			}
			break;
		default:
			// Caps the list at 24 keys, counting decimal places on top of the size after the
			// point; the invalid value -1 also passes the whole-part check, so keys can still be
			// added while the sequence does not parse.
			if ((hasDecimal && cnNumber.size() + decimalPlaces < 24)
					|| (!hasDecimal && wholeNumbers < MAXLONG
							&& cnNumber.size() < 24)) {
				// The placeholder zero is replaced by the first real key rather than kept in front
				// of it.
				if (cnNumber.size() == 1 && cnNumber.get(0) == 0) {
					cnNumber.set(0, value);
				} else {
					cnNumber.add(value);
				}
			} else {
				return false;
			}
			break;
		}

		if (hasDecimal) {
			updateDecimalFromCN(value);
		} else {
			updateFromCN();
		}

		return true;
	}

	/**
	 * When the value is already invalid this falls back to a full reparse, which can make it valid
	 * again once backspace has removed the offending key.
	 */
	private void updateDecimalFromCN(int value) {
		if (wholeNumbers == -1) {
			updateFromCN();
		} else {
			switch (value) {
			case -14:
				// bs
				if (decimalPlaces > 0) {
					decimalPlaces--;
					double total = Math.pow(10, decimalPlaces);
					decimals = Math.floor(decimals * total) / total;
				}
				break;
			case -13:
				// decimal point
				break;
			default:
				// Only keys 0-9 are valid after the point; units, -1 and -2 mark the number
				// invalid.
				if (value > 9 || value < 0) {
					wholeNumbers = -1;
				}

				decimalPlaces++;
				decimals += value / Math.pow(10, decimalPlaces);
				break;
			}
		}
	}

	/**
	 * i is the index of the first key after the point; the fraction is rebuilt from zero and a
	 * non-digit key marks the number invalid.
	 */
	private void recalculateDecimalsFromCN(int i) {
		decimals = 0;
		decimalPlaces = 0;

		for (int j = i, size = cnNumber.size(); j < size; j++) {
			int value = cnNumber.get(j);

			if (value > 9 || value < 0) {
				wholeNumbers = -1;
				break;
			}

			decimalPlaces++;
			decimals += value / Math.pow(10, decimalPlaces);
		}
	}

	/**
	 * myriad collects the current group below 10000; a 10000, 10^8 or -10000 key multiplies it
	 * into wholeNumbers and is kept in previousBlock, which later large units must stay below.
	 * hasLing records a zero just seen, which relaxes the place-order checks for the next digit or
	 * ten.
	 */
	private void updateFromCN() {
		wholeNumbers = 0;

		int myriad = 0;
		long previousBlock = -1;
		int i = 0, length = cnNumber.size();
		boolean hasLing = false;

		if (length != 0) {
			/* A single character, or one followed directly by the decimal point */
			if (length == 1 || cnNumber.get(1) == -13) {
				// A lone character is its key's value, so 十 is 10 and 万 is 10000. 两 reads as 2 and
				// 兆 as 10^12.
				int value = cnNumber.get(i);
				// A lone -1 key reaches the else branch and so yields -1, the invalid marker.
				if (value == -2) {
					wholeNumbers = 2;
				} else if (value == -10000) {
					wholeNumbers = 1000000000000L;
				} else {
					wholeNumbers = value;
				}

				// Skips the lone key; if a point follows, the loop meets it next and stops.
				i++;
			}

			for (length = cnNumber.size(); i < length; i++) {
				int value = cnNumber.get(i);

				// True only for keys 1-9: unit keys are multiples of ten and the negative codes
				// leave negative remainders.
				if (value % 10 > 0) {
					if (i + 1 < length && cnNumber.get(i + 1) != -13) {
						int nextVal = cnNumber.get(i + 1);

						// A digit right before a large unit is the ones digit of its group; the
						// unit itself is applied on the next pass.
						if (nextVal > 1000 || nextVal == -10000) {
							if (hasLing || myriad % 100 != 0
									|| (myriad == 0 && wholeNumbers == 0)) {
								myriad += value;

								hasLing = false;
							} else {
								wholeNumbers = -1;
								break;
							}
						} else if (nextVal > 9) {
							// Digit and place unit are consumed together, and the group must be
							// empty in that place and below: after 3000, 2 before 100 passes since
							// 3000 % 1000 == 0, giving 3200, but after 20 it fails since 20 % 1000
							// != 0.
							if (hasLing || myriad % (nextVal * 10) == 0) {
								/* 六十一 */
								myriad += value * nextVal;

								i++;
								hasLing = false;
							} else {
								wholeNumbers = -1;
								break;
							}
						} else {
							/* 一六 (1-60) */
							wholeNumbers = -1;
							break;
						}
					} else {
						if (hasLing || myriad % 100 != 0) {
							myriad += value;

							hasLing = false;
						} else {
							// A final digit after a round group takes the place below the last
							// unit, as in the forms shown: 300 then 1 gives 310, 2000 then 1 gives
							// 2100.
							if (myriad % 1000 != 0) {
								/* 三百一 */
								myriad += value * 10;
							} else {
								if (myriad % 10000 != 0) {
									/* 二千一 */
									myriad += value * 100;
								} else {
									// After a large unit with an empty group, the digit fills the
									// place one below that unit: 20000 then 1 adds 10000/10,
									// giving 21000.
									if (myriad == 0) {
										if (previousBlock == -1) {
											wholeNumbers += value;
										} else {
											/* 二萬一 == 21000 */
											wholeNumbers += value
													* previousBlock / 10;
										}
									} else {
										wholeNumbers = -1;
										break;
									}
								}
							}
						}
					}
				} else if (value == 10) {
					// Ten with no digit before it may only open the number or follow a zero, since
					// a preceding digit would already have consumed it.
					if ((i == 0 || (hasLing))) {
						if (i + 1 == length) {
							myriad += value;
						} else {
							if (i + 1 < length) {
								int nextValue = cnNumber.get(i + 1);

								// Only the point, a large unit or a digit 1-9 may follow, e.g. 10
								// then 5 gives 15.
								if (nextValue == -13
										|| nextValue > 1000 || nextValue == -10000
										|| nextValue % 10 > 0) {
									myriad += value;
								} else {
									wholeNumbers = -1;
									break;
								}
							} else {
								wholeNumbers = -1;
								break;
							}
						}
					} else {
						wholeNumbers = -1;
						break;
					}
				} else if (value == 100 || value == 1000) {
					/* 百 or 千 without a digit before it */
					wholeNumbers = -1;
					break;
				} else if (value == -2) {
					// -2 counts as two but must precede a large unit, 1000 or 100; before 10,
					// before a digit or at the end it is rejected.
					if (i + 1 < length) {
						int nextVal = cnNumber.get(i + 1);
						if (nextVal > 1000 || nextVal == -10000) {
							if (hasLing || myriad % 100 != 0
									|| (myriad == 0 && wholeNumbers == 0)) {
								myriad += 2;

								hasLing = false;
							} else {
								wholeNumbers = -1;
								break;
							}
						} else if (nextVal == 1000 || nextVal == 100) {
							if (hasLing || myriad % (nextVal * 10) == 0) {
								myriad += nextVal * 2;

								i++;
								hasLing = false;
							} else {
								wholeNumbers = -1;
								break;
							}
						} else {
							// 無效數字
							wholeNumbers = -1;
							break;
						}
					} else {
						/* 兩 cannot end the number */
						wholeNumbers = -1;
						break;
					}
				} else if (value == 0 && (wholeNumbers > 0 || myriad > 0)) {
					// A zero inside the number must be followed by a digit, -2 or 10, and may not
					// end it.
					if (i + 1 < length) {
						int nextVal = cnNumber.get(i + 1);

						if (!(nextVal % 10 > 0 || nextVal == -2 || nextVal == 10)) {
							wholeNumbers = -1;
							break;
						}
					} else {
						/* A trailing zero is not valid */
						wholeNumbers = -1;
						break;
					}

					if (i + 2 < length) {
						int nextVal2 = cnNumber.get(i + 2);

						if (nextVal2 == -13
								|| (nextVal2 > 1000 || nextVal2 == -10000)) {
							if (myriad % 100 == 0) {
								hasLing = true;
							} else {
								wholeNumbers = -1;
								break;
							}
						} else if (cnNumber.get(i + 1) != 10 && nextVal2 % 10 == 0) {
							/* Accept numbers such as: 四千零三十九 */
							if (nextVal2 != 0
									&& myriad % (nextVal2 * 100) == 0
									&& (previousBlock % (nextVal2 * 100) == 0 || wholeNumbers
											% (previousBlock * 10) == 0)) {
								hasLing = true;
							} else {
								wholeNumbers = -1;
								break;
							}
						} else if (cnNumber.get(i + 1) == 10 && nextVal2 % 10 > 0) {
							// 二百零十二
							hasLing = true;
						}
					} else {
						// Zero before one final key needs the group's tens and ones empty, e.g.
						// 100, zero, 5 gives 105.
						if (myriad % 100 == 0) {
							/*
							 * Note that 四千零三十 will be interpreted as
							 * 四千零三十 (4030), and not 四千零三 十 (4003 +
							 * 10)
							 */
							hasLing = true;
						} else {
							wholeNumbers = -1;
							break;
						}
					}
				} else {
					// Large units need a non-empty group before them and must strictly decrease,
					// so 10000 after 10000 is rejected; the long cast keeps myriad times 10^8 from
					// overflowing int.
					if (value > 1000) {
						if (myriad == 0
								|| (previousBlock != -1 && previousBlock <= value)) {
							wholeNumbers = -1;
							break;
						} else {
							wholeNumbers += (long) myriad * value;

							myriad = 0;
							previousBlock = value;
						}
					} else if (value == -10000) {
						// -10000 is the largest unit, so it must come before any other large unit.
						if (myriad == 0 || previousBlock != -1) {
							wholeNumbers = -1;
							break;
						} else {
							wholeNumbers += myriad * 1000000000000L;
							myriad = 0;
							previousBlock = 1000000000000L;
						}
					} else if (value == -13) {
						// Decimal point
						i++;
						break;
					} else {
						// error
						wholeNumbers = -1;
						break;
					}
				}
			}

			// Adds the last group, which no large unit followed.
			if (wholeNumbers != -1) {
				wholeNumbers += myriad;
			}

			if (hasDecimal) {
				recalculateDecimalsFromCN(i);
			}
		}
	}

	/**
	 * Digits and the point are appended as their own keys; backspace removes the last key, digit
	 * or point.
	 */
	private void updateDecimalFromNumerals(int value) {
		if (value == -14) {
			/* Remove the last number in cnNumber */
			if (cnNumber.size() > 0) {
				cnNumber.remove(cnNumber.size() - 1);
			}

			return;
		} else if (value == -13) {
			if (cnNumber.size() == 0) {
				cnNumber.add(0);
			}
		}

		cnNumber.add(value);
	}

	/**
	 * Splits wholeNumbers into four-digit groups at 10^12, 10^8, 10^4 and 1. zeroFlag stays true
	 * until the first non-zero digit, so leading zeros emit nothing; needLing turns any later run
	 * of zeros into one 0 key before the next digit, e.g. 10015 gives 1, 10000, 0, 10, 5.
	 */
	private void updateFromNumerals() {
		int i;
		boolean needLing = false, zeroFlag = true;

		cnNumber = new ArrayList<Integer>();

		if (wholeNumbers == 0) {
			cnNumber.add(0);
		} else {
			for (long power = 1000000000000L; power != 0; power /= 10000) {
				int value = (int) (wholeNumbers / power % 10000);

				if (value == 0) {
					if (!zeroFlag) {
						needLing = true;
					}

					continue;
				}

				for (i = 1000; i > 0; i /= 10) {
					int digit = value / i % 10;

					if (digit == 0) {
						if (!zeroFlag) {
							needLing = true;
						}

						continue;
					}

					if (needLing) {
						cnNumber.add(0);
					}

					// Uses -2 in the thousands and hundreds places and for a leading ones digit of
					// a group, so 2 and 20000 start with it, except when the whole value is 201 to
					// 299.
					if (digit == 2
							&& (i > 10 || (i == 1 && zeroFlag))
							&& (wholeNumbers <= 200 || wholeNumbers >= 300)) {
						cnNumber.add(-2);
					} else {
						// A tens digit of 1 is dropped at the start or after a zero, e.g. 15 gives
						// 10, 5.
						if (digit == 1 && i == 10 && (needLing || zeroFlag)) {
							// 十 without a leading 一
						} else {
							cnNumber.add(digit);
						}
					}

					if (i != 1) {
						cnNumber.add(i);
					}

					if (needLing) {
						needLing = false;
					}

					if (zeroFlag) {
						zeroFlag = false;
					}
				}

				// The top group is tagged with the -10000 code and the ones group gets no unit
				// key.
				if (power == 1000000000000L) {
					cnNumber.add(-10000);
				} else if (power != 1) {
					cnNumber.add((int) power);
				}
			}

			if (hasDecimal) {
				cnNumber.add(-13);

				double total = Math.pow(10, decimalPlaces);
				for (long power = (long) total; power >= 10; power /= 10) {
					cnNumber.add((int) ((long) Math.floor(decimals * power) / (power / 10)));
				}
			}
		}
	}

	/**
	 * Reverse lookup in the current table, so characters must match the active style; characters
	 * with no entry are skipped, and an empty string gives an empty list with value 0.
	 */
	public void setCnNumber(String number) {
		decimals = 0;
		decimalPlaces = 0;
		hasDecimal = false;
		wholeNumbers = 0;

		cnNumber = new ArrayList<Integer>();
		String temp;

		for (char x : number.toCharArray()) {
			temp = String.valueOf(x);

			// Kept as 1 because keys -1 and 1 share this character and SparseArray iterates keys
			// in ascending order, so the lookup would find -1 first; * selects -1.
			if (temp.compareTo("一") == 0) {
				cnNumber.add(1);
			} else if (temp.compareTo("*") == 0) {
				cnNumber.add(-1);
			} else {
				for (int i = 0, s = characters.size(); i < s; i++) {
					if (temp.compareTo(characters.valueAt(i).first) == 0) {
						cnNumber.add(characters.keyAt(i));
						break;
					}
				}
			}
		}

		// Set before updateFromCN so the keys after the point are parsed into the fraction too.
		hasDecimal = cnNumber.contains(-13);
		updateFromCN();
	}

	/**
	 * Reloading first makes each conversion apply to the modern pinyin table, so conversions never
	 * stack.
	 */
	public void setDisplay(CHAR_DISPLAY cd, PINYIN_DISPLAY pd) {
		loadDefaultCharacterMap();

		mCharDisplay = cd;
		mPinyinDisplay = pd;

		if (cd == CHAR_DISPLAY.TRADITIONAL) {
			convertCharactersToTraditional();
		}

		if (pd == PINYIN_DISPLAY.ZHUYIN) {
			convertCharactersToZhuyin();
		} else if (pd == PINYIN_DISPLAY.P1NY1N) {
			convertCharactersToP1ny1n();
		}
	}

	public CHAR_DISPLAY getCharDisplay() {
		return mCharDisplay;
	}

	public PINYIN_DISPLAY getPinyinDisplay() {
		return mPinyinDisplay;
	}

	/**
	 * -1 gives an error text, a point with no decimal digits gives a trailing point such as 12.,
	 * and otherwise the fraction is formatted to decimalPlaces digits with its leading 0 cut, e.g.
	 * 12 and 0.25 give 12.25.
	 */
	public String getNumerals() {
		String sNumber;

		if (wholeNumbers == -1) {
			sNumber = "not a valid number";
		} else if (hasDecimal) {
			if (decimalPlaces == 0) {
				sNumber = String.valueOf(wholeNumbers) + ".";
			} else {
				sNumber = String.valueOf(wholeNumbers)
						+ String.format("%." + decimalPlaces + "f", decimals)
								.substring(1);
			}
		} else {
			sNumber = String.valueOf(wholeNumbers);
		}

		return sNumber;
	}

	public String getCnNumber() {
		String sNumber = "";

		for (int i : cnNumber) {
			sNumber += characters.get(i).first;
		}

		return sNumber;
	}

	public String getPinyin() {
		String sNumber = "";

		// Each reading is followed by a space, the last one too.
		for (int i : cnNumber) {
			sNumber += characters.get(i).second + " ";
		}

		return sNumber;
	}

	public ArrayList<Integer> getNumberArray() {
		// Returns a copy, so callers cannot change the internal key list.
		return (ArrayList<Integer>) cnNumber.clone();
	}

	public long getNumberOfCharacters() {
		return cnNumber.size();
	}

	public long getWholeNumbers() {
		return wholeNumbers;
	}

	public long getDecimalPlaces() {
		return decimalPlaces;
	}
}
