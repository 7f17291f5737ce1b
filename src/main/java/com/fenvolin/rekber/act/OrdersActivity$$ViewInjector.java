/*
 * Looks up the toolbar, pager and tab strip by id into OrdersActivity's fields when
 * ButterKnife.inject runs.
 */
package com.fenvolin.rekber.act;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife.Finder;

import com.astuetz.PagerSlidingTabStrip;

public class OrdersActivity$$ViewInjector {
    public static void inject(Finder finder, OrdersActivity activity, Object source) {
        activity.toolbar = ((Toolbar) finder.findRequiredView(source, 2131427426, "field 'toolbar'"));
        activity.pager = ((ViewPager) finder.findRequiredView(source, 2131427515, "field 'pager'"));
        activity.tabs = ((PagerSlidingTabStrip) finder.findRequiredView(source, 2131427514, "field 'tabs'"));
    }

    /**
     * Nulls the three view fields so they no longer hold the views after reset.
     */
    public static void reset(OrdersActivity activity) {
        activity.toolbar = null;
        activity.pager = null;
        activity.tabs = null;
    }
}
