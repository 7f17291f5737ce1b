/*
 * Binds toolbar, both password fields and the commit button by id, and connects the button's click
 * to submit through a debouncing listener. It must run after the layout is set, as onCreate does.
 * reset nulls the four fields, and the watchers then skip the button through their null checks.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.fenvolin.youshop.widget.TextButton;

public class SetPasswordActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, SetPasswordActivity target, Object source)
  {
    target.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427426, "field 'toolbar'"));
    target.passwordEdit = ((EditText)finder.findRequiredView(source, 2131427555, "field 'mPasswordEdit'"));
    target.passwordConfirmEdit = ((EditText)finder.findRequiredView(source, 2131427556, "field 'mPasswordConfirmEdit'"));
    View view = finder.findRequiredView(source, 2131427552, "field 'mBtnCommit' and method 'submmit'");
    target.commitButton = ((TextButton)view);
    view.setOnClickListener(new SetPasswordActivity$$ViewInjector$1(target));
  }

  public static void reset(SetPasswordActivity target)
  {
    target.toolbar = null;
    target.passwordEdit = null;
    target.passwordConfirmEdit = null;
    target.commitButton = null;
  }
}
