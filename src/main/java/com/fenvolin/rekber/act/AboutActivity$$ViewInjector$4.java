/*
 * Forwards a debounced click on the version text to the activity's openDebugMode, where every
 * sixth tap toggles the debug mode.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AboutActivity$$ViewInjector$4 extends DebouncingOnClickListener {
    
    final AboutActivity activity;
    
    AboutActivity$$ViewInjector$4(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void doClick(View view) {
        activity.openDebugMode();
    }
}
