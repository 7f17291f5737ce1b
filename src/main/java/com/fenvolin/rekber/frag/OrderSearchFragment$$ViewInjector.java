/*
 * Binds OrderSearchFragment's swipe layout, list, empty-text and progress-bar fields from source,
 * and wires list item clicks to openOrder. reset clears those four fields.
 */
package com.fenvolin.rekber.frag;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class OrderSearchFragment$$ViewInjector {
	public static void inject(Finder finder, final OrderSearchFragment target,
			Object source) {
		target.swipeList = ((SwipeRefreshLayout) finder.findRequiredView(source,
				2131427439, "field 'swipeList'"));
		// The list is looked up once and serves both as the field and as the AdapterView that gets
		// the click listener holding target.
		View view = finder.findRequiredView(source, 2131427440,
				"field 'list' and method 'onItemClick'");
		target.list = ((ListView) view);
		((AdapterView) view)
				.setOnItemClickListener(new OrderSearchFragment$$ViewInjector$1(target));
		target.empty = ((TextView) finder.findRequiredView(source, 2131427441,
				"field 'empty'"));
		target.progress = ((CircularProgressBar) finder.findRequiredView(source,
				2131427442, "field 'progress'"));
	}

	/**
	 * Only the fragment's view fields are dropped; the click listener stays on the list.
	 */
	public static void reset(OrderSearchFragment target) {
		target.swipeList = null;
		target.list = null;
		target.empty = null;
		target.progress = null;
	}
}
