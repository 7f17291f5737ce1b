package com.fenvolin.youshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text used as a button: clickable and focusable; its look for each state comes from its style.
 */
public class TextButton extends TextView {

	public TextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}
}
