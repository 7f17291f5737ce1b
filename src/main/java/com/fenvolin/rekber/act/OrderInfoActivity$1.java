/*
 * Buttons of the status-change dialog: positive shows the activity's loading dialog, sends the
 * pay-success request and dismisses; negative cancels. The loading dialog is hidden again when
 * that request answers.
 */
package com.fenvolin.rekber.act;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Callback;

class OrderInfoActivity$1 extends Callback
{
    final OrderInfoActivity activity;

    OrderInfoActivity$1(final OrderInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPositive(final MaterialDialog dialog)
    {
        this.activity.loadingDialog.show();
        this.activity.setPaySuccessDebug();
        dialog.dismiss();

    }

    @Override
    public void onNegative(final MaterialDialog dialog)
    {
        dialog.cancel();

    }
}
