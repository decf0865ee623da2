package com.quanetia.numbertrainer.library.classes;

import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Builds one multiple-choice question: a random number shown in one form, with the correct answer
 * in another form placed among wrong answers that each differ from it by one small edit.
 */
public class Question {
	public static final int BASE = 10;
    public static final int DEFAULT_NUMBER_OF_ANSWERS = 5;
    /**
     * Numbers never exceed 15 digits, which always fits in a long.
     */
    public static final int MAXDIGITS = 15;

    public static final int SCORE_BASE = 50;
    public static final int SCORE_ALOT = 10;
    public static final int SCORE_LITTLE = 5;

	private TotalNumber qNumber = new TotalNumber();
	private int answerKey;

    public String mHint;
	public ArrayList<Answer> mAnswers;
	public enum Type {LISTEN_CHARS, LISTEN_NUMERALS, GUESS_CHARS, GUESS_NUMERALS, PINYIN_CHARS, PINYIN_NUMERALS}
	private Type qType = Type.GUESS_CHARS;

    public enum Difficulty {BEGINNER, ADEPT, THOUSANDS, MILLIONS, EVERYTHING}
	private Difficulty qDifficulty = Difficulty.BEGINNER;

	private int score;
	private Random gen = new Random(System.currentTimeMillis());


	public class Answer {
        public String aString;
        public int score = 0;

        public Answer(String answer) {
			aString = answer;
		}
	}

    /**
     * The type is picked uniformly from all six. wrongAnswers is the total number of choices,
     * correct one included.
     */
    public Question(Difficulty difficulty, int wrongAnswers) {
        newQuestion(difficulty, Type.values()[gen.nextInt(Type.values().length)], wrongAnswers);
    }

    public Question(Difficulty difficulty, int wrongAnswers, TotalNumber.CHAR_DISPLAY displayScript, TotalNumber.PINYIN_DISPLAY displayPinyin) {
        qNumber = new TotalNumber(displayScript, displayPinyin);
        newQuestion(difficulty, Type.values()[gen.nextInt(Type.values().length)], wrongAnswers);
    }

    public Question(Difficulty difficulty, Type type, int wrongAnswers, TotalNumber.CHAR_DISPLAY displayScript, TotalNumber.PINYIN_DISPLAY displayPinyin) {
        qNumber = new TotalNumber(displayScript, displayPinyin);
        newQuestion(difficulty, type, wrongAnswers);
    }

    /**
     * Generates a random long with between minDigits and maxDigits digits. Digit counts closer to the
     * middle of the range are more likely.
     */
    public long generateInt(int minDigits, int maxDigits) {
        // Out-of-range bounds are clamped. A max below the min is widened to MAXDIGITS, not raised
        // to the min.
        if(minDigits < 1) {
            minDigits = 1;
        } else if(minDigits > MAXDIGITS) {
            minDigits = MAXDIGITS;
        }

        if(maxDigits > MAXDIGITS || maxDigits < minDigits) {
            maxDigits = MAXDIGITS;
        }

        int ratio            = 0;
        // mean counts the steps from either end to the middle of the range. For 1..3 it is 1, so
        // the weights are 1 and 4, totalling 5.
        int mean             = ((minDigits+maxDigits)/2)-minDigits;
        long newLong         = 0L;

        //First sum the squared weights and use the total to pick a random value from [1,total]
        for(int i=1; i<=mean+1; i++) {
            ratio += i*i;
        }

        //A random value between 1 and the total weight
        ratio      = gen.nextInt(ratio) + 1;

        //Now that you have the ratio, get your digit number
        int comparison = 1;
        int digitSize = 0;
        // Bucket i covers weight i*i. For 1..3, a ratio of 1 picks bucket 1 (1 or 3 digits, 1/5
        // chance) and ratios 2..5 pick bucket 2 (2 digits, 4/5 chance). Within a bucket the low
        // and high ends are equally likely.
        for(int i=1; i<=mean+1; i++) {
            if(ratio>comparison) {
                comparison += (i+1)*(i+1);
            } else {
                if(gen.nextInt(2) == 0) {
                    digitSize = minDigits + (i-1);
                } else {
                    digitSize = maxDigits - (i-1);
                }
                break;
            }
        }

        //Build the number digit by digit
        //First one can't be a 0
		do {
			// Redrawn until non-zero so the digit count holds; a one-digit number may still be 0.
			newLong = gen.nextInt(BASE);
		} while(newLong==0 && digitSize > 1);

		//Then do this the rest of the times
		for (int i=0; i<digitSize-1; i++) {
			newLong = newLong*BASE + gen.nextInt(BASE);
		}

		return newLong;
	}

