/*
 * Item-click listener for the letter column that passes the tapped row position straight to
 * scrollToLetter, so row positions must match navLetters indexes.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.widget.AdapterView;

final class SelectZoneActitvity$$ViewInjector$1 implements AdapterView.OnItemClickListener {
  final SelectZoneActitvity activity;

  SelectZoneActitvity$$ViewInjector$1(SelectZoneActitvity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.scrollToLetter(position);
  }
}
