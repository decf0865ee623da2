/*
 * Checks where the app opens. With empty preferences, launch lands on the English-to-Chinese
 * screen showing 零 for zero. A stored last-activity class name reopens that screen. MainActivity
 * started with the finish extra closes without starting anything.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import org.junit.Test;

public class StartTest extends AppCase {

  @Test
  public void firstStartOpensEnglishToChinese() throws Exception {
    Activity screen = launch();
    assertEquals(TranslateEnCnActivity.class, screen.getClass());
    assertEquals("零", text(screen.getWindow().getDecorView(), R.id.NTtxtChinese));
  }

  @Test
  public void startReopensTheStoredScreen() throws Exception {
    prefs().edit().putString(GlobalStrings.PREF_LAST_ACTIVITY.string, TimeActivity.class.getName()).commit();
    assertEquals(TimeActivity.class, launch().getClass());
  }

  @Test
  public void finishExtraClosesMainActivity() throws Exception {
    // start runs MainActivity with this exact intent, so the finish extra reaches it.
    Activity main = start(new Intent(app(), MainActivity.class).putExtra(GlobalStrings.PREF_FINISH.string, true));
    assertTrue(main.isFinishing());
    assertNull(shadowOf(main).getNextStartedActivity());
  }
}
