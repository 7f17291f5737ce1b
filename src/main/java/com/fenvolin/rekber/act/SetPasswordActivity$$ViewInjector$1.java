/*
 * Click handler for the commit button that calls submit on the activity; its base class drops
 * clicks that arrive in quick succession.
 */
package com.fenvolin.rekber.act;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SetPasswordActivity$$ViewInjector$1 extends DebouncingOnClickListener
{
  final SetPasswordActivity activity;

  SetPasswordActivity$$ViewInjector$1(SetPasswordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void doClick(View view)
  {
    this.activity.submit();
  }
}
