package com.quanetia.numbertrainer.library.views;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks, down to MIN_TEXT_SIZE, until it fits the view.
 */
public class AutoResizeTextView extends TextView {
	// The smallest text size in pixels
	public static final float MIN_TEXT_SIZE = 12;

	private final float mMaxTextSize;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(this, mMaxTextSize);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(this, mMaxTextSize);
	}

	/**
	 * Sets the largest text size up to maxTextSize at which the view's text fits inside its
	 * padding. A view not yet laid out keeps its size.
	 */
	static void fitText(TextView view, float maxTextSize) {
		int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		int height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		CharSequence text = view.getText();
		if (width <= 0 || height <= 0 || text == null) {
			return;
		}
		TextPaint paint = new TextPaint(view.getPaint());
		float size = maxTextSize;
		while (size > MIN_TEXT_SIZE) {
			paint.setTextSize(size);
			StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
			if (layout.getHeight() <= height && paint.measureText(longestWord(text)) <= width) {
				break;
			}
			size--;
		}
		if (size != view.getTextSize()) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	// A word wider than the view would be broken in the middle.
	private static String longestWord(CharSequence text) {
		String longest = "";
		for (String word : text.toString().split("\\s+")) {
			if (word.length() > longest.length()) longest = word;
		}
		return longest;
	}
}
