/*
 * Checks how TotalTime words a clock time in Chinese. say() builds a fresh instance, sets the hour
 * and minute with setTime and reads getCnTime, so no state carries over between cases.
 */
package com.quanetia.numbertrainer.library.classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TotalTimeTest {

  private static String say(int hours, int minutes) {
    TotalTime time = new TotalTime();
    time.setTime(hours, minutes);
    return time.getCnTime();
  }

  @Test
  public void quartersAndHalves() {
    assertEquals("三点一刻", say(3, 15));
    assertEquals("差一刻四点", say(3, 45));
    assertEquals("两点半", say(2, 30));
    // At 8:27 the time is said as three minutes before half past eight, not as minutes after
    // eight.
    assertEquals("差三分八点半", say(8, 27));
  }

  @Test
  public void forwardAndBackwardMinutes() {
    assertEquals("八点过五分", say(8, 5));
    assertEquals("八点十分", say(8, 10));
    assertEquals("八点二十四分", say(8, 24));
    assertEquals("差八分九点", say(8, 52));
    assertEquals("差十分十二点", say(11, 50));
  }

  @Test
  public void hourZeroIsTwelve() {
    assertEquals("十二点钟", say(0, 0));
    // Hour 0 is spoken as twelve, so 0:27 is three minutes before half past twelve.
    assertEquals("差三分十二点半", say(0, 27));
    TotalTime time = new TotalTime();
    // setMilitaryTime gives plain minutes at 0:45, where setTime would give a quarter form.
    time.setMilitaryTime(0, 45);
    assertEquals("十二点四十五分", time.getCnTime());
  }
}
