/*
 * Click listener bound to the add-delivery button: doClick calls the activity's openAddDelivery,
 * which opens the delivery screen unless a request is pending.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OrderInfoActivity$$ViewInjector$3 extends DebouncingOnClickListener {
    final OrderInfoActivity activity;

    OrderInfoActivity$$ViewInjector$3(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.openAddDelivery();
    }
}
