/*
 * Binds the views of the verification-code layout to CheckCodeActivity's fields and attaches its
 * two click handlers.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenvolin.youshop.widget.TextButton;

// Generated code from Butter Knife. Do not modify!
public class CheckCodeActivity$$ViewInjector {
  /**
   * Looks up each view by id in source and assigns it to the target field. The commit button and
   * the "not received" link get debounced click listeners.
   */
  public static void inject(ButterKnife.Finder finder, final com.fenvolin.rekber.act.CheckCodeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
    target.actionBar = (Toolbar) view;
    view = finder.findRequiredView(source, 2131427547, "field 'mCodePhoneView'");
    target.codePhoneView = (TextView) view;
    view = finder.findRequiredView(source, 2131427548, "field 'mCheckCodeView'");
    target.checkCodeView = (EditText) view;
    view = finder.findRequiredView(source, 2131427552, "field 'mBtnCommit' and method 'toSubmit'");
    target.commitButton = (TextButton) view;
    // A click on the commit button calls onSubmit, the same path the keyboard's Done action takes.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onSubmit();
        }
      });
    view = finder.findRequiredView(source, 2131427550, "field 'mTimerView'");
    target.timerView = (TextView) view;
    view = finder.findRequiredView(source, 2131427551, "field 'mNotReciveCode' and method 'showSendCodeDialog'");
    target.notReceiveCodeView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.showSendCodeDialog();
        }
      });
  }

  /**
   * Clears every bound field so the activity stops holding references to its views.
   */
  public static void reset(com.fenvolin.rekber.act.CheckCodeActivity target) {
    target.actionBar = null;
    target.codePhoneView = null;
    target.checkCodeView = null;
    target.commitButton = null;
    target.timerView = null;
    target.notReceiveCodeView = null;
  }
}
