/*
 * Lists the user's coupons and, when started with a price extra, lets one be picked and returned
 * to the caller. loadCoupons requests either all coupons or the price-based list. onRequestSuccess
 * swaps in the returned array and refreshes the adapter. selectCoupon and the adapter's bindView
 * share couponId, selectedHolder and selectedPosition to keep a single check mark, and
 * onBackPressed returns the picked coupon as JSON text. Pull-to-refresh reloads through the same
 * path.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.PreferenceUtil;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CouponActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    SwipeRefreshLayout swipeRefresh;
    ListView couponList;
    TextView emptyText;
    CircularProgressBar progressBar;

    /**
     * Backs the adapter. onCreate sets it to an empty array, so getCount is 0 until the first
     * reply.
     */
    JSONArray coupons;
    CouponActivity$GridAdapter couponAdapter;
    /**
     * Set to empty in onCreate and sent unchanged as the status parameter.
     */
    String status;
    /**
     * Taken from the price extra. When it is empty or absent the list cannot be picked from and
     * every coupon is loaded.
     */
    String price;
    String couponId; // 当前选中了的优惠券
    CouponActivity$ViewHolder selectedHolder;
    /**
     * -1 means nothing is picked. Any other value is an index into coupons, which onBackPressed
     * reads.
     */
    int selectedPosition = -1;

    void loadCoupons() {
        // The endpoint and the price parameter follow the same test. No price calls
        // ushop_coupon_getAll with only status, and a price of "50000" calls
        // ushop_coupon_getByPrice with price=50000.
        Map<String, String> params = new HashMap<String, String>();
        Message msg = requestHandler.obtainMessage(1001);
        params.put("status", status);
        if (!TextUtils.isEmpty(price)) params.put("price", price);
        AbsBusinessRequest request = new ProxyRequest(this, params, msg,
                TextUtils.isEmpty(price) ? "ushop_coupon_getAll" : "ushop_coupon_getByPrice");
        request.execute();
    }

    @Override
    protected void onRequestError(int what, ResponseError error) {
        try {
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestSuccess(int what, Object response) {
        try {
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            JSONObject status = (JSONObject) ((JSONObject) response).get("status");
            String message = (String) status.get("status_reason");
            if ((Long) status.get("status_code") == 0L) {
                JSONArray items = (JSONArray) ((JSONObject) response).get("result");
                coupons = items;
                if (items.size() == 0) {
                    couponList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    couponList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }
                // The pick follows couponId into the new rows, shown or not, and is dropped when
                // that coupon is gone. The refreshed rows go through bindView again, which re-marks
                // the row whose id equals couponId.
                selectedPosition = -1;
                selectedHolder = null;
                for (int i = 0; i < items.size(); i++) {
                    if (TextUtils.equals(couponId, (String) ((JSONObject) items.get(i)).get("id"))) {
                        selectedPosition = i;
                    }
                }
                couponAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // selecting is only possible when a price was passed in; tapping the selected coupon again deselects it
    void selectCoupon(View view, int position) {
        if (!TextUtils.isEmpty(price)) {
            CouponActivity$ViewHolder holder = (CouponActivity$ViewHolder)view.getTag();
            // The previous check mark is cleared first, so at most one row shows the selected
            // icon.
            JSONObject item = (JSONObject) coupons.get(position);
            if (selectedHolder != null) {
                selectedHolder.checkIcon.setImageResource(2130837642);
            }
            // Tapping the coupon already held in couponId clears the pick. This also applies to a
            // coupon preselected through the coupon_id extra.
            if (TextUtils.equals(couponId, (String) item.get("id"))) {
                couponId = "";
                selectedPosition = -1;
                selectedHolder = null;
                holder.checkIcon.setImageResource(2130837642);
            } else {
                selectedHolder = holder;
                selectedPosition = position;
                couponId = (String) item.get("id");
                holder.checkIcon.setImageResource(2130837635);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (selectedPosition != -1) {
            intent.putExtra("coupon", coupons.get(selectedPosition).toString());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903068);
        ButterKnife.inject(this);
        setSupportActionBar(this.toolbar);
        toolbar.setNavigationIcon(2130837619);
        getSupportActionBar().setTitle(2131558441);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorScheme(2131296322, 2131296275, 2131296302);
        status = "";
        coupons = new JSONArray();
        couponAdapter = new CouponActivity$GridAdapter(this);
        couponList.setAdapter(couponAdapter);
        // Both extras must be read before loadCoupons runs, because price picks the endpoint and
        // bindView compares each row against couponId.
        price = getIntent().getStringExtra("price");
        couponId = getIntent().getStringExtra("coupon_id");
        loadCoupons();
    }

    @Override
    public void onRefresh() {
        couponList.setSelection(0);
        loadCoupons();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        String newCouponId = getIntent().getStringExtra("new_coupon_id");
        if (!TextUtils.isEmpty(newCouponId)) {
            PreferenceUtil.putString("sp_key_coupon_id", newCouponId);
        }
        sendBroadcast(new Intent("com.fenvolin.youshop.action.newCouponShown"));
    }
}
