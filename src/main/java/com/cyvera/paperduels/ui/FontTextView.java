/*
 * A TextView subclass that adds nothing but the two standard constructors; layout inflation uses
 * the one taking an AttributeSet.
 */
package com.cyvera.paperduels.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view the settings screen uses as its sound button.
 */
public class FontTextView extends TextView {

	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
