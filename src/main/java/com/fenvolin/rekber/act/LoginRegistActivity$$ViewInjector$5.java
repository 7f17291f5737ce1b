/*
 * A debounced click listener on the view bound as 'onZoneCode' that calls focusZoneCode, placing
 * the cursor at the end of the zone code.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LoginRegistActivity$$ViewInjector$5 extends DebouncingOnClickListener {
  final LoginRegistActivity activity;

  LoginRegistActivity$$ViewInjector$5(LoginRegistActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.focusZoneCode();
  }
}
