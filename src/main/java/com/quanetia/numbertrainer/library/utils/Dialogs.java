package com.quanetia.numbertrainer.library.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the app's dialogs. A button whose text is null is left out; the listener, if any, hears
 * the okay button, and the cancel button or back as onCancel.
 */
public class Dialogs {

	public interface OnOkayListener {
		public void onOkay(Object object);
		public void onCancel(Object object);
	}

	/**
	 * A message with one okay button, and an optional view below the message.
	 */
	public static AlertDialog confirmationDialog(Context c, String title, String message, String okText, View view, OnOkayListener listener) {
		return yesNoDialog(c, title, message, okText, null, view, listener);
	}

	/**
	 * A message with a text field; onOkay gets the text entered.
	 */
	public static AlertDialog confirmationInput(Context c, String title, String message, String okText, String cancelText, final OnOkayListener listener) {
		final EditText input = new EditText(c);
		input.setSingleLine(true);
		return yesNoDialog(c, title, message, okText, cancelText, input, new OnOkayListener() {
			@Override
			public void onOkay(Object object) {
				listener.onOkay(input.getText().toString());
			}

			@Override
			public void onCancel(Object object) {
				listener.onCancel(object);
			}
		});
	}

	/**
	 * A message with okay and cancel buttons; the listener gets the given view.
	 */
	public static AlertDialog yesNoDialog(Context c, String title, String message, String okText, String cancelText, final View view, final OnOkayListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c).setTitle(title).setMessage(message);
		if (view != null) {
			builder.setView(view);
		}
		if (okText != null) {
			builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) listener.onOkay(view);
				}
			});
		}
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) listener.onCancel(view);
				}
			});
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) listener.onCancel(view);
			}
		});
		return builder.create();
	}

	/**
	 * An image and a button with the given id, one above the other when vertical, with an
	 * optional text below them.
	 */
	public static LinearLayout newLayout(Context c, boolean vertical, boolean buttonFirst, String text, int imageId, String buttonText, int buttonId, View.OnClickListener listener) {
		LinearLayout layout = new LinearLayout(c);
		layout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		ImageView image = new ImageView(c);
		image.setImageResource(imageId);
		Button button = new Button(c);
		button.setId(buttonId);
		button.setText(buttonText);
		button.setOnClickListener(listener);

		layout.addView(buttonFirst ? button : image);
		layout.addView(buttonFirst ? image : button);
		if (text != null) {
			TextView textView = new TextView(c);
			textView.setText(text);
			layout.addView(textView);
		}
		return layout;
	}
}
