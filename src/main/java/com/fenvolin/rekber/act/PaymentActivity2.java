/*
 * Handles the second step of a buyer payment: it shows the seller found in the first step, takes a
 * price and a note, checks them, and opens PaymentSureActivity with the seller number, seller
 * JSON, price and note. onCreate reads the seller data from intent extras, storing seller_tel in
 * sellerTel and parsing seller_info into seller, which loadSellerInfo and toRateDetail then read.
 * toNext makes no server call. onRequestSuccess, on tag 1002 with status 0, instead opens
 * PaymentSureActivity with the returned order_id.
 */
package com.fenvolin.rekber.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.widget.DefLoading;
import com.squareup.picasso.Picasso;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PaymentActivity2 extends BaseActivity {


    InputMethodManager inputMethodManager;


    /**
     * Stays null if the seller_tel extra is absent, in which case toNext refuses with the
     * empty-number toast.
     */
    private  String sellerTel;

    /**
     * Stays null when no seller_info extra was passed.
     */
    private JSONObject seller;


    Toolbar actionBar;
    EditText priceView;
    EditText commentView;

    RelativeLayout intro;
    TextView tips;


    LinearLayout infoBox;
    ImageView icon;
    TextView name;
    TextView phone;
    RatingBar rating;
    TextView ratingInfo;





    /**
     * The box is made visible before any field is read. If seller is null, the first get throws,
     * the catch swallows it, and the box stays visible but unfilled.
     */
    private void loadSellerInfo() {


        try {

            infoBox.setVisibility(View.VISIBLE);

            String trueName = (String) seller.get("true_name");
            if (TextUtils.isEmpty(trueName)) {

                name.setVisibility(View.INVISIBLE);

            } else {
                name.setText(trueName);
                name.setVisibility(View.VISIBLE);
            }

            phone.setText(sellerTel);


            // These defaults make a seller with no comment object count as unrated.
            String avgScore = "0";
            String total = "0";

            JSONObject comment = (JSONObject) seller.get("comment");

            if (comment != null) {
                avgScore = (String) comment.get("score");
                total = (String) comment.get("count");
            }

            // A count of "0" hides both rating views. Otherwise the score string is parsed as a
            // float: with score "4.5" and count "12", the bar shows 4.5 and the text reads 4.5, a
            // string resource, then 12 and another resource in parentheses. If a comment object
            // lacks count, total is null, the equals call throws, and the avatar below is never
            // loaded.
            if (total.equals("0")) {
                rating.setVisibility(View.GONE);
                ratingInfo.setVisibility(View.GONE);

            } else {
                rating.setRating(Float.valueOf(avgScore));
                ratingInfo.setText(String.format("%s%s (%s%s)", avgScore, getString(2131558539), total, getString(2131558529)));
            }

            // Picasso loads the head URL into icon asynchronously.
            Picasso.with(this).load((String) seller.get("head")).into(icon);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps the tips drawable and the intro visibility paired, in the same way as the first
     * payment screen.
     */
    void toggleTips() {
        if (intro.isShown()) {
            tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837611, 0);
            intro.setVisibility(View.GONE);
        } else {
            tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837644, 0);
            intro.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestError(int tag, ResponseError error) {
        super.onRequestError(tag, error);
        try {
            loadingDialog.dismiss();
            Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestSuccess(int tag, Object data) {

        try {
            loadingDialog.dismiss();

            JSONObject json = (JSONObject) data;
            JSONObject status = (JSONObject) json.get("status");
            long statusCode = (Long) status.get("status_code");
            String statusReason = (String) status.get("status_reason");

            JSONObject result = null;


            switch (tag) {
                // Status 0 carries result.order_id, which is passed on as the order_id extra.
                case 1002:
                    if (statusCode == 0) {
                        result = (JSONObject) json.get("result");

                        String orderId = (String) result.get("order_id");

                        Intent intent = new Intent(PaymentActivity2.this, PaymentSureActivity.class);
                        intent.putExtra("order_id", orderId);
                        startActivity(intent);

                    } else {
                        Toast.makeText(this, statusReason, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onRequestSuccess(tag, data);
    }

    void hideInputMethod(View view) {
        Timber.log("hideInputMethod");

        AppUtil.hideSoftInput(this, view);
    }

    /**
     * The tracking and log events are recorded before the null check, so taps are counted even
     * when nothing opens. The rating list opens only when the seller's comment count is not "0",
     * and it receives the whole seller JSON as a string.
     */
    public void toRateDetail() {

        AppUtil.trackEvent("买家付款", "付款", "查看卖家评价");

        LoggerFactory.logEvent(2131558707);


        if (seller == null) return;

        String total = "0";

        JSONObject comment = (JSONObject) seller.get("comment");

        if (comment != null) {
            total = (String) comment.get("count");
        }


        if (total.equals("0")) {
            return;
        } else {
            Intent intent = new Intent(PaymentActivity2.this, AppraiseListActivity.class);

            intent.putExtra("seller", seller.toString());

            startActivity(intent);

        }

    }

    /**
     * Checks run in this order: empty seller number, the user's own number, empty price, price
     * below 1, price above 9999999999, and empty note. The first failure shows its toast and
     * stops. Angle brackets in the note become parentheses before the check, so "<hi>" is sent as
     * "(hi)".
     */
    void toNext() {

        AppUtil.trackEvent("安全付款", "付款", "买家付款-下一步（2）");

        LoggerFactory.logEvent(2131558702);



        String phoneNum = sellerTel;

        String price = priceView.getText().toString().trim();

        String message = commentView.getText().toString().trim();

        message = message.replace("<", "(");
        message = message.replace(">", ")");

        String localPhoneNum = PreferenceUtil.getString("sp_key_login_phone_num", "");


        long priceNum = 0;

        // An empty price leaves priceNum at 0, but the empty-price check below runs before the
        // range checks, so the user sees the empty-price toast, not the too-low one.
        if (!TextUtils.isEmpty(price)) {
            priceNum = Long.valueOf(AppUtil.parsePrice(price));
        }

        Timber.log("price " + price + " # " + priceNum);


        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, 2131558520, Toast.LENGTH_SHORT).show();

            return;

        }

        if (phoneNum.contains(localPhoneNum)) {
            Toast.makeText(this, 2131558414, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(price)) {
            Toast.makeText(this, 2131558515, Toast.LENGTH_SHORT).show();
            return;
        }


        // The accepted range is 1 to 9999999999 inclusive: a parsed 0 gets the too-low toast, and
        // 10000000000 gets the too-high toast.
        if (priceNum < 1L) {
            Toast.makeText(this, 2131558524, Toast.LENGTH_SHORT).show();
            return;
        }

        if (priceNum > 9999999999L) {
            Toast.makeText(this, 2131558523, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(message)) {
            Toast.makeText(this, 2131558410, Toast.LENGTH_SHORT).show();
            return;
        }


        Intent intent = new Intent(PaymentActivity2.this, PaymentSureActivity.class);

        intent.putExtra("seller_tel", phoneNum);
        // The seller extra is added only when a seller was parsed. The price is sent as the
        // decimal string of priceNum.
        if (seller != null)
        intent.putExtra("seller", seller.toString());
        intent.putExtra("price", String.valueOf(priceNum));
        intent.putExtra("note", message);


        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903075);
        ButterKnife.inject(this);
        setSupportActionBar(actionBar);

        getSupportActionBar().setTitle(2131558504);
        actionBar.setNavigationIcon(2130837619);


        // AppUtil's price watcher is attached, and toNext later runs the field text through
        // AppUtil.parsePrice.
        priceView.addTextChangedListener(AppUtil.createPriceWatcher(priceView));

        loadingDialog = new DefLoading(this, 0);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();

        sellerTel = intent.getStringExtra("seller_tel");

        // This is the JSON string PaymentActivity built from the lookup result.
        String sellerInfo = intent.getStringExtra("seller_info");

        if (sellerInfo != null) {
            seller = (JSONObject) JSONValue.parse(sellerInfo);
        }

        // Must come after sellerTel and seller are set, because it reads both.
        loadSellerInfo();



        // Unlike the first step, this neither saves the flag nor schedules a fade. PaymentActivity
        // always saves the flag before leaving, so when this screen is reached from it, the panel
        // starts closed.
        boolean hasShow = PreferenceUtil.getBoolean("has_show_pay_INTRO", false);

        tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837611, 0);
        intro.setVisibility(View.GONE);

        if (!hasShow) {
            intro.setVisibility(View.VISIBLE);
            tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837644, 0);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any touch-down not consumed by a child view closes the keyboard of the focused view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            //隐藏软键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
