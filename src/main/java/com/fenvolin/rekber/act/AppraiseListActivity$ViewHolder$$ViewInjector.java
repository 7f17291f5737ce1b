/*
 * Binds the five views of one comment row into an AppraiseListActivity$ViewHolder by id, and reset
 * clears them. The holder's constructor calls this through ButterKnife.inject, so the fields are
 * set before the adapter binds any data. A missing id makes findRequiredView throw with the field
 * named.
 */
package com.fenvolin.rekber.act;

import butterknife.ButterKnife.Finder;

public class AppraiseListActivity$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final com.fenvolin.rekber.act.AppraiseListActivity$ViewHolder target, Object source) {
    target.image = (android.widget.ImageView) finder.findRequiredView(source, 2131427398, "field 'mImage'");
    target.name = (android.widget.TextView) finder.findRequiredView(source, 2131427525, "field 'mName'");
    target.time = (android.widget.TextView) finder.findRequiredView(source, 2131427464, "field 'mTime'");
    target.comment = (android.widget.TextView) finder.findRequiredView(source, 2131427462, "field 'mComment'");
    target.rating = (android.widget.RatingBar) finder.findRequiredView(source, 2131427508, "field 'mRating'");
  }

  public static void reset(com.fenvolin.rekber.act.AppraiseListActivity$ViewHolder target) {
    target.image = null;
    target.name = null;
    target.time = null;
    target.comment = null;
    target.rating = null;
  }
}
