/*
 * Handles the first step of a buyer payment: the user enters a seller's phone number, the screen
 * rejects an empty number or the user's own stored number, asks the server for that seller, and on
 * success opens PaymentActivity2 with the number and the seller data. onCreate fills the view
 * fields through ButterKnife.inject, so any method that touches them needs onCreate to have run
 * first. The lookup goes out with tag 1002 and comes back to onRequestSuccess or onRequestError,
 * and both dismiss the shared loadingDialog. On the first visit only, tracked by a stored flag, a
 * collapsible intro panel opens and fades out after one second.
 */
package com.fenvolin.rekber.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.widget.DefLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class PaymentActivity extends BaseActivity {


    /**
     * Kept so showPayTip builds its dialog at most once per activity instance.
     */
    private MaterialDialog tipDialog = null;


    /**
     * Created during construction on the main thread, so it posts back to that thread, and the
     * animation and view changes below run where views may be touched.
     */
    Handler handler  = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Timber.log("handle msg");

            int type = msg.what;
            switch (type) {
                // onCreate posts message 1001 one second after it first opens the intro.
                case 1001:
                    // Fade out the intro, then collapse it
                    intro.animate().translationY(0).alpha(0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Hiding the panel and restoring the closed-state drawable leaves it
                            // in the state toggleTips reads as closed, so a later tap reopens it.
                            intro.setVisibility(View.GONE);

                            intro.setAlpha(100);
                            tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837611, 0);
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Set in onCreate and used by onTouchEvent to close the keyboard.
     */
    InputMethodManager inputMethodManager;

    /**
     * These four stay null until the view injector assigns them during onCreate.
     */
    Toolbar actionBar;
    EditText phoneView;

    RelativeLayout intro;
    TextView tips;


    /**
     * isShown also checks the ancestors' visibility. The tips drawable is swapped together with
     * the panel so the two always match: one id marks closed and the other marks open.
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
        // The superclass runs first. Any failure while dismissing the dialog or showing the toast
        // is printed and swallowed.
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

        // Expects a JSON object whose status object holds a numeric status_code (read as Long) and
        // a text status_reason. A missing key or a wrong type throws, lands in the catch below,
        // and nothing is shown.
        try {
            loadingDialog.dismiss();

            JSONObject json = (JSONObject) data;
            JSONObject status = (JSONObject) json.get("status");
            long statusCode = (Long) status.get("status_code");
            String statusReason = (String) status.get("status_reason");

            JSONObject result = null;


            switch (tag) {
                // Tag 1002 is the seller lookup sent by toNext, and status_code 0 means the seller
                // was found.
                case 1002:
                    if (statusCode == 0) {
                        Intent intent = new Intent(PaymentActivity.this, PaymentActivity2.class);

                        // The number is read again from the field when the response arrives, so an
                        // edit made while the request was pending is what gets passed on.
                        String phoneNum = phoneView.getText().toString().trim();

                        intent.putExtra("seller_tel", phoneNum);

                        result = (JSONObject) json.get("result");

                        // The seller object travels as a JSON string, and PaymentActivity2 parses
                        // it back in its onCreate.
                        intent.putExtra("seller_info", result.toString());

                        startActivity(intent);


                    } else {
                        // A seller that is not found, or any other refusal, shows the server's
                        // reason.
                        Toast.makeText(this, statusReason, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The superclass is told after handling, even when parsing failed.
        super.onRequestSuccess(tag, data);
    }

    void hideInputMethod(View view) {
        Timber.log("hideInputMethod");
        AppUtil.hideSoftInput(this, view);
    }

    /**
     * Records the tracking and log events before any check, so refused taps are counted too. The
     * checks run in order: empty number first, then the user's own number. For example, with
     * 812345 stored, entering 0812345 is refused.
     */
    void toNext() {

        AppUtil.trackEvent("安全付款", "付款", "买家付款-下一步（1）");

        LoggerFactory.logEvent(2131558702);

        String phoneNum = phoneView.getText().toString().trim();

        String localPhoneNum = PreferenceUtil.getString("sp_key_login_phone_num", "");


        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, 2131558520, Toast.LENGTH_SHORT).show();

            return;

        }

        // A number that contains the stored login number, even as a substring, is refused. With
        // no login number stored, nothing is refused here.
        if (!TextUtils.isEmpty(localPhoneNum) && phoneNum.contains(localPhoneNum)) {
            Toast.makeText(this, 2131558414, Toast.LENGTH_SHORT).show();
            return;
        }


        // The dialog is shown only when not already visible, so repeated taps do not call show
        // again. Both response handlers dismiss it.
        if (!loadingDialog.isShowing()) loadingDialog.show();

        // The message's what value, 1002, routes the response to the case 1002 branch of
        // onRequestSuccess.
        Message message = requestHandler.obtainMessage(1002);
        Map<String, String> params = new HashMap<>();
        // The parameters are added after the request object is created but before execute sends
        // it.
        AbsBusinessRequest request = new ProxyRequest(PaymentActivity.this, params, message, "ushop_user_InfoByTelephone");

        params.put("telephone", phoneNum);
        // The country code falls back to "1" when no login country code is stored.
        params.put("country_code", PreferenceUtil.getString("sp_key_login_country_code", "1"));
        request.execute();
    }

    /**
     * Runs at most once ever: it is skipped when the stored flag is set or when a dialog already
     * exists, and the flag is saved right after the first show. Both buttons only dismiss the
     * dialog.
     */
    void showPayTip() {

        if (PreferenceUtil.getBoolean("has_show_pay_tip", false)) return;

        if (tipDialog != null) return;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(getString(2131558514));
        builder.content(getString(2131558513));
        builder.positiveText(AppUtil.getString(2131558434));
        builder.callback(new MaterialDialog.Callback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        });
        tipDialog = builder.build();


        if (!tipDialog.isShowing()) {
            tipDialog.show();

            PreferenceUtil.putBoolean("has_show_pay_tip", true);
        }

    }

    /**
     * The order matters: the layout comes first, then inject fills the fields, then
     * setSupportActionBar uses actionBar, which is null before inject.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130903074);
        ButterKnife.inject(this);
        setSupportActionBar(actionBar);

        getSupportActionBar().setTitle(2131558503);
        actionBar.setNavigationIcon(2130837619);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // Returns true for every editor action, so all of them are consumed, including those that
        // do not trigger toNext.
        phoneView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A hardware Enter key comes as IME_NULL on both key down and key up; only the
                // down goes on.
                if ((actionId == EditorInfo.IME_NULL && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    toNext();
                }
                return true;
            }
        });


        // The intro starts collapsed. On the first visit it is opened, the flag is saved at once,
        // and message 1001 is scheduled for 1000 ms later to fade it out.
        boolean hasShow = PreferenceUtil.getBoolean("has_show_pay_INTRO", false);

        tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837611, 0);
        intro.setVisibility(View.GONE);

        if (!hasShow) {
            intro.setVisibility(View.VISIBLE);

            PreferenceUtil.putBoolean("has_show_pay_INTRO", true);

            tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837644, 0);

            Message message = handler.obtainMessage(1001);
            handler.sendMessageDelayed(message, 1000);
        }

        // Created before any user action can reach toNext or a response handler, all of which use
        // it.
        loadingDialog = new DefLoading(this, 0);


        // On a first visit, both the intro panel and the tip dialog appear together.
        showPayTip();

    }


    /**
     * Any touch-down that reaches the activity, meaning no child view consumed it, closes the
     * keyboard of the focused view.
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
