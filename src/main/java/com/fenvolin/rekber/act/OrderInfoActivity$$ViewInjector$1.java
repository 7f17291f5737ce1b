/*
 * Click listener bound to the order status view: ButterKnife's debouncing base class calls
 * doClick, which asks the activity to show its status-change dialog.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class OrderInfoActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final OrderInfoActivity activity;

    OrderInfoActivity$$ViewInjector$1(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        this.activity.showDebugChangeStatusDialog();
    }
}
