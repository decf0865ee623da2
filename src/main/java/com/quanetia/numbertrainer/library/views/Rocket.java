/*
 * Draws a rocket bitmap with a fuse that runs from the bitmap's centre down toward the bottom of
 * the view, and burns that fuse away as a countdown runs. start or startAtTime resets the
 * countdown and posts a handler task that repeats every 200 ms. Each tick moves the flame point up
 * in step with the time left, rebuilds the jagged fuse path when needed, and invalidates so onDraw
 * paints the fuse, sparks and bitmap. When the time reaches zero or running is cleared, the
 * listener is told whether the fuse burned out. rocketRect comes only from setRocketBitmap, which
 * the tick reads.
 */
package com.quanetia.numbertrainer.library.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class Rocket extends View {
	private Bitmap rocket;
	private Rect rocketRect;
	
	private Paint mPaint;
	private Path mFuse;
	private Point mFuseStart;
	private Point mFuseEnd;
	private Point mFlameEnd;
	private Random gen;

	private int mRadius = 4;
	private int PARTICLECOUNT = 4;
	private int[] colors = new int[] {
		Color.WHITE, Color.BLUE,
		Color.GREEN, Color.RED,
		Color.MAGENTA
	};
	
	private float speed = 1.0f;
	private long startDuration = 10000L;
	private long timeLeft;
	private boolean running = false;
	private boolean paused = false;
	private Handler mHandler = new Handler();
	// Burns the fuse down every 200 ms until time runs out or the rocket is stopped
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// The fuse bottom is two radii above the view's bottom edge, or 16 px when the view is
			// not yet taller than 8 px.
			int endY = (getMeasuredHeight() > mRadius*2)? getMeasuredHeight()-(mRadius*2) : mRadius*4;
			mFuseStart = new Point(rocketRect.centerX(), rocketRect.centerY());
			// A negative y is the (-1,-1) marker set by startAtTime, so the first tick places the
			// fuse end at the bottom.
			if(mFuseEnd.y < 0) {
				mFuseEnd.set(mFuseStart.x, endY);
				mFlameEnd.set(mFuseEnd.x, mFuseEnd.y);
			}
			// Each tick takes 200 ms times speed, so 300 ms at speed 1.5. Paused ticks keep
			// timeLeft but still reschedule.
			timeLeft = (!paused) ? timeLeft-(int)(speed*200) : timeLeft;
			timeLeft = (timeLeft > 0) ? timeLeft : 0;
			// The fuse length is scaled by the fraction of time left. A start at y=100 and
			// endY=500 with 5000 of 10000 ms left gives offset 200, which puts the flame at y=300.
			float offset = ((endY-mFuseStart.y)*(timeLeft*1.0f)) / startDuration;
			mFlameEnd.y = mFuseStart.y+(int)offset;
			// The path is rebuilt only when the flame has moved more than 8 px, or while the end
			// still sits at endY, so the jagged line does not jitter every tick.
			if(Math.abs(mFuseEnd.y-mFlameEnd.y) > mRadius*2 || mFuseEnd.y == endY) {
				mFuseEnd.y = mFlameEnd.y;
				drawNewFuse(5);
				mFlameEnd.x = mFuseEnd.x;
			}
			Rocket.this.invalidate();
			// stop() only clears the flag, so the next tick ends here and reports false unless the
			// time had already run out.
			if(timeLeft > 0 && running) {
				mHandler.postAtTime(this, SystemClock.uptimeMillis()+200);
			} else {
				running = false;
				
				if(listener != null) listener.fuseComplete(timeLeft <= 0);
			}
		}
	};

	public Rocket(Context context) {
		this(context, null);
	}

	public Rocket(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(5);
		
		mFuse = new Path();
		
		gen = new Random(SystemClock.uptimeMillis());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width leaves mRadius of margin, and the height keeps the bitmap's aspect ratio.
		int measuredWidth = (getMeasuredWidth() > mRadius)? getMeasuredWidth()-mRadius : mRadius*2;
		if( rocketRect != null &&
				measuredWidth != rocketRect.width() ) {
			rocketRect = new Rect(0, 0,
					measuredWidth,
					(measuredWidth*rocket.getHeight())/rocket.getWidth());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The fuse is drawn only while its end lies below the start. Sparks scatter up to mRadius
		// to either side of the flame and up to 2*mRadius below it.
		if(mFuseEnd != null && mFuseStart != null && mFuseEnd.y > mFuseStart.y) {
			mPaint.setColor(Color.BLACK);
			canvas.drawPath(mFuse, mPaint);
			
			if(isRunning()) {
				for(int i = 0; i < PARTICLECOUNT; i++) {
					mPaint.setColor(colors[gen.nextInt(colors.length)]);
					canvas.drawCircle(mFlameEnd.x+(gen.nextInt(2*mRadius)-mRadius), mFlameEnd.y+gen.nextInt(2*mRadius), 1, mPaint);
				}
			}
		}
		if(rocket != null && rocketRect != null) {
			canvas.drawBitmap(rocket, null, rocketRect, mPaint);
		}
	}

	/**
	 * Resuming from pause keeps the time left, while a fresh start uses the full startDuration.
	 */
	public void start() {
		if(paused) {
			paused = false;
		} else {
			startAtTime(startDuration);
		}
	}
	
	public void startAtTime(long timeInMilliseconds) {
		this.speed = 1.0f;
		this.timeLeft = timeInMilliseconds;
		running = true;
		paused = false;
		mFuseEnd = new Point(-1, -1);
		mFlameEnd = new Point(mFuseEnd.x, mFuseEnd.y);
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}
	
	public void drawUnlitFuse() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// A burn in progress ends as stop() ends it.
		boolean burning = running;
		stop();
		if(burning && listener != null) listener.fuseComplete(false);
		// Callbacks were removed above, so no tick will report, and the listener is told directly.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mFuseStart = new Point(rocketRect.centerX(), rocketRect.centerY());
				int endY = (getMeasuredHeight() > mRadius*2)? getMeasuredHeight()-(mRadius*2) : mRadius*4;
				mFuseEnd = new Point(mFuseStart.x, endY);
				drawNewFuse(5);
				Rocket.this.invalidate();
							
			}
		}, 100);
	}

	/**
	 * Each vertex is spaced evenly in y and shifted in x by -2i plus 0 to mRadius-1. mFuseEnd.x is
	 * overwritten on each pass, and the tick copies it into the flame. The last segment stops
	 * mRadius short of the end.
	 */
	private void drawNewFuse(int segments) {
		mFuse = new Path();
		
		mFuse.moveTo(mFuseStart.x, mFuseStart.y);
		for(int i = 0; i < segments; i++) {
			mFuseEnd.x = mFuseStart.x - i*2 + gen.nextInt(mRadius);
			mFuse.lineTo(mFuseEnd.x, mFuseStart.y + ((mFuseEnd.y-mFuseStart.y)*i)/segments);
		}
		mFuse.lineTo(mFuseEnd.x, mFuseEnd.y-mRadius);
	}

	public void stop() {
		running = false;
		paused = false;
	}
	
	public void pause() {
		if(running) paused = true;
	}
	
	public void burnFaster() {
		// Speed is multiplied by 9/8 and capped at 3, so 1.0 becomes 1.125. burnSlower multiplies
		// it by 7/8, with a floor of 0.35.
		speed += speed/8;
		speed = (speed < 3) ? speed : 3;
	}
	
	public void burnSlower() {
		speed -= speed/8;
		speed = (speed > 0.35) ? speed : 0.35f;
	}
	
	public void setBurnRate(float rate) {
		// An out-of-range rate resets the speed to 1.0 rather than clamping it.
		speed = (rate > 0.25 && rate < 4) ? rate : 1.0f;
	}
	
	public void setDuration(int timeInMilliseconds) {
		// The duration takes effect at the next full start.
		startDuration = (timeInMilliseconds > 1000) ? timeInMilliseconds : 1000;
	}

	OnFuseCompleteListener listener;

	public static interface OnFuseCompleteListener {
		public void fuseComplete(boolean burnedOut);
	}

	public void setOnFuseCompleteListener(OnFuseCompleteListener lstnr) {
		listener = lstnr;
	}
	
	public void setRocketBitmap(Bitmap bm) {
		this.rocket = bm;
		// Before layout the measured width is 0, so the rect is 8 px wide until onMeasure resizes
		// it.
		int measuredWidth = (getMeasuredWidth() > mRadius)? getMeasuredWidth()-mRadius : mRadius*2;
		rocketRect = new Rect(0, 0,
				measuredWidth,
				(measuredWidth*rocket.getHeight())/rocket.getWidth());
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public boolean isPaused() {
		return paused;
	}
	
	public long getTimeLeft() {
		return timeLeft;
	}

}
