/*
 * Shows a paged list of orders for a search key and type set through setSearchKey and setType.
 * onCreateView binds the views, loads the first page and registers for order-status broadcasts.
 * Pull-to-refresh and those broadcasts clear lastId and reload. Reaching the end of the list sends
 * the last loaded order's id as lastId to fetch the next page. Responses go to handler, which
 * replaces or extends orders and clears loading, the flag that stops a second page request while
 * one is pending.
 */
package com.fenvolin.rekber.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;
import com.fenvolin.rekber.act.OrderInfoActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.RequestHandler;
import com.fenvolin.youshop.util.Timber;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OrderSearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

    SwipeRefreshLayout swipeList;

    ListView list;
    
    TextView empty;
    
    CircularProgressBar progress;
    
    /**
     * Id of the last order loaded, sent as last_id; empty means the response replaces orders
     * instead of extending them.
     */
    String lastId;
    /**
     * Sent as the request's type; rows also use "1" and "2" to choose showing the buyer or the
     * seller.
     */
    String type;
    String status;
    String searchKey;
    JSONArray orders;
    OrderSearchFragment$GridAdapter adapter;
    /**
     * True from sending a request until its response is handled; onScroll starts no page while it
     * is set.
     */
    boolean loading;

    /**
     * Receives each request's result message; its onError and onSuccess update this fragment's
     * fields.
     */
    RequestHandler handler = new OrderSearchFragment$1(this);
    
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }
    
    private BroadcastReceiver statusReceiver = new OrderSearchFragment$2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fr_main, null);
        ButterKnife.inject(this, view);
        
        adapter = new OrderSearchFragment$GridAdapter(this);
        // Created before setAdapter, which asks the adapter for its count from this array.
        orders = new JSONArray();
        list.setAdapter(adapter);

        list.setOnScrollListener(this);
        list.setVisibility(View.VISIBLE);
        swipeList.setOnRefreshListener(this);
        swipeList.setColorScheme(R.color.ios7_blue,
                R.color.default_blue, R.color.ios7_orange);
        
        // Reset before the first load so it counts as a fresh refresh; a key set before keeps.
        lastId = "";
        status = "";
        // A key set before the view exists is kept; otherwise it is empty, and loadOrders then
        // sends nothing.
        searchKey = searchKey == null ? "" : searchKey;
        loadOrders();

        IntentFilter filter = new IntentFilter("com.fenvolin.youshop.action.orderStatus");
        // The activity is unregistered from this receiver in onDestroy.
        getActivity().registerReceiver(statusReceiver, filter);

        // Runs after loadOrders, so the bar made visible by a sent request is hidden again at
        // once.
        progress.setVisibility(View.GONE);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != statusReceiver)
            getActivity().unregisterReceiver(statusReceiver);
    }

    @Override
    public void onRefresh(){
        // Jumping to the top and clearing lastId make the response replace orders rather than
        // append to them.
        list.setSelection(0);
        lastId = "";
        loadOrders();
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int state){
    }

    @Override
    public void onScroll(AbsListView listView, int first, int count, int total){
        // Pull-to-refresh is enabled only while the first visible row is the top item, so swiping
        // down mid-list scrolls instead.
        if (first == 0){
            swipeList.setEnabled(true);
        }else{
            swipeList.setEnabled(false);
        }
        Timber.log("onScroll " + (first + count) + " " + total);
        // Goes on only when the last visible row is the last item and no request is pending. For
        // example, first 10 and count 8 give 18: total 18 goes on, total 20 returns.
        if (first + count < total || loading){
            return;
        }
        if (orders.size() > 0){
            Timber.log("onScroll more");
            try{
                // The last order's id becomes the page cursor. If it equals lastId, that page was
                // already asked for, so reaching the end again without new rows sends nothing.
                String orderId = (String) ((JSONObject) orders.get(orders.size() - 1)).get("id");
                if (!TextUtils.isEmpty(orderId) && !orderId.equals(lastId)){
                    lastId = orderId;
                    loadOrders();
                }
            }catch (Exception e){
            }
        }
    }

    void loadOrders(){
        Timber.log("load last_id =" + lastId);
        // With an empty searchKey, no request is sent and loading is left unchanged.
        if(!TextUtils.isEmpty(searchKey)){
            progress.setVisibility(View.VISIBLE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("last_id", lastId);
            getResources().getConfiguration().locale.getCountry();
            // Pages are requested twenty orders at a time.
            params.put("pagesize", "20");
            params.put("type", type);
            params.put("status", status);
            params.put("search_key", searchKey);
            // A message on handler with what 1001 is handed to the request along with the params
            // and the request name.
            Message message = handler.obtainMessage(1001);
            AbsBusinessRequest request = new ProxyRequest(getActivity(), params, message, "ushop_order_insta_OrderListForRekber");
            // Set before execute, so a scroll during the request does not start another one.
            loading = true;
            request.execute();
        }
    }

    void openOrder(int position){
        LoggerFactory.logEvent(R.string.umeng_order_info);
        try{
            // The position comes from the list click, and the order's order_id_hash goes to
            // OrderInfoActivity as the order_id extra.
            JSONObject order = (JSONObject) adapter.getItem(position);
            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
            intent.putExtra("order_id", (String) order.get("order_id_hash"));
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * A key set before onCreateView is used for the first load; one set later takes effect on the
     * next refresh or page.
     */
    public void setSearchKey(String key){
        this.searchKey = key;
    }
    
    /**
     * Read on every load and row bind, so a change shows from the next request or redraw.
     */
    public void setType(String type){
        this.type = type;
    }
}
