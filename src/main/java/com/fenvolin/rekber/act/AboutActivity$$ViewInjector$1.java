/*
 * Forwards a debounced click on the about link to the activity's toAbout, keeping a reference to
 * the activity it was built for.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AboutActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    
    final AboutActivity activity;
    
    AboutActivity$$ViewInjector$1(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void doClick(View view) {
        activity.toAbout();
    }
}
