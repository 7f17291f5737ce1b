/*
 * Handles the result of an order-list request for OrderSearchFragment. Both outcomes stop the
 * refresh spinner, hide the progress bar and clear the loading flag, so scrolling can start the
 * next page. On success it reads status.status_code and, when that is zero, takes result.list. It
 * then either replaces fragment.orders (empty lastId, a fresh load) or appends to it (lastId set,
 * a next page), and tells the adapter to redraw.
 */
package com.fenvolin.rekber.frag;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.request.RequestHandler;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.Timber;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class OrderSearchFragment$1 extends RequestHandler {
    final OrderSearchFragment fragment;

    OrderSearchFragment$1(OrderSearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected void onError(int code, ResponseError e){
        Timber.log("timeline onFail " + code);
        this.fragment.progress.setVisibility(View.GONE);
        fragment.swipeList.setRefreshing(false);
        fragment.loading = false;
        // Only type "2" shows a toast on failure; other types get just the log line.
        if (TextUtils.equals(fragment.type, "2"))
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.order_search_empty_data),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSuccess(int code, Object data){
        Timber.log("timeline onSuccess " + code + " size " + fragment.orders.size());
        try{
            fragment.swipeList.setRefreshing(false);
            fragment.progress.setVisibility(View.GONE);
            JSONObject json = (JSONObject) data;
            if ((Long) ((JSONObject) json.get("status")).get("status_code") == 0){
                JSONArray list = (JSONArray) ((JSONObject) json.get("result")).get("list");
                // An empty first page shows the empty text. An empty later page lands in the else
                // branch, hides the text and appends nothing.
                if (list.size() == 0 && TextUtils.isEmpty(fragment.lastId)){
                    fragment.empty.setVisibility(View.VISIBLE);
                    fragment.orders = list;	
                }	
                else{
                    fragment.empty.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(fragment.lastId)){
                        Timber.log("new refresh");
                        fragment.orders = list;
                    }else{
                        Timber.log("load more " + fragment.orders.size());
                        for (int i = 0; i < list.size(); i++) {
                            fragment.orders.add(list.get(i));
                        }
                        Timber.log("load more done " + fragment.orders.size());
                    }
                }
                // The adapter reads fragment.orders on every call, so a replaced array is picked
                // up here as well as an extended one.
                fragment.adapter.notifyDataSetChanged();
            }	
        } catch (Exception e){
            e.printStackTrace();
        }
        // Cleared outside the try, so an unexpected response shape still lets onScroll request
        // again.
        fragment.loading = false;
    }
}
