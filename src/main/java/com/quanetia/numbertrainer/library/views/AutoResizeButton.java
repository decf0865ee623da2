/*
 * Gives a Button the shrink-to-fit text of AutoResizeTextView by calling its shared fitText after
 * every size or text change.
 */
package com.quanetia.numbertrainer.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button whose text shrinks until it fits, like {@link AutoResizeTextView}.
 */
public class AutoResizeButton extends Button {
	private final float mMaxTextSize;

	public AutoResizeButton(Context context) {
		this(context, null);
	}

	public AutoResizeButton(Context context, AttributeSet attrs) {
		// Passing buttonStyle keeps the platform button look for views inflated from layouts.
		super(context, attrs, android.R.attr.buttonStyle);
		// The size set by the style is taken once, so fitText can grow the text back to it after
		// shrinking.
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		AutoResizeTextView.fitText(this, mMaxTextSize);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		AutoResizeTextView.fitText(this, mMaxTextSize);
	}
}
