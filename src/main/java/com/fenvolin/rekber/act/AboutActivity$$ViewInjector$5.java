/*
 * Passes a long press on the version text to switchProxy, whose true result marks that long press
 * as handled.
 */
package com.fenvolin.rekber.act;

import android.view.View;

final class AboutActivity$$ViewInjector$5 implements View.OnLongClickListener {
    
    final AboutActivity activity;
    
    AboutActivity$$ViewInjector$5(AboutActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onLongClick(View view) {
        return activity.switchProxy();
    }
}
