/*
 * Binds the payment screen's views into PaymentActivity's fields and attaches its click handlers.
 * inject must run after the layout is set, because every lookup searches source for an existing
 * view. reset clears the four view fields again.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.ButterKnife.Finder;

public class PaymentActivity$$ViewInjector {
  /**
   * Each findRequiredView looks up one view id inside source. The quoted text names the field or
   * method the view serves, and is used in the failure report when no such view exists.
   */
  public static void inject(Finder finder, final PaymentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
    target.actionBar = (Toolbar) view;
    view = finder.findRequiredView(source, 2131427453, "field 'mEditPhoneView'");
    target.phoneView = (EditText) view;
    view = finder.findRequiredView(source, 2131427518, "field 'mIntro'");
    target.intro = (RelativeLayout) view;
    // This one view is both stored and made clickable: tapping the tips text calls toggleTips.
    view = finder.findRequiredView(source, 2131427517, "field 'mTips' and method 'toggleTips'");
    target.tips = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toggleTips();
        }
      });
    // Two separate views both route to hideInputMethod, and each passes the tapped view along.
    view = finder.findRequiredView(source, 2131427516, "method 'hideInputMethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.hideInputMethod(v
          );
        }
      });
    view = finder.findRequiredView(source, 2131427452, "method 'hideInputMethod'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.hideInputMethod(v
          );
        }
      });
    // The debouncing listener drops repeat clicks that come in quick succession, so one burst of
    // taps does not run toNext twice.
    view = finder.findRequiredView(source, 2131427458, "method 'toNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.toNext();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(PaymentActivity target) {
    target.actionBar = null;
    target.phoneView = null;
    target.intro = null;
    target.tips = null;
  }
}
