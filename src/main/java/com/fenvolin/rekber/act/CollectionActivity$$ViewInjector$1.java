/*
 * Click listener for the submit button that forwards each debounced click to submitOrder on the
 * stored CollectionActivity.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class CollectionActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final CollectionActivity target;

  CollectionActivity$$ViewInjector$1(CollectionActivity target) {
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.submitOrder();
  }
}
