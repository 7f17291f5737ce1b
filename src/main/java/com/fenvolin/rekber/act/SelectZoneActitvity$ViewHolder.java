/*
 * Holds the letter TextView of one letter-column row, bound from the row view when the holder is
 * built.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class SelectZoneActitvity$ViewHolder
{

    TextView naviText;

    SelectZoneActitvity$ViewHolder(View view)
    {
        ButterKnife.inject(this, view);
    }
}
