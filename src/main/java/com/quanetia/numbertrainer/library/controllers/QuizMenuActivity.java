/*
 * Drives the quiz menu screen, which switches between an intro panel, a high-score list and a
 * settings panel inside one layout, and launches QuizActivity when the play button is pressed.
 * onCreate and onConfigurationChanged both inflate the layout, then call loadViews, then
 * showIntro, in that order, because showIntro and showTab use the view fields that loadViews
 * fills. showTab refreshes the chosen panel through setHighScores or setSettings. The spinner
 * listeners in setSettings route every selection through setPreference, which writes the index to
 * the default SharedPreferences. Without full access, setPreference also turns a pick of the
 * trailing extra difficulty entry into an upgrade click.
 */
package com.quanetia.numbertrainer.library.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.Question;
import com.quanetia.numbertrainer.library.classes.ScoreKeeper;
import com.quanetia.numbertrainer.library.utils.GlobalStrings;
import com.quanetia.numbertrainer.library.utils.Tools;
import com.quanetia.numbertrainer.library.views.AutoResizeButton;
import com.quanetia.numbertrainer.library.views.Rocket;

import java.util.ArrayList;
import java.util.List;

public class QuizMenuActivity extends BaseActivity {

	protected LinearLayout mBtnHolder;
	protected LinearLayout mMenuHolder;
	protected LinearLayout mHighScoreHolder;
	protected ScrollView mSettingsHolder;
	protected Spinner mDifficultySpinner;
	protected Spinner mTypeSpinner;
	protected AutoResizeButton mResetButton;
	protected ListView mHighScores;
	protected TextView mQuizTitle;
	protected TextView mQuizDescription;
	protected Rocket rocket;
	// the following store the values displayed in the gui elements
	protected ArrayList<Pair<String,Integer>> scores;
	/**
	 * Rows for the difficulty spinner, each holding a title and a description. The list is built
	 * on the first setSettings call and then reused, including after a configuration change.
	 */
	protected ArrayList<Pair<String,String>> difficulties;
	protected ArrayList<Pair<String,String>> quizTypes;
	// the following are the handles to the different preferences
	private static final String PREF_DIFF_KEY = GlobalStrings.PREF_QUIZ_DIFFICULTY.string;
	/**
	 * Both keys are read in setSettings and written in setPreference. setPreference compares
	 * against the difficulty key to decide whether to apply its access check.
	 */
	private static final String PREF_TYPE_KEY = GlobalStrings.PREF_QUIZ_TYPE.string;
	
