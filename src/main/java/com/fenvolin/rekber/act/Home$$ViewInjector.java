/*
 * Wires a Home screen to its layout: inject looks up the toolbar and five clickable views in
 * source by resource id and attaches one listener object to each clickable view. One view opens
 * help, and the other four share onMenuClick, which tells them apart by view id. Views must
 * already be in source, so Home calls this after setContentView; reset clears only the toolbar
 * reference.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife.Finder;

public class Home$$ViewInjector {
  public static void inject(Finder finder, final Home target, Object source) {
    View view;
    // The quoted text names the binding so a missing view gives a readable failure instead of a
    // silent null.
    target.toolbar = (Toolbar) finder.findRequiredView(source, 2131427426, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131427482, "method 'toHelp'");
    view.setOnClickListener(
      new Home$$ViewInjector$1(target)
    );
    view = finder.findRequiredView(source, 2131427478, "method 'onClick'");
    view.setOnClickListener(
      new Home$$ViewInjector$2(target)
    );
    view = finder.findRequiredView(source, 2131427479, "method 'onClick'");
    view.setOnClickListener(
      new Home$$ViewInjector$3(target)
    );
    view = finder.findRequiredView(source, 2131427480, "method 'onClick'");
    view.setOnClickListener(
      new Home$$ViewInjector$4(target)
    );
    view = finder.findRequiredView(source, 2131427481, "method 'onClick'");
    view.setOnClickListener(
      new Home$$ViewInjector$5(target)
    );
  }

  /**
   * Listeners stay attached to their views; only the field held by the activity is released.
   */
  public static void reset(Home target) {
    target.toolbar = null;
  }
}