    /**
     * Inserts x number of integer digits into qNumber
     *
     * @return new number
     */
	public long addIntDigits(int numberToAdd) {
		long newLong = 0L;
		// The list is never empty, so its last entry gives the current top place value.
		List<Pair<Long, Integer>> digits = getDigits();

        //Check existing digit size
		int digitSize = digits.size();

        //Start from the existing highest place value
		//If the user wants to generate too many digits, just let them have the max possible, not the error value.
		long maxMultiplier = digits.get(digitSize-1).first;
		// Capped so the result keeps at most MAXDIGITS digits.
		if(numberToAdd+digitSize>MAXDIGITS) numberToAdd = MAXDIGITS-digitSize;

		//Obtain the new digits and insert them at random spots
		for(int i=0; i<numberToAdd; i++) {
            // The index is always below the pre-insert size, so new digits go beneath the current
            // leading digit and never become a leading zero. The 1L place value is never read,
            // because the rebuild uses list position only.
            digits.add(gen.nextInt(digitSize), new Pair<Long, Integer>(1L, gen.nextInt(BASE)));
            digitSize++;
            // Each insertion raises the top place by one power of ten.
            maxMultiplier*=BASE;
		}

		//Now we create the new shiny INT
        for(int i=digitSize-1; i>=0; i--) {
        	// Rebuild from the top. The list 3,2,1 (least significant first) gives 1*100 + 2*10 +
        	// 3*1 = 123.
        	newLong += digits.get(i).second*maxMultiplier;
        	maxMultiplier/=BASE;
        }

		return newLong;
	}

    /**
     * Removes x number of digits from qNumber
     *
     * @return new number
     */
	public long removeIntDigits(int numberToRemove) {
		long newLong = 0L;
		List<Pair<Long, Integer>> digits = getDigits();

        //Check existing digit size
		int digitSize = digits.size();
		
		//Highest place value of the current number
		long maxMultiplier = digits.get(digitSize-1).first;

		//If the user wants to remove too many digits, just limit them to a number of digits
		if(numberToRemove>=digitSize) numberToRemove=digitSize;

		//Remove the digits
		for(int i=0; i<numberToRemove; i++) {
			// Any digit may go, including the leading one, so a 0 moved to the top drops out too.
			// Removing every digit returns 0.
			digits.remove(gen.nextInt(digitSize));
			digitSize--;
			// Keeps maxMultiplier at the place of the remaining top digit.
			maxMultiplier/=BASE;
		}

		//Now we create the new shiny INT
        for(int i=digitSize-1; i>=0; i--) {
        	newLong += digits.get(i).second*maxMultiplier;
        	maxMultiplier/=BASE;
        }
			
		return newLong;
	}

    /**
     * Replaces x number of digits from qNumber with new digits
     *
     * @return new number
     */
	public long replaceIntDigits(int numberToReplace) {
		// Edits the whole value in place. Each pair keeps its own place value, so shuffling the
		// list does not disturb the arithmetic.
		long newLong = qNumber.getWholeNumbers();

        //Check existing digit size
		List<Pair<Long, Integer>> digits = getDigits();
		int digitSize = digits.size();
		
		//Shuffle so the replaced digits are picked at random
		Collections.shuffle(digits);
		if(numberToReplace>=digitSize) numberToReplace = digitSize;
		
		for(int i=0; i<numberToReplace; i++) {
            int newNumber;
            Pair<Long, Integer> oldDigit = digits.get(i);

			// A different digit is forced, so each replacement changes the number.
			do {
			//Get a new number between 0 and 9 inclusive
			newNumber = gen.nextInt(BASE);
            //It cannot be the same as the old number
        	} while(newNumber==oldDigit.second);

			// Clears the digit at place p and writes the new one. For 4567, p=10 and new digit 9:
			// 4500 + 7 + 90 = 4597. A leading digit replaced by 0 shortens the number.
			newLong = (newLong/(oldDigit.first*BASE))*oldDigit.first*BASE + newLong%oldDigit.first + oldDigit.first*newNumber;
		}

		return newLong;
	}

