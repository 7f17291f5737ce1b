/*
 * Binds CouponActivity's toolbar, swipe layout, list, empty text and progress bar from the given
 * source, attaches the list's item-click listener, and lets reset null the five fields, with each
 * view required so that a missing id fails during binding.
 */
package com.fenvolin.rekber.act;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class CouponActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CouponActivity target, Object source){
    target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
    target.swipeRefresh = ((SwipeRefreshLayout)finder.findRequiredView(source, R.id.swipe_list, "field 'swipeList'"));
    // The list view is looked up once and then used twice: stored as couponList and given the
    // item-click listener.
    View view = finder.findRequiredView(source, R.id.list, "field 'listView' and method 'onItemClick'");
    target.couponList = ((ListView)view);
    ((AdapterView<?>)view).setOnItemClickListener(new CouponActivity$$ViewInjector$1(target));
    target.emptyText = ((TextView)finder.findRequiredView(source, R.id.empty, "field 'empty'"));
    target.progressBar = ((CircularProgressBar)finder.findRequiredView(source, R.id.progress, "field 'progress'"));
  }

  public static void reset(CouponActivity target){
    target.toolbar = null;
    target.swipeRefresh = null;
    target.couponList = null;
    target.emptyText = null;
    target.progressBar = null;
  }
}
