/*
 * Shows a payment confirmation for a price, note and seller phone passed in the launching intent,
 * lets the buyer pick a coupon, and submits the order. onCreate binds views, reads the extras and
 * fills the fixed payment fields. onResume requests the coupon list and fills the seller card from
 * the intent's seller JSON. A coupon choice returns through onActivityResult and is held in
 * selectedCoupon, which applyCoupon uses for the total and submitOrder sends along. Replies reach
 * the request callbacks keyed by call id: 1001 for coupons, and 1002 for the order, which on
 * success opens CashierActivity.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PaymentSureActivity extends BaseActivity {

    /**
     * These fields are package-private so the injector in this package can assign them. They stay
     * null until ButterKnife.inject runs.
     */
    Toolbar toolbar;
    TextView sellerPhoneView;
    TextView buyerPhoneView;
    TextView priceView;
    TextView noteView;

    TextView payTimeView;
    TextView payNoView;
    RelativeLayout introLayout;
    TextView tipsView;
    LinearLayout infoBox;
    LinearLayout couponBox;

    ImageView icon;
    TextView nameView;
    TextView phoneView;
    RatingBar ratingBar;
    TextView ratingInfoView;
    TextView couponPriceView;
    TextView totalPriceView;

    /**
     * These are the raw intent strings. price stays unformatted so BigDecimal can parse it in
     * applyCoupon and AppUtil.parsePrice can convert it for requests.
     */
    private String price;
    private String sellerTel;
    private String note;
    /**
     * seller is parsed from the intent in onResume. selectedCoupon is null when no coupon is
     * applied; that null decides whether the order carries coupon_id and whether a coupon reply
     * resets the total.
     */
    private JSONObject seller;
    private JSONObject orderResult;
    private JSONObject selectedCoupon;

    /**
     * Creates the loading dialog that submitOrder and both request callbacks use, so it must run
     * before any request completes. The buyer line is the login phone alone when no user name is
     * stored, otherwise "phone (name)". The price is shown as the stored currency symbol (default
     * Rp) followed by the formatted amount.
     */
    private void fillPaymentInfo() {
        String userName;
        loadingDialog = new DefLoading(this, 0);
        sellerPhoneView.setText(sellerTel);
        userName = PreferenceUtil.getString("sp_key_weidian_user_name_key", "");
        String phoneNo = PreferenceUtil.getString("sp_key_login_phone_num", "");
        if (TextUtils.isEmpty(userName)) {
            buyerPhoneView.setText(phoneNo);
        } else {
            String rt = String.format("%s (%s)", phoneNo, userName);
            buyerPhoneView.setText(rt);
        }
        String currencySymbol = PreferenceUtil.getString("sp_key_user_currency_symbol_key", "Rp");
        priceView.setText(currencySymbol + " " + AppUtil.formatPrice(price, currencySymbol));
        noteView.setText(note);
    }

    /**
     * Flips the intro panel between hidden and shown and swaps the tip's end drawable to match.
     * isShown is also false when an ancestor is hidden, in which case a click shows the panel.
     */
    void toggleTips() {
        if (introLayout.isShown()) {
            tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837611, 0);
            introLayout.setVisibility(View.GONE);
        } else {
            tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837644, 0);
            introLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Either failed request, coupons or order, dismisses the loading dialog and shows the same
     * short toast. Exceptions here are printed, not thrown.
     */
    @Override
    protected void onRequestError(int callId, ResponseError err) {
        try {
            loadingDialog.dismiss();
            Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog, then dispatches on callId. Any cast or missing-key failure
     * falls into the catch, and super.onRequestSuccess still runs afterwards.
     */
    @Override
    protected void onRequestSuccess(int callId, Object result) {
        try {
            loadingDialog.dismiss();
            JSONObject json = (JSONObject) result;
            JSONObject status = (JSONObject) json.get("status");
            // json-simple yields integral numbers as Long, and 0 means success. A missing
            // status_code fails the unboxing and skips to the catch.
            long statusCode = (Long) status.get("status_code");
            String statusReason = (String) status.get("status_reason");
            if (callId == 1002) {
                if (statusCode == 0) { // 成功
                    String userId = PreferenceUtil.getString("sp_key_buyer_id", "");
                    orderResult = (JSONObject) json.get("result");
                    String orderId = (String) orderResult.get("order_id");
                    String orderHash = (String) orderResult.get("order_id_hash");
                    Intent i = new Intent(this, CashierActivity.class); // 前往收银台
                    i.putExtra("order_id", orderId);
                    i.putExtra("order_id_hash", orderHash);
                    i.putExtra("buyer_id", userId);
                    // pay_way comes from the seller JSON parsed in onResume and is passed on as a
                    // serialized JSON array string.
                    i.putExtra("pay_way", ((JSONArray) seller.get("pay_way")).toString());
                    i.putExtra("is_back", false);
                    i.putExtra("from", "payment");
                    startActivity(i);
                } else {
                    // A rejected order shows the server's reason and closes this screen.
                    Toast.makeText(this, statusReason, Toast.LENGTH_LONG).show();
                    finish();
                }
            } else if (callId == 1001) {
                if (statusCode == 0) {
                    JSONArray coupons = (JSONArray) json.get("result");
                    // A non-empty list reveals the coupon box. While no coupon is selected, the
                    // coupon label is reset and the total shows the full price with the stored
                    // symbol, defaulting to an empty symbol. A non-zero status leaves the coupon
                    // box unchanged.
                    if (coupons != null && coupons.size() > 0) {
                        couponBox.setVisibility(View.VISIBLE);
                        if (selectedCoupon == null) {
                            couponPriceView.setText(2131558463);
                            totalPriceView.setText(String.format("%s %s", PreferenceUtil.getString("sp_key_user_currency_symbol_key", ""), AppUtil.formatAmount(price)));
                        }
                    } else {
                        couponBox.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRequestSuccess(callId, result);
    }

    /**
     * Stores the coupon, then shows its amount and the discounted total in the coupon's own
     * currency. BigDecimal subtracts the decimal strings exactly: price 50000 minus coupon
     * 12500.50 gives 37499.50. A non-numeric price throws NumberFormatException after
     * selectedCoupon has already been replaced; onActivityResult catches it.
     */
    void applyCoupon(JSONObject coupon) {
        selectedCoupon = coupon;
        couponPriceView.setText(String.format("%s %s", (String) selectedCoupon.get("currency"), AppUtil.formatAmount((String) selectedCoupon.get("price"))));
        BigDecimal total = new BigDecimal(price).subtract(new BigDecimal((String) selectedCoupon.get("price")));
        String totalString = total.toPlainString();
        totalPriceView.setText(String.format("%s %s", (String) selectedCoupon.get("currency"), AppUtil.formatAmount(totalString)));
    }

    /**
     * Opens AppraiseListActivity with the whole seller JSON only when a seller is loaded and its
     * comment count is not the string "0". A seller without a comment object counts as "0".
     */
    public void showSellerAppraise() {
        AppUtil.trackEvent("买家付款", "付款", "查看卖家评价");
        LoggerFactory.logEvent(2131558708);
        if (seller != null) {
            JSONObject comment = (JSONObject) seller.get("comment");
            String commentNumber = "0";
            if (comment != null) {
                commentNumber = (String) comment.get("count");
            }
            if (!commentNumber.equals("0")) {// 卖家有被评价过才跳转
                Intent intent = new Intent(this, AppraiseListActivity.class);
                intent.putExtra("seller", seller.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Requests coupons usable for the current price, tagged 1001 so the reply lands in the coupon
     * branch of onRequestSuccess. It runs on every onResume, including after returning from
     * CouponActivity.
     */
    void loadCouponsByPrice() {
        Map<String, String> params = new HashMap<>();
        Message message = requestHandler.obtainMessage(1001);
        AbsBusinessRequest request = new ProxyRequest(this, params, message, "ushop_coupon_getByPrice");
        params.put("price", AppUtil.parsePrice(price));
        request.execute();
    }

    /**
     * The request is built only while the loading dialog is hidden, so repeat taps during a
     * pending submit send nothing; either callback dismisses the dialog. Country code defaults to
     * "1", and coupon_id is sent only when a coupon is selected.
     */
    void submitOrder() {
        AppUtil.trackEvent("安全付款", "付款", "买家付款-支付");
        LoggerFactory.logEvent(2131558703);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            Map<String, String> params = new HashMap<>();
            Message message = requestHandler.obtainMessage(1002);
            AbsBusinessRequest request = new ProxyRequest(this, params, message, "ushop_order_insta_AddForRekber");
            params.put("c_type", "2");
            params.put("total_price", AppUtil.parsePrice(price));
            params.put("note", note);
            params.put("telephone", sellerTel);
            params.put("country_code", PreferenceUtil.getString("sp_key_login_country_code", "1"));
            String uss = PreferenceUtil.getString("sp_key_uss", "");
            params.put("buyer_id", PreferenceUtil.getString("sp_key_buyer_id", ""));
            params.put("uss", uss);
            if (selectedCoupon != null) {
                params.put("coupon_id", (String) selectedCoupon.get("id"));
            }
            request.execute();
        }
    }

    /**
     * Passes the raw price and, when a coupon is applied, its id. Request code 100 is the one
     * onActivityResult handles.
     */
    void selectCoupon() {
        AppUtil.trackEvent("买家付款", "付款", "选择代金券");
        LoggerFactory.logEvent(2131558709);
        Intent intent = new Intent(this, CouponActivity.class);
        intent.putExtra("price", price);
        if (selectedCoupon != null) {
            intent.putExtra("coupon_id", (String) selectedCoupon.get("id"));
        }
        startActivityForResult(intent, 100);
    }

    /**
     * Only an OK result for request 100 is handled. A coupon extra is parsed and applied; an
     * unparsable string gives null and keeps the previous coupon. No coupon extra is treated as
     * clearing the choice, so the selection is dropped and the total reverts to the full price.
     * super runs for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    String couponString = data.getStringExtra("coupon");
                    if (couponString != null) {
                        JSONObject coupon = (JSONObject) JSONValue.parse(couponString);
                        if (coupon != null) {
                            applyCoupon(coupon);
                        }
                    } else {
                        selectedCoupon = null;
                        couponPriceView.setText(2131558463);
                        totalPriceView.setText(String.format("%s %s", PreferenceUtil.getString("sp_key_user_currency_symbol_key", ""), AppUtil.formatAmount(price)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903076);
        // The view fields are null until inject fills them, so this must precede
        // setSupportActionBar and every view access below.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(2131558505);
        toolbar.setNavigationIcon(2130837619);

        Intent intent = getIntent();
        sellerTel = intent.getStringExtra("seller_tel");
        price = intent.getStringExtra("price");
        note = intent.getStringExtra("note");
        fillPaymentInfo();
        // 显示引导
        boolean hasShowTips = PreferenceUtil.getBoolean("has_show_pay_INTRO", false);
        // The intro starts hidden with the collapsed drawable, and is expanded unless
        // has_show_pay_INTRO is set. These are the same two states toggleTips switches between.
        tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837611, 0);
        introLayout.setVisibility(View.GONE);
        if (!hasShowTips) {
            introLayout.setVisibility(View.VISIBLE);
            tipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837644, 0);
        }
        selectedCoupon = null;
    }

    /**
     * Runs on each return to the screen: it refreshes coupons, re-parses the seller from the
     * intent and refills the seller card. Any exception while filling the card is printed and
     * stops filling at that point.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCouponsByPrice();
        String sellerJson = getIntent().getStringExtra("seller");
        if (sellerJson != null) {
            seller = (JSONObject) JSONValue.parse(sellerJson);
        }
        try {
            infoBox.setVisibility(View.VISIBLE);
            String name = (String) seller.get("true_name");
            if (TextUtils.isEmpty(name)) {
                // INVISIBLE, unlike GONE, keeps the empty name's space in the layout.
                nameView.setVisibility(View.INVISIBLE);
            } else {
                nameView.setText(name);
                nameView.setVisibility(View.VISIBLE);
            }
            phoneView.setText(sellerTel);
            JSONObject comment = (JSONObject) seller.get("comment");
            String score = "0";
            String count = "0";
            if (comment != null) {
                score = (String) comment.get("score");
                count = (String) comment.get("count");
            }
            // A count of "0" hides the rating. Otherwise the score string is parsed as a float, so
            // "4.5" rates 4.5, and the info line reads score, label, count, label.
            if (count.equals("0")) {
                ratingBar.setVisibility(View.GONE);
                ratingInfoView.setVisibility(View.GONE);
            } else {
                ratingBar.setRating(Float.valueOf(score));
                ratingInfoView.setText(String.format("%s%s (%s%s)", score, getString(2131558539), count, getString(2131558529)));
            }
            Picasso.with(this).load((String) seller.get("head")).into(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
