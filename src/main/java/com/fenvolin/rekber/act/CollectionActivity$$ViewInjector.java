/*
 * Binds CollectionActivity's toolbar and three input fields from the given source and wires the
 * submit button to submitOrder, while reset clears the same four fields.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;

public class CollectionActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CollectionActivity target, Object source){
    target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
    target.phoneEdit = ((EditText)finder.findRequiredView(source, R.id.phone_edit, "field 'phoneEdit'"));
    target.priceEdit = ((EditText)finder.findRequiredView(source, R.id.price_edit, "field 'priceEdit'"));
    target.commentEdit = ((EditText)finder.findRequiredView(source, R.id.comment_edit, "field 'commentEdit'"));
    // The button itself is not stored and only gets its listener, so reset has nothing to clear
    // for it. findRequiredView fails at binding time if the submit_btn id is missing.
    finder.findRequiredView(source, R.id.submit_btn, "method 'doSubmit'").setOnClickListener(new CollectionActivity$$ViewInjector$1(target));
  }

  public static void reset(CollectionActivity target){
    target.toolbar = null;
    target.phoneEdit = null;
    target.priceEdit = null;
    target.commentEdit = null;
  }
}
