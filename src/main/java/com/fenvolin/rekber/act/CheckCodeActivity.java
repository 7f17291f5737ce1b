/*
 * Runs the phone verification-code screen for two flows: finishing an account registration and
 * continuing a password reset. onCreate reads the phone, country and account details from the
 * launching intent and starts a 90-second countdown. When the countdown runs out, a "not received"
 * link opens a bottom dialog that offers an SMS resend or a voice call. Each network call builds a
 * parameter map and tags its message with a request code that onRequestSuccess branches on: 1 and
 * 4 for SMS codes, 5 for voice, 3 for checking the code and 2 for registering. A successful
 * registration logs in and opens Home, while a checked code opens SetPasswordActivity.
 */
package com.fenvolin.rekber.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.manager.DataManager;
import com.fenvolin.youshop.net.HttpUtil;
import com.fenvolin.youshop.request.DirectRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Base64;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.widget.DefLoading;
import com.fenvolin.youshop.widget.TextButton;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class CheckCodeActivity extends BaseActivity {

    Toolbar actionBar ;
    TextView codePhoneView;
    EditText checkCodeView;
    TextButton commitButton;
    TextView timerView;
    TextView notReceiveCodeView;

    /**
     * Created on the first tap of the "not received" link and reused after that, so its click
     * listeners are wired only once.
     */
    Dialog sendCodeDialog = null;
    private MaterialDialog voiceDialog = null;
    private MaterialDialog exitDialog = null;
    private MaterialDialog errorDialog = null;

    MenuItem submitMenuItem;

    /**
     * Seconds left before the "not received" link appears. It is reset to 90 when the countdown
     * reaches zero, when sendMsgCode runs, and when a code check returns err_code 201.
     */
    int countdown = 90;

    /**
     * Ticks once per second on the UI thread. Each message lowers countdown by one, redraws the
     * label in the voice or SMS format chosen by voiceRequested, and schedules the next tick while
     * time remains.
     */
    Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg){

            countdown-- ;
            if (voiceRequested) {
                timerView.setText(String.format(getString(R.string.format_voice_code_timer) , ""+countdown));
            } else {
                timerView.setText(String.format(getString(R.string.format_sms_code_timer) , ""+countdown));
            }
            // Starting from 90, the first tick shows 89. After the tick that reaches 0, countdown
            // is set back to 90, the label is hidden and the resend link is shown. A full run
            // takes about 90 seconds.
            if(countdown>0){
                Message m = timerHandler.obtainMessage(1);
                timerHandler.sendMessageDelayed(m, 1000);
            } else {
                countdown = 90;
                timerView.setVisibility(View.GONE);
                notReceiveCodeView.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    } ;

    /**
     * Dispatches on the request code attached when each request was built. Every field access sits
     * inside one try block, so a malformed response is only printed and closes the loading dialog.
     */
    @Override
    protected void onRequestSuccess(int reqType, Object result){
        try {
            JSONObject json = (JSONObject) result;
            JSONObject statusObj = (JSONObject) json.get("status");
            long status = (Long) statusObj.get("status_code");
            String statusReason = (String) statusObj.get("status_reason");

            // The loading dialog is dismissed only after the status fields have been read, so it
            // closes for every request type.
            loadingDialog.dismiss();

            // 2: register
            if (reqType == 2) {
                if (status == 0) {
                    JSONObject loginResult = (JSONObject) json.get("result");
                    AppUtil.saveLoginInfo(loginResult);
                    AppUtil.onLoginSuccess(this);
                    Intent intent = new Intent(this , Home.class);
                    this.startActivity(intent) ;
                    finish();
                } else {
                    // For a registration, status 43012 closes the screen after the toast. Any
                    // other failure clears the input so the user can type a fresh code.
                    if (status == 43012) {
                        Toast.makeText(this, statusReason, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        checkCodeView.setText("");
                        Toast.makeText(this, statusReason, Toast.LENGTH_LONG).show();
                    }
                }
            // 1, 4, 5: sms code, sms code for password reset, voice code
            } else if (reqType == 1 || reqType == 4 || reqType == 5) {
                // Requests that send a code show something only on failure. A success is reflected
                // only by the countdown that is already running.
                if (status != 0) {
                    Toast.makeText(getApplicationContext(), statusReason, Toast.LENGTH_LONG).show();
                }
            // 3: check the entered code
            } else if(reqType == 3) {
                if (status == 0) {
                    JSONObject dataObject = (JSONObject) json.get("result");
                    long errCode = dataObject.get("err_code") != null ? (Long) dataObject.get("err_code") : 0L;
                    String errReason = (String) dataObject.get("err_reason");

                    // The check itself can succeed while err_code still picks the next step. With
                    // 415, the user goes on to set a password in non-reset mode, and the country
                    // name and Facebook details are carried along.
                    if (errCode == 415) {
                        Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
                        intent.putExtra("isResetPassword", false);
                        intent.putExtra("countryCode", countryCode);
                        intent.putExtra("countryName" , countryName);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("facebook_uid" , facebookUid);
                        intent.putExtra("facebook_uname" , facebookUname);
                        intent.putExtra("from" , from);
                        intent.putExtra("title" , title);
                        intent.putExtra("url" , url);
                        startActivity(intent);
                    } else if (errCode == 200) {
                        String userId = (String) dataObject.get("id");
                        String wduss = (String) dataObject.get("wduss");
                        Intent intent = new Intent(getApplicationContext(), SetPasswordActivity.class);
                        intent.putExtra("isResetPassword", true);
                        intent.putExtra("countryCode", countryCode);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("from" , from);
                        intent.putExtra("title" , title);
                        intent.putExtra("url" , url);
                        intent.putExtra("userId", userId);
                        intent.putExtra("wduss", wduss);
                        startActivity(intent);
                    } else if (errCode == 201) {
                        countdown = 90;
                        checkCodeView.setText("");
                        showErrorDialog(errReason) ;
                    } else {
                        Toast.makeText(getApplicationContext(), errReason, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), statusReason, Toast.LENGTH_LONG).show();
                }
            }

            super.onRequestSuccess(reqType, result);
        } catch (Exception ex){
            ex.printStackTrace();
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onRequestError(int reqType, ResponseError err){
        loadingDialog.dismiss();
        Toast.makeText(this,getString(R.string.register_failed_remind) , Toast.LENGTH_SHORT).show();
        super.onRequestError(reqType , err);
    }

    /**
     * Called by the commit button and by the keyboard's Done action. An empty code gets a prompt,
     * and registration mode registers directly while reset mode first checks the code.
     */
    void onSubmit(){
        try {
            AppUtil.hideSoftInput(this, checkCodeView);
            String checkCode = checkCodeView.getText().toString().trim();

            if (TextUtils.isEmpty(checkCode)) {
                Toast.makeText(getApplicationContext(), AppUtil.getString(R.string.prompt_no_checkcode), Toast.LENGTH_LONG).show();
            } else if (!loadingDialog.isShowing()){
                loadingDialog.show();
                if (!resetPassword) {
                    registerUser(checkCode);
                } else {
                    checkMsgCode(checkCode);
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Views must be injected before any field such as actionBar or checkCodeView is used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_code);
        ButterKnife.inject(this) ;

        Intent intent = getIntent();

        loadingDialog = new DefLoading(this , 0);

        // An absent extra leaves defaults in place: countryCode becomes 1, and a missing string
        // extra becomes null instead of the empty-string field default.
        resetPassword = intent.getBooleanExtra("isResetPassword", false);
        countryCode = intent.getIntExtra("countryCode",1);
        countryName = intent.getStringExtra("countryName");
        trueName = intent.getStringExtra("trueName");
        phoneNum = intent.getStringExtra("phoneNum");
        facebookUid = intent.getStringExtra("facebook_uid") ;
        facebookUname = intent.getStringExtra("facebook_uname") ;
        from = intent.getStringExtra("from") ;
        title = intent.getStringExtra("title") ;
        url = intent.getStringExtra("url") ;
        password = intent.getStringExtra("passWord");
        headPath = intent.getStringExtra("head") ;

        setSupportActionBar(actionBar) ;
        actionBar.setNavigationIcon(R.drawable.ic_actionbar_back) ;

        if (!resetPassword) {
            commitButton.setText(R.string.register_now);
            getSupportActionBar().setTitle(R.string.register_now) ;
        } else {
            commitButton.setText(R.string.reset_password_now_uc);
            getSupportActionBar().setTitle(R.string.reset_password_title) ;
        }

        // Builds the displayed number, for example countryCode 1 and phoneNum "5550100" give "+1
        // 5550100".
        codePhoneView.setText("+"+countryCode+" "+phoneNum);

        checkCodeView.requestFocus();
        // On the Done key, submits only when exactly six characters are entered, and hides the
        // soft keyboard first.
        checkCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        String code = checkCodeView.getText().toString().trim();
                        if (code.length() == 6) {
                            InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputManager.isActive()) {
                                inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            onSubmit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Done is consumed even when the code is too short, so the default IME action
                    // does not run.
                    return true;
                }
                return false;
            }
        });

        checkCodeView.addTextChangedListener(inputWatcher);
        checkCodeView.setText("");

        // The countdown starts immediately on entry, using the SMS wording.
        timerView.setVisibility(View.VISIBLE);
        timerView.setText(String.format(getString(R.string.format_sms_code_timer) , ""+countdown));
        timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), 1000);

        // Only the reset flow asks for a code from this screen on entry. Registration sends none
        // from here.
        if (resetPassword) {
            sendMsgCode();
        }
    }

    /**
     * The toolbar back arrow asks for confirmation instead of closing. Returning true marks every
     * menu item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                showExitDialog();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Restarts the visible countdown and requests a new SMS code. Registration uses requestSmsCode
     * (request code 1, type 5), and the reset flow uses sendMsgCode (request code 4, type 6).
     */
    void resendCode(){
        try {
            LoggerFactory.logEvent(R.string.uclog_input_code_page_resend_code);
            AppUtil.hideSoftInput(this, checkCodeView);

            notReceiveCodeView.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            timerView.setText(String.format(getString(R.string.format_sms_code_timer) , ""+countdown));
            timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), 1000);

            // Switches the timer wording back to SMS after an earlier voice request.
            voiceRequested = false;
            if (!resetPassword) {
                LoggerFactory.logEvent(R.string.uclog_input_code_page_resend_sms_code);
                AppUtil.trackEvent("注册", "注册", "重发验证码-短信");
                requestSmsCode();
            } else {
                LoggerFactory.logEvent(R.string.uclog_forgot_pwd_page_resend_sms_code);
                AppUtil.trackEvent("忘记密码", "登录", "重发验证码-短信");
                sendMsgCode();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Filled from the launching intent in onCreate and forwarded in request parameters and in
     * extras for SetPasswordActivity.
     */
    private int countryCode = 1;
    private String countryName = "";
    private String trueName = "";
    private String phoneNum = "";
    private String facebookUid = "";
    private String facebookUname = "" ;
    private String from = "" ;
    private String title = "";
    private String url = "";
    private String headPath = "";
    private boolean resetPassword = false ;

    /**
     * Sends the code through the "ushop_user_sendMsgCode" proxy method. The parameter map always
     * has type 6, and target 1 is added only outside the reset flow.
     */
    public void sendMsgCode(){
        countdown = 90;
        Message msg = requestHandler.obtainMessage(4);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneNum);
        params.put("country_code", ""+countryCode);

        // For example, brand "My Brand", model "X1", release "9" and API 28 give device
        // "My_Brand/X1" and os "Android-9/28".
        String device = String.format("%s/%s",Build.BRAND.replaceAll(" ", "_"),Build.MODEL);
        int apiLevel = Build.VERSION.SDK_INT;
        String os = String.format("Android-%s/%d", Build.VERSION.RELEASE,apiLevel);
        if (!resetPassword) {
            params.put("target", "1");

        }
        params.put("network", HttpUtil.getNetworkTypeName());
        params.put("device", device);
        params.put("os", os);
        params.put("app_version", AppUtil.getVersionName(this));
        params.put("apiv", Constants.versionCodeText);
        params.put("client_type","android");
        params.put("type","6");
        new ProxyRequest(AppUtil.getAppContext(), params, msg, "ushop_user_sendMsgCode").execute();
    }

    /**
     * Asks the server to verify the entered code under request code 3. Registration mode sends
     * target 1 and type 5, and reset mode sends type 6, so the server checks against the matching
     * send.
     */
    private void checkMsgCode(String verifyCode){
        AppUtil.hideSoftInput(this, checkCodeView);
        loadingDialog.show();
        Message msg = requestHandler.obtainMessage(3);
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone",phoneNum);
        params.put("code",verifyCode);
        params.put("country_code", ""+countryCode);
        params.put("facebook_uid" , facebookUid) ;
        params.put("facebook_uname", facebookUname);
        String device = String.format("%s/%s",Build.BRAND.replaceAll(" ", "_"),Build.MODEL);
        int apiLevel = Build.VERSION.SDK_INT;
        String os = String.format("Android-%s/%d", Build.VERSION.RELEASE,apiLevel);
        //注册
        if (!resetPassword) {
            params.put("target","1");
            params.put("type","5");
            AppUtil.trackEvent("注册","注册","注册-验证码-确认");
        } else {
            params.put("type","6");
            AppUtil.trackEvent("忘记密码","登录","忘记密码-下一步（2）");
        }
        params.put("network", HttpUtil.getNetworkTypeName());
        params.put("device", device);
        params.put("os", os);
        params.put("app_version", AppUtil.getVersionName(this));
        params.put("client_type", "android");
        params.put("apiv", Constants.versionCodeText);
        new ProxyRequest(AppUtil.getAppContext(), params, msg, "ushop_user_checkMsgCode").execute();
    }

    /**
     * Registers the account in one step with the entered code under request code 2. It posts
     * directly to the auth base URL rather than through the proxy method used by the other calls.
     */
    private void registerUser(String verifyCode) {
        AppUtil.hideSoftInput(this, checkCodeView);

        String device = String.format("%s/%s",Build.BRAND.replaceAll(" ", "_"),Build.MODEL);
        int apiLevel = Build.VERSION.SDK_INT;
        String os = String.format("Android-%s/%d", Build.VERSION.RELEASE,apiLevel);

        Message msg = requestHandler.obtainMessage(2);
        Map<String, String> parameterMap = new HashMap<String, String>();
        String country = getResources().getConfiguration().locale.getCountry();
        parameterMap.put("country", country);
        parameterMap.put("aguid", DataManager.getInstance().getAguid());
        parameterMap.put("client_type", "android");
        parameterMap.put("country_code", ""+countryCode);
        parameterMap.put("country_name",countryName);
        // A null or empty trueName is sent as an empty string.
        String tName = "";
        if (!TextUtils.isEmpty(trueName)) {
            tName = trueName;
        }

        parameterMap.put("true_name",tName);
        parameterMap.put("telephone", phoneNum);
        parameterMap.put("code", verifyCode);
        // The password is URL-encoded as UTF-8, for example "a b&c" becomes "a+b%26c". If encoding
        // throws, the raw value is sent instead.
        try {
            parameterMap.put("password", URLEncoder.encode(password, "UTF-8"));
        } catch (Exception e) {
            parameterMap.put("password", password);
        }
        parameterMap.put("objectID", "");
        parameterMap.put("android_id", AppUtil.getAndroidId(this));
        parameterMap.put("mac", AppUtil.getMacAddress(this));
        parameterMap.put("imei", AppUtil.getImei(this));
        parameterMap.put("serialNo", AppUtil.getSerialNo(this));
        parameterMap.put("facebook_uid", facebookUid);
        parameterMap.put("facebook_uname", facebookUname);
        parameterMap.put("network", HttpUtil.getNetworkTypeName());
        parameterMap.put("device",device);
        parameterMap.put("os",os);
        parameterMap.put("app_version", AppUtil.getVersionName(this));
        parameterMap.put("apiv", Constants.versionCodeText);

        // The avatar file at headPath is sent Base64-encoded. If reading it fails, the error is
        // printed and registration goes ahead without a "head" parameter.
        try {
            if (!TextUtils.isEmpty(headPath)) {
                File file = new File(headPath);
                byte[] headBytes = FileUtil.readStreamToBytes(new FileInputStream(file));
                String headStr = Base64.encode(headBytes);
                parameterMap.put("head", headStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DirectRequest request = new DirectRequest(AppUtil.getAppContext(), parameterMap, msg, Constants.authBaseUrl, "/ushop/udc/register");
        request.setMode(1);
        request.execute();
    }

    /**
     * The dialog is built on the first call and cached in errorDialog. Later calls only show it
     * again if it is not already on screen.
     */
    private void showErrorDialog(String content) {
        if (errorDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(content);
            builder.positiveText(getString(R.string.ok));
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    dialog.cancel() ;
                }
            });

            errorDialog = builder.build();
        }
        if (errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Requests a registration SMS code through "ushop_udc_code" under request code 1. It always
     * sends target 1 and type 5 and keys the number as "telephone".
     */
    private void requestSmsCode() {
        Message msg = requestHandler.obtainMessage(1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("telephone", phoneNum);
        params.put("country_code", ""+countryCode);
        String device = String.format("%s/%s",Build.BRAND.replaceAll(" ", "_"),Build.MODEL);
        int apiLevel = Build.VERSION.SDK_INT;
        String os = String.format("Android-%s/%d", Build.VERSION.RELEASE,apiLevel);
        params.put("target","1");
        params.put("network", HttpUtil.getNetworkTypeName());
        params.put("device", device);
        params.put("os", os);
        params.put("app_version", AppUtil.getVersionName(this));
        params.put("apiv", Constants.versionCodeText);
        params.put("client_type", "android");
        params.put("type","5");
        new ProxyRequest(AppUtil.getAppContext(), params, msg, "ushop_udc_code").execute();
    }


    /**
     * Requests a voice-call code under request code 5, choosing type 5 or 6 by flow. It sends only
     * the number, the country code and the type, without the device fields the other calls
     * include.
     */
    final void requestVoiceCode() {
        Message msg = requestHandler.obtainMessage(5);
        Map<String, String> params = new HashMap<String, String>();
        params.put("telephone", phoneNum);
        params.put("country_code", String.valueOf(countryCode));
        if (!resetPassword) {
            LoggerFactory.logEvent(R.string.uclog_input_code_page_resend_voice_code);
            AppUtil.trackEvent("注册","注册","重发验证码-语音");
            params.put("type","5");
        } else {
            LoggerFactory.logEvent(R.string.uclog_forgot_pwd_page_resend_voice_code);
            AppUtil.trackEvent("忘记密码","登录","重发验证码-语音");
            params.put("type","6");
        }
        new ProxyRequest(AppUtil.getAppContext(), params, msg, "ushop_udc_voiceCode").execute();
    }


    /**
     * Shown after a voice code is requested. It is built once and reused, and its single callback
     * only cancels the dialog.
     */
    final void showVoiceDialog() {
        if (voiceDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(getString(R.string.voice_dialog_content));
            builder.neutralText(getString(R.string.cancel));
            builder.positiveText(getString(R.string.ok));
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    dialog.cancel() ;
                }
            });
            voiceDialog = builder.build();
        }

        if (voiceDialog != null && !voiceDialog.isShowing()) {
            voiceDialog.show();
        }
    }

    /**
     * Asks before leaving the screen. One callback finishes the activity and the other only
     * cancels the dialog.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(getString(R.string.register_quit_tip));
            builder.neutralText(getString(R.string.cancel));
            builder.positiveText(getString(R.string.register_quit));
            builder.negativeText(getString(R.string.register_stayd));
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    finish();
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.cancel() ;
                }
            });

            exitDialog = builder.build();
        }

        if (exitDialog != null && !exitDialog.isShowing()) {
            exitDialog.show();
        }

    }

    /**
     * Builds a full-width dialog docked at the bottom that closes on an outside touch. It offers
     * an SMS resend, a voice call or cancel.
     */
    void showSendCodeDialog() {
        if (sendCodeDialog == null ) {
            sendCodeDialog = new Dialog(this, R.style.Dialog_Noframe);
            sendCodeDialog.setContentView(R.layout.dialog_send_code);
            sendCodeDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            sendCodeDialog.getWindow().setGravity(Gravity.BOTTOM);
            sendCodeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sendCodeDialog.setCanceledOnTouchOutside(true);

            // Requests a new SMS code and restarts the countdown before closing the dialog.
            sendCodeDialog.findViewById(R.id.tv_resend_code).setOnClickListener( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    resendCode();
                    sendCodeDialog.dismiss();
                }
            });

            // Setting voiceRequested first makes the later timer ticks use the voice wording.
            sendCodeDialog.findViewById(R.id.tv_code_voice).setOnClickListener( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    voiceRequested = true;
                    notReceiveCodeView.setVisibility(View.GONE);
                    timerView.setVisibility(View.VISIBLE);
                    timerView.setText(String.format(getString(R.string.format_voice_code_timer) , ""+countdown));
                    timerHandler.sendMessageDelayed(timerHandler.obtainMessage(1), 1000);

                    requestVoiceCode();
                    showVoiceDialog();

                    sendCodeDialog.dismiss();
                }
            });

            sendCodeDialog.findViewById(R.id.cancel).setOnClickListener( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    sendCodeDialog.dismiss();
                }
            });

        }

        if (sendCodeDialog != null && !sendCodeDialog.isShowing()) {
            sendCodeDialog.show();
        }
    }

    /**
     * Chooses the wording the countdown uses. It is set by the voice option and cleared by
     * resendCode.
     */
    boolean voiceRequested = false;

    /**
     * Back goes through the same confirmation as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Stops the countdown, so no tick reaches the views of a closed screen.
     */
    @Override
    protected void onDestroy() {
        timerHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Read from the "passWord" extra and sent URL-encoded only in registerUser.
     */
    private String password = "";

    /**
     * Enables the commit button, and the submit menu item when one exists, only while the input
     * holds exactly six characters.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 6) {
                if (submitMenuItem != null) {
                    submitMenuItem.setEnabled(true);
                }
                commitButton.setEnabled(true);
            } else {
                if (submitMenuItem != null) {
                    submitMenuItem.setEnabled(false);
                }
                commitButton.setEnabled(false);
            }

        }
    };

}
