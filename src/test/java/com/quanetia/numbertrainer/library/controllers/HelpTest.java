/*
 * Drives the guide screen through the shared AppCase helpers. openGuide launches the app, picks
 * the guide menu item, checks that HelpActivity opened, and returns the first child of its content
 * frame as a WebView. The tests then inspect what Robolectric's shadow recorded of the last
 * loadDataWithBaseURL call, call the page's JavaScript bridge object, and rotate the screen.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class HelpTest extends AppCase {

  private WebView openGuide() throws Exception {
    launch();
    Activity screen = menu(R.id.menu_guide);
    assertEquals(HelpActivity.class, screen.getClass());
    // The cast holds only while the WebView itself is the activity's content view, with no layout
    // wrapped around it.
    return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void guideLoadsFromTheAssets() throws Exception {
    ShadowWebView.LoadDataWithBaseURL page = shadowOf(openGuide()).getLastLoadDataWithBaseURL();
    // The HTML is loaded as data, with the guide's asset file as its base URL.
    assertEquals("file:///android_asset/" + app().getString(R.string.guideFilename), page.baseUrl);
    assertEquals("text/html", page.mimeType);
    assertTrue(page.data.contains("<h2>Guide</h2>"));
  }

  @Test
  public void numberButtonsFollowTheDisplaySettings() throws Exception {
    String page = shadowOf(openGuide()).getLastLoadDataWithBaseURL().data;
    assertTrue(page.contains("<button onclick=\"jsHandler.playNumber('两百')\">两百<br>liǎng bǎi</button>"));

    // Character display 1 and pinyin display 2 turn the buttons into traditional characters and
    // zhuyin. The guide is opened again because the button labels are read when the page is built.
    prefs().edit().putInt(GlobalStrings.PREF_CHARACTER_DISPLAY.string, 1)
        .putInt(GlobalStrings.PREF_PINYIN_DISPLAY.string, 2).commit();
    page = shadowOf(openGuide()).getLastLoadDataWithBaseURL().data;
    assertTrue(page.contains("<button onclick=\"jsHandler.playNumber('兩百')\">兩百<br>ㄌㄧㄤˇ ㄅㄞˇ</button>"));
  }

  @Test
  public void playNumberPlaysItsClips() throws Exception {
    Object handler = shadowOf(openGuide()).getJavascriptInterface("jsHandler");
    // The bridge is fetched from the shadow as a plain Object, so playNumber is called by
    // reflection.
    handler.getClass().getMethod("playNumber", String.class).invoke(handler, "三百");
    playAll();
    // played holds the clips the base class recorded, and three hundred maps to the single clip
    // s300.
    assertEquals(clips("s300"), played);
  }

  @Test
  public void rotationKeepsThePage() throws Exception {
    WebView page = openGuide();
    rotate();
    // assertSame requires rotation to keep the very same WebView instance, not a rebuilt page.
    assertSame(page, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
  }
}
