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

/**
 * List adapter over the fragment's orders array; it reads the array each time, so replacing
 * fragment.orders needs only notifyDataSetChanged.
 */
class OrderSearchFragment$GridAdapter extends BaseAdapter {
    final OrderSearchFragment fragment;

    OrderSearchFragment$GridAdapter(OrderSearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    void bindView(OrderSearchFragment$ViewHolder vh, int p){
        JSONObject order = (JSONObject) getItem(p);
        try{
            final String phone = (String) order.get("buyer_telephone");
            final String name = (String) order.get("buyer_name");
            final String seller_name = (String) order.get("seller_name");
            final String seller_phone = (String) order.get("seller_tele");
            // Type "2" shows the seller, type "1" the buyer; any other type leaves the user line
            // as the recycled row had it.
            if(TextUtils.equals(fragment.type, "2")){
                // Without a name only the phone is shown, e.g. "Seller: 0812".
                if(TextUtils.isEmpty(seller_name)){
                    vh.user.setText(String.format("%s: %s", fragment.getString(R.string.frame_title_seller), seller_phone));
                }else{
                    vh.user.setText(String.format("%s: %s (%s)", fragment.getString(R.string.frame_title_seller), seller_phone, seller_name));
                }

            }else if(TextUtils.equals(fragment.type, "1")){
                if(TextUtils.isEmpty(name)){
                    vh.user.setText(String.format("%s: %s", fragment.getString(R.string.frame_title_buyer), phone));
                }else{
                    vh.user.setText(String.format("%s: %s (%s)", fragment.getString(R.string.frame_title_buyer), phone, name));
                }
            }

            String time = TimeUtil.formatDateTime((String) order.get("add_time"));
            vh.time.setText(String.format("%s: %s", fragment.getString(R.string.main_time), time));
            // Falls back to "Rp" when no currency symbol is stored.
            String symbol = PreferenceUtil.getString("sp_key_user_currency_symbol_key", "Rp");
            String price = AppUtil.formatPrice((String) order.get("total_price"), (String) order.get("currency"));
            vh.price.setText(String.format("%s: %s %s", fragment.getString(R.string.main_dsp_price), symbol, price));
            vh.status.setStatus(order);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount(){
        return fragment.orders.size();
    }

    @Override
    public Object getItem(int p){
        return fragment.orders.get(p);
    }

    @Override
    public long getItemId(int p){
        return p;
    }

    @Override
    public View getView(int p, View v, ViewGroup c) {
        OrderSearchFragment$ViewHolder vh;
        if(v == null){
            LayoutInflater flator = LayoutInflater.from(fragment.getActivity());
            v = flator.inflate(R.layout.fr_main_item, null);
            vh = new OrderSearchFragment$ViewHolder(v);
            v.setTag(vh);
        }else{
            vh = (OrderSearchFragment$ViewHolder) v.getTag();
        }
        bindView(vh, p);
        return v;
    }

}
