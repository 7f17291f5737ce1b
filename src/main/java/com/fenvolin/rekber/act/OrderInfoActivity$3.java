/*
 * Buttons of the rating dialog, which is built with autoDismiss off: positive logs and tracks a
 * submit event, then calls submitComment, which alone decides whether the dialog closes; negative
 * tracks a cancel event and cancels the dialog.
 */
package com.fenvolin.rekber.act;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;

class OrderInfoActivity$3 extends ButtonCallback {
    final OrderInfoActivity activity;

    OrderInfoActivity$3(OrderInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        LoggerFactory.logEvent(2131558729);
        AppUtil.trackEvent("交易详情", "记录", "评价提交");
        this.activity.submitComment();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        AppUtil.trackEvent("交易详情", "记录", "评价取消");
        dialog.cancel();
    }
}
