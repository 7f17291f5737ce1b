/*
 * List adapter for zone rows, with one layout for header rows (negative countryCode) and another
 * for zone rows. addItems appends rows. getView chooses the layout by the sign of countryCode,
 * tags each view with its item, and attaches a click handler only to zone rows.
 */
package com.fenvolin.rekber.act;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvolin.rekber.adapter.FenvoLinAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectZoneActitvity$ZoneListAdapter extends FenvoLinAdapter<SelectZoneActitvity$ZoneItem>
{
  final SelectZoneActitvity activity;
  private ArrayList<SelectZoneActitvity$ZoneItem> items;
  private LayoutInflater inflater;

  public SelectZoneActitvity$ZoneListAdapter(SelectZoneActitvity activity, Context context)
  {
    super(context);
    this.activity = activity;
    this.items = new ArrayList<>();
    this.inflater = LayoutInflater.from(this.context);
  }

  /**
   * Appends in order and keeps the existing items, so calling it twice duplicates every row.
   */
  public void addItems(List<SelectZoneActitvity$ZoneItem> newItems)
  {
    for (int i = 0; i < newItems.size(); i++)
      this.items.add(newItems.get(i));
  }

  @Override
  public int getCount()
  {
    if ((this.items != null) && (this.items.size() > 0))
      return this.items.size();
    return 0;
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0, so ids cannot tell rows apart.
    return 0L;
  }

  @Override
  public Object getItem(int position)
  {
    // Out-of-range positions are clamped to the ends; e.g. position 10 in a 4-item list returns
    // item 3. An empty list returns null.
    SelectZoneActitvity$ZoneItem item = null;
    if (this.items.size() > 0)
    {
      if (position >= this.items.size())
        position = this.items.size() - 1;
      if (position < 0)
        position = 0;
      item = this.items.get(position);
    }
    return item;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    SelectZoneActitvity$ZoneItem item = (SelectZoneActitvity$ZoneItem)getItem(position);
    TextView tvCountry;
    if (item != null)
    {
      // header rows and country rows use different layouts, so don't reuse across them
      if (convertView != null)
      {
        SelectZoneActitvity$ZoneItem previous = (SelectZoneActitvity$ZoneItem)convertView.getTag();
        // The product is negative only when one code is negative and the other positive, e.g. -1 *
        // 62 = -62. That means a header view would be reused for a zone or the reverse, so a new
        // view is inflated.
        if (previous.countryCode * item.countryCode < 0)
          convertView = null;
      }
      // section header row
      if (item.countryCode < 0)
      {
        if (convertView == null)
          convertView = inflater.inflate(2130903111, null);
        tvCountry = (TextView)convertView.findViewById(2131427599);
        tvCountry.setText(item.section);
      }else{
        if(convertView == null)
          convertView = inflater.inflate(2130903110, null);
        tvCountry = (TextView)convertView.findViewById(2131427487);
        tvCountry.setText(item.name);
        TextView tvCode = (TextView)convertView.findViewById(2131427598);
        tvCode.setText("+" + item.countryCode);
        TextView tvAlternate = (TextView)convertView.findViewById(2131427597);
        // With no alternateName, the name goes into the alternate view and the name view is
        // hidden, so the name shows only once.
        if(TextUtils.isEmpty(item.alternateName)){
          tvAlternate.setText(item.name);
          tvCountry.setVisibility(View.GONE);
        }else{
          tvAlternate.setText(item.alternateName);
          tvCountry.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled view always selects its current item.
        convertView.setOnClickListener(new SelectZoneActitvity$ZoneListAdapter$1(this, item));
      }
      // This tag is what the reuse check reads the next time the view is recycled.
      convertView.setTag(item);
    }
    return convertView;
  }
}
