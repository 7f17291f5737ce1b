/*
 * Binds the holder's naviText to its TextView inside the row view given as source; reset drops
 * that reference.
 */
package com.fenvolin.rekber.act;

import android.widget.TextView;

import butterknife.ButterKnife;

public class SelectZoneActitvity$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, SelectZoneActitvity$ViewHolder holder, Object source)
  {
    holder.naviText = ((TextView)finder.findRequiredView(source, 2131427588, "field 'navi'"));
  }

  public static void reset(SelectZoneActitvity$ViewHolder holder)
  {
    holder.naviText = null;
  }
}
