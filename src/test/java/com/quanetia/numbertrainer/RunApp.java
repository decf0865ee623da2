package com.quanetia.numbertrainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device would:   mvn -q test -Dtest=RunApp
 * Robolectric is the host: it launches the LAUNCHER activity (MainActivity), follows the screen
 * that it opens and prints that screen's title, menu and texts. Surefire's *Test pattern skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

  @Test
  public void launch() throws Exception {
    Context ctx = RuntimeEnvironment.getApplication();
    Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
    Activity a = start(intent);
    // MainActivity shows nothing itself; it opens the last screen used.
    Intent next = shadowOf(a).getNextStartedActivity();
    if (next != null) a = start(next);
    System.out.println("== " + ctx.getPackageName() + " / " + a.getClass().getSimpleName()
        + " \"" + a.getTitle() + "\"");
    Menu menu = shadowOf(a).getOptionsMenu();
    for (int i = 0; menu != null && i < menu.size(); i++) {
      System.out.println("  [menu] " + menu.getItem(i).getTitle());
    }
    dump(a.findViewById(android.R.id.content), "  ");
  }

  private static Activity start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity a = Robolectric.buildActivity(cls, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return a;
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
