/*
 * Binds WebViewActivity.toolbar to the required R.id.toolbar view inside source, failing if it is
 * absent; reset clears the field again.
 */
package com.fenvolin.youshop.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.fenvolin.youshop.R;

public class WebViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
    }

    public static void reset(WebViewActivity target) {
        target.toolbar = null;
    }
}
