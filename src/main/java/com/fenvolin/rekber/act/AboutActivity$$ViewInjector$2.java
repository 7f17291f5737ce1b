/*
 * Forwards a debounced click on the coupon link to the activity's toCoupon, which opens the coupon
 * screen with any new coupon id.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AboutActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    
    final AboutActivity activity;
    
    AboutActivity$$ViewInjector$2(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void doClick(View view) {
        activity.toCoupon();
    }
}
