/*
 * Broadcast receiver that reloads the fragment's first page of orders when the order-status action
 * arrives; any other action is only logged.
 */
package com.fenvolin.rekber.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvolin.youshop.util.Timber;

class OrderSearchFragment$2 extends BroadcastReceiver {
    final OrderSearchFragment fragment;

    OrderSearchFragment$2(OrderSearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        Timber.log("onReceive " + action);
        // A null action or any exception from onRefresh ends in the empty catch, so the broadcast
        // is dropped there.
        try{
            if (action.equals("com.fenvolin.youshop.action.orderStatus")){
                fragment.onRefresh();
            }
        }catch (Exception e){}
    }
}
