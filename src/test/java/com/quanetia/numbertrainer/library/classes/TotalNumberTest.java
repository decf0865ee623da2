/*
 * Checks TotalNumber converting both ways between Chinese characters and numerals. getNumerals
 * returns the text "not a valid number" for any sequence it rejects. The tests cover parsing,
 * writing, a full round trip over a wide range of values, and editing the number one pad key at a
 * time.
 */
package com.quanetia.numbertrainer.library.classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TotalNumberTest {

  private static String parse(String characters) {
    TotalNumber number = new TotalNumber();
    number.setCnNumber(characters);
    return number.getNumerals();
  }

  private static String write(long value) {
    TotalNumber number = new TotalNumber();
    number.setNumerals(value);
    return number.getCnNumber();
  }

  @Test
  public void validCharacterSequences() {
    assertEquals("10", parse("十"));
    assertEquals("31", parse("三十一"));
    // A digit after the last unit counts one place lower: 三百一 is 310, 二千一 is 2100 and 二万一 is
    // 21000.
    assertEquals("310", parse("三百一"));
    assertEquals("2100", parse("二千一"));
    assertEquals("21000", parse("二万一"));
    assertEquals("200", parse("两百"));
    assertEquals("4039", parse("四千零三十九"));
    // 零 marks a skipped place, here the ten-millions through the hundred-thousands between 三亿 and
    // 二万.
    assertEquals("300025000", parse("三亿零二万五千"));
    assertEquals("1000000000000", parse("一兆"));
    assertEquals("10000000000000", parse("十兆"));
    assertEquals("101000", parse("十万零一千"));
    assertEquals("100001000", parse("一亿零一千"));
    assertEquals("12.5", parse("十二点五"));
  }

  @Test
  public void writtenNumbersReadBack() {
    for (long value = 0; value < 120000; value++) {
      assertEquals(String.valueOf(value), parse(write(value)));
    }
    // The value goes 1, 10, 73, 514 and onward while it stays below 10^15, so every length up to
    // 15 digits is tried.
    for (long value = 1; value < 1000000000000000L; value = value * 7 + 3) {
      assertEquals(String.valueOf(value), parse(write(value)));
    }
  }

  @Test
  public void invalidCharacterSequences() {
    String invalid = "not a valid number";
    assertEquals(invalid, parse("一六"));
    assertEquals(invalid, parse("百五"));
    assertEquals(invalid, parse("二百三千"));
    assertEquals(invalid, parse("三万二亿"));
    assertEquals(invalid, parse("二万万"));
    // 一万零一千 is rejected because 11000 has no skipped place, while 十万零一千 above skips the
    // ten-thousands place of 101000.
    assertEquals(invalid, parse("一万零一千"));
    assertEquals(invalid, parse("三百零"));
    // A trailing 零 is rejected, and so is 两 when no unit follows it.
    assertEquals(invalid, parse("三百两"));
  }

  @Test
  public void numeralsToCharacters() {
    assertEquals("十", write(10));
    assertEquals("二十", write(20));
    assertEquals("一百一十", write(110));
    // 1010 is written 一千零十 with no 一 before 十, while 110 keeps 一百一十.
    assertEquals("一千零十", write(1010));
    // 两 is used before 千 in 2000, while 20 stays 二十.
    assertEquals("两千", write(2000));
    assertEquals("一万零五十", write(10050));
    assertEquals("三亿零二万五千", write(300025000));
  }

  @Test
  public void chineseKeysEditTheNumber() {
    TotalNumber number = new TotalNumber();
    // The keys 2, 10000, 0, 5 and 100 give 20500, then -13 adds the point and 7 gives 20500.7.
    for (int key : new int[] {2, 10000, 0, 5, 100, -13, 7}) number.addToCnNumber(key);
    assertEquals("20500.7", number.getNumerals());
    number.addToCnNumber(-14);
    // Each -14 removes the last key, first the 7 and then the point.
    number.addToCnNumber(-14);
    assertEquals("20500", number.getNumerals());
    // A third -14 removes the 100 and leaves 二万零五, which is 20005.
    number.addToCnNumber(-14);
    assertEquals("20005", number.getNumerals());
    number.addToCnNumber(-13);
    // A point followed by 十 gives an invalid number.
    number.addToCnNumber(10);
    assertEquals("not a valid number", number.getNumerals());
    number.setCnNumber("");
    number.addToCnNumber(5);
    assertEquals("5", number.getNumerals());
  }
}
