/*
 * Holds the three TextViews of one share row, which ButterKnife fills from the row view when the
 * holder is built.
 */
package com.fenvolin.rekber.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

class ShareGridAdapter$ViewHolder {
	TextView share0;

    TextView share1;
    
    TextView share2;
    
	ShareGridAdapter$ViewHolder(View view){ 
		ButterKnife.inject(this, view);
	}
}
