/*
 * Last step of sign-up or password reset: the user enters a password twice, and the activity sends
 * it to the server with phone, country and device details. onCreate reads the mode and account
 * data from the intent and falls back to the saved login phone number. The commit button leads to
 * submit, which checks the input and calls sendRegistration. The reply arrives in onRequestSuccess
 * or onRequestError, and loadingDialog serves as both the progress view and a guard against
 * sending twice.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.manager.DataManager;
import com.fenvolin.youshop.net.HttpUtil;
import com.fenvolin.youshop.request.DirectRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.widget.DefLoading;
import com.fenvolin.youshop.widget.TextButton;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    Toolbar toolbar;
    EditText passwordEdit;
    EditText passwordConfirmEdit;

    TextButton commitButton;

    private String facebookUid;
    private String facebookUname;
    /**
     * Read from the intent in onCreate. True selects the reset endpoint and request key 1; false
     * selects registration with key 2.
     */
    private boolean isResetPassword = false;
    /**
     * Defaults to 1 both here and when the intent lacks the extra, and is sent as country_code.
     */
    private int countryCode = 1;
    private String countryName = "";
    private String phoneNum = "";
    private String from = "";
    private String title = "";
    private String url = "";
    private String userId = "";
    /**
     * Read from the intent extra wduss and sent back under that same key in the reset request.
     */
    private String sessionToken = "";

    /**
     * Both watchers enable commitButton only while each field holds at least 6 characters.
     */
    TextWatcher passwordWatcher = new SetPasswordActivity$1(this);

    TextWatcher confirmWatcher = new SetPasswordActivity$2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isResetPassword = intent.getBooleanExtra("isResetPassword", false);
        if(isResetPassword){
            LoggerFactory.logEvent(2131558680);
        }else{
            LoggerFactory.logEvent(2131558672);
        }
        facebookUid = getIntent().getStringExtra("facebook_uid");
        facebookUname = getIntent().getStringExtra("facebook_uname");
        from = getIntent().getStringExtra("from");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        userId = getIntent().getStringExtra("userId");
        sessionToken = getIntent().getStringExtra("wduss");
        countryCode = intent.getIntExtra("countryCode", 1);
        countryName = intent.getStringExtra("countryName");
        phoneNum = intent.getStringExtra("phoneNum");
        // A missing or empty phone number falls back to the stored login phone, or to an empty
        // string if none is stored.
        if(TextUtils.isEmpty(phoneNum)){
            phoneNum = PreferenceUtil.getString(
                    "sp_key_login_phone_num", "");
        }
        // The layout must be set before injection, because the injector looks views up by id in
        // it.
        setContentView(2130903088);
        ButterKnife.inject(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
        passwordConfirmEdit.addTextChangedListener(confirmWatcher);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2130837619);
        // Must follow setSupportActionBar, because initLoading sets the title on the support
        // action bar.
        initLoading();
    }

    private void initLoading() {
        loadingDialog = new DefLoading(this, 0);
        getSupportActionBar().setTitle(2131558536);
    }

    void submit() {
        try {
            if(isResetPassword){
                AppUtil.trackEvent("重置密码", "登录", "重置密码");
            }
            // A showing dialog means a request is already in flight, so repeated taps are ignored.
            if (!loadingDialog.isShowing()) {
                String password = passwordEdit.getText().toString();
                String passwordConfirm = passwordConfirmEdit.getText().toString();
                // Both fields must be non-empty and equal; e.g. abc123 against abc124 stops here
                // with a toast.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)
                        || !password.equals(passwordConfirm)) {
                    Toast.makeText(getApplicationContext(),
                            AppUtil.getString(2131558527),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length counts chars and must be 6 to 16 inclusive, so 5 or 17 characters are
                // rejected.
                if (password.length() < 6 || password.length() > 16) {
                    Toast.makeText(getApplicationContext(),
                            AppUtil.getString(2131558599),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtil.hideSoftInput(this, passwordEdit);
                // Shown before sending so that a second tap is rejected by the check above. Both
                // reply handlers dismiss it.
                loadingDialog.show();
                sendRegistration(password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestError(int reqKey, ResponseError error) {
        // Dismissed before the toast and base handling, so the user can submit again.
        loadingDialog.dismiss();
        Toast.makeText(getApplicationContext(),
                AppUtil.getString(2131558455),
                Toast.LENGTH_LONG).show();
        super.onRequestError(reqKey, error);
    }

    @Override
    protected void onRequestSuccess(int reqKey, Object result) {
        try {
            // Expects a JSON object whose status object holds status_code and status_reason. A
            // missing or mistyped part throws into the catch, which prints it and closes the
            // dialog.
            JSONObject obj = (JSONObject) result;
            JSONObject status = (JSONObject) obj.get("status");
            long code = (Long) status.get("status_code");
            String reason = (String) status.get("status_reason");
            loadingDialog.dismiss();
            // The reset reply, key 1, and the registration reply, key 2, end alike. Code 0 saves the
            // session from result, runs the login-success steps, opens Home, and finishes this
            // activity so back does not return to it.
            if (reqKey == 1 || reqKey == 2) {
                if (code != 0) {
                    showError(reason);
                } else {
                    JSONObject loginResult = (JSONObject) obj.get("result");
                    AppUtil.saveLoginInfo(loginResult);
                    AppUtil.onLoginSuccess(this);
                    Intent intent = new Intent(this, Home.class);
                    startActivity(intent);
                    this.finish();
                }
            }

            super.onRequestSuccess(reqKey, result);
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    /**
     * A reason that is not a string, or is empty, falls back to a generic message.
     */
    private void showError(Object reason) {
        String reasonStr = "";
        if (reason instanceof String) {
            reasonStr = (String) reason;
        }
        if (TextUtils.isEmpty(reasonStr)) {
            reasonStr = AppUtil.getString(2131558455);
        }
        Toast.makeText(getApplicationContext(), reasonStr, Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Collects device identifiers and account fields into a map and posts it with mode 1 to the
     * reset or registration path. The reply comes back through requestHandler under the key chosen
     * here.
     */
    public void sendRegistration(String password) {
        String imei = AppUtil.getImei(this);
        String serialNo = AppUtil.getSerialNo(this);
        String macAddress = AppUtil.getMacAddress(this);
        String androidId = AppUtil.getAndroidId(this);
        // device is the brand with spaces turned into underscores, a slash, then the model; os is
        // Android-, the release name, a slash, then the API level.
        String device = String.format("%s/%s",
                Build.BRAND.replaceAll(" ", "_"),
                Build.MODEL);

        int apiVersion = Build.VERSION.SDK_INT;
        String os = String.format("Android-%s/%d", Build.VERSION.RELEASE,
                apiVersion);
        if(isResetPassword){
            LoggerFactory.logEvent(2131558681);
            Message reqMsg = requestHandler.obtainMessage(1);
            Map<String, String> params = new HashMap<String, String>();
            params.put("client_type", "android");
            params.put("country_code", countryCode+"");
            params.put("telephone", phoneNum);
            try {
                // The password is URL-encoded as UTF-8 into the map; if encoding throws, the raw
                // text is sent instead.
                params.put("password", URLEncoder.encode(password, "UTF-8"));
            } catch (Exception e) {
                params.put("password", password);
            }
            params.put("objectID", "");
            params.put("android_id", androidId);
            params.put("mac", macAddress);
            params.put("imei", imei);
            params.put("serialNo", serialNo);
            params.put("network", HttpUtil.getNetworkTypeName());
            params.put("device", device);
            params.put("os", os);
            params.put("app_version", AppUtil.getVersionName(this));
            params.put("apiv", Constants.versionCodeText);
            // The reset path identifies the account by userId under two keys, plus wduss and the
            // phone number.
            params.put("userID", userId);
            params.put("user_id", userId);
            params.put("wduss", sessionToken);
            DirectRequest request = new DirectRequest(AppUtil.getAppContext(), params, reqMsg, Constants.apiHost, "/ushop/seller/password");
            request.setMode(1);
            request.execute();
        }else{
            LoggerFactory.logEvent(2131558671);
            Message reqMsg = requestHandler.obtainMessage(2);
            Map<String, String> params = new HashMap<String, String>();
            // Registration adds the locale's country, the aguid from DataManager, country_name and
            // the facebook fields. Any of these can be null when the intent lacked them.
            String country = getResources().getConfiguration().locale.getCountry();
            params.put("country", country);
            params.put("aguid", DataManager.getInstance().getAguid());
            params.put("client_type", "android");
            params.put("country_code", countryCode+"");
            params.put("country_name", countryName);
            params.put("telephone", phoneNum);
            try {
                params.put("password", URLEncoder.encode(password, "UTF-8"));
            } catch (Exception e) {
                params.put("password", password);
            }
            params.put("objectID", "");
            params.put("android_id", androidId);
            params.put("mac", macAddress);
            params.put("imei", imei);
            params.put("serialNo", serialNo);
            params.put("facebook_uid", facebookUid);
            params.put("facebook_uname", facebookUname);
            params.put("network", HttpUtil.getNetworkTypeName());
            params.put("device", device);
            params.put("os", os);
            params.put("app_version", AppUtil.getVersionName(this));
            params.put("apiv", Constants.versionCodeText);
            DirectRequest request = new DirectRequest(AppUtil.getAppContext(), params, reqMsg, Constants.apiHost, "/ushop/seller/regist");
            request.setMode(1);
            request.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow finishes the activity. Every item is reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }
}
