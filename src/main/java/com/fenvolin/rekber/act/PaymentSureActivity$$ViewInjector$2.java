/*
 * Forwards each accepted click on its bound view to PaymentSureActivity.showSellerAppraise; the
 * debouncing base class filters rapid repeat clicks.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class PaymentSureActivity$$ViewInjector$2 extends DebouncingOnClickListener {
	final PaymentSureActivity activity;
	
	PaymentSureActivity$$ViewInjector$2(PaymentSureActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override public void doClick(View view) {
		activity.showSellerAppraise();
	}
}
