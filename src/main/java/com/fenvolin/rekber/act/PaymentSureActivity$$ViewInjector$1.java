/*
 * Forwards each click on its bound view to PaymentSureActivity.toggleTips; the ButterKnife
 * debouncing base class drops rapid repeat clicks before doClick runs.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PaymentSureActivity$$ViewInjector$1 extends DebouncingOnClickListener {
	final PaymentSureActivity activity;
	
	PaymentSureActivity$$ViewInjector$1(PaymentSureActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override public void doClick(View view) {
		activity.toggleTips();
	}
}
