/*
 * Lets a buyer choose how to pay an order. The intent carries the order ids, the buyer id, an
 * optional ATM page url, a pay_way string of allowed methods and where the user came from. Only
 * containers whose code appears in pay_way are shown. Each pay method logs an event chosen by
 * origin, sets RESULT_OK and opens the payment page in WebViewActivity. Back finishes, and unless
 * is_back was set it also opens the order details.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.activity.WebViewActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;

import org.json.simple.JSONObject;

public class CashierActivity  extends BaseActivity {

    Toolbar toolbar;

    View atmContainer;
    View mandiriDebitContainer;
    View creditCardContainer;
    View bniContainer;

    private String orderId;
    private String orderIdHash;
    private String buyerId;
    private String atmUrl;
    /**
     * Read from is_back; when false, leaving with Back opens OrderInfoActivity for the order.
     */
    private boolean back = false;
    /**
     * Compared with "payment" to pick the event to log; any other value, null included, logs the
     * done-page event.
     */
    private String source = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_cashier);
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        getSupportActionBar().setTitle(R.string.cashier_title);

        orderId = getIntent().getStringExtra("order_id");
        orderIdHash = getIntent().getStringExtra("order_id_hash");
        buyerId = getIntent().getStringExtra("buyer_id");
        atmUrl = getIntent().getStringExtra("atm_url");
        back = getIntent().getBooleanExtra("is_back", false);
        source = getIntent().getStringExtra("from");

        String payWay = getIntent().getStringExtra("pay_way");
        // Matching is by substring, so a pay_way such as "10-1,10-3" shows the ATM and credit card
        // rows. pay_way must be present, or contains throws.
        if (payWay.contains("10-1")) {
            atmContainer.setVisibility(View.VISIBLE);
        }

        if (payWay.contains("10-2")) {
            mandiriDebitContainer.setVisibility(View.VISIBLE);
        }

        if (payWay.contains("10-3")) {
            creditCardContainer.setVisibility(View.VISIBLE);
        }

        if (payWay.contains("10-4")) {
            bniContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the url from a JSON object of order, buyer, stored uss value and method type, passed
     * as the param query value; for example, a credit card payment sends type "3". WebViewActivity
     * gets the hashed order id as order_id.
     */
    private void openWebView(String type) {
        String uss = PreferenceUtil.getString("sp_key_uss", "");
        JSONObject param = new JSONObject();
        param.put("order_id", orderId);
        param.put("buyer_id", buyerId);
        param.put("uss", uss);
        param.put("type", type);
        String url = String.format("%s?param=%s", Constants.payUrl, param.toString());
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("order_id", orderIdHash);
        intent.putExtra("title", getString(R.string.payment));
        startActivity(intent);
    }


    void payByCreditCard() {
        if (TextUtils.equals(source, "payment")) {
            LoggerFactory.logEvent(R.string.bie_pay_from_payment_page_credit_card_clicked);
        } else {
            LoggerFactory.logEvent(R.string.bie_pay_from_done_page_credit_card_clicked);
        }
        // The result is set before the page opens, so the caller sees RESULT_OK whenever this
        // activity later finishes.
        setResult(RESULT_OK);
        openWebView("3");
    }

    void payByBni() {
        if (TextUtils.equals(source, "payment")) {
            LoggerFactory.logEvent(R.string.bie_pay_from_payment_page_bni_clicked);
        } else {
            LoggerFactory.logEvent(R.string.bie_pay_from_done_page_bni_clicked);
        }
        setResult(RESULT_OK);
        openWebView("4");
    }

    void payByMandiriDebit() {
        if (TextUtils.equals(source, "payment")) {
            LoggerFactory.logEvent(R.string.bie_pay_from_payment_page_mandiri_clicked);
        } else {
            LoggerFactory.logEvent(R.string.bie_pay_from_done_page_mandiri_clicked);
        }
        setResult(RESULT_OK);
        openWebView("2");
    }

    void payByAtm() {
        if (TextUtils.equals(source, "payment")) {
            LoggerFactory.logEvent(R.string.bie_pay_from_payment_page_atm_clicked);
        } else {
            LoggerFactory.logEvent(R.string.bie_pay_from_done_page_atm_clicked);
        }
        setResult(RESULT_OK);
        // An ATM url from the intent is opened as it is; without one, the generic payment page
        // with type "1" is used.
        if (TextUtils.isEmpty(atmUrl)) {
            openWebView("1");
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", atmUrl);
            intent.putExtra("order_id", orderIdHash);
            intent.putExtra("title", getString(R.string.payment));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // finish takes effect only after this method returns, so the order page can still be
        // started below.
        finish();
        if (!back) {
            AppUtil.hideSoftInput(this);
            Intent intent = new Intent(this, OrderInfoActivity.class);
            intent.putExtra("order_id", orderIdHash);
            intent.putExtra("from", "done");
            startActivity(intent);
        }
    }
}
