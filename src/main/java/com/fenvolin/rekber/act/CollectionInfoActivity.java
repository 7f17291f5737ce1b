/*
 * Shows one created order, named by the order_id extra. onResume requests the order details each
 * time the screen comes to the foreground, and it closes the screen when the extra is missing.
 * onRequestSuccess fills the phone, price, note, time and number texts from the result and hands
 * the same result to ShareManager. Taps in the share list reach onClick, which passes the tapped
 * target's index to shareManager.share. The menu either goes home and closes, or only closes.
 */
package com.fenvolin.rekber.act;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;
import com.fenvolin.rekber.adapter.ShareGridAdapter;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.manager.ShareManager;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.util.TimeUtil;
import com.fenvolin.youshop.widget.ListViewInScrollView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class CollectionInfoActivity extends BaseActivity
        implements View.OnClickListener {
    Toolbar toolbar;
    CircularProgressBar progressBar;
    TextView buyerPhoneText;
    TextView sellerPhoneText;
    TextView priceText;
    TextView commentText;
    TextView timeText;
    TextView noText;
    ListViewInScrollView shareList;

    private ShareManager shareManager;
    private ShareGridAdapter shareAdapter;
    String orderId;
    /**
     * Holds the last successful result. It stays null until the first request succeeds.
     */
    JSONObject orderInfo;

    @Override
    protected void onRequestError(int what, ResponseError error) {
        try {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestSuccess(int what, Object response) {
        try {
            progressBar.setVisibility(View.GONE);
            JSONObject status = (JSONObject) ((JSONObject) response).get("status");
            if ((Long) status.get("status_code") == 0L) {
                orderInfo = (JSONObject) ((JSONObject) response).get("result");
                shareManager.setOrderInfo(orderInfo);
                String buyerPhone = (String) orderInfo.get("buyer_telephone");
                String buyerName = (String) orderInfo.get("buyer_name");
                String sellerName = (String) orderInfo.get("seller_name");
                String sellerPhone = (String) orderInfo.get("seller_tele");
                // A non-empty name is added in parentheses, so phone "123" with name "Shop" shows
                // "123 (Shop)". An empty name shows the phone alone.
                if (TextUtils.isEmpty(sellerName)) {
                    sellerPhoneText.setText(sellerPhone);
                } else {
                    sellerPhoneText.setText(String.format("%s (%s)", sellerPhone, sellerName));
                }
                if (TextUtils.isEmpty(buyerName)) {
                    buyerPhoneText.setText(buyerPhone);
                } else {
                    buyerPhoneText.setText(String.format("%s (%s)", buyerPhone, buyerName));
                }
                // The stored currency symbol falls back to "Rp" and comes before the
                // AppUtil.formatPrice text, with one space between them.
                String currencySymbol = PreferenceUtil.getString("sp_key_user_currency_symbol_key", "Rp");
                priceText.setText(currencySymbol + " " + AppUtil.formatPrice((String) orderInfo.get("total_price"), (String) orderInfo.get("currency")));
                commentText.setText((String) orderInfo.get("note"));
                String addTime = TimeUtil.formatDateTime((String) orderInfo.get("add_time"));
                timeText.setText(String.format("%s %s", getString(2131558587),
                        addTime));
                noText.setText(String.format("%s %s", getString(2131558586),
                        (String) orderInfo.get("id")));
                Timber.log("onSucces " + orderInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int pos = (Integer)v.getTag();
        shareManager.share(pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903067);
        ButterKnife.inject(this);
        setSupportActionBar(this.toolbar);
        toolbar.setNavigationIcon(2130837619);
        getSupportActionBar().setTitle(2131558420);
        shareManager = new ShareManager(this);
        shareAdapter = new ShareGridAdapter(this);
        // Setting this activity as the adapter's click listener is how onClick receives the share
        // taps.
        shareAdapter.setClickListener(this);
        shareList.setAdapter(shareAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689472, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete: {
                AppUtil.goHome(this);
                finish();
                break;
            }
            case android.R.id.home: {
                finish();
                break;
            }
            default :break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        orderId = getIntent().getStringExtra("order_id");
        if (!TextUtils.isEmpty(orderId)) {
            Map<String, String> params = new HashMap<String, String>();
            Message msg = requestHandler.obtainMessage(1001);
            AbsBusinessRequest request = new ProxyRequest(this, params, msg, "ushop_order_insta_OrderInfoForRekber");
            params.put("order_id_hash", orderId);
            request.execute();
        } else {
            finish();
        }
    }
}
