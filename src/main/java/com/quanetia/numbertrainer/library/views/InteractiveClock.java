/*
 * Shows an analog clock whose hour and minute hands can be set by dragging a round handle on each
 * hand. useInteractiveClock must run before anything else: it sets initialized, builds the two
 * ClockHand views, the two handles and the center image, and sets the time to now, and until then
 * onTouch and the sizing and positioning methods do nothing. A drag in onTouch turns the handle
 * position into an angle on an ellipse with semi-axes xRadius and yRadius, updates both hand
 * angles, derives mHours and mMinutes, notifies the listener and moves the handles through
 * refreshPointers and setPointerPosition. onMeasure, setLayoutParams and setScale call
 * scalePointers, which recomputes the radii from the measured size and passes per-axis scales to
 * the hands, which then draw themselves stretched along that ellipse.
 */
package com.quanetia.numbertrainer.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An interactive analog clock
 */
@SuppressLint("ViewConstructor")
public class InteractiveClock extends FrameLayout implements View.OnTouchListener {
	/**
	 * Fit the clock into the FrameLayout Don't update width and height when
	 * scaling
	 */
	public static final int FIT_XY = 1;

	/**
	 * Fit the clock into the FrameLayout Scale with proportion
	 */
	public static final int FIT_CENTER = 3;

	/**
	 * Set only by useInteractiveClock; every method that touches the child views checks it first.
	 */
	private boolean initialized = false;

	// configChanges counts the draws since the last configuration change;
	// the pointers are refreshed on the first two of them.
	protected int configChanges = 0;

	// The distance from the center of the views and the scale value
	private int xRadius, yRadius;
	/**
	 * Fraction of the radius that the hands span; setScale replaces values outside (0, 1] with
	 * 0.75.
	 */
	private float mScale;
	// A default view radius, taken from the longest side of the clock hands.
	private int defaultRadius;

	/**
	 * Hours are 0 to 11 and minutes 0 to 59, set by setTimeTo or derived from the hand angles in
	 * onTouch.
	 */
	protected int mHours, mMinutes;
	protected ClockHand hourHand, minuteHand;
	protected ImageView hourPointer, minutePointer, clockCenter;

	/**
	 * FIT_CENTER makes onMeasure square the view; FIT_XY keeps the measured width and height, so
	 * the clock becomes an ellipse.
	 */
	private int scaleType;

	/**
	 * Offset between the raw touch point and the handle's margin at ACTION_DOWN, so X - _xDelta
	 * during a move gives the handle's new left margin.
	 */
	private int _xDelta;
	private int _yDelta;

	/**
	 * Draws its drawable itself, moved to the clock center, rotated by rotationAngle and scaled so
	 * the hand follows an ellipse with semi-axes scalex and scaley.
	 */
	protected class ClockHand extends ImageView {
		private float scalex = 1, scaley = 1;
		public float distanceToPointer;
		private int rotationAngle;

		public ClockHand(Context context, int resid)
				throws Resources.NotFoundException {
			super(context);

			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			this.setImageResource(resid);
			this.rotationAngle = 0;
			// Fraction of the hand's longest side at which setPointerPosition places this hand's
			// handle.
			this.distanceToPointer = 0.9f;
		}

		protected void onMeasure(int x, int y) {
			if (this.getDrawable() != null
					&& this.getDrawable().getIntrinsicHeight() > 0
					&& this.getDrawable().getIntrinsicWidth() > 0) {
				ViewGroup.LayoutParams params = this.getLayoutParams();

				// Size wrap_content dimensions from the drawable
				if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT
						|| params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
					Drawable d = this.getDrawable();
					int i;
					// The wrap_content size is twice the longest side plus the shortest, e.g. a
					// 20x100 drawable gives 220.
					if (d.getIntrinsicHeight() >= d.getIntrinsicWidth())
						i = d.getIntrinsicHeight() * 2 + d.getIntrinsicWidth();
					else
						i = d.getIntrinsicWidth() * 2 + d.getIntrinsicHeight();

					if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
						params.height = i;
					if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT)
						params.width = i;

					this.setLayoutParams(params);
				}
			}

