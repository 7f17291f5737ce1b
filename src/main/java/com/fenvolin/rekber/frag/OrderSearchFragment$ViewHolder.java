/*
 * Holds one order row's user, time, status and price views, which ButterKnife fills from the row
 * view when the holder is built.
 */
package com.fenvolin.rekber.frag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvolin.rekber.widget.StatusText;

class OrderSearchFragment$ViewHolder {
	TextView user;
	
	TextView time;
	
	StatusText status;
	
	TextView price;

	OrderSearchFragment$ViewHolder(View v){ 
		ButterKnife.inject(this, v);
	}
}
