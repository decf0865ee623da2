/*
 * Builds the spoken Chinese form of a clock time as a list of sound ids, then renders that list as
 * characters or pinyin. setTime or setMilitaryTime fill the list by mixing time-word ids from this
 * class's map with number ids produced by a shared TotalNumber. getCnTime and getPinyin look each
 * id up in whichever map owns it. setDisplay reloads and converts the time-word map and passes the
 * display choice to the number, so both halves render in the same script.
 */
package com.quanetia.numbertrainer.library.classes;

import android.util.Pair;
import android.util.SparseArray;

import com.quanetia.numbertrainer.library.classes.TotalNumber.CHAR_DISPLAY;
import com.quanetia.numbertrainer.library.classes.TotalNumber.PINYIN_DISPLAY;
import com.quanetia.shared.utils.TCStringUtils;

import java.util.ArrayList;

public class TotalTime {
    // Time words (点, 分, 刻, ...) keyed by their sound ids; number words come from the helper number.
    public final SparseArray<Pair<String, String>> characters = new SparseArray<Pair<String, String>>(20);

    /**
     * When a TotalNumber is passed to the constructor it is this same object, and every addNumber
     * overwrites its numerals, so the caller's number does not keep its own value.
     */
    private TotalNumber helperNumber;
    private ArrayList<Integer> cnTime;
    /**
     * The hours and minutes exactly as last passed to either setter, before any 12-hour or
     * next-hour adjustment.
     */
    private Pair<Integer, Integer> militaryTime;

    public TotalTime() {
        this(new TotalNumber());
    }

    public TotalTime(CHAR_DISPLAY char_display, PINYIN_DISPLAY pinyin_display) {
        this(new TotalNumber(char_display, pinyin_display));
    }

    public TotalTime(TotalNumber totalNumber) {
        initialize(totalNumber);
    }

    private void initialize(TotalNumber numberMaker) {
        helperNumber = numberMaker;
        helperNumber.reset();
        cnTime = new ArrayList<Integer>();
        // Also loads this instance's time-word map in the number's display.
        setDisplay(numberMaker.getCharDisplay(), numberMaker.getPinyinDisplay());
    }

    public void setCnTime(String english) {

    }

    /**
     * Minutes of 45, of 50 and up, or of 25 to 29 are phrased with 差 before the next hour or half
     * hour: 3:50 gives 差 10 分 4 点, 3:27 gives 差 3 分 3 点 半, and 3:45 gives 差 1 刻 4 点. Other minutes
     * count past the hour: 3:00 gives 3 点 钟, 3:15 gives 3 点 1 刻, 3:30 gives 3 点 半, and 3:20 gives
     * 3 点 20 分.
     */
    public void setTime(int hours, int minutes) {
        militaryTime = new Pair<Integer, Integer>(hours, minutes);
        cnTime.clear();

        //Check for quarters, or else we will call the first condition:
        if (minutes == 45 || minutes >= 50 || (minutes >= 25 && minutes < 30)) {

            // Minutes left until the target, which is 60 after the half hour and 30 before it; for
            // 50 this is 10, and for 27 it is 3.
            int xminutes = (minutes > 30 ? 60 : 30) - minutes;

            cnTime.add(2025); // 差
            if (minutes == 45) {    // OVERRIDE DURING 3/4
                addNumber(1);
                cnTime.add(2023); // 刻
            } else {
                addNumber(xminutes);
                cnTime.add(2022); // 分
            }
            if (minutes > 30) {   //If we are AFTER_30
                // Past the half hour the target is the next hour, so 0:50 reads with hour 1 and no
                // 0-to-12 mapping is applied here.
                addNumber(hours + 1);
                cnTime.add(2021); // 点
            } else {
                addNumber(hours == 0 ? 12 : hours);
                cnTime.add(2021); // 点
                cnTime.add(2024); // 半
            }
        } else {

            addNumber(hours != 0 ? hours : 12);
            cnTime.add(2021); // 点
            if (minutes == 0) {
                cnTime.add(2028); // 钟
            } else if (minutes == 15) {
                addNumber(1);
                cnTime.add(2023); // 刻
            } else if (minutes == 30) {
                cnTime.add(2024); // 半
            } else {
                // Only single-digit minutes get 过 before them, so 7:08 reads 7 点 过 8 分 but 7:12
                // reads 7 点 12 分.
                if (minutes < 10) {
                    cnTime.add(2026); // 过
                }
                addNumber(minutes);
                cnTime.add(2022); // 分
            }
        }
    }

    /**
     * Reads the hour and minute directly, with no quarters, halves or 差: 14:05 gives 14 点 5 分 and
     * 14:00 gives 14 点 钟, while hour 0 is still read as 12.
     */
    public void setMilitaryTime(int hours, int minutes) {
        militaryTime = new Pair<Integer, Integer>(hours, minutes);
        cnTime.clear();
        addNumber(hours == 0 ? 12 : hours);
        cnTime.add(2021); // 点
        if (minutes == 0) {
            cnTime.add(2028); // 钟
        } else {
            addNumber(minutes);
            cnTime.add(2022); // 分
        }
    }

