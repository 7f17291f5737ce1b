/*
 * Binds the activity's views by id from source: navList with its click listener, zoneList and
 * toolbar. It must run before onCreate uses these fields, which is why onCreate injects right
 * after setContentView. reset nulls the same three fields.
 */
package com.fenvolin.rekber.act;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

public class SelectZoneActitvity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final SelectZoneActitvity target, Object source)
  {
    // findRequiredView fails when the id is missing, and this text names the field and method in
    // that failure.
    View view = finder.findRequiredView(source, 2131427554, "field 'navList' and method 'toNavi'");
    target.navList = ((ListView)view);
    ((AdapterView<?>)view).setOnItemClickListener(new SelectZoneActitvity$$ViewInjector$1(target));
    target.zoneList = ((ListView)finder.findRequiredView(source, 2131427553, "field 'listview'"));
    target.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427426, "field 'mActionBar'"));
  }

  public static void reset(SelectZoneActitvity target)
  {
    target.navList = null;
    target.zoneList = null;
    target.toolbar = null;
  }
}
