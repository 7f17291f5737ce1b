/*
 * Forwards a debounced click on the terms link to the activity's toTerms, which logs the event and
 * opens the terms page.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AboutActivity$$ViewInjector$7 extends DebouncingOnClickListener {
    
    final AboutActivity activity;
    
    AboutActivity$$ViewInjector$7(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void doClick(View view) {
        activity.toTerms();
    }
}