    /**
     * Switches digits and returns a new qNumber value
     */
	public long switchIntDigits(int numberOfSwitches, boolean onlySwapAdjacent) {
		long newLong = 0L;

        //Check existing digit size
		List<Pair<Long, Integer>> digits = getDigits();
		int digitSize = digits.size();

		//Highest place value of the current number
		long maxMultiplier = digits.get(digitSize-1).first;

		//One digit? Switch it back to the same number!
		if(digitSize==1) {
			newLong = qNumber.getWholeNumbers();
		} else {
			//Swapping able to occur
			for(int i=0; i<numberOfSwitches; i++) {
                // At index 0 the adjacent partner is index 1; otherwise it is the next lower
                // place. Swapping equal digits leaves the number unchanged, and newWrongAnswer
                // then retries.
                int switch1 = gen.nextInt(digitSize);
                int switch2 = 0;

				if(onlySwapAdjacent) {
                    if(switch1>0) {
                        switch2 = switch1-1;
                    } else {
                        switch2 = switch1+1;
                    }
				} else {
                    do {
                        //Switch2 can't be the same as Switch1 for obvious reasons..
                        switch2 = gen.nextInt(digitSize);
                    } while(switch1==switch2);
                }

                //Swap using a temporary copy
				Pair<Long, Integer> temp = digits.get(switch1);
				digits.set(switch1, digits.get(switch2));
				digits.set(switch2, temp);
			}

			//Now we create the new shiny INT
	        for(int i=digitSize-1; i>=0; i--) {
	        	// A 0 swapped into the top place yields a shorter number.
	        	newLong += digits.get(i).second*maxMultiplier;
	        	maxMultiplier/=BASE;
	        }
		}

        return newLong;
	}

    /**
     * Shuffle an entire qNumber
     */
	public long shuffleIntDigits() {
		// The shuffle may put a 0 on top, shortening the number, or may reproduce the original.
		long newLong = 0L;
		List<Pair<Long, Integer>> digits = getDigits();
        int digitSize = digits.size();

		//Highest place value of the current number
		long maxMultiplier = digits.get(digitSize-1).first;

		//Shuffle digits
		Collections.shuffle(digits);

        //Now we create the new shiny INT
        for(int i=digitSize-1; i>=0; i--) {
        	newLong += digits.get(i).second*maxMultiplier;
        	maxMultiplier/=BASE;
        }
		
		return newLong;
	}

    /**
     * Adds x number of chars to qNumber with a 50% chance if it adds an order of magnitude term
     */
    public String addChar(int numberToAdd) {
        return addChar(numberToAdd, gen.nextBoolean());
    }

    /**
     * When addMultiplier is set, one of the inserted characters comes from the multiples keys
     * instead of the digits 0..9.
     */
    public String addChar(int numberToAdd, boolean addMultiplier) {
        String newString = qNumber.getCnNumber();
        String prePend;

        //Fit in a multiple of ten somewhere
        if(addMultiplier){
            // The cut ranges over 0..length, so insertion at either end is possible. Since prePend
            // is a prefix, replacing its first occurrence puts the new character right after it.
            prePend = newString.substring(0, gen.nextInt(newString.length()+1));
            int[] multiples = {10, 100, 1000, 10000, 100000000, -10000};
            int exponent = multiples[gen.nextInt(multiples.length)];
            newString = newString.replaceFirst(prePend, prePend + qNumber.characters.get(exponent).first);

            // The multiplier counts as one of the characters to add.
            numberToAdd--;
        }

        for(int i=0; i<numberToAdd; i++) {
            //First get a part of the string
            prePend = newString.substring(0, gen.nextInt(newString.length()+1));
            //Add a new Character qNumber to the string
            newString = newString.replaceFirst(prePend, prePend + qNumber.characters.get(gen.nextInt(BASE)).first);
        }

        return newString;
    }

    /**
     * Removes x number of chars from qNumber
     */
	public String removeChar(int numberToRemove) {
		String newString = qNumber.getCnNumber();
		String postPend;
		
		//If there is one character left, don't delete it out completely
        if(numberToRemove>newString.length()) numberToRemove=newString.length();

        for(int i=0; i<numberToRemove; i++) {
			int length = newString.length();
			// Stops at one character so the answer is never empty.
			if(length==1) break;
			// Picks a position in 1..length and drops the character at index length-1.
			length = gen.nextInt(length) + 1;
		
			//Keep the top and the bottom halves the same, just skip one qNumber between them
			postPend = newString.substring(length);
			newString = newString.substring(0, length-1) + postPend;
		}
		
		return newString;
	}

