/*
 * Buttons of the refund dialog: positive shows the activity's loading dialog and sends the refund
 * request, whose answer marks the order refunded; negative cancels the dialog.
 */
package com.fenvolin.rekber.act;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Callback;

class OrderInfoActivity$6 extends Callback {
    final OrderInfoActivity activity;

    OrderInfoActivity$6(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        this.activity.loadingDialog.show();
        this.activity.applyRefund();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.cancel();
    }
}
