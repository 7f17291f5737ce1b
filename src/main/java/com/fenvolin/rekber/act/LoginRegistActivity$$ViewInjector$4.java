/*
 * A debounced click listener on the avatar icon that calls showPhotoChooser, which shows the photo
 * dialog unless it is already open.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LoginRegistActivity$$ViewInjector$4 extends DebouncingOnClickListener {
  final LoginRegistActivity activity;

  LoginRegistActivity$$ViewInjector$4(LoginRegistActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.showPhotoChooser();
  }
}