    /**
     * Replace char with another char qNumber. Set onlyReplaceDigits to true to restrict the replacement options to digits
     */
	public String replaceChar(int numberToReplace, boolean onlyReplaceDigits) {
        ArrayList<Integer> cnNumber = qNumber.getNumberArray();

        int size = cnNumber.size();
        int optionsSize = qNumber.characters.size();
		
		for(int i=0; i<numberToReplace; i++) {
            int switchCharPos = gen.nextInt(size);
            int newCharNumber = 0;

			//Always get another number that isn't the current number
			//When only replacing digits, pick a position holding a digit and replace it with another digit
			if(onlyReplaceDigits && size!=1) {
				// With a single character the digit-only branch is skipped. Only values whose
				// remainder by BASE is positive qualify, so 0, negatives, and keys such as 10 or
				// 100 are never chosen.
				do{
					switchCharPos = gen.nextInt(size);
				} while(cnNumber.get(switchCharPos)%BASE <= 0);
				do{
					// New digit is 0..9 and differs from the old value.
					newCharNumber = gen.nextInt(BASE);
				} while(newCharNumber == cnNumber.get(switchCharPos));
			} else {
				do {
					// Negative keys are never chosen here.
					newCharNumber = qNumber.characters.keyAt(gen.nextInt(optionsSize));
				} while(newCharNumber<0 || newCharNumber == cnNumber.get(switchCharPos));
			}

			cnNumber.set(switchCharPos, newCharNumber);
		}

		String newString = "";

		// Rebuilt from the character table, one entry per value.
		for(int i: cnNumber) {
			newString += qNumber.characters.get(i).first;
		}
		
		return newString;
	}

    /**
     * Swap two digits or chars in a qNumber
     */
    public String switchChar(int numberOfSwitches, boolean onlySwapAdjacent) {
        ArrayList<Integer> cnNumber = qNumber.getNumberArray();

        int size = cnNumber.size();

        String newString;

		//One digit? Switch it back to the same number!
		if(size==1) {
			newString = qNumber.getCnNumber();
		} else {
			//Swapping able to occur
			for(int i=0; i<numberOfSwitches; i++) {
                // Adjacent swaps pair index 0 with 1, and any other index with the one before it.
                int switch1 = gen.nextInt(size);
                int switch2 = 0;

				if(onlySwapAdjacent) {
                    if(switch1>0) {
                        switch2 = switch1-1;
                    } else {
                        switch2 = switch1+1;
                    }
				} else {
                    do {
                        //Switch2 can't be the same as Switch1 for obvious reasons..
                        switch2 = gen.nextInt(size);
                    } while(switch1==switch2);
                }

                //Swap using a temporary copy
                int temp = cnNumber.get(switch1);
                cnNumber.set(switch1, cnNumber.get(switch2));
                cnNumber.set(switch2, temp);
			}

			//Now we create the new shiny newString
            newString = "";

            for(int i: cnNumber) {
                newString += qNumber.characters.get(i).first;
            }
		}

		return newString;
	}

    /**
     * Shuffles an entire qNumber of characters
     */
	public String shuffleChars() {
		// May reproduce the original order; newWrongAnswer then retries.
		ArrayList<Integer> cnNumber = qNumber.getNumberArray();
        Collections.shuffle(cnNumber);
        String newString = "";

        for(int i: cnNumber) {
            newString += qNumber.characters.get(i).first;
        }

        return newString;
	}

    /**
     * Get a list of digits and their decimal values given a qNumber
     */
	private List<Pair<Long, Integer>> getDigits() {
        // Returns (place value, digit) pairs, least significant first: 305 gives
        // (1,5),(10,0),(100,3). Zero yields the single pair (1,0), so callers can always read the
        // last entry.
        List<Pair<Long, Integer>> digits = new ArrayList<Pair<Long, Integer>>();

		//Ordered from smallest to largest place value
        long multiplier=1;

		//First register 0 as a value when the number reads zero
        if(qNumber.getWholeNumbers()==0){
			digits.add(new Pair<Long, Integer>(multiplier, 0));
		}

		for(long temp = qNumber.getWholeNumbers(); temp>0; temp/=BASE) {
			digits.add(new Pair<Long, Integer>(multiplier, (int)(temp%BASE)));
            multiplier*=BASE;
		}

		return digits;
	}

    public boolean guessAnswer(int answer) {
        // answer is a position in mAnswers, compared with the slot holding the correct answer.
        return answerKey == answer;
    }

    public int getNumberOfAnswers() {
        return mAnswers.size();
    }

