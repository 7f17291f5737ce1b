/*
 * Holds the views of one coupon row, bound through ButterKnife in the constructor, so the adapter
 * can refill a reused row without looking them up again.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

 class CouponActivity$ViewHolder{
     LinearLayout zigzag;

     LinearLayout zigzagUsed;

     TextView priceText;

     ImageView checkIcon;

     TextView limitText;

     TextView statusText;

     TextView expireText;

     CouponActivity$ViewHolder(View view){
       ButterKnife.inject(this, view);
     }
 }
