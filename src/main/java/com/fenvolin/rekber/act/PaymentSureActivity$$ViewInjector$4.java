/*
 * Forwards each accepted click on its bound view to PaymentSureActivity.selectCoupon; the
 * debouncing base class filters rapid repeat clicks.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PaymentSureActivity$$ViewInjector$4 extends DebouncingOnClickListener {
	final PaymentSureActivity activity;
	
	PaymentSureActivity$$ViewInjector$4(PaymentSureActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override public void doClick(View view) {
		activity.selectCoupon();
	}
}
