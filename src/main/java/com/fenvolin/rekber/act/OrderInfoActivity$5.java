/*
 * Buttons of the extend-time dialog: positive shows the activity's loading dialog and sends the
 * extend-time request, whose answer disables the delay button; negative cancels the dialog.
 */
package com.fenvolin.rekber.act;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Callback;

class OrderInfoActivity$5 extends Callback {
    final OrderInfoActivity activity;

    OrderInfoActivity$5(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        this.activity.loadingDialog.show();
        this.activity.extendTime();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.cancel();
    }
}