	private ScoreKeeper scoreKeeper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_menu);
		this.scoreKeeper = new ScoreKeeper(this);
		this.loadViews();
		this.showIntro();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		this.highlightMenuItem(R.id.menu_quiz);
	}

	// get handles to the different GUI elements
	@Override
	protected void loadViews() {
	    super.loadViews();
		mMenuHolder = (LinearLayout) findViewById(R.id.NTquizMenuHolder);
		mHighScoreHolder = (LinearLayout) findViewById(R.id.NTquizHighScoreHolder);
		mSettingsHolder = (ScrollView) findViewById(R.id.NTquizSettingsHolder);
		mBtnHolder = (LinearLayout) findViewById(R.id.NThighScoreBtnHolder);
		mDifficultySpinner = (Spinner) findViewById(R.id.NTquizDifficulty);
		mResetButton = (AutoResizeButton) findViewById(R.id.NTbtnReset);
		mTypeSpinner = (Spinner) findViewById(R.id.NTquizType);
		mHighScores = (ListView) findViewById(R.id.NThighScores);
		mQuizTitle = (TextView) findViewById(R.id.NTtxtMenuTitle);
		mQuizDescription = (TextView) findViewById(R.id.NTtxtMenuText);
		
		// The rocket is handed its bitmap before drawUnlitFuse is called, so it has an image to
		// draw.
		this.rocket = (Rocket) this.findViewById(R.id.rocket);
		this.rocket.setRocketBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.rocket));
		this.rocket.drawUnlitFuse();
		
		// possibly use title and text of intent
		Bundle extras = getIntent().getExtras();
		// Extras are optional: the layout's own title and text stay unless the launching Intent
		// supplies a subject or text.
		if (extras != null) {
			String title = extras.getString(Intent.EXTRA_SUBJECT);
			String description = extras.getString(Intent.EXTRA_TEXT);
			if (null != title) this.mQuizTitle.setText(title);
			if (null != description) this.mQuizDescription.setText(description);
		}
		
		EditText playerName = (EditText) this.findViewById(R.id.NTeditTxtPlayerName);
		// The stored name is put into the field only when it is non-empty, so an empty name leaves
		// the field as the layout defines it.
		if (this.scoreKeeper.getPlayerName().compareTo("") != 0) {
			playerName.setText(this.scoreKeeper.getPlayerName());
		}
		// Every edit saves the field's whole current text as the default player name, so no
		// separate save step exists. loadViews runs again on configuration changes and attaches
		// this watcher to the new EditText.
		playerName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable e) {
				QuizMenuActivity.this.scoreKeeper.setDefaultPlayerName(e.toString());
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
	}

	// reloads views if something changed like the screen orientation
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);   
		// Records which panel is open, 0 for the intro, 1 for high scores and 2 for settings,
		// because setContentView replaces every view and resets their visibilities.
		int tab = 0;
		if (mHighScoreHolder.getVisibility() == View.VISIBLE) tab = 1;
		else if (mSettingsHolder.getVisibility() == View.VISIBLE) tab = 2;
		setContentView(R.layout.activity_quiz_menu);
		this.loadViews();
		this.showIntro();
		if (tab == 1) this.showTab(mHighScoreHolder);
		else if (tab == 2) this.showTab(mSettingsHolder);
	}

	@Override
	public void onBackPressed() {
		// The menu holder is INVISIBLE only while showTab has a panel open, so Back closes that
		// panel and returns to the intro instead of going to the base class handling.
		if (mMenuHolder.getVisibility() == View.INVISIBLE) {
			this.doubleBackToExitPressedOnce = false;
			this.showIntro();
		}
		else super.onBackPressed();
	}

	// action when buttons are clicked
	public void onBtnClick(View view) {
	    int id = view.getId();
		if (id == R.id.NTbtnPlayQuiz) {
			Tools.switchToActivity(this, QuizActivity.class);
		}
		else if (id == R.id.NTbtnHighScores) {
			this.showTab(mHighScoreHolder);
		}
		else if (id == R.id.NTbtnQuizSettings) {
			this.showTab(mSettingsHolder);
		}
		else if (id == R.id.NTbtnReturn) {
			this.showIntro();
		}
		else if (id == R.id.NTbtnReset) {
			this.resetSomething();
		}
		else super.onBtnClick(view);
	}
	
	// depending on what is currently active, we wanna different actions when pressing the reset button
	private void resetSomething() {
		// The reset button only acts on the high-score panel; setSettings hides the button, so a
		// click cannot come from the settings panel. Calling showTab afterwards reloads the
		// now-empty list, which shows the placeholder row.
		if (mHighScoreHolder.getVisibility() == View.VISIBLE) {
			this.scoreKeeper.deleteHighScores();
			this.showTab(mHighScoreHolder);
		}
	}
	
	// sets the correct visibilities for showing the intro message
	private void showIntro(){
		mMenuHolder.setVisibility(View.VISIBLE);
		mQuizTitle.setVisibility(View.VISIBLE);
		mQuizDescription.setVisibility(View.VISIBLE);
		mHighScoreHolder.setVisibility(View.GONE);
		mSettingsHolder.setVisibility(View.GONE);
		mBtnHolder.setVisibility(View.GONE);
	}
	
	// sets the correct visibilities for showing a subwindow
	private void showTab(View layout){
		// INVISIBLE rather than GONE keeps the menu's space in the layout. onBackPressed relies on
		// exactly this state to tell that a panel is open.
		mMenuHolder.setVisibility(View.INVISIBLE);
		mQuizTitle.setVisibility(View.GONE);
		mQuizDescription.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		mBtnHolder.setVisibility(View.VISIBLE);
		if (layout == mHighScoreHolder) this.setHighScores();
		else if (layout == mSettingsHolder) this.setSettings();
	}
	
	// populate high scores view
	private void setHighScores() {
		mResetButton.setVisibility(View.VISIBLE);
		// populate scores array
		this.scores = (ArrayList<Pair<String, Integer>>) this.scoreKeeper.getHighScores();
		// An empty result gets a single placeholder row holding the no-scores text with score 0,
		// so the list is never blank.
		if (this.scores.size() == 0) {
			this.scores.add(new Pair<String, Integer>(String.valueOf(this.getText(R.string.quizNoScores)), 0));
		}
		// define scores adapter
		ArrayAdapter<Pair<String, Integer>> adapter = new ArrayAdapter<Pair<String, Integer>>(this, R.layout.list_item_1, scores)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				LinearLayout view;
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = (LinearLayout) vi.inflate(R.layout.list_item_1, null);
				} else {
					view = (LinearLayout) convertView;
				}
				// The row reads from the scores field rather than from the adapter's item. Both
				// are the same list only while scores is not reassigned after the adapter is
				// built.
				Pair<String, Integer> data = QuizMenuActivity.this.scores.get(position);
				((TextView) view.findViewById(R.id.NTtxtPlayerName)).setText(data.first);
				((TextView) view.findViewById(R.id.NTtxtHighScore)).setText(String.valueOf(data.second));
				return view;
			}
		};
		mHighScores.invalidateViews();
		// apply scores adapter to ListView
		mHighScores.setAdapter(adapter);
	}
	
	// populate settings view
	private void setSettings() {
		mResetButton.setVisibility(View.GONE);
		
		// populate difficulty array
		if(difficulties == null){
			difficulties = new ArrayList<Pair<String,String>>();
			int numberOfDiff;
			if (this.settingsManager.hasFullAccess()) {
				numberOfDiff = Question.Difficulty.values().length;
			}
			else {
				numberOfDiff = Question.Difficulty.values().length/2;
			}
			for(int i = 0; i < numberOfDiff; i++){
				difficulties.add(this.getDifficultyDescription(Question.Difficulty.values()[i]));
			}
			if (!this.settingsManager.hasFullAccess()) {
				difficulties.add(new Pair<String,String>(this.getString(R.string.moreGamesTitle), 
						this.getString(R.string.moreGamesDescription))); 
			}
		}
		
		// define difficulty adapter
		ArrayAdapter<Pair<String,String>> adapterD = 
				new DescriptionArrayAdapter<Pair<String,String>>(this,
						android.R.layout.simple_list_item_2,
						android.R.id.text1,
						difficulties);
		adapterD.setDropDownViewResource(android.R.layout.simple_list_item_2);
		// apply difficulty adapter to Spinner
		mDifficultySpinner.setAdapter(adapterD);
		
		// defines what happens when an item is selected
		mDifficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				QuizMenuActivity.this.setPreference(PREF_DIFF_KEY, pos);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				QuizMenuActivity.this.setPreference(PREF_DIFF_KEY, 0);
			}
		});
		
		// set stored preference values
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int diffId = prefs.getInt(PREF_DIFF_KEY, 0);
		if (!this.settingsManager.hasFullAccess()) {
		    // A stored index outside the shorter list is reset to 0. For example, with three
		    // entries a stored 4 becomes 0.
		    if (diffId >= this.difficulties.size()) diffId = 0;
		}
		mDifficultySpinner.setSelection(diffId);
		
		// populate quiz type array
		if(quizTypes == null) {
            this.quizTypes = new ArrayList<Pair<String,String>>();
			this.quizTypes.add(new Pair<String,String>(this.getString(R.string.quizRegTitle), this.getString(R.string.quizRegDescription)));
			this.quizTypes.add(new Pair<String,String>(this.getString(R.string.quizAudioTitle), this.getString(R.string.quizAudioDescription)));
			this.quizTypes.add(new Pair<String,String>(this.getString(R.string.quizCharTitle), this.getString(R.string.quizCharDescription)));
		}
		
		// define quiz type adapter
		ArrayAdapter<Pair<String,String>> adapterT = 
				new DescriptionArrayAdapter<Pair<String,String>>(this,
						android.R.layout.simple_list_item_2,
						android.R.id.text1,
						quizTypes);
		adapterT.setDropDownViewResource(android.R.layout.simple_list_item_2);
		// apply quiz type adapter to Spinner
		mTypeSpinner.setAdapter(adapterT);
		
		// defines what happens when an item is selected
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				QuizMenuActivity.this.setPreference(PREF_TYPE_KEY, pos);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				QuizMenuActivity.this.setPreference(PREF_TYPE_KEY, 0);
			}
		});
		
		// set stored preference values
		int quizTypeId = prefs.getInt(PREF_TYPE_KEY, 0);
		// The stored type index is not range-checked against the three quiz types.
		mTypeSpinner.setSelection(quizTypeId);
	}
		
	// get title and description of a difficulty level
	private Pair<String,String> getDifficultyDescription(Question.Difficulty diff){
		Pair<String,String> description;
		if(diff == Question.Difficulty.BEGINNER){
			description = new Pair<String,String>(this.getString(R.string.beginnerTitle), this.getString(R.string.beginnerDescription));
		}else if(diff == Question.Difficulty.ADEPT){
			description = new Pair<String,String>(this.getString(R.string.adeptTitle), this.getString(R.string.adeptDescription));
		}else if(diff == Question.Difficulty.THOUSANDS){
			description = new Pair<String,String>(this.getString(R.string.thousandsTitle), this.getString(R.string.thousandsDescription));
		}else if(diff == Question.Difficulty.MILLIONS){
			description = new Pair<String,String>(this.getString(R.string.millionsTitle), this.getString(R.string.millionsDescription));
		}else if(diff == Question.Difficulty.EVERYTHING){
			description = new Pair<String,String>(this.getString(R.string.everythingTitle), this.getString(R.string.everythingDescription));
		}else{ // default values for unknown difficulty levels
			// Unknown levels show the enum constant's name as both title and description.
			description = new Pair<String,String>(diff.toString(),diff.toString());
		}
		return description;
	}
		
    // stores the integer pos with the given key prefName
	public void setPreference(String prefName, int pos) {
	    // Only the difficulty key without full access is checked, and only when pos is the last
	    // index, which is the extra upgrade entry.
	    if (prefName.compareTo(PREF_DIFF_KEY) == 0 && !this.settingsManager.hasFullAccess()) {
	        if (pos == this.difficulties.size()-1) {
        	    int selection = PreferenceManager.getDefaultSharedPreferences(this).getInt(prefName, 0);
        	    // The previous choice is kept if it lies below that entry; otherwise it falls back
        	    // to 0. Example: three entries, stored 1, user picks 2, so pos becomes 1, the
        	    // spinner jumps back to 1, the upgrade button is clicked and 1 is stored.
        	    if (selection < pos) {
        	        pos = selection;
        	    }
        	    else {
        	        pos = 0;
        	    }
	            mDifficultySpinner.setSelection(pos);
        	    Button upgradeButton = (Button)this.findViewById(R.id.NTbtnUpgrade);
        	    upgradeButton.performClick();
	        } 
	    } 
	    // commit writes synchronously, so the value is on disk before setPreference returns.
	    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(prefName, pos).commit();
	}
	
	/*
	 * custom class that allows for array adapters using String,String pairs
	 */
	protected class DescriptionArrayAdapter<T> extends ArrayAdapter<T>{
        public DescriptionArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
            super(context, textViewResourceId, objects);
        }
        /**
         * The four-argument form lets callers name text1 as the field inside the two-line list
         * item layout.
         */
        public DescriptionArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
            super(context, resource, textViewResourceId, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // A ClassCastException is raised when the item is not a Pair or when the inflated row
            // is not a TwoLineListItem. In that case the plain ArrayAdapter view is returned and
            // the error is logged.
            try{
                @SuppressWarnings("unchecked")
                Pair<String,String> item = (Pair<String,String>)super.getItem(position);
                TwoLineListItem listItem = (TwoLineListItem)super.getView(position, convertView, parent);
                TextView text1 = (TextView)listItem.findViewById(android.R.id.text1);
                TextView text2 = (TextView)listItem.findViewById(android.R.id.text2);
                text1.setText(item.first);
                text1.setTextColor(Color.WHITE);
                // The collapsed spinner shows only the title, in white, and removing the second
                // line keeps the row one line tall.
                listItem.setMinimumHeight(text1.getMeasuredHeight());
                listItem.removeView(text2); // makes items not expand in Spinner
                return listItem;
            }catch(ClassCastException e){
                Log.e(GlobalStrings.LOG_QuizMenu.string, "You must supply a Pair<String,String> as list of objects.");
                return super.getView(position, convertView, parent);
            }
        }
        
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent){
            try{
                @SuppressWarnings("unchecked")
                Pair<String,String> item = (Pair<String,String>)super.getItem(position);
                // The dropdown row is built with getView rather than getDropDownView, and then
                // both lines are filled. The title takes the description's text colors so the two
                // lines match, and the description may wrap across several lines.
                TwoLineListItem listItem = (TwoLineListItem)super.getView(position, convertView, parent);
                TextView text1 = (TextView)listItem.findViewById(android.R.id.text1);
                TextView text2 = (TextView)listItem.findViewById(android.R.id.text2);
                text1.setText(item.first);
                text1.setTextColor(text2.getTextColors());
                text2.setSingleLine(false); // makes dropdown items expand
                text2.setText(item.second);
                return listItem;
            }catch(ClassCastException e){
                Log.e(GlobalStrings.LOG_QuizMenu.string, "You must supply a Pair<String,String> as list of objects.");
                return super.getView(position, convertView, parent);
            }
        }
	}
	
}
