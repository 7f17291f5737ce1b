/*
 * Binds the seven views of one coupon row into a CouponActivity$ViewHolder: the two zigzag
 * layouts, the price, limit, status and expiry texts, and the check icon. reset sets all seven
 * back to null. Every lookup is required, so a row layout missing one of these ids fails when
 * getView creates the holder, not when a text is set.
 */
package com.fenvolin.rekber.act;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;

public class CouponActivity$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, CouponActivity$ViewHolder target, Object source){
    target.zigzag = ((LinearLayout)finder.findRequiredView(source, R.id.zigzag, "field 'zigzag'"));
    target.zigzagUsed = ((LinearLayout)finder.findRequiredView(source, R.id.zigzag_used, "field 'zigzag_used'"));
    target.priceText = ((TextView)finder.findRequiredView(source, R.id.price, "field 'price'"));
    target.checkIcon = ((ImageView)finder.findRequiredView(source, R.id.check, "field 'check'"));
    target.limitText = ((TextView)finder.findRequiredView(source, R.id.limit, "field 'limit'"));
    target.statusText = ((TextView)finder.findRequiredView(source, R.id.status, "field 'status'"));
    target.expireText = ((TextView)finder.findRequiredView(source, R.id.expire, "field 'expire'"));
  }

  public static void reset(CouponActivity$ViewHolder target){
    target.zigzag = null;
    target.zigzagUsed = null;
    target.priceText = null;
    target.checkIcon = null;
    target.limitText = null;
    target.statusText = null;
    target.expireText = null;
  }
}
