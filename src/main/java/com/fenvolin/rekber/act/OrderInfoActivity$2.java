/*
 * Buttons of the confirm-receipt dialog: positive shows the activity's loading dialog and sends
 * the confirm request, which onRequestSuccess or onRequestError later answers; negative cancels
 * the dialog.
 */
package com.fenvolin.rekber.act;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Callback;

class OrderInfoActivity$2 extends Callback {
    final OrderInfoActivity activity;

    OrderInfoActivity$2(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        this.activity.loadingDialog.show();
        this.activity.confirmReceived();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.cancel();
    }
}
