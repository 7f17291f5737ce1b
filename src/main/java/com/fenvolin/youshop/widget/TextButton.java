package com.fenvolin.youshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text used as a button: clickable and focusable; its look for each state comes from its style.
 */
public class TextButton extends TextView {

	public TextButton(Context context) {
		this(context, null);
	}

	public TextButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusable(true);
	}
}
