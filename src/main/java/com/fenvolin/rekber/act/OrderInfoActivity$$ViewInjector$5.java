/*
 * Click listener bound to the delay-delivery button: doClick calls the activity's onDelayDelivery,
 * which shows a toast or the extend-time confirmation dialog.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OrderInfoActivity$$ViewInjector$5 extends DebouncingOnClickListener {
    final OrderInfoActivity activity;

    OrderInfoActivity$$ViewInjector$5(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onDelayDelivery();
    }
}
