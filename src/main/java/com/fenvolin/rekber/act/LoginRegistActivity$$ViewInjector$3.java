/*
 * A debounced click listener on the reset-password text that calls forgotPassword, opening reset
 * with the current zone and number.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LoginRegistActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final LoginRegistActivity activity;

  LoginRegistActivity$$ViewInjector$3(LoginRegistActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.forgotPassword();
  }
}
