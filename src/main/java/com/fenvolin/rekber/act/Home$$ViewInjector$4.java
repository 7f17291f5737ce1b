/*
 * Click listener holding a Home screen that forwards the clicked view to onMenuClick, which picks
 * an action by id.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class Home$$ViewInjector$4 extends DebouncingOnClickListener {
  final Home home;

  Home$$ViewInjector$4(Home home) {
    this.home = home;
  }

  @Override
  public void doClick(
    View view
  ) {
    home.onMenuClick(view);
  }
}
