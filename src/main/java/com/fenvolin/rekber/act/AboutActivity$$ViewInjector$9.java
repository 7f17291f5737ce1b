/*
 * Forwards a debounced click on the feedback link to the activity's toFeedback, which opens the
 * feedback page with user details.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AboutActivity$$ViewInjector$9 extends DebouncingOnClickListener {
    
    final AboutActivity activity;
    
    AboutActivity$$ViewInjector$9(AboutActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void doClick(View view) {
        activity.toFeedback();
    }
}
