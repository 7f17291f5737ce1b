/*
 * Item-click listener for the coupon list that passes the tapped row view and its position to
 * CouponActivity.selectCoupon.
 */
package com.fenvolin.rekber.act;

import android.view.View;
import android.widget.AdapterView;

final class CouponActivity$$ViewInjector$1
  implements AdapterView.OnItemClickListener
{
  final CouponActivity target;

  CouponActivity$$ViewInjector$1(CouponActivity target)
  {
    this.target = target;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    this.target.selectCoupon(view, position);
  }
}