			super.onMeasure(x, y);
		}

		protected void onDraw(Canvas canvas) {
			if (this.getDrawable() != null
					&& this.getDrawable().getIntrinsicHeight() != 0
					&& this.getDrawable().getIntrinsicWidth() != 0) {
				int saveCount = canvas.getSaveCount();
				canvas.save();

				// This part is needed to offset and scale the clockhand for
				// various elipse configurations
				// and make it rotate like a regular clockhand
				double radianAngle = 2 * Math.PI * (rotationAngle - 90) / 360;
				// Ellipse radii along and across the hand's direction; with scalex 2, scaley 1 and
				// rotationAngle 0 this gives x = 2/sqrt(4) = 1 and y = 2/sqrt(1) = 2, and equal
				// scales give both that scale.
				float x = (float) (this.scalex * this.scaley / Math
						.sqrt(Math.pow(this.scalex * Math.sin(radianAngle), 2)
								+ Math.pow(this.scaley * Math.cos(radianAngle),
										2)));
				float y = (float) (this.scalex * this.scaley / Math
						.sqrt(Math.pow(this.scalex * Math.cos(radianAngle), 2)
								+ Math.pow(this.scaley * Math.sin(radianAngle),
										2)));
				// more correct would be to return degrees = radianangle*(2*pi /
				// 360),
				// but coinsidentially mathematical angles and andoid coordinate
				// system is mirrored along the x-axis
				double newAngle = Math
						.atan(this.scaley * Math.tan(radianAngle) / this.scalex)
						* 180 / Math.PI;

				// atan only returns -90 to 90 degrees, so angles in the left half get 180 added;
				// with equal scales, 270 gives atan(tan 180°) = 0, then 180, i.e. rotationAngle -
				// 90.
				if (this.rotationAngle > 180)
					newAngle = newAngle + 180;

				int ox, oy;
				// Inside a FIT_CENTER clock the center comes from the parent's squared size,
				// otherwise from this view's own size.
				if (this.getParent().getClass() == InteractiveClock.class
						&& ((InteractiveClock) this.getParent()).scaleType == FIT_CENTER) {
					ox = this.getPaddingLeft()
							+ ((InteractiveClock) this.getParent())
									.getMeasuredWidth() / 2;
					oy = this.getPaddingTop()
							+ ((InteractiveClock) this.getParent())
									.getMeasuredHeight()
							/ 2
							- (int) (this.getShortestSide() * y / 2);
				} else {
					ox = this.getPaddingLeft() + this.getMeasuredWidth() / 2;
					oy = this.getPaddingTop() + this.getMeasuredHeight()
							/ 2
							- (int) (this.getShortestSide() * y / 2);
				}

				canvas.translate(ox, oy);
				canvas.rotate((int) newAngle, 0,
						(int) (this.getDrawable().getIntrinsicHeight() * y / 2f));
				canvas.scale(x, y);
				getDrawable().draw(canvas);

				// Undoes the translate, rotate and scale so later drawing on the canvas is
				// unaffected.
				canvas.restoreToCount(saveCount);
			}
		}

		public void setScales(float scalex, float scaley) {
			this.scalex = scalex;
			this.scaley = scaley;

			// Invalidating makes the next draw use the new scales.
			this.invalidate();
		}

		public void setDistanceToPointer(float distanceToPointer) {
			this.distanceToPointer = distanceToPointer;
		}

		public void setAngle(int angle) {
			// Normalizes to 0..359: -30 becomes 330 and 725 becomes 5.
			angle = angle % 360;

			if (angle < 0)
				angle = angle + 360;

			this.rotationAngle = angle;
		}

		public int getAngle() {
			return this.rotationAngle;
		}

		public int getShortestSide() {
			Drawable d = this.getDrawable();
			if (d.getIntrinsicHeight() >= d.getIntrinsicWidth())
				return d.getIntrinsicWidth();
			else
				return d.getIntrinsicHeight();
		}

		public int getLongestSide() {
			Drawable d = this.getDrawable();
			if (d.getIntrinsicHeight() >= d.getIntrinsicWidth())
				return d.getIntrinsicHeight();
			else
				return d.getIntrinsicWidth();
		}
	}

	public interface OnTimeChangedListener {
		void timeChanged(int hour, int minute);
	}

	/**
	 * May be null; called after every touch event and every setTimeTo.
	 */
	OnTimeChangedListener listener;

	public InteractiveClock(Context context) {
		this(context, null);
	}

	public InteractiveClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hands are created first because the handle and center sizes come from the hands' drawables.
	 */
	public void useInteractiveClock(Context context, int idHour,
			int idMinute, int idTouchMe, int idCenter) {
		initialized = true;

		// MINUTE HAND
		minuteHand = new ClockHand(context, idMinute);

		// HOUR HAND
		hourHand = new ClockHand(context, idHour);

		// MINUTE POINTER
        minutePointer = new ImageView(context);
        minutePointer.setLayoutParams(new FrameLayout.LayoutParams(minuteHand.getShortestSide(),
                minuteHand.getShortestSide(), Gravity.TOP));
        minutePointer.setImageResource(idTouchMe);
        minutePointer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        minutePointer.setOnTouchListener(this);


		// HOUR POINTER
        hourPointer = new ImageView(context);
        hourPointer.setLayoutParams(new FrameLayout.LayoutParams(hourHand.getShortestSide(),
                hourHand.getShortestSide(), Gravity.TOP));
        hourPointer.setImageResource(idTouchMe);
        hourPointer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        hourPointer.setOnTouchListener(this);

		// CLOCK CENTER
        clockCenter = new ImageView(context);
        clockCenter.setLayoutParams(new FrameLayout.LayoutParams(hourHand.getShortestSide(),
                hourHand.getShortestSide(), Gravity.TOP));
        clockCenter.setImageResource(idCenter);
        clockCenter.setScaleType(ImageView.ScaleType.FIT_XY);

		// defaultRadius is the longest side of either clock hand
		defaultRadius = minuteHand.getLongestSide() > hourHand
				.getLongestSide() ? minuteHand.getLongestSide() : hourHand
				.getLongestSide();

		xRadius = defaultRadius;
		yRadius = xRadius;
		setScaleType(InteractiveClock.FIT_CENTER);
		// A zero scale selects the default 0.75, and scalePointers keeps the radii at
		// defaultRadius while the measured size is still zero.
		setScale(0);

		// Update the rest
		setLayoutParams(getLayoutParams());

		// Each child goes in at index 0, leaving the minute hand at the back and the clock center
		// in front of everything.
		addView(clockCenter,0);
		addView(minutePointer,0);
		addView(hourPointer, 0);
		addView(hourHand,0);
		addView(minuteHand,0);
		
		this.setTimeToNow();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// Refresh the pointers on the next two draws after a configuration
		// change
		super.onConfigurationChanged(newConfig);
		// Makes onDraw reposition the handles on the next two draws.
		this.configChanges = 0;
	}

	protected void onMeasure(int x, int y) {
		super.onMeasure(x, y);

		if (this.scaleType == FIT_CENTER) {
			int side = this.getMeasuredHeight() > this.getMeasuredWidth() ? this
					.getMeasuredWidth()
					: this.getMeasuredHeight();
			// Uses the smaller side, e.g. 400x600 becomes 400x400.
			this.setMeasuredDimension(side, side);
		}

		// Rescales only when half the inner size no longer matches the stored radii.
		if ((this.yRadius != (this.getMeasuredHeight() - this.getPaddingTop() - this
				.getPaddingBottom()) / 2)
				|| (this.xRadius != (this.getMeasuredWidth()
						- this.getPaddingLeft() - this.getPaddingRight()) / 2))
			this.scalePointers();
	}

	protected void onDraw(Canvas canvas) {
		if (this.configChanges < 2) {
			this.refreshPointers();
			super.onDraw(canvas);
			this.configChanges++;
		} else {
			super.onDraw(canvas);
		}
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (!this.initialized)
			return false;

		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();

		// The margins that would center the dragged handle on the clock center.
		int ox = this.getPaddingLeft() + this.xRadius - view.getMeasuredWidth()
				/ 2;
		int oy = this.getPaddingTop() + this.yRadius
				- view.getMeasuredHeight() / 2;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			_xDelta = X - lParams.leftMargin;
			_yDelta = Y - lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			// a is the handle's offset above the center and b its offset to the right.
			int a = oy - (Y - _yDelta);
			int b = X - _xDelta - ox;

			// Angle from the center of the dragged pointer to the center of
			// the clock (as if it was an ellipse)
			double radAngle = (oy - (Y - _yDelta))
					/ Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
			radAngle = Math.asin(radAngle);

			// These steps turn the elevation from asin into the ellipse angle used below; the
			// resulting angle is degrees clockwise from 12 o'clock, e.g. straight right gives 90,
			// straight down 180 and straight up 360, which setAngle turns into 0.
			if (b > 0)
				radAngle = 3.0 / 2.0 * Math.PI + radAngle;
			else
				radAngle = 1.0 / 2.0 * Math.PI - radAngle;

			radAngle = 2 * Math.PI - radAngle;

			// radius at point where radAngle cross ellipse
			double r = xRadius
					* yRadius
					/ Math.sqrt(Math.pow(xRadius * Math.cos(radAngle), 2)
							+ Math.pow(yRadius * Math.sin(radAngle), 2));

			// Y-axis = 0 degrees, full circle = 360 degrees
			double angle;
			if (b > 0)
				angle = 1.0 / 2.0 * Math.PI
						- Math.asin(r * Math.cos(radAngle) / yRadius);
			else
				angle = 3.0 / 2.0 * Math.PI
						+ Math.asin(r * Math.cos(radAngle) / yRadius);

			angle = angle * 360 / (2.0 * Math.PI);

			// Minute pointer dragged
			if (view == this.minutePointer) {
				int hourAngle;
				if ((this.hourHand.getAngle() % 30 > 20) && (angle < 130))
					hourAngle = (int) ((this.hourHand.getAngle() / 30 + 1) * 30 + angle / 12);

				else if (((this.hourHand.getAngle() % 30) < 10) && (angle > 230))
					hourAngle = (int) ((this.hourHand.getAngle() / 30 - 1) * 30 + angle / 12);

				else
					hourAngle = (int) (this.hourHand.getAngle() / 30 * 30 + angle / 12);

					this.hourHand.setAngle(hourAngle);
					this.minuteHand.setAngle((int) angle);
			}
			// Hour pointer dragged
			else {
				// The minute hand turns twelve times as fast; hour angle 45 gives 540, which
				// setAngle wraps to 180.
				this.hourHand.setAngle((int) angle);
				this.minuteHand.setAngle((int) (angle * 12));
			}

			break;
		}

		// Rounds the minute angle to the nearest minute, so 357 gives 59 + 1 = 60, handled below.
		int m = this.minuteHand.getAngle() / 6
				+ (this.minuteHand.getAngle() % 6 >= 3 ? 1 : 0);

		// Hour angle 0 with a minute near the top means just before 12, so 11; otherwise a rounded
		// 60 adds an hour, e.g. hour angle 359 with m 60 gives 12 % 12 = 0 and minute 0.
		if (this.hourHand.getAngle() == 0) {
			this.mHours = ((m < 60 && m > 50) ? 11 : 0);
		} else {
			this.mHours = (this.hourHand.getAngle() / 30 + (m >= 60 ? 1 : 0)) % 12;
		}

		this.mMinutes = m % 60;

		if (this.listener != null)
			this.listener.timeChanged(this.mHours, this.mMinutes);

		this.refreshPointers();

		this.hourHand.invalidate();
		this.minuteHand.invalidate();

		this.invalidate();

		return true;
	}

	protected void refreshPointers() {

		// Each origin is the margin that centers that handle on the clock center;
		// setPointerPosition then moves it out along its hand.
		if (this.initialized) {
			int ox, oy;

			//Fix the pointers on the margin
			ox = this.getPaddingLeft() + this.xRadius
					- hourPointer.getMeasuredWidth() / 2;
			oy = this.getPaddingTop() + this.yRadius
					- hourPointer.getMeasuredHeight() / 2;
			this.setPointerPosition(hourPointer, this.hourHand.getAngle(), ox,
					oy);

			// Fix the pointers on the margin
			ox = this.getPaddingLeft() + this.xRadius
					- minutePointer.getMeasuredWidth() / 2;
			oy = this.getPaddingTop() + this.yRadius
					- minutePointer.getMeasuredHeight() / 2;
			this.setPointerPosition(minutePointer, this.minuteHand.getAngle(),
					ox, oy);

		}
	}

	protected View setPointerPosition(View view, double angle, int ox, int oy) {
		if (this.initialized) {
			float hypotenuse;
			// Distance as a fraction of defaultRadius; with the default 0.9 the handle of the
			// longer hand sits at 0.9.
			if (view == hourPointer)
				hypotenuse = ((hourHand.distanceToPointer * hourHand
						.getLongestSide()) / defaultRadius);
			else
				hypotenuse = ((minuteHand.distanceToPointer * minuteHand
						.getLongestSide()) / defaultRadius);

			// (1 - angle/90)·π/2 equals 90° minus angle, so a follows the cosine and b the sine;
			// at 90 degrees a is 0 and b is xRadius·mScale·hypotenuse, to the right of center.
			int a = (int) (this.yRadius
					* this.mScale
					* hypotenuse * Math.sin((1.0 - angle / 90) * (Math.PI / 2)));
			int b = (int) (this.xRadius
					* this.mScale
					* hypotenuse * Math.cos((1.0 - angle / 90) * (Math.PI / 2)));

			LayoutParams layoutParams = (LayoutParams) view
					.getLayoutParams();
			layoutParams.leftMargin = b + ox;
			// Subtracting a moves the handle up, because screen y grows downward.
			layoutParams.topMargin = oy - a;
			layoutParams.rightMargin = 0;
			layoutParams.bottomMargin = 0;

			view.setLayoutParams(layoutParams);
		}

		return view;
	}

	protected void scalePointers() {
		if (this.initialized) {
			int newY = (this.getMeasuredHeight() - this.getPaddingTop() - this
					.getPaddingBottom()) / 2;
			int newX = (this.getMeasuredWidth() - this.getPaddingLeft() - this
					.getPaddingRight()) / 2;

			// Non-positive values, as before the first measure, keep the previous radii.
			if (newY > 0)
				this.yRadius = newY;

			if (newX > 0)
				this.xRadius = newX;

			FrameLayout.LayoutParams layoutParams;
			ViewGroup.LayoutParams temp;
			// E.g. radius 200, mScale 0.75 and defaultRadius 100 give a scale of 1.5.
			float yscale = (this.yRadius * this.mScale)
					/ defaultRadius;
			float xscale = (this.xRadius * this.mScale)
					/ defaultRadius;
			// The handles use the smaller scale for both sides so they stay round on an elliptic
			// clock.
			float smallScale = this.yRadius > this.xRadius ? xscale : yscale;

			this.minuteHand.setScales(xscale, yscale);
			this.hourHand.setScales(xscale, yscale);

			temp = minutePointer.getLayoutParams();
			temp.height = (int) (this.minuteHand.getShortestSide() * 1.6 * smallScale);
			temp.width = (int) (this.minuteHand.getShortestSide() * 1.6 * smallScale);
			minutePointer.setLayoutParams(temp);
			temp = hourPointer.getLayoutParams();
			temp.height = (int) (this.hourHand.getShortestSide() * 1.6 * smallScale);
			temp.width = (int) (this.hourHand.getShortestSide() * 1.6 * smallScale);
			hourPointer.setLayoutParams(temp);

			layoutParams = (FrameLayout.LayoutParams) clockCenter
					.getLayoutParams();
			temp = clockCenter.getLayoutParams();
			temp.height = (int) (this.hourHand.getShortestSide() * yscale);
			temp.width = (int) (this.hourHand.getShortestSide() * xscale);
			// Margins center the clock image on the clock's center.
			layoutParams.topMargin = this.yRadius - temp.height / 2;
			layoutParams.leftMargin = this.xRadius - temp.width / 2;
			clockCenter.setLayoutParams(temp);
			clockCenter.setLayoutParams(layoutParams);
		}
	}

	public void setLayoutParams(ViewGroup.LayoutParams p) {
		if (!this.initialized)
			super.setLayoutParams(p);
		else {
			// wrap_content becomes twice defaultRadius plus padding, e.g. 100 with 10 on each side
			// gives 220.
			if (p.height == LayoutParams.WRAP_CONTENT)
				p.height = defaultRadius * 2 + this.getPaddingTop()
						+ this.getPaddingBottom();

			if (p.width == LayoutParams.WRAP_CONTENT)
				p.width = defaultRadius * 2 + this.getPaddingLeft()
						+ this.getPaddingRight();

			// Runs before the new params apply, so it still reads the previous measured size.
			this.scalePointers();
			super.setLayoutParams(p);
		}
	}

	public void setListener(OnTimeChangedListener listener) {
		this.listener = listener;
	}

	public void setScale(float scale) {
		// E.g. 1.5 or 0 become 0.75, while 0.5 is kept.
		this.mScale = (scale > 1 || scale <= 0) ? 0.75f : scale;
		this.scalePointers();
	}

	public void setScaleType(int value) {
		// Any other value falls back to FIT_CENTER.
		if (value == FIT_XY || value == FIT_CENTER)
			this.scaleType = value;
		else
			this.scaleType = FIT_CENTER;
	}

	public void setTimeToNow() {
		Time time = new Time();
		time.setToNow();
		this.setTimeTo(time);
	}

	public void setTimeTo(Time time) {
		if (this.initialized) {
			this.mMinutes = time.minute;
			this.mHours = time.hour % 12;
			this.minuteHand.setAngle(this.mMinutes * 6);
			// 30 degrees per hour plus half a degree per minute, e.g. 14:40 gives hour 2, minute
			// angle 240 and hour angle 80.
			this.hourHand.setAngle(this.mHours * 30 + this.mMinutes / 2);

			if (this.listener != null)
				this.listener.timeChanged(this.mHours, this.mMinutes);
		}
	}

	public Time getTime() {
		// Today's date with the clock's hour (0 to 11) and minute and zero seconds.
		Time time = new Time();

		time.setToNow();
		time.second = 0;
		time.hour = this.mHours;
		time.minute = this.mMinutes;

		return time;
	}

	public int getScaleType() {
		return this.scaleType;
	}
}
