/*
 * A debounced click listener on the zone-name view that opens the zone picker through the
 * activity's openZoneSelect method.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LoginRegistActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final LoginRegistActivity activity;

  LoginRegistActivity$$ViewInjector$1(LoginRegistActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.openZoneSelect();
  }
}
