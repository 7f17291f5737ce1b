package com.fenvolin.youshop.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading spinner shown while a request runs.
 */
public class DefLoading extends Dialog {

	public DefLoading(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
