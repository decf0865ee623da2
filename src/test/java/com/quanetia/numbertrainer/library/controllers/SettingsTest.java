/*
 * Tests the settings screen's two spinners, for character display and pinyin display, and how
 * later screens read those choices back from preferences. It also checks the version line and
 * where the review and privacy buttons lead. openSettings launches the app and switches to
 * settings. choose selects a spinner row and runs the looper, so the selection listener can store
 * it.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Spinner;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import org.junit.Test;

public class SettingsTest extends AppCase {

  private Activity openSettings() throws Exception {
    launch();
    return menu(R.id.menu_settings);
  }

  private void choose(Activity screen, int spinnerId, int position) {
    Spinner spinner = screen.findViewById(spinnerId);
    spinner.setSelection(position);
    idle();
  }

  @Test
  public void spinnersShowAndStoreTheDisplay() throws Exception {
    // Stored pinyin display 2 shows as the "Zhuyin" row. With nothing stored, the character
    // spinner shows "Modern".
    prefs().edit().putInt(GlobalStrings.PREF_PINYIN_DISPLAY.string, 2).commit();
    Activity screen = openSettings();
    Spinner pinyin = screen.findViewById(R.id.NTpinyinDisplay);
    assertEquals("Zhuyin", pinyin.getSelectedItem());
    assertEquals("Modern", ((Spinner) screen.findViewById(R.id.NTcharDisplay)).getSelectedItem());
    choose(screen, R.id.NTcharDisplay, 1);
    choose(screen, R.id.NTpinyinDisplay, 1);
    // Both choices are stored as their row positions.
    assertEquals(1, prefs().getInt(GlobalStrings.PREF_CHARACTER_DISPLAY.string, 0));
    assertEquals(1, prefs().getInt(GlobalStrings.PREF_PINYIN_DISPLAY.string, 0));
  }

  @Test
  public void laterScreensUseTheDisplay() throws Exception {
    Activity screen = openSettings();
    choose(screen, R.id.NTcharDisplay, 1);
    choose(screen, R.id.NTpinyinDisplay, 2);
    screen = menu(R.id.menu_translate);
    tap("2", "0", "0");
    // Character display 1 gives traditional characters and pinyin display 2 gives zhuyin. Each
    // syllable is followed by a space, including the last.
    assertEquals("兩百", text(screen.getWindow().getDecorView(), R.id.NTtxtChinese));
    assertEquals("ㄌㄧㄤˇ ㄅㄞˇ ", text(screen.getWindow().getDecorView(), R.id.NTtxtPinyin));

    screen = menu(R.id.menu_settings);
    choose(screen, R.id.NTpinyinDisplay, 1);
    screen = menu(R.id.menu_translate);
    tap("2", "0", "0");
    // Pinyin display 1 writes tone numbers after each syllable.
    assertEquals("liang3 bai3 ", text(screen.getWindow().getDecorView(), R.id.NTtxtPinyin));

    screen = menu(R.id.menu_time);
    ((TimeActivity) screen).timeChanged(2, 0);
    assertEquals("兩點鐘", text(screen.getWindow().getDecorView(), R.id.NTtxtChinese));
  }

  @Test
  public void versionLineShowsTheManifestVersion() throws Exception {
    Activity screen = openSettings();
    // The line joins the currentlyRunning text and the package version name with a space.
    assertEquals(app().getString(R.string.currentlyRunning) + " 1.7",
        text(screen.getWindow().getDecorView(), R.id.NTtxtPkgVersion));
  }

  @Test
  public void reviewAndPrivacyOpenTheirPages() throws Exception {
    Activity screen = openSettings();
    String market = GlobalStrings.URL_ANDROID_MARKET.string + "/details?id=com.quanetia.numbertrainerlite&reviewId=0";
    click(R.id.NTbtnReview);
    // With nothing registered to view the backup address, the review button opens the market URL
    // built from URL_ANDROID_MARKET and the lite package id.
    assertEquals(Uri.parse(market), shadowOf(screen).getNextStartedActivity().getData());

    String review = app().getString(R.string.url_google_backup) + "com.quanetia.numbertrainerlite&reviewId=0";
    Intent view = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(review));
    ResolveInfo viewer = new ResolveInfo();
    viewer.activityInfo = new android.content.pm.ActivityInfo();
    viewer.activityInfo.packageName = "viewer";
    viewer.activityInfo.name = "Viewer";
    // Once an activity resolves the ACTION_VIEW intent for the backup address, the same button
    // opens that address instead.
    shadowOf(app().getPackageManager()).addResolveInfoForIntent(view, viewer);
    click(R.id.NTbtnReview);
    assertEquals(Uri.parse(review), shadowOf(screen).getNextStartedActivity().getData());

    click(R.id.NTbtnPrivacy);
    // Only the scheme is checked: the privacy page opens over https.
    assertEquals("https", shadowOf(screen).getNextStartedActivity().getData().getScheme());
  }
}
