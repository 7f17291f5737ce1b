/*
 * Click listener bound to the apply-refund button: doClick calls the activity's onApplyRefund,
 * which shows the refund confirmation dialog before any request is sent.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OrderInfoActivity$$ViewInjector$6 extends DebouncingOnClickListener {
    final OrderInfoActivity activity;

    OrderInfoActivity$$ViewInjector$6(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onApplyRefund();
    }
}
