/*
 * Runs a timed multiple-choice number quiz in which a Rocket view's fuse acts as the game clock.
 * onCreate reads the difficulty and quiz type from shared preferences, builds the Question and
 * ScoreKeeper, and binds the views; then askQuestion fills the answer buttons and the rocket
 * starts. A button click goes to answerQuestion, which scores the pick, speeds or slows the fuse,
 * and posts delayed messages to QuizMessageHandler that hide the points and ask the next question.
 * When the fuse reports completion, fuseComplete shows the final score, may record a high score,
 * and endQuiz returns to QuizMenuActivity.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.Question;
import com.quanetia.numbertrainer.library.classes.ScoreKeeper;
import com.quanetia.numbertrainer.library.utils.Dialogs;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.utils.Tools;
import com.quanetia.numbertrainer.library.views.AutoResizeButton;
import com.quanetia.numbertrainer.library.views.AutoResizeTextView;
import com.quanetia.numbertrainer.library.views.Rocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

public class QuizActivity extends BaseActivity implements Rocket.OnFuseCompleteListener {
    /**
     * Bundle keys from which the handler's END_QUIZ case reads the dialog title and text.
     */
    private static final String H_TITLE = "handlerTitle";
    private static final String H_TEXT = "handlerText";

    protected TextView mScoreTxt;
    protected TextView mPointsTxt;
    protected AutoResizeTextView mQuestionTxt;
    protected AutoResizeButton mQuestionBtn;
    protected LinearLayout mAnswerHolder;
    protected TextView mHint;
    protected Rocket mRocket;
    protected Question question;
    protected ScoreKeeper scoreKeeper;
    /**
     * Each button's tag equals its index in this list, and that index is the answer id compared
     * with question.getAnswerKey().
     */
    protected ArrayList<AutoResizeButton> buttons;
    private Random random = new Random(System.currentTimeMillis());
    private QuizMessageHandler mHandler;

    protected int quizType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored int indexes Question.Difficulty.values(), and a missing preference gives the
        // first constant; a value outside the enum's range would throw
        // ArrayIndexOutOfBoundsException.
        int diffId = prefs.getInt(GlobalStrings.PREF_QUIZ_DIFFICULTY.string, 0);
        // Read by getQuestionType: 1 and 2 restrict the question types, and any other value allows
        // all of them.
        quizType = prefs.getInt(GlobalStrings.PREF_QUIZ_TYPE.string, 0);
        question = new Question(Question.Difficulty.values()[diffId], settingsManager.getCharDisplay(), settingsManager.getPinyinDisplay());
        scoreKeeper = new ScoreKeeper(this);
        buttons = new ArrayList<AutoResizeButton>();
        mHandler = new QuizMessageHandler(this);
        // Views must be bound before askQuestion, which writes to mQuestionTxt, mHint,
        // mAnswerHolder and mRocket.
        loadViews();
        askQuestion(true);
        mRocket.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        highlightMenuItem(R.id.menu_quiz);
    }

    @Override
    protected void loadViews() {
        super.loadViews();
        mPointsTxt = (TextView) findViewById(R.id.NTtxtPoints);
        mQuestionTxt = (AutoResizeTextView) findViewById(R.id.NTtxtQuestion);
        mQuestionBtn = (AutoResizeButton) findViewById(R.id.NTbtnQuestion);
        mScoreTxt = (TextView) findViewById(R.id.NTtxtScore);
        mHint = (TextView) findViewById(R.id.NTtxtHint);
        mAnswerHolder = (LinearLayout) findViewById(R.id.NTquizAnswerHolder);
        mRocket = (Rocket) findViewById(R.id.rocket);
        mRocket.setOnFuseCompleteListener(this);
        mRocket.setRocketBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.rocket));
        // Set on every loadViews call, so a layout rebuilt after a configuration change gets the
        // same fuse length before startAtTime resumes it.
        mRocket.setDuration(50000);

        mPointsTxt.setVisibility(View.INVISIBLE);
        // The overlay stays hidden during play; fuseComplete shows it when the game ends.
        findViewById(R.id.NToverlay).setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old rocket's listener is cleared before it is stopped, and its remaining time is
        // read before the view is replaced.
        mRocket.setOnFuseCompleteListener(null);
        mRocket.stop();
        long timeLeft = mRocket.getTimeLeft();
        mRocket = null;
        // The existing buttons are detached from the old holder because a View that still has a
        // parent cannot be added to the new layout's holder.
        mAnswerHolder.removeAllViews();
        setContentView(R.layout.activity_quiz);
        loadViews();
        // Passing false redraws the current question without drawing a new one or replaying its
        // audio.
        askQuestion(false);
        // The new rocket resumes from the saved time; with zero left it is not restarted here.
        if (timeLeft != 0)
            mRocket.startAtTime(timeLeft);
    }

    /**
     * Type 1 picks index 0 or 1, type 2 picks indices 2 to 5 (for example, nextInt(4) returning 3
     * gives index 5), and any other type picks any constant.
     */
    private Question.Type getQuestionType() {
        Question.Type questionType;
        if (quizType == 1) {
            questionType = Question.Type.values()[random.nextInt(2)];
        } else if (quizType == 2) {
            questionType = Question.Type.values()[random.nextInt(4) + 2];
        } else {
            questionType = Question.Type.values()[random.nextInt(Question.Type.values().length)];
        }
        return questionType;
    }

    private void askQuestion(boolean newQuestion) {
        // Make sure that the player can play game
        if (!settingsManager.canPlayQuiz()) {
            String s = getString(R.string.noGamesLeftText) + "\n\n" + getString(R.string.upgrade_blurb);
            endQuiz(getString(R.string.noGamesLeftTitle), s);
        } else {
            // When false, the question is kept as it is, as after a configuration change.
            if (newQuestion)
                question.newQuestion(getQuestionType());
            // Listening questions hide the text and show a replay button; audio plays
            // automatically only for a new question, and onBtnClick replays it.
            if (question.getQuestionType() == Question.Type.LISTEN_CHARS || question.getQuestionType() == Question.Type.LISTEN_NUMERALS) {
                mQuestionTxt.setVisibility(View.GONE);
                mQuestionBtn.setVisibility(View.VISIBLE);
                if (newQuestion)
                    soundManager.listen(question.getQuestionNumberArray());
                mHint.setText(getText(R.string.txtListenHint));
            } else {
                mQuestionBtn.setVisibility(View.GONE);
                mQuestionTxt.setVisibility(View.VISIBLE);
                mQuestionTxt.setText(question.getQuestion());
                mHint.setText(getText(R.string.txtGuessHint));
            }
            int numberOfAnswers = question.getNumberOfAnswers();
            // The list is resized to the answer count: with 4 buttons and 3 answers,
            // removeButtons(1) drops the last one. Since the handler clears the list before each
            // new question, it usually grows from empty.
            if (numberOfAnswers > buttons.size())
                addButtons(numberOfAnswers - buttons.size());
            else
                removeButtons(buttons.size() - numberOfAnswers);
            mAnswerHolder.removeAllViews();
            for (int i = 0; i < numberOfAnswers; i++) {
                buttons.get(i).setText(question.getAnswers(i));
                // Inserting at index 0 puts each button above the earlier ones, so with 3 answers
                // the screen shows indices 2, 1, 0 from top to bottom; the tags still match the
                // indices.
                mAnswerHolder.addView(buttons.get(i), 0);
            }
            // This resumes a rocket that answerQuestion paused.
            if (mRocket.isPaused())
                mRocket.start();
        }
    }

    /**
     * Every button is made unclickable. The pick turns red and bold, and the correct answer turns
     * green and bold; that second check runs last, so a correct pick ends up green. Other buttons
     * fade to alpha 90, or 200 for an unpicked correct answer. Nothing here undoes these changes:
     * the handler clears the list so fresh buttons are built for the next question.
     */
    private void highlightCorrectAnswer(int answerId) {
        int numberOfButtons = buttons.size();
        for (int i = 0; i < numberOfButtons; i++) {
            AutoResizeButton b = buttons.get(i);
            b.setClickable(false);
            if (i == answerId) {
                b.setTextColor(Color.RED);
                b.setTypeface(b.getTypeface(), Typeface.BOLD);
            } else if (i == question.getAnswerKey()) {
                b.getBackground().setAlpha(200);
            } else {
                b.getBackground().setAlpha(90);
            }
            if (i == question.getAnswerKey()) {
                b.setTextColor(Color.rgb(34, 140, 65));
                b.setTypeface(b.getTypeface(), Typeface.BOLD);
            }
        }
        mAnswerHolder.invalidate();
    }

    private void addButtons(int numberOfButtons) {
        int oldSize = buttons.size();
        for (int i = 0; i < numberOfButtons; i++) {
            AutoResizeButton answerButton = new AutoResizeButton(this);
            answerButton.setClickable(true);
            // The tag is the button's future index in the list, which the click listener parses
            // back into the answer id.
            answerButton.setTag(oldSize + i);
            answerButton.setGravity(Gravity.CENTER);
            answerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_white_background));
            answerButton.setTextColor(Color.BLACK);
            // This is placeholder text; askQuestion overwrites it with the real answer.
            answerButton.setText(getText(R.string.txtWrongAnswer));
            answerButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the tag fails to parse, answerId stays 0 and the click counts as
                            // a pick of the first button.
                            int answerId = 0;
                            try {
                                answerId = Integer.parseInt(v.getTag().toString());
                            } catch (NumberFormatException e) {
                                // Do nothing
                            }
                            answerQuestion(answerId);
                        }
                    });
            // A zero height with weight 1 makes the buttons share the holder's space equally.
            answerButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            buttons.add(answerButton);
        }
    }

    private void removeButtons(int numberOfButtons) {
        // Removing at newSize repeatedly takes the tail, because each removal shifts the next
        // element down: with size 5 and 2 to remove, index 3 is removed twice.
        int newSize = buttons.size() - numberOfButtons;
        for (int i = 0; i < numberOfButtons; i++) {
            buttons.remove(newSize);
        }
    }

    /**
     * Pausing the rocket and stopping the audio come first, so no fuse time passes while the
     * result is shown.
     */
    public void answerQuestion(int answerId) {
        mRocket.pause();
        soundManager.stop();
        highlightCorrectAnswer(answerId);
        if (answerId == question.getAnswerKey()) {
            mRocket.burnSlower();
            scoreKeeper.addToScore(question.getScore());
            mPointsTxt.setText("+ " + String.valueOf(question.getScore()));
        } else {
            mRocket.burnFaster();
            mPointsTxt.setText("");
            // The penalty applies only above 10, so a score never goes below 1 here: 11 becomes 1,
            // while 10 stays 10 and shows blank points text.
            if (scoreKeeper.getScore() > 10) {
                scoreKeeper.addToScore(-10);
                mPointsTxt.setText("- 10");
            }
        }
        mScoreTxt.setText(String.valueOf(scoreKeeper.getScore()));
        mPointsTxt.setVisibility(View.VISIBLE);
        Message pointsMsg = Message.obtain();
        pointsMsg.what = QuizMessageHandler.HIDE_POINTS;
        // The points hide at 600 ms and the next question comes at 800 ms, both through the
        // handler so they run on the UI thread after the delay.
        mHandler.sendMessageDelayed(pointsMsg, 600);
        Message questionMsg = Message.obtain();
        questionMsg.what = QuizMessageHandler.ASK_QUESTION;
        mHandler.sendMessageDelayed(questionMsg, 800);
    }

    @Override
    public void fuseComplete(boolean burnedOut) {
        if (!burnedOut) {
            endQuiz();
        } else {
            settingsManager.decrementGamesLeft();
            playExplosionSound();
            mRocket.setVisibility(View.GONE);
            mHint.setVisibility(View.GONE);
            findViewById(R.id.NToverlay).setVisibility(View.VISIBLE);
            findViewById(R.id.NTquizHolder).setVisibility(View.GONE);

            String dialogTxt;
            String dialogTitle;
            if (scoreKeeper.isHighScore()) {
                dialogTxt = getString(R.string.txtFinalHighScore) + " " + scoreKeeper.getScore() + ". \n";
                dialogTitle = getString(R.string.txtFinalHighScoreTitle);
                // compareTo("") != 0 means the player name is not empty.
                if (scoreKeeper.getPlayerName().compareTo("") != 0) {
                    scoreKeeper.updateHighScores();
                    scoreKeeper.reset();
                }
            } else {
                dialogTxt = getString(R.string.txtFinalScore) + " " + scoreKeeper.getScore() + ". ";
                dialogTitle = getString(R.string.txtFinalScoreTitle);
            }

            // For a named player the score was already recorded and reset above, so that case goes
            // to the else branch.
            if (scoreKeeper.getPlayerName().compareTo("") == 0 && scoreKeeper.isHighScore()) {
                Dialogs.confirmationInput(
                        this,
                        dialogTitle,
                        dialogTxt,
                        getString(R.string.ok),
                        null,
                        new Dialogs.OnOkayListener() {
                            @Override
                            public void onOkay(Object t) {
                                scoreKeeper.setDefaultPlayerName(String.valueOf(t));
                                scoreKeeper.updateHighScores();
                                scoreKeeper.reset();
                                endQuiz();
                            }

                            @Override
                            public void onCancel(Object t) {
                                endQuiz();
                            }
                        }
                ).show();
            } else {
                dialogTxt += getString(R.string.wouldYouLikeToPlayAgain);
                endQuiz(dialogTitle, dialogTxt);
            }
        }
    }

    private void playExplosionSound() {
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.bang);
        // The player releases itself when playback completes, since no reference is kept after
        // this method returns.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    public void restartQuiz() {
        // This undoes the view changes made in fuseComplete, then draws a fresh question and
        // restarts the fuse.
        mScoreTxt.setText(String.valueOf(scoreKeeper.getScore()));
        mPointsTxt.setVisibility(View.INVISIBLE);
        mRocket.setVisibility(View.VISIBLE);
        mHint.setVisibility(View.VISIBLE);
        findViewById(R.id.NToverlay).setVisibility(View.GONE);
        findViewById(R.id.NTquizHolder).setVisibility(View.VISIBLE);
        askQuestion(true);
        mRocket.start();
    }

    public void endQuiz() {
        // Passing nulls makes endQuiz switch screens without adding any dialog extras.
        endQuiz(null, null);
    }

    public void endQuiz(String title, String message) {
        // The listener is cleared first so the rocket cannot call fuseComplete again while the
        // quiz is closing.
        mRocket.setOnFuseCompleteListener(null);
        // If Message and Title are passed we need to make an alert dialog.
        // Otherwise, just return to quiz menu.
        if (title != null && message != null) {
            Intent newIntent = new Intent(this, QuizMenuActivity.class);
            // The title and text reach QuizMenuActivity as EXTRA_SUBJECT and EXTRA_TEXT, and are
            // sent only when both are non-null.
            newIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            newIntent.putExtra(Intent.EXTRA_TEXT, message);
            Tools.switchToActivity(this, QuizMenuActivity.class, newIntent);
        } else {
            Tools.switchToActivity(this, QuizMenuActivity.class);
        }
    }

    @Override
    public void onBtnClick(View view) {
        if (view.getId() == R.id.NTbtnQuestion) {
            soundManager.listen(question.getQuestionNumberArray());
        } else {
            super.onBtnClick(view);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item, boolean isHome) {
        // The listener is cleared before menu navigation, so a fuse ending during the switch does
        // not trigger fuseComplete.
        mRocket.setOnFuseCompleteListener(null);
        return super.onOptionsItemSelected(item, isHome);
    }

    @Override
    protected void onPause() {
        // The rocket is stopped on every pause, and onConfigurationChanged restarts it from its
        // remaining time.
        mRocket.stop();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves to the quiz menu with no dialog.
        endQuiz();
    }

    /**
     * The activity is held weakly so queued delayed messages do not keep a closed quiz alive.
     * handleMessage drops any message once the activity is gone or finishing.
     */
    static class QuizMessageHandler extends Handler {
        public static final int END_QUIZ = 0;
        public static final int HIDE_POINTS = 1;
        public static final int ASK_QUESTION = 2;

        WeakReference<QuizActivity> mQuiz;

        public QuizMessageHandler(QuizActivity quiz) {
            mQuiz = new WeakReference<QuizActivity>(quiz);
        }

        @Override
        public void handleMessage(Message msg) {
            // Nothing is left to do once the quiz has closed.
            if (mQuiz.get() == null || mQuiz.get().isFinishing())
                return;
            switch (msg.what) {
                case END_QUIZ:
                    // A key missing from the message data gives null, which leads endQuiz to
                    // switch screens with no dialog.
                    mQuiz.get().endQuiz(msg.getData().getString(H_TITLE), msg.getData().getString(H_TEXT));
                    break;
                case HIDE_POINTS:
                    if (mQuiz.get().mPointsTxt != null)
                        mQuiz.get().mPointsTxt.setVisibility(View.INVISIBLE);
                    break;
                case ASK_QUESTION:
                    if (mQuiz.get().question != null && mQuiz.get().buttons != null) {
                        // Clearing the list makes askQuestion build new buttons, which drops the
                        // disabled state, colours and alpha set by highlightCorrectAnswer.
                        mQuiz.get().buttons.clear();
                        mQuiz.get().askQuestion(true);
                    }
                default:
                    break;
            }
        }
    }

}