    /**
     * Ids strictly between 2000 and 10000 are looked up in this class's time-word map, and all
     * other ids in the helper number's map; the characters are joined with no separator.
     */
    public String getCnTime() {
        String chineseText = "";
        for (Integer x : cnTime) {
            if (x > 2000 && x < 10000) {
                chineseText += characters.get(x).first;
            } else {
                chineseText += helperNumber.characters.get(x).first;
            }
        }
        return chineseText;
    }

    /**
     * Uses the same lookup as getCnTime but takes the pinyin half of each pair and appends a space
     * after every syllable, so the result ends with a space.
     */
    public String getPinyin() {
        String pinyinText = "";
        for (Integer x : cnTime) {
            if (x > 2000 && x < 10000) {
                pinyinText += characters.get(x).second + " ";
            } else {
                pinyinText += helperNumber.characters.get(x).second + " ";
            }
        }
        return pinyinText;
    }

    public Pair<Integer, Integer> getMilitaryTime() {
        return militaryTime;
    }

    public ArrayList<Integer> getNumberArray() {
        return (ArrayList<Integer>) cnTime.clone();
    }

    /**
     * Appends the helper's ids after whatever is already in the list, so the order of addNumber
     * and add calls in the setters is the spoken order.
     */
    private void addNumber(int num) {
        // Two is passed to the helper as -2
        if (num == 2)
            num = -2;
        helperNumber.setNumerals(num);
        for (int i : helperNumber.getNumberArray())
            cnTime.add(i);
    }

    private void loadDefaultCharacterMap() {
        characters.put(2021, new Pair<String, String>("点", "diǎn"));
        characters.put(2022, new Pair<String, String>("分", "fēn"));
        characters.put(2023, new Pair<String, String>("刻", "kè"));
        characters.put(2024, new Pair<String, String>("半", "bàn"));
        characters.put(2025, new Pair<String, String>("差", "chà"));
        characters.put(2026, new Pair<String, String>("过", "guò"));
        characters.put(2027, new Pair<String, String>("整", "zhěng"));
        characters.put(2028, new Pair<String, String>("钟", "zhōng"));
    }

    /**
     * The map is reloaded first so each conversion starts from simplified characters and
     * tone-marked pinyin rather than from an earlier conversion. The character conversion changes
     * only the first half of each pair and the pinyin conversion only the second.
     */
    public void setDisplay(CHAR_DISPLAY displayChar, PINYIN_DISPLAY displayPinyin) {

        loadDefaultCharacterMap();

        helperNumber.setDisplay(displayChar, displayPinyin);

        if (displayChar == CHAR_DISPLAY.TRADITIONAL)
            convertCharactersToTraditional();

        if (displayPinyin == PINYIN_DISPLAY.ZHUYIN)
            convertCharactersToZhuyin();
        else if (displayPinyin == PINYIN_DISPLAY.P1NY1N)
            convertCharactersToP1ny1n();
    }

    public TotalNumber.CHAR_DISPLAY getCharDisplay() {
        return helperNumber.getCharDisplay();
    }

    public TotalNumber.PINYIN_DISPLAY getPinyinDisplay() {
        return helperNumber.getPinyinDisplay();
    }

    /**
     * Converts this instance's map in place.
     */
    public void convertCharactersToTraditional() {
        int size = characters.size();
        for (int i = 0; i < size; i++)
            characters.setValueAt(i, fromModernToTraditional(characters.valueAt(i)));
    }

    /**
     * Each value keeps its character and gets its pinyin turned into the tone-number form.
     */
    public void convertCharactersToP1ny1n() {
        int size = characters.size();
        for (int i = 0; i < size; i++)
            characters.setValueAt(i, fromPinyinToP1ny1n(characters.valueAt(i)));
    }

    public void convertCharactersToZhuyin() {
        int size = characters.size();
        for (int i = 0; i < size; i++)
            characters.setValueAt(i, fromPinyinToZhuyin(characters.valueAt(i)));
    }

    private Pair<String, String> fromModernToTraditional(Pair<String, String> character) {
        if (character.first.compareTo("点") == 0)
            character = new Pair<String, String>("點", character.second);
        else if (character.first.compareTo("差") == 0)
            character = new Pair<String, String>("差", character.second);
        else if (character.first.compareTo("过") == 0)
            character = new Pair<String, String>("過", character.second);
        else if (character.first.compareTo("钟") == 0)
            character = new Pair<String, String>("鐘", character.second);
        return character;
    }

    private Pair<String, String> fromPinyinToP1ny1n(Pair<String, String> character) {
        return new Pair<String, String>(character.first, TCStringUtils.getSingleNumericFromPinyin(character.second));
    }

    private Pair<String, String> fromPinyinToZhuyin(Pair<String, String> character) {
        // Goes through the tone-number form first, because zhuyin is produced from that form.
        return new Pair<String, String>(character.first, TCStringUtils.getSingleZhuyinFromNumeric(TCStringUtils.getSingleNumericFromPinyin(character.second)));
    }
}
