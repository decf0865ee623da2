/*
 * Feeds key lists to the SoundManager singleton and checks the clips it plays. The played clips
 * are recorded by AppCase's media player hook, and playAll lets each playlist finish. Each clip
 * name must resolve to a raw resource.
 */
package com.quanetia.numbertrainer.library.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quanetia.numbertrainer.AppCase;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SoundManagerTest extends AppCase {

  private void listen(Integer... keys) {
    SoundManager.getInstance(app()).listen(new ArrayList<>(Arrays.asList(keys)));
    playAll();
  }

  @Test
  public void numbersBecomeMergedClips() throws Exception {
    // Clips from all seven calls add to the list in order; keys 2, 10, 3 give the single clip s23,
    // while 1, 10000, 0, 5 give three clips.
    listen(2, 10, 3);
    listen(2, 1000, 5, 100);
    listen(3, 100);
    listen(10, 5);
    listen(-2, 100);
    listen(1, 10000, 0, 5);
    listen(-2, 10000, -13, 2, 10);
    assertEquals(clips("s23", "s2500", "s300", "m15", "l200", "s10000", "m0", "s5",
        "l2", "m10000", "dian", "s2", "m10"), played);
  }

  @Test
  public void everyClipNameIsARawResource() throws Exception {
    SoundManager sounds = SoundManager.getInstance(app());
    Field playList = SoundManager.class.getDeclaredField("playList");
    playList.setAccessible(true);
    TotalNumber number = new TotalNumber();
    // The values are 0 to 999, then hundreds plus units (i = 23 gives 303, up to 10009), then 100
    // values spread over the magnitudes, and the largest 15-digit number.
    long[] values = new long[2101];
    for (int i = 0; i < 1000; i++) values[i] = i;
    for (int i = 0; i < 1000; i++) values[1000 + i] = (i / 10 + 1) * 100 + i % 10;
    // The power grows up to 10^14 and is multiplied by 1 to 9, and i * 7919 fills in the lower
    // digits; the largest result stays below 10^15.
    for (int i = 0; i < 100; i++) values[2000 + i] = (long) (Math.pow(10, i % 15) * (i % 9 + 1)) + i * 7919L;
    values[2100] = 999999999999999L;
    for (long value : values) {
      number.setNumerals(value);
      // A name with no raw resource gives id 0 and stops the playlist there.
      sounds.listen(number.getNumberArray());
      // playList is private, so it is read through reflection after each listen.
      assertFalse(String.valueOf(value), ((List<?>) playList.get(sounds)).contains(0));
    }
    // Forms that only the Chinese pad gives
    for (String characters : new String[] {"二千五百", "二百", "二千", "一万", "一亿", "一兆", "一点二零两"}) {
      number.setCnNumber(characters);
      sounds.listen(number.getNumberArray());
      assertFalse(characters, ((List<?>) playList.get(sounds)).contains(0));
    }
  }
}
