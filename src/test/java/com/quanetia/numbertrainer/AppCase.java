package com.quanetia.numbertrainer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import com.quanetia.numbertrainer.library.classes.SettingsManager;
import com.quanetia.numbertrainer.library.classes.SoundManager;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Base of the app's tests: starts screens as the app joins them (from MainActivity's launch
 * intent, then each screen it starts) and records the clips the voice player plays.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
  protected ActivityController<? extends Activity> controller;
  protected final List<DataSource> played = new ArrayList<>();

  @Before
  public void resetApp() throws Exception {
    // The singletons and their statics outlive each test's Application.
    setStatic(SettingsManager.class, "instance", null);
    setStatic(SettingsManager.class, "userStatus", SettingsManager.USER_TYPE.UNKNOWN);
    setStatic(SettingsManager.class, "gamesLeft", -1);
    setStatic(SettingsManager.class, "currentDate", -1L);
    setStatic(SettingsManager.class, "newAccount", false);
    setStatic(SettingsManager.class, "nextCheck", 0L);
    setStatic(SoundManager.class, "instance", null);
    // A clip is known by its offset in the resource file; every clip lasts 100 ms.
    DataSource.setFileDescriptorTransform((fd, offset) -> "clip@" + offset);
    ShadowMediaPlayer.setMediaInfoProvider(ds -> {
      played.add(ds);
      return new ShadowMediaPlayer.MediaInfo(100, 0);
    });
  }

  private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
    Field field = cls.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, value);
  }

  protected static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  protected static SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(app());
  }

  /** Starts MainActivity as the launcher does and returns the screen it opens. */
  protected Activity launch() throws Exception {
    Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    return follow(start(intent));
  }

  protected Activity start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    controller = Robolectric.buildActivity(cls, intent).setup();
    idle();
    return controller.get();
  }

  /** Opens the screen that the given one started; a screen that finished goes away first. */
  protected Activity follow(Activity from) throws Exception {
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull("no screen was started", next);
    if (from.isFinishing() && controller != null && controller.get() == from) {
      controller.pause().stop().destroy();
    }
    return start(next);
  }

  /** Taps a menu item of the current screen and returns the screen it opens. */
  protected Activity menu(int itemId) throws Exception {
    Activity current = controller.get();
    shadowOf(current).clickMenuItem(itemId);
    return follow(current);
  }

  protected void click(int viewId) {
    controller.get().findViewById(viewId).performClick();
    idle();
  }

  /** Taps number pad keys, by their tags, on the current screen. */
  protected void tap(String... keys) {
    for (String key : keys) {
      controller.get().findViewById(R.id.NTnumPadHolder).findViewWithTag(key).performClick();
    }
    idle();
  }

  protected void rotate() {
    Configuration config = new Configuration(controller.get().getResources().getConfiguration());
    config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    controller.configurationChange(config);
    idle();
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The clips with the given raw resource names, in the form the player records them. */
  protected static List<DataSource> clips(String... names) throws Exception {
    Resources res = app().getResources();
    List<DataSource> list = new ArrayList<>();
    for (String name : names) {
      int id = res.getIdentifier(name, "raw", app().getPackageName());
      try (AssetFileDescriptor afd = res.openRawResourceFd(id)) {
        list.add(DataSource.toDataSource("clip@" + afd.getStartOffset()));
      }
    }
    return list;
  }

  /** Lets the voice player play its whole playlist. */
  protected static void playAll() {
    idleFor(5000);
  }

  protected static String text(View root, int id) {
    return ((android.widget.TextView) root.findViewById(id)).getText().toString();
  }
}
