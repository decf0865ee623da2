/*
 * Robolectric tests drive the two translation screens by tapping keys. They check the numeral,
 * character and pinyin fields, toasts, dialogs, played sound clips and stored preferences. Each
 * test starts a screen with launch or openChinesePad and keeps that activity in screen, which
 * assertShows reads. A test that changes pads must reassign screen from follow before asserting
 * again.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.SoundPool;
import android.widget.CheckBox;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.SoundManager;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TranslateTest extends AppCase {

  /**
   * The activity under test. Each test sets it before calling assertShows, because a null value
   * would throw there.
   */
  private Activity screen;

  /**
   * Reads the three text views from the current window. A null pinyin skips that check, for cases
   * where only numerals and characters matter.
   */
  private void assertShows(String numerals, String characters, String pinyin) {
    assertEquals(numerals, text(screen.getWindow().getDecorView(), R.id.NTtxtNumerals));
    assertEquals(characters, text(screen.getWindow().getDecorView(), R.id.NTtxtChinese));
    if (pinyin != null) assertEquals(pinyin, text(screen.getWindow().getDecorView(), R.id.NTtxtPinyin));
  }

  /**
   * Presses change-numpad on the numeral pad and returns the activity that follow yields. The
   * chinesePadBuildsNumbers test expects that activity to be TranslateCnEnActivity.
   */
  private Activity openChinesePad() throws Exception {
    launch();
    click(R.id.NTbtnChangeNumpad);
    return follow(controller.get());
  }

  @Test
  public void numeralPadTranslates() throws Exception {
    screen = launch();
    tap("2", "5", "0");
    assertShows("250", "二百五十", "èr bǎi wǔ shí ");
    tap("-14");
    assertShows("25", "二十五", null);
    // A long press on backspace clears the entry, which the next assertion expects to show "0" and
    // "零".
    screen.findViewById(R.id.NTbtnBackspace).performLongClick();
    assertShows("0", "零", "líng ");
    tap("1", "2", "-13", "5");
    assertShows("12.5", "十二点五", null);
    tap("-13");
    // A second "-13" tap after "12.5" is rejected, and the invalidInput toast is expected.
    assertEquals(app().getString(R.string.invalidInput), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void chinesePadBuildsNumbers() throws Exception {
    screen = openChinesePad();
    assertEquals(TranslateCnEnActivity.class, screen.getClass());
    tap("3", "100", "0", "5");
    assertShows("305", "三百零五", "sān bǎi líng wǔ ");
    screen.findViewById(R.id.NTbtnBackspace).performLongClick();
    tap("100", "5");
    // 百 followed by 五 with no leading digit is not accepted, so the numerals field shows "not a
    // valid number".
    assertShows("not a valid number", "百五", null);
    screen.findViewById(R.id.NTbtnBackspace).performLongClick();
    tap("-13", "5");
    assertShows("0.5", "零点五", null);
  }

  @Test
  public void chinesePadShowsTraditionalKeys() throws Exception {
    // The display preference is stored before the pad opens, so its keys show 兩, 點, 萬 and 億.
    prefs().edit().putInt(GlobalStrings.PREF_CHARACTER_DISPLAY.string, 1).commit();
    screen = openChinesePad();
    assertEquals("兩", text(screen.getWindow().getDecorView(), R.id.pad_2));
    assertEquals("點", text(screen.getWindow().getDecorView(), R.id.paddian));
    assertEquals("萬", text(screen.getWindow().getDecorView(), R.id.pad10000));
    assertEquals("億", text(screen.getWindow().getDecorView(), R.id.pad100000000));
  }

  @Test
  public void liteVersionStopsAt1000() throws Exception {
    screen = launch();
    tap("1", "0", "0", "0");
    // At 1000 the character field shows the lite error title and the pinyin field is empty. After
    // the dialog is dismissed, Listen raises a dialog again and plays no clip.
    assertShows("1000", app().getString(R.string.liteVersionErrorTitle), "");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app().getString(R.string.liteVersionError1000), shadowOf(dialog).getMessage().toString());
    dialog.dismiss();
    click(R.id.NTbtnListen);
    playAll();
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertTrue(played.isEmpty());
  }

  @Test
  public void listenPlaysTheNumber() throws Exception {
    screen = launch();
    tap("2", "5", "0");
    click(R.id.NTbtnListen);
    playAll();
    // Entering 250 plays two clips, s200 then s50, and 12.5 plays m12, dian, s5.
    assertEquals(clips("s200", "s50"), played);
    played.clear();
    screen.findViewById(R.id.NTbtnBackspace).performLongClick();
    tap("1", "2", "-13", "5");
    click(R.id.NTbtnListen);
    playAll();
    assertEquals(clips("m12", "dian", "s5"), played);
  }

  @Test
  public void keySoundsFollowTheCheckbox() throws Exception {
    screen = launch();
    // Reflection reaches SoundManager's private mSoundPool so that its shadow can report which raw
    // resources were played.
    Field field = SoundManager.class.getDeclaredField("mSoundPool");
    field.setAccessible(true);
    SoundPool pool = (SoundPool) field.get(SoundManager.getInstance(app()));
    tap("7");
    assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s7));
    click(R.id.NTcheckPlaySound);
    tap("8");
    assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s8));
    // Unchecking the box stores false, and the other pad opened next reads it back as unchecked.
    assertFalse(prefs().getBoolean(GlobalStrings.PREF_PLAY_SOUNDS.string, true));
    click(R.id.NTbtnChangeNumpad);
    screen = follow(screen);
    assertFalse(((CheckBox) screen.findViewById(R.id.NTcheckPlaySound)).isChecked());
  }

  @Test
  public void changeNumpadAndTranslateMenuOpenThePadUsedLast() throws Exception {
    screen = openChinesePad();
    // After a trip to the time screen, the translate menu opens the pad used last. This holds
    // first for the Chinese pad and again once change-numpad has switched back to the numeral pad.
    screen = menu(R.id.menu_time);
    assertEquals(TranslateCnEnActivity.class, menu(R.id.menu_translate).getClass());
    click(R.id.NTbtnChangeNumpad);
    screen = follow(controller.get());
    assertEquals(TranslateEnCnActivity.class, screen.getClass());
    menu(R.id.menu_time);
    assertEquals(TranslateEnCnActivity.class, menu(R.id.menu_translate).getClass());
  }
}
