/*
 * Handles the logout confirmation dialog's buttons: confirming sends the logout request, clears
 * the stored login state and replaces the screen with Welcome, while declining just closes the
 * dialog and the neutral button does nothing.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Message;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.DirectRequest;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;

import java.util.HashMap;

/**
 * Logout confirmation callbacks for the positive, negative and neutral buttons.
 */
class AboutActivity$1 extends MaterialDialog.FullCallback {
    
    final AboutActivity activity;
    
    AboutActivity$1(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.cancel();
        LoggerFactory.logEvent(R.string.analytics_logout_popup_positive);
        // 调用登出接口
        HashMap<String, String> params = new HashMap<String, String>();
        // The request's result comes back as message code 1 on the activity's requestHandler.
        Message message = activity.requestHandler.obtainMessage(1);
        DirectRequest request = new DirectRequest(AppUtil.getAppContext(), params, message, Constants.apiHost, "/ushop/udc/logout");
        request.setMode(1);
        request.execute();
        // Login state is cleared locally as soon as execute returns, whatever the request's
        // outcome, and Welcome is started before this activity finishes.
        AppUtil.clearLoginState(activity);
        activity.startActivity(new Intent(activity, Welcome.class));
        activity.finish();
    }
    
    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.cancel();
    }
    
    @Override
    public void onNeutral(MaterialDialog dialog) {}
}
