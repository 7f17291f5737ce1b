/*
 * Fills and clears the four views of an order row holder. inject looks up user, time, status and
 * price as required views in source and casts each one, and reset sets all four to null.
 */
package com.fenvolin.rekber.frag;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.fenvolin.rekber.widget.StatusText;

public class OrderSearchFragment$ViewHolder$$ViewInjector {
	public static void inject(Finder finder,
			OrderSearchFragment$ViewHolder target, Object source) {
		target.user = ((TextView) finder.findRequiredView(source, 2131427519,
				"field 'user'"));
		target.time = ((TextView) finder.findRequiredView(source, 2131427464,
				"field 'time'"));
		// The status view must be a StatusText in the row layout, or this cast fails.
		target.status = ((StatusText) finder.findRequiredView(source, 2131427498,
				"field 'status'"));
		target.price = ((TextView) finder.findRequiredView(source, 2131427461,
				"field 'price'"));
	}

	public static void reset(OrderSearchFragment$ViewHolder target) {
		target.user = null;
		target.time = null;
		target.status = null;
		target.price = null;
	}
}
