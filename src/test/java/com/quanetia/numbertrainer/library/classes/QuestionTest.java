/*
 * Builds many questions for every pairing of difficulty and type and checks three rules. Every
 * answer must differ from the others. The answer at the key must match the question's number, and
 * it must not equal the question text. A second test checks that the question's text length stays
 * within the digit range set for its difficulty.
 */
package com.quanetia.numbertrainer.library.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

  /**
   * Each row is the lowest and highest question length for the difficulty with that ordinal, so
   * the table needs one row per difficulty.
   */
  private static final int[][] DIGITS = {{1, 2}, {1, 3}, {4, 5}, {5, 9}, {1, 15}};

  @Test
  public void answersAreDistinctWithTheRightOneAtTheKey() {
    for (Question.Difficulty difficulty : Question.Difficulty.values()) {
      for (Question.Type type : Question.Type.values()) {
        // Each pairing is built 20 times, so the checks cover many generated questions.
        for (int i = 0; i < 20; i++) {
          Question question = new Question(difficulty, type, Question.DEFAULT_NUMBER_OF_ANSWERS,
              TotalNumber.CHAR_DISPLAY.MODERN, TotalNumber.PINYIN_DISPLAY.PINYIN);
          Set<String> answers = new HashSet<>();
          for (int a = 0; a < question.getNumberOfAnswers(); a++) answers.add(question.getAnswers(a));
          // A set of the same size as the answer count proves that no two answers are equal.
          assertEquals(Question.DEFAULT_NUMBER_OF_ANSWERS, answers.size());

          String right = question.getAnswers(question.getAnswerKey());
          // For types whose names end in NUMERALS the answer is digits, which are turned back into
          // keys and compared with the question's key array.
          if (type.name().endsWith("NUMERALS")) {
            TotalNumber number = new TotalNumber();
            number.setNumerals(Long.parseLong(right));
            assertEquals(question.getQuestionNumberArray(), number.getNumberArray());
          } else {
            assertEquals(characters(question), right);
          }
          assertNotEquals(question.getQuestion(), right);
        }
      }
    }
  }

  @Test
  public void numbersKeepToTheDifficultysDigits() {
    for (Question.Difficulty difficulty : Question.Difficulty.values()) {
      int[] range = DIGITS[difficulty.ordinal()];
      for (int i = 0; i < 200; i++) {
        // A numeral question shows the number as numerals.
        Question question = new Question(difficulty, Question.Type.GUESS_CHARS, 5);
        // The question text's length is taken as its digit count; for example, a question shown as
        // 345 counts 3.
        int digits = question.getQuestion().length();
        assertTrue(difficulty + " " + digits, digits >= range[0] && digits <= range[1]);
      }
    }
  }

  // The question's number in characters, rebuilt from its keys
  private static String characters(Question question) {
    TotalNumber keys = new TotalNumber();
    StringBuilder text = new StringBuilder();
    // Each key looks up its character pair in the table; a fresh TotalNumber is used only for that
    // table.
    for (int key : question.getQuestionNumberArray()) text.append(keys.characters.get(key).first);
    return text.toString();
  }
}
