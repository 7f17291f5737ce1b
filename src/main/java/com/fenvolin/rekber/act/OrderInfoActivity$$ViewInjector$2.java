/*
 * Click listener bound to the submit button: doClick hands the tap to the activity's
 * handleOrderAction, which picks the action from order status and role.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OrderInfoActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final OrderInfoActivity activity;

    OrderInfoActivity$$ViewInjector$2(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.handleOrderAction();
    }
}
