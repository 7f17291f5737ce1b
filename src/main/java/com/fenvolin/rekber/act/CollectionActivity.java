/*
 * Collects a buyer phone number, a price and a note, checks them in a fixed order, and sends them
 * as one order-creation request through ProxyRequest. submitOrder opens the loading dialog before
 * sending, and the overrides onRequestSuccess and onRequestError close it and act on the outcome.
 * On success the form finishes and opens CollectionInfoActivity with the returned order_id_hash as
 * the order_id extra. onCreate must run first, because it sets up the loading dialog, the price
 * watcher and the input method manager that the other methods use.
 */
package com.fenvolin.rekber.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.widget.DefLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class CollectionActivity extends BaseActivity {
    Toolbar toolbar;
    EditText phoneEdit;
    EditText priceEdit;
    EditText commentEdit;
    /**
     * Runs when the submit button is clicked. Validation stops at the first failing check, and
     * each check has its own toast: empty phone, phone containing the login number, empty price,
     * price below 1, price above 9999999999, empty note. A request is sent only when every check
     * passes and the loading dialog is not already showing.
     */
    void submitOrder() {
        // 统计
        AppUtil.trackEvent("安全收款", "收款", "卖家收款-下一步（1）");
        LoggerFactory.logEvent(2131558714);

        String phone = phoneEdit.getText().toString().trim();
        String priceStr = priceEdit.getText().toString().trim();
        String comment = commentEdit.getText().toString().trim();
        // Angle brackets in the note become parentheses before sending, so a note of "<b>" is sent
        // as "(b)".
        comment = comment.replace("<", "(");
        comment = comment.replace(">", ")");
        String loginPhone = PreferenceUtil.getString("sp_key_login_phone_num", "");

        // price stays 0 when the field is empty, and the empty-price check reports that case
        // before the below-1 check is reached.
        long price = 0L;
        if (!TextUtils.isEmpty(priceStr)) {
            // Long.valueOf accepts only a whole-number string. A non-numeric value from
            // AppUtil.parsePrice would throw NumberFormatException out of this click handler.
            price = Long.valueOf(AppUtil.parsePrice(priceStr));
        }
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, 2131558520, Toast.LENGTH_SHORT).show();
        } else if (phone.contains(loginPhone)) {
            // the buyer's number must not be the seller's own login number
            Toast.makeText(this, 2131558414, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(priceStr)) {
            Toast.makeText(this, 2131558423, Toast.LENGTH_SHORT).show();
        } else if (price < 1) {
            Toast.makeText(this, 2131558524, Toast.LENGTH_SHORT).show();
        } else if (price > 9999999999L) {
            Toast.makeText(this, 2131558523, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(comment)) {
            Toast.makeText(this, 2131558425, Toast.LENGTH_SHORT).show();
        } else if(!loadingDialog.isShowing()) {
            loadingDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            Message msg = requestHandler.obtainMessage(1001);
            AbsBusinessRequest request = new ProxyRequest(this, params, msg, "ushop_order_insta_AddForRekber");
            params.put("c_type", "1");
            params.put("total_price", String.valueOf(price));
            params.put("note", comment);
            params.put("telephone", phone);
            // The country code falls back to "1" when none is stored.
            params.put("country_code", PreferenceUtil.getString("sp_key_login_country_code", "1"));
            String wduss = PreferenceUtil.getString("sp_key_wduss", "");
            params.put("user_id", PreferenceUtil.getString("sp_key_user_id_key", ""));
            params.put("wduss", wduss);
            request.execute();
        }
    }
    InputMethodManager inputMethodManager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onRequestError(int what, ResponseError error) {
        try {
            loadingDialog.dismiss();
            Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestSuccess(int what, Object response) {
        try {
            loadingDialog.dismiss();
            JSONObject status = (JSONObject) ((JSONObject) response).get("status");
            String message = (String) status.get("status_reason");
            if ((Long) status.get("status_code") == 0L) {
                String orderId = (String) ((JSONObject) ((JSONObject) response).get("result")).get("order_id_hash");
                if (!TextUtils.isEmpty(orderId)) {
                    // Calling finish() before startActivity takes the form off the back stack, so
                    // Back from the info screen does not return to it.
                    finish();
                    Intent intent = new Intent(this, CollectionInfoActivity.class);
                    intent.putExtra("order_id", orderId);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903066);
        ButterKnife.inject(this);
        setSupportActionBar(this.toolbar);
        toolbar.setNavigationIcon(2130837619);
        getSupportActionBar().setTitle(2131558422);
        priceEdit.addTextChangedListener(AppUtil.createPriceWatcher(priceEdit));
        // The dialog must exist before submitOrder runs, because it is both the in-flight guard
        // and the progress indicator.
        loadingDialog = new DefLoading(this, 0);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