    public String getAnswers(int position) {
        // Out-of-range positions give an empty string instead of throwing.
        return position < mAnswers.size() ? mAnswers.get(position).aString : "";
    }

    public String getQuestion() {
        String question = "";

        // The question shows a different form from the answer: CHARS types ask with numerals,
        // NUMERALS types with characters, PINYIN types with pinyin.
        if(qType == Type.GUESS_CHARS || qType == Type.LISTEN_CHARS) {
            question = qNumber.getNumerals();
        } else if(qType == Type.PINYIN_CHARS || qType == Type.PINYIN_NUMERALS) {
            question = qNumber.getPinyin();
        } else if(qType == Type.GUESS_NUMERALS || qType == Type.LISTEN_NUMERALS) {
            question = qNumber.getCnNumber();
        }

        return question;
    }

    public ArrayList<Integer> getQuestionNumberArray() {
        return qNumber.getNumberArray();
    }

    public Type getQuestionType() {
        return qType;
    }

    public int getAnswerKey() {
        return answerKey;
    }

    public int getScore() {
        return score;
    }

    public Question() {
        this(Difficulty.BEGINNER);
    }

    public Question(TotalNumber.CHAR_DISPLAY displayScript, TotalNumber.PINYIN_DISPLAY displayPinyin) {
        this(Difficulty.BEGINNER, displayScript, displayPinyin);
    }

    public Question(Difficulty difficulty) {
        this(difficulty, DEFAULT_NUMBER_OF_ANSWERS);
    }

    public Question(Difficulty difficulty, TotalNumber.CHAR_DISPLAY displayScript, TotalNumber.PINYIN_DISPLAY displayPinyin) {
        this(difficulty, DEFAULT_NUMBER_OF_ANSWERS, displayScript, displayPinyin);
    }

    public Question(Difficulty difficulty, Type type, int wrongAnswers) {
        this(difficulty, type, wrongAnswers, TotalNumber.CHAR_DISPLAY.MODERN, TotalNumber.PINYIN_DISPLAY.PINYIN);
    }
	
	/**
	 * Create a new question
     */
    public void newQuestion() {
        // mAnswers is set by every constructor, so its size is the previous answer count.
        newQuestion(qDifficulty, Type.values()[gen.nextInt(Type.values().length)], mAnswers.size());
    }

    public void newQuestion(Type type) {
        newQuestion(qDifficulty, type, mAnswers.size());
    }

    public void newQuestion(Difficulty difficulty, Type type, int wrongAnswers) {
		//First figure out what the question should be
		qType = type;

        //Pick the digit range for the difficulty
		if(difficulty == Difficulty.BEGINNER){
			qNumber.setNumerals(generateInt(1, 2));
		} else if(difficulty == Difficulty.ADEPT) {
			qNumber.setNumerals(generateInt(1, 3));
		} else if(difficulty == Difficulty.THOUSANDS) {
			qNumber.setNumerals(generateInt(4, 5));
		} else if(difficulty == Difficulty.MILLIONS) {
            qNumber.setNumerals(generateInt(5, 9));
        } else {
            //Make a new qNumber from 1 to 15 digits in length
            qNumber.setNumerals(generateInt(1, MAXDIGITS));
        }

        //Remember the difficulty for later questions
        qDifficulty = difficulty;

		Answer correctAnswer = new Answer("correct Answer");
		//Now for the answer to the above question
		if(qType==Type.GUESS_CHARS || qType==Type.LISTEN_CHARS || qType==Type.PINYIN_CHARS) {
			//The answer is in characters
            correctAnswer.aString = qNumber.getCnNumber();
            // Scores 50 + (length/2 + 1)*10. Three characters give 70, four give 80.
            score = SCORE_BASE + ((qNumber.getCnNumber().length()/2)+1)*SCORE_ALOT;
		} else if(qType==Type.GUESS_NUMERALS || qType==Type.LISTEN_NUMERALS || qType==Type.PINYIN_NUMERALS) {
			//The answer is in numbers
            correctAnswer.aString = qNumber.getNumerals();
            // Also based on the character form's length. Three characters give 50 + 3*5 = 65.
            score = SCORE_BASE + qNumber.getCnNumber().length()*SCORE_LITTLE;
		}

        //Now, with the correct answer, generate some wrong answers and scores
        mAnswers = new ArrayList<Answer>();

        // The correct answer takes a random slot. wrongAnswers must be positive, or nextInt
        // throws.
        answerKey = gen.nextInt(wrongAnswers);
        for(int i=0; i<wrongAnswers; i++) {
            if(i==answerKey) {
                mAnswers.add(correctAnswer);
            } else {
                // Each wrong answer is one edit of the current number, not of an earlier wrong
                // answer. Its score adds to the question's reward.
                Answer wrongAnswer = newWrongAnswer(0, correctAnswer);
                mAnswers.add(wrongAnswer);
                score += wrongAnswer.score;
            }
        }
	}

