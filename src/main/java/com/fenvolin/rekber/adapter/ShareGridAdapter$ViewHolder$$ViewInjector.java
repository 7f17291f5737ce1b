/*
 * Binds and clears the three share TextViews of a ShareGridAdapter$ViewHolder. inject looks up
 * each required view in source and casts it, and reset sets all three back to null.
 */
package com.fenvolin.rekber.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.fenvolin.rekber.R;

public class ShareGridAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final ShareGridAdapter$ViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the view is absent, so the row layout must contain all three
    // share views; the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.share0, "field 'share0'");
    target.share0 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.share1, "field 'share1'");
    target.share1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.share2, "field 'share2'");
    target.share2 = (android.widget.TextView) view;
  }

  public static void reset(ShareGridAdapter$ViewHolder target) {
    // Nulling the fields drops the holder's references to the row's views.
    target.share0 = null;
    target.share1 = null;
    target.share2 = null;
  }
}
