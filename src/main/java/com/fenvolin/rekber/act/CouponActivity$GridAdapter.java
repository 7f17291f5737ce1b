/*
 * Shows CouponActivity's coupons array by reading the activity's fields directly instead of
 * keeping its own copy. getView reuses rows through a ViewHolder kept in the row's tag, and
 * bindView fills the price, limit, status and expiry texts and sets the check mark. While binding
 * it also records the row matching the activity's couponId as the selection, which lets a
 * preselected coupon be returned by onBackPressed.
 */
package com.fenvolin.rekber.act;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.TimeUtil;

import org.json.simple.JSONObject;

class CouponActivity$GridAdapter extends BaseAdapter
{
    CouponActivity$GridAdapter(CouponActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Maps the three known status strings to labels. Any other value, null included, gives an
     * empty label.
     */
    String statusLabel(String status){
        return TextUtils.equals(status, "available") ? this.activity.getString(2131558446) : TextUtils.equals(status, "expired") ? this.activity.getString(2131558443) : TextUtils.equals(status, "used") ? this.activity.getString(2131558447) : "";
    }

    void bindView(CouponActivity$ViewHolder holder, int position){
        JSONObject item = (JSONObject)getItem(position);
        try{
            // Only "available" shows the zigzag layout and the first price colour. Every other
            // status shows zigzagUsed and the second colour.
            boolean available = TextUtils.equals((String) item.get("status"), "available");
            holder.zigzag.setVisibility(available ? View.VISIBLE : View.GONE);
            holder.zigzagUsed.setVisibility(available ? View.GONE : View.VISIBLE);
            String currency = AppUtil.getCurrencySymbol();
            holder.priceText.setText(String.format("%s %s", currency, AppUtil.formatAmount((String) item.get("price"))));
            holder.limitText.setText(String.format("%s %s %s", this.activity.getString(2131558444), currency, AppUtil.formatAmount((String) item.get("wh_price"))));
            holder.statusText.setText(statusLabel((String) item.get("status")));
            holder.priceText.setTextColor(available ? this.activity.getResources().getColor(2131296302) : this.activity.getResources().getColor(2131296304));
            holder.expireText.setText(String.format("%s %s", this.activity.getString(2131558445), TimeUtil.formatDate((String) item.get("exp_time"))));
            // the check mark is only shown when a coupon is being picked for a price
            if (TextUtils.isEmpty(this.activity.price)) {
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if (TextUtils.equals((String) item.get("id"), this.activity.couponId))
                {
                    holder.checkIcon.setImageResource(2130837635);
                    // Binding changes the activity's selection state. The row matching couponId
                    // becomes selectedHolder, so selectCoupon can clear its mark later.
                    this.activity.selectedHolder = holder;
                    this.activity.selectedPosition = position;
                }else{
                    holder.checkIcon.setImageResource(2130837642);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount()
    {
        return this.activity.coupons.size();
    }

    @Override
    public Object getItem(int position){
        return this.activity.coupons.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        CouponActivity$ViewHolder holder;
        if (convertView == null){
            // A null convertView means there is no row to reuse, so a new row is inflated and its
            // holder stored as the tag. selectCoupon later reads that tag from the clicked view.
            convertView = this.activity.getLayoutInflater().inflate(2130903101, null);
            holder = new CouponActivity$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CouponActivity$ViewHolder)convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    final CouponActivity activity;
}
