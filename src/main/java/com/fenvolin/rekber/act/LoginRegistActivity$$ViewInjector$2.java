/*
 * A debounced click listener on the main sign-in or sign-up button that calls submitForm, which
 * checks the form before any request.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LoginRegistActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final LoginRegistActivity activity;

  LoginRegistActivity$$ViewInjector$2(LoginRegistActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.submitForm();
  }
}
