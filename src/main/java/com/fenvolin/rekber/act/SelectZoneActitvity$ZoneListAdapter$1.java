/*
 * Click handler for a zone row. It copies the row's code, section and name into a new static
 * selectedZone and finishes the activity. alternateName is not copied, so it is null on the
 * result.
 */
package com.fenvolin.rekber.act;

import android.view.View;

class SelectZoneActitvity$ZoneListAdapter$1
        implements View.OnClickListener {
  final SelectZoneActitvity$ZoneListAdapter adapter;
  final SelectZoneActitvity$ZoneItem item;

  SelectZoneActitvity$ZoneListAdapter$1(SelectZoneActitvity$ZoneListAdapter adapter, SelectZoneActitvity$ZoneItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View view)
  {
    SelectZoneActitvity.selectedZone = new SelectZoneActitvity$ZoneItem(null);
    SelectZoneActitvity.selectedZone.countryCode = item.countryCode;
    SelectZoneActitvity.selectedZone.section = item.section;
    SelectZoneActitvity.selectedZone.name = item.name;
    this.adapter.activity.finish();
  }
}
