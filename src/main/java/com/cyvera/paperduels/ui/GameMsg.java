/*
 * Sets the message and its color, makes the view visible, and schedules the listener call,
 * cancelling any call still pending from an earlier message.
 */
package com.cyvera.paperduels.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The message overlay of every scene. A shown message is written out over a short delay; then the
 * listener's onAction() is called once.
 */
public class GameMsg extends TextView {
	private static final int SUCCESS_COLOR = 0xFF2E7D32;
	private static final long WRITE_MILLIS = 600;

	private ActionCallback listener;
	/**
	 * Captured after the TextView constructor has run, so these are the layout's colors, restored
	 * for messages that are not a success.
	 */
	private final ColorStateList normalColors = getTextColors();
	private final Runnable written = new Runnable() {
		@Override
		public void run() {
			if (listener != null)
				listener.onAction();
		}
	};

	public GameMsg(Context context) {
		super(context);
	}

	public GameMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(ActionCallback listener) {
		this.listener = listener;
	}

	public void show(int messageRes, boolean success) {
		// Cancelling first means only the latest message's timer fires, 600 ms after that message.
		removeCallbacks(written);
		setText(messageRes);
		if (success)
			setTextColor(SUCCESS_COLOR);
		else
			setTextColor(normalColors);
		setVisibility(View.VISIBLE);
		postDelayed(written, WRITE_MILLIS);
	}

	public void reset() {
		// Clears the text and any pending callback but leaves the view visible.
		removeCallbacks(written);
		setText("");
	}
}
