/*
 * Item-click listener for the order list that passes the tapped row's position to
 * OrderSearchFragment.openOrder; it ignores the view and id it is given.
 */
package com.fenvolin.rekber.frag;

import android.view.View;
import android.widget.AdapterView;

final class OrderSearchFragment$$ViewInjector$1 implements AdapterView.OnItemClickListener {
	final com.fenvolin.rekber.frag.OrderSearchFragment target;

	OrderSearchFragment$$ViewInjector$1(OrderSearchFragment fragment) {
		this.target = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		this.target.openOrder(position);
	}
}
