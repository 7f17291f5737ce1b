/*
 * Binds the five view fields of AppraiseListActivity to views looked up by id in a source, and
 * reset clears them again. inject must run before any of these fields is used. If an id is
 * missing, findRequiredView throws an error that names the field, so no field is silently left
 * null.
 */
package com.fenvolin.rekber.act;

import butterknife.ButterKnife.Finder;

public class AppraiseListActivity$$ViewInjector {
  public static void inject(Finder finder, final com.fenvolin.rekber.act.AppraiseListActivity target, Object source) {
    target.refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.findRequiredView(source, 2131427439, "field 'mSwipeList'");
    target.listView = (android.widget.ListView) finder.findRequiredView(source, 2131427440, "field 'mListView'");
    target.emptyView = (android.widget.TextView) finder.findRequiredView(source, 2131427441, "field 'mEmptyView'");
    target.progressBar = (fr.castorflex.android.circularprogressbar.CircularProgressBar) finder.findRequiredView(source, 2131427442, "field 'mProgress'");
    target.toolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, 2131427426, "field 'mActionBar'");
  }

  /**
   * Drops every reference inject set, so the activity no longer holds its views.
   */
  public static void reset(com.fenvolin.rekber.act.AppraiseListActivity target) {
    target.refreshLayout = null;
    target.listView = null;
    target.emptyView = null;
    target.progressBar = null;
    target.toolbar = null;
  }
}
