package com.quanetia.numbertrainer.library.controllers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.TextView;

import com.quanetia.numbertrainer.R;
import com.quanetia.numbertrainer.library.classes.TotalTime;
import com.quanetia.numbertrainer.library.views.AutoResizeButton;
import com.quanetia.numbertrainer.library.views.InteractiveClock;

/**
 * Shows the clock time as Chinese text and pinyin; the time is kept in a TotalTime built on the
 * shared number.
 */
public class TimeActivity extends BaseActivity implements InteractiveClock.OnTimeChangedListener {
	protected InteractiveClock mClock;
	protected TextView mCnNumber, mPinyin;
	protected AutoResizeButton mAltTime;
	private TotalTime time;
	protected boolean militaryTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built before loadViews, because attaching the listener can lead to timeChanged, which
		// writes through this object.
		time = new TotalTime(number);
		setContentView(R.layout.activity_time);

		loadViews();

		// Runs after loadViews so the listener and text views exist and the first time fills the
		// text.
		mClock.setTimeToNow();
	}

	@Override
	protected void loadViews() {
		super.loadViews();

		mClock = (InteractiveClock) findViewById(R.id.NTclock);
		mClock.useInteractiveClock(this, R.drawable.clock_hour, R.drawable.clock_minute, R.drawable.pointer,
			R.drawable.clock_center);

		mCnNumber = (TextView) findViewById(R.id.NTtxtChinese);
		mPinyin = (TextView) findViewById(R.id.NTtxtPinyin);
		mAltTime = (AutoResizeButton) findViewById(R.id.NTbtnResetTime);

		mClock.setListener(this); // should be initialized after mCnNumber &
									// mPinyin
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// keep track of previously set time
		Time savedTime = mClock.getTime();

		// The time was read first because setContentView replaces the clock view, and a fresh
		// clock starts without it.
		setContentView(R.layout.activity_time);
		loadViews();

		// + restore old time
		mClock.setTimeTo(savedTime);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		highlightMenuItem(R.id.menu_time);
	}

	/**
	 * Receives notification from mClock if time has been changed. updates the
	 * TextViews mCnNumber and mPinyin accordingly. if the alternative time is
	 * the same as the standard time, mAltTime is made invisible.
	 * 
	 * @param hours_24
	 *            the hours in 24 hour format
	 * @param minutes
	 */
	@Override
	public void timeChanged(int hours_24, int minutes) {
		time.setTime(hours_24, minutes);
		mCnNumber.setText(time.getCnTime());
		mPinyin.setText(time.getPinyin());
		// Clearing the flag means the next press of mAltTime switches to the 24-hour form.
		militaryTime = false;

		// Shown for minutes 15, 25–30, 45 and 50–59; e.g. 3:45 shows it, 3:10 and 3:00 hide it (0
		// / 15 is 0).
		if ((minutes > 49 || (minutes % 15 == 0 && minutes / 15 > 0) || (minutes >= 25 && minutes < 30))) {
			mAltTime.setVisibility(View.VISIBLE);
		} else {
			mAltTime.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the chinese numerals in the textviews to a 24 hour format
	 * 
	 * @param hours
	 * @param minutes
	 */
	private void setMilitaryTime(int hours, int minutes) {
		time.setMilitaryTime(hours, minutes);

		mCnNumber.setText(time.getCnTime());
		mPinyin.setText(time.getPinyin());
		militaryTime = true;
	}

	@Override
	public void onBtnClick(View view) {
		final int vID = view.getId();

		if (vID == R.id.NTbtnListen) {
			soundManager.listenTime(time.getNumberArray());
		} else if (vID == R.id.NTbtnResetTime) {
			if (militaryTime == false) { // handle toggle between chinese style
											// time & 24 hour time
				setMilitaryTime(time.getMilitaryTime().first, time.getMilitaryTime().second);
			} else {
				// Going back through timeChanged also resets the flag and the button visibility.
				timeChanged(time.getMilitaryTime().first, time.getMilitaryTime().second);
			}

		} else {
			super.onBtnClick(view);
		}
	}
}
