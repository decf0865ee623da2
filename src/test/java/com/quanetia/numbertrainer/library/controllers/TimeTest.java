/*
 * Tests the time screen, whose InteractiveClock carries draggable hour and minute pointers and
 * whose Chinese text, built through TotalTime, follows the clock. openAt launches the app,
 * switches to the time screen and, for an hour of 0 or more, sets the clock from a Time. A
 * negative hour keeps the current time. drag sends a down touch and then a move touch to a pointer
 * child. The tests check the wording, minute rounding, the alternative-wording toggle, the clips
 * played, pointer placement after drawing, and rotation.
 */
package com.quanetia.numbertrainer.library.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.quanetia.numbertrainer.AppCase;
import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.TotalTime;
import com.quanetia.numbertrainer.library.views.InteractiveClock;
import org.junit.Test;

public class TimeTest extends AppCase {

  private Activity screen;

  private InteractiveClock clock() {
    return screen.findViewById(R.id.NTclock);
  }

  private String chinese() {
    return text(screen.getWindow().getDecorView(), R.id.NTtxtChinese);
  }

  private void openAt(int hour, int minute) throws Exception {
    screen = launch();
    screen = menu(R.id.menu_time);
    if (hour >= 0) {
      Time time = new Time();
      time.hour = hour;
      time.minute = minute;
      clock().setTimeTo(time);
    }
  }

  /** Presses a pointer and drags it to the given angle, clockwise from 12, around the centre. */
  private void drag(int pointerIndex, double degrees) {
    InteractiveClock clock = clock();
    // Bottom to top: minute hand, hour hand, hour pointer, minute pointer, centre
    View pointer = clock.getChildAt(pointerIndex);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pointer.getLayoutParams();
    // ox and oy are where the pointer's top-left corner would sit to centre the pointer on the
    // clock.
    float ox = clock.getMeasuredWidth() / 2f - pointer.getMeasuredWidth() / 2;
    float oy = clock.getMeasuredHeight() / 2f - pointer.getMeasuredHeight() / 2;
    double radius = 2000;
    pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, params.leftMargin, params.topMargin, 0));
    // The move point lies 2000 px from that spot along the wanted angle. x follows sin, and y
    // subtracts cos because screen y grows downward, so 90 degrees gives x = ox + 2000, y = oy.
    float x = (float) (ox + radius * Math.sin(Math.toRadians(degrees)));
    float y = (float) (oy - radius * Math.cos(Math.toRadians(degrees)));
    pointer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
  }

  /**
   * Child indexes of the hour and minute pointers, in the order given in drag's comment.
   */
  private static final int HOUR = 2, MINUTE = 3;

  @Test
  public void opensAtTheTimeNow() throws Exception {
    Time now = new Time();
    now.setToNow();
    openAt(-1, 0);
    Time shown = clock().getTime();
    // Distance from now to the shown time in minutes on a 12-hour dial. Adding 720 before % 720
    // keeps it non-negative: shown 0:00 against now 11:59 gives (0 − 660 − 59 + 720) % 720 = 1,
    // allowing for a minute rollover.
    int minutes = (shown.hour * 60 + shown.minute - (now.hour % 12) * 60 - now.minute + 720) % 720;
    assertTrue(minutes <= 1);
    TotalTime expected = new TotalTime();
    expected.setTime(shown.hour, shown.minute);
    assertEquals(expected.getCnTime(), chinese());
  }

  @Test
  public void draggingThePointersSetsTheTime() throws Exception {
    openAt(4, 40);
    // The hour pointer at 270 degrees lands on 9, and the time reads nine o'clock with no minutes.
    drag(HOUR, 270);
    assertEquals("九点钟", chinese());
    assertEquals("jiǔ diǎn zhōng ", text(screen.getWindow().getDecorView(), R.id.NTtxtPinyin));
    // The minute pointer at 90 degrees is 15 minutes, a quarter past.
    drag(MINUTE, 90);
    assertEquals("九点一刻", chinese());
  }

  @Test
  public void minutesRoundToTheNearestOne() throws Exception {
    openAt(9, 0);
    // 177.5 / 6 ≈ 29.58 minutes rounds to 30, half past nine.
    drag(MINUTE, 177.5);
    assertEquals("九点半", chinese());
    // 358.5 / 6 = 59.75 rounds to 60, which carries over to ten o'clock.
    drag(MINUTE, 358.5);
    assertEquals("十点钟", chinese());
    openAt(0, 0);
    // 330.5 / 6 ≈ 55.08 rounds to 55. Going back across 12 from 0:00 reads as five minutes to
    // twelve.
    drag(MINUTE, 330.5);
    assertEquals("差五分十二点", chinese());
  }

  @Test
  public void alternativeTimeToggles() throws Exception {
    openAt(8, 5);
    View alt = screen.findViewById(R.id.NTbtnResetTime);
    // At 8:05 there is no other wording, so the button stays INVISIBLE.
    assertEquals(View.INVISIBLE, alt.getVisibility());
    openAt(8, 52);
    alt = screen.findViewById(R.id.NTbtnResetTime);
    assertEquals(View.VISIBLE, alt.getVisibility());
    assertEquals("差八分九点", chinese());
    // Each click switches between the backward form and the plain minutes form.
    click(R.id.NTbtnResetTime);
    assertEquals("八点五十二分", chinese());
    click(R.id.NTbtnResetTime);
    assertEquals("差八分九点", chinese());
  }

  @Test
  public void listenPlaysTheTime() throws Exception {
    openAt(9, 0);
    click(R.id.NTbtnListen);
    playAll();
    // Clips follow the spoken words: nine o'clock is the number then dian_zhong. 8:52 is cha,
    // eight, fen, nine, dian.
    assertEquals(clips("s9", "dian_zhong"), played);
    played.clear();
    openAt(8, 52);
    click(R.id.NTbtnListen);
    playAll();
    assertEquals(clips("cha", "s8", "fen", "s9", "dian"), played);
  }

  @Test
  public void drawingPlacesThePointersAtTheHandTips() throws Exception {
    openAt(3, 15);
    View decor = screen.getWindow().getDecorView();
    // Drawing once into a bitmap lets the clock place its pointers, and idle runs anything the
    // draw posted.
    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    idle();
    InteractiveClock clock = clock();
    View minute = clock.getChildAt(MINUTE);
    View hour = clock.getChildAt(HOUR);
    int cx = clock.getWidth() / 2, cy = clock.getHeight() / 2;
    // At 3:15 the minute pointer sits at 3 and the hour pointer a little below it, nearer the centre
    assertTrue(minute.getLeft() + minute.getWidth() / 2 > cx + clock.getWidth() / 4);
    // At 3:15 the minute pointer's centre sits within 2 px of the clock's vertical centre.
    assertEquals(cy, minute.getTop() + minute.getHeight() / 2, 2);
    assertTrue(hour.getLeft() + hour.getWidth() / 2 > cx);
    assertTrue(hour.getLeft() + hour.getWidth() / 2 < minute.getLeft() + minute.getWidth() / 2);
    assertTrue(hour.getTop() + hour.getHeight() / 2 > cy);
  }

  @Test
  public void rotationKeepsTheTime() throws Exception {
    openAt(3, 15);
    rotate();
    screen = controller.get();
    assertEquals("三点一刻", chinese());
    // Both the text and the clock's own minute survive rotation.
    assertEquals(15, clock().getTime().minute);
  }
}
