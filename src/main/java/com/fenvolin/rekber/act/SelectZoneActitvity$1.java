/*
 * Adapter for the letter column, with one row per navLetters entry showing its letter. Row ids
 * equal positions, so the click position given to scrollToLetter indexes navLetters directly. Rows
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class SelectZoneActitvity$1 extends BaseAdapter
{
    final SelectZoneActitvity activity;

    SelectZoneActitvity$1(SelectZoneActitvity activity)
    {
        this.activity = activity;
    }

    public String getLetter(int position)
    {
        return SelectZoneActitvity.navLetters[position];
    }

    @Override
    public int getCount()
    {
        return SelectZoneActitvity.navLetters.length;
    }

    @Override
    public Object getItem(int position)
    {
        return getLetter(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SelectZoneActitvity$ViewHolder holder;
        // A new row is inflated and its holder stored as the tag. A recycled row reuses the
        // holder, so only the text is set.
        if (convertView == null)
        {
            // Inflated with no parent, so layout params from the list are not applied at
            // inflation.
            convertView = this.activity.getLayoutInflater().inflate(2130903105, null);
            holder = new SelectZoneActitvity$ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (SelectZoneActitvity$ViewHolder)convertView.getTag();
        }
        holder.naviText.setText(getLetter(position));
        return convertView;
    }
}