    /**
     * Generates a new wrong answer for either chars or numerals
     */
	public Answer newWrongAnswer(int answerType, Answer correctAnswer) {
        Answer wrongAnswer = new Answer("wrong Answer");
        boolean answerExists;

		do {
            int characterChance = gen.nextInt(100);

            //If it's a character answer
            if(qType==Type.GUESS_CHARS || qType==Type.LISTEN_CHARS || qType==Type.PINYIN_CHARS) {
                // Character edit odds: add 18%, remove 17%, digit replace 20%, any replace 10%,
                // adjacent swap 20%, distant swap 12%, shuffle 3%.
                if(characterChance < 18) {
                    //Add a char
                    wrongAnswer.aString = addChar(1);
                    wrongAnswer.score = SCORE_LITTLE;
                } else if(characterChance < 35) {
                    //Remove a char
                    wrongAnswer.aString = removeChar(1);
                    wrongAnswer.score = SCORE_LITTLE;
                } else if(characterChance < 55) {
                    //Replace one digit char with another digit
                    wrongAnswer.aString = replaceChar(1, true);
                    wrongAnswer.score = SCORE_ALOT;
                } else if(characterChance < 65) {
                    //Simple replacement
                    wrongAnswer.aString = replaceChar(1, false);
                    wrongAnswer.score = SCORE_ALOT;
                } else if(characterChance < 85) {
                    //Swap adjacent
                    wrongAnswer.aString = switchChar(1, true);
                    wrongAnswer.score =SCORE_ALOT;
                } else if(characterChance < 97) {
                    //Swap non adjacent
                    wrongAnswer.aString = switchChar(1, false);
                    wrongAnswer.score = SCORE_LITTLE;
                } else {
                    //Shuffle the whole thing
                    wrongAnswer.aString = shuffleChars();
                    wrongAnswer.score = SCORE_LITTLE;
                }
            } else if(qType==Type.GUESS_NUMERALS || qType==Type.LISTEN_NUMERALS || qType==Type.PINYIN_NUMERALS) {
                // Numeral edit odds: insert 12%, remove 13%, replace 35%, adjacent swap 30%,
                // distant swap 5%, shuffle 5%.
                if(characterChance < 12) {
                    //Insert 1 random digit into the number
                    wrongAnswer.aString = String.valueOf(addIntDigits(1));
                    wrongAnswer.score = SCORE_LITTLE;
                    //Like above, but remove 1 random digit
                } else if(characterChance < 25) {
                    wrongAnswer.aString = String.valueOf(removeIntDigits(1));
                    wrongAnswer.score = SCORE_LITTLE;
                    //Replace a digit with another one
                } else if(characterChance < 60) {
                    wrongAnswer.aString = String.valueOf(replaceIntDigits(1));
                    wrongAnswer.score = SCORE_ALOT;
                    //Swap 2 adjacent elements
                } else if(characterChance < 90) {
                    wrongAnswer.aString = String.valueOf(switchIntDigits(1, true));
                    wrongAnswer.score =SCORE_ALOT;
                    //Swap 2 elements that may not be adjacent
                } else if(characterChance < 95) {
                    wrongAnswer.aString = String.valueOf(switchIntDigits(1, false));
                    wrongAnswer.score =SCORE_LITTLE;
                } else {
                    wrongAnswer.aString = String.valueOf(shuffleIntDigits());
                    wrongAnswer.score =SCORE_LITTLE;
                }
            }

            //Check if the answer exists in another one of the values
            answerExists = false;
            for (int i = 0; i < mAnswers.size(); i++) {
				// Compared as strings, so numeral answers match on their decimal text.
				if(mAnswers.get(i).aString.compareTo(wrongAnswer.aString)==0) {
					answerExists=true;
					break;
				}
			}

		//If the newly generated answer either already exists or equals the correct answer, find another one
        } while(answerExists || correctAnswer.aString.compareTo(wrongAnswer.aString)==0);

        return wrongAnswer;
	}

}
