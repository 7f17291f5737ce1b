/*
 * Adapter over fragment.orders, one JSON order object per row, reading the fragment's fields
 * directly so that notifyDataSetChanged after a change is enough. getView reuses a row and its
 * ViewHolder when one is passed back, then bindView fills the user, time, price and status views
 * from that order's fields.
 */
package com.fenvolin.rekber.frag;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.TimeUtil;

import org.json.simple.JSONObject;

class OrderSearchFragment$GridAdapter extends BaseAdapter {
    final OrderSearchFragment fragment;

    OrderSearchFragment$GridAdapter(OrderSearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    void bindView(OrderSearchFragment$ViewHolder holder, int position){
        JSONObject order = (JSONObject) getItem(position);
        // If a field holds another type, its cast throws. The catch only prints the trace, and
        // views not yet set keep their earlier content.
        try{
            final String buyerPhone = (String) order.get("buyer_telephone");
            final String buyerName = (String) order.get("buyer_name");
            final String sellerName = (String) order.get("seller_name");
            final String sellerPhone = (String) order.get("seller_tele");
            // Type "2" shows the seller and type "1" the buyer; any other type leaves the user
            // text as it was.
            if(TextUtils.equals(fragment.type, "2")){
                // With no seller name this reads "<seller label>: <phone>"; with a name, the name
                // follows in parentheses.
                if(TextUtils.isEmpty(sellerName)){
                    holder.user.setText(String.format("%s: %s", fragment.getString(R.string.frame_title_seller), sellerPhone));
                }else{
                    holder.user.setText(String.format("%s: %s (%s)", fragment.getString(R.string.frame_title_seller), sellerPhone, sellerName));
                }

            }else if(TextUtils.equals(fragment.type, "1")){
                if(TextUtils.isEmpty(buyerName)){
                    holder.user.setText(String.format("%s: %s", fragment.getString(R.string.frame_title_buyer), buyerPhone));
                }else{
                    holder.user.setText(String.format("%s: %s (%s)", fragment.getString(R.string.frame_title_buyer), buyerPhone, buyerName));
                }
            }

            String time = TimeUtil.formatDateTime((String) order.get("add_time"));
            holder.time.setText(String.format("%s: %s", fragment.getString(R.string.main_time), time));
            // The symbol comes from preferences, "Rp" when none is stored, while formatPrice is
            // given the order's own currency field.
            String symbol = PreferenceUtil.getString("sp_key_user_currency_symbol_key", "Rp");
            String price = AppUtil.formatPrice((String) order.get("total_price"), (String) order.get("currency"));
            holder.price.setText(String.format("%s: %s %s", fragment.getString(R.string.main_dsp_price), symbol, price));
            // The status view receives the whole order object.
            holder.status.setStatus(order);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount(){
        // Reads the fragment's array on each call, because a fresh load swaps in a new array
        // rather than changing the old one.
        return fragment.orders.size();
    }

    @Override
    public Object getItem(int position){
        return fragment.orders.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderSearchFragment$ViewHolder holder;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
            // Inflated without a parent, so the row layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.fr_main_item, null);
            holder = new OrderSearchFragment$ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (OrderSearchFragment$ViewHolder) convertView.getTag();
        }
        // A recycled row is rebound every time, so each view shows the order at this position.
        bindView(holder, position);
        return convertView;
    }

}
