/*
 * Click listener bound to the logistics progress text: doClick calls the activity's
 * onLogisticsInfo, which opens tracking only when shipment data exists.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OrderInfoActivity$$ViewInjector$4 extends DebouncingOnClickListener {
    final OrderInfoActivity activity;

    OrderInfoActivity$$ViewInjector$4(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onLogisticsInfo();
    }
}
