/*
 * Runs a combined sign-in and sign-up screen that takes a dialing code, phone number, password
 * and, when registering, a name and an optional avatar. onCreate reads the mode from the intent,
 * loads the dialing-code table from an asset into two lookup maps, then restores the last zone and
 * phone number from preferences. submitForm checks the fields, copies them into the country and
 * phone fields and into preferences, then sends either a login request (message 2) or a
 * verification-code request (message 1). onRequestSuccess routes each reply, by message and status
 * code, to the home screen, the check-code screen, an error dialog or a dialog that flips the
 * screen between the two modes. Avatar picking goes through a crop intent whose output file is
 * shown when its result returns.
 */
package com.fenvolin.rekber.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.R;
import com.fenvolin.rekber.push.GcmUtils;
import com.fenvolin.rekber.widget.PhotoChooseDialog;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.manager.DataManager;
import com.fenvolin.youshop.net.HttpUtil;
import com.fenvolin.youshop.request.DirectRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.util.UrlSpan;
import com.fenvolin.youshop.widget.DefLoading;
import com.fenvolin.youshop.widget.TextButton;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * isRegister is the one flag that both the visible layout state and submitForm consult. It starts
 * from the intent, and the switch-mode dialog and a forgot-password result can later flip it.
 */
public class LoginRegistActivity extends BaseActivity {

    /**
     * The view fields below are set by ButterKnife.inject in onCreate and stay null until then.
     * The methods here use them without null checks.
     */
    Toolbar actionBar;

    TextView descView;

    TextView zoneNameView;

    EditText zoneCodeView;
    EditText phoneNumView;
    EditText trueNameView;
    EditText passWordView;

    TextView agreementView;
    TextButton btnRegist;
    TextView btnResetPw;


    View nameView;
    ImageView iconView;
    View iconContainer;

    InputMethodManager inputMethodManager;
    private PhotoChooseDialog photoChooseDialog;

    /**
     * Source image handed to the crop intent, taken from either the camera file or the gallery
     * result.
     */
    private Uri pickedUri;
    /**
     * Crop output file. onActivityResult decodes it for the icon, and openCheckCode passes its
     * path as the "head" extra.
     */
    private Uri avatarUri;

    // zone code to zone name
    private Map<Integer, String> zoneNameByCode = new HashMap<>();
    // zone name to zone code
    Map<String, Integer> zoneCodeByName = new HashMap<>();

    /**
     * Lazily built dialogs. The error and switch-mode dialogs are rebuilt whenever they are not on
     * screen, so each shows its current message.
     */
    private MaterialDialog switchModeDialog = null;
    private MaterialDialog phoneConfirmDialog = null;
    private MaterialDialog errorDialog = null;

    /**
     * True for sign-up and false for sign-in. The watchers, the editor action and submitForm all
     * branch on it.
     */
    boolean isRegister = false;
    /**
     * Set from the server status before showSwitchModeDialog runs. True switches the screen to
     * sign-in; false switches it to sign-up.
     */
    boolean isExistingAccount = false;

    /**
     * Snapshot of the last form that passed submitForm's checks. requestLogin, requestRegisterCode
     * and openCheckCode read these rather than the live views.
     */
    private int countryCode = 1;
    private String countryName = "";
    private String trueName = "";
    private String phoneNum = "";
    /**
     * Copied from the launching intent's extras and forwarded unchanged to the next screens. Each
     * is null when its extra is absent.
     */
    String from = "";
    String title = "", url = "";

    /**
     * Resolves a dialing code to a display name in three steps. Codes 1, 44, 39 and 64 map to
     * fixed string resources without consulting the map, and any negative code maps to the
     * invalid_arguments text. Otherwise the code is looked up in the asset-loaded table, with
     * unknown_globle as the fallback. For example, 44 returns the globle_gb string, and -1 (an
     * empty field, see zoneCodeWatcher) returns invalid_arguments.
     */
    private String zoneNameOf(int zoneCode) {
        if (zoneCode == 1) {
            return AppUtil.getString(R.string.globle_us);
        } else if (zoneCode == 44) {
            return AppUtil.getString(R.string.globle_gb);
        } else if (zoneCode == 39) {
            return AppUtil.getString(R.string.globle_it);
        } else if (zoneCode == 64) {
            return AppUtil.getString(R.string.globle_nz);
        } else if (zoneCode < 0) {
            return AppUtil.getString(R.string.invalid_arguments);
        } else if (zoneNameByCode != null && zoneNameByCode.containsKey(zoneCode)) {
            return zoneNameByCode.get(zoneCode);
        } else {
            return AppUtil.getString(R.string.unknown_globle);
        }
    }

    /**
     * One entry of the dialing-code asset, as parsed in loadZoneCodes.
     */
    public class ZoneInfo {
        // dialing code
        public int code;
        // 首字母
        public String index;
        // 国家
        public String country;
        /**
         * Read with optString, so it is "" when the entry has no name.
         */
        public String name;
    }

    /**
     * Static, so every instance and any other class reading it share one list. loadZoneCodes
     * clears and refills it.
     */
    public static List<ZoneInfo> zoneInfos = new ArrayList<ZoneInfo>();

    /**
     * Keeps the zone name in step with a typed dialing code and, in sign-up mode, gates the submit
     * button.
     */
    TextWatcher zoneCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                String code = charSequence.toString();

                int zoneCode = -1;
                if (!TextUtils.isEmpty(code)) {
                    // Empty text becomes -1. Non-digit text throws NumberFormatException, which
                    // the catch below absorbs, so the shown name is left unchanged.
                    zoneCode = Integer.valueOf(code);
                }

                String zoneNameShow = zoneNameView.getText().toString();
                // refresh the zone name when it does not match the typed code
                if (!zoneCodeByName.containsKey(zoneNameShow) || zoneCodeByName.get(zoneNameShow) != zoneCode) {
                    zoneNameView.setText(zoneNameOf(zoneCode));
                }

                // The zone counts as valid only if the shown name is a country key from the asset.
                // A fixed-code resource name must therefore match an asset country string to
                // enable the button.
                boolean enable = zoneCodeByName.containsKey(zoneNameView.getText().toString());

                // In sign-up mode, the button needs a known zone, a non-empty phone number and a
                // password of at least 6 characters.
                if (isRegister) {
                    if (enable && phoneNumView.getText().length() > 0 && passWordView.getText().length() >= 6) {
                        btnRegist.setEnabled(true);
                    } else {
                        btnRegist.setEnabled(false);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Applies the same sign-up enable rule as zoneCodeWatcher, re-evaluated whenever the phone
     * number changes.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean enable = zoneCodeByName.containsKey(zoneNameView.getText().toString());

            if (isRegister) {
                if (editable.length() > 0 && enable && passWordView.getText().length() >= 6) {
                    btnRegist.setEnabled(true);
                } else {
                    btnRegist.setEnabled(false);
                }
            }

        }
    };

    /**
     * Applies the same sign-up enable rule, re-evaluated whenever the password changes. Six is the
     * minimum, matching the check in submitForm.
     */
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean enable = zoneCodeByName.containsKey(zoneNameView.getText().toString());

            if (isRegister) {
                if (editable.length() >= 6 && enable && phoneNumView.getText().length() > 0) {
                    btnRegist.setEnabled(true);
                } else {
                    btnRegist.setEnabled(false);
                }
            }

        }
    };

    /**
     * The keyboard's done key or enter submits only in sign-in mode. In sign-up mode the user must
     * press the button instead.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                if (!isRegister)
                    submitForm();
            }
            // Always returns true, so the event is consumed in both modes.
            return true;
        }
    };

    /**
     * Sends the sign-in request. Its reply comes back to onRequestSuccess with msgCode 2, using
     * the country and phone fields that submitForm has just set.
     */
    private void requestLogin(String password) {
        AppUtil.trackEvent("登录", "登录", "登录（2）");
        LoggerFactory.logEvent(R.string.V2_LABEL_lOGIN);
        Message requestMessage = requestHandler.obtainMessage(2);
        Map<String, String> params = new HashMap<String, String>();
        params.put("aguid", DataManager.getInstance().getAguid());
        params.put("client_type", "android");
        params.put("country_code", "" + countryCode);
        params.put("country_name", countryName);
        params.put("telephone", phoneNum);
        try {
            // The password is URL-encoded as UTF-8. If encoding fails, the raw string is sent
            // instead.
            params.put("password", URLEncoder.encode(password, "UTF-8"));
        } catch (Exception e) {
            params.put("password", password);
        }
        params.put("objectID", "");
        params.put("android_id", AppUtil.getAndroidId(this));
        params.put("mac", AppUtil.getMacAddress(this));
        params.put("imei", AppUtil.getImei(this));
        params.put("serialNo", AppUtil.getSerialNo(this));
        params.put("client_id", "");
        DirectRequest httpDirect = new DirectRequest(AppUtil.getAppContext(), params, requestMessage, Constants.authBaseUrl, "/ushop/seller/login");
        httpDirect.setMode(1);
        httpDirect.execute();
    }

    /**
     * Shows an error dialog whose first callback leads to the forgot-password screen.
     */
    private void showErrorDialog(String error) {
        // Rebuilt whenever it is not on screen, so it shows the current reason.
        if (errorDialog == null || !errorDialog.isShowing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(error);
            builder.negativeText(AppUtil.getString(R.string.btn_cancel));
            builder.positiveText(AppUtil.getString(R.string.continue_btn));
            builder.callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    final Intent intent = new Intent(LoginRegistActivity.this, LoginForgetPasswordActivity.class);
                    // An empty zone code is replaced by "1" first; otherwise Integer.valueOf below
                    // would throw.
                    if (TextUtils.isEmpty(zoneCodeView.getText().toString())) {
                        zoneCodeView.setText("1");
                    }
                    int zoneCode = Integer.valueOf(zoneCodeView.getText().toString());
                    String country = zoneNameView.getText().toString().trim();
                    String number = phoneNumView.getText().toString().trim();

                    intent.putExtra("countryCode", zoneCode);
                    intent.putExtra("countryName", country);
                    intent.putExtra("phoneNum", number);
                    intent.putExtra("from", from);
                    intent.putExtra("title", title);
                    intent.putExtra("url", url);
                    // Request code 10 sends the result to onActivityResult, which refills the form
                    // and switches to sign-up mode.
                    startActivityForResult(intent, 10);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.cancel();
                }

            });
            errorDialog = builder.build();
        }
        if (errorDialog != null && !errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Restores the last saved zone and phone number, and sets the hint, title, button text and
     * terms link for the current mode.
     */
    private void initViews() {
        loadingDialog = new DefLoading(this, 0);
        photoChooseDialog = new PhotoChooseDialog(this, R.style.PhotoChooseDialogTheme);

        // These preference keys are written by submitForm on each valid submit. The defaults are 62
        // and Indonesia.
        int zoneCode = PreferenceUtil.getInt("sp_key_login_country_code", 62);
        String zoneName = PreferenceUtil.getString("sp_key_zone_name", "Indonesia");
        Timber.log("get Zone Code " + zoneCode + " " + zoneName);
        zoneCodeView.addTextChangedListener(zoneCodeWatcher);
        phoneNumView.addTextChangedListener(phoneWatcher);
        passWordView.addTextChangedListener(passwordWatcher);
        zoneNameView.setText(zoneName);
        zoneCodeView.setText(String.valueOf(zoneCode));
        passWordView.setOnEditorActionListener(editorActionListener);
        // Sixteen characters is the same upper bound that submitForm enforces.
        passWordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        if (isRegister) {
            passWordView.setHint(getString(R.string.regist_password_length_tip));
        } else {
            passWordView.setHint(getString(R.string.login_password_tip));
        }

        String savedPhoneNum = PreferenceUtil.getString("sp_key_login_phone_num", "");
        // Saved numbers are stored with spaces removed before they are shown.
        savedPhoneNum = savedPhoneNum.replace(" ", "");

        if(!TextUtils.isEmpty(savedPhoneNum)) {
            phoneNumView.setText(savedPhoneNum);
            if(isRegister) {
                phoneNumView.setSelection(phoneNumView.getText().length());
                phoneNumView.requestFocus();
            }else{
                phoneNumView.requestFocus();
            }
        }else{
            phoneNumView.requestFocus();
        }

        String agreementText = getString(R.string.login_regist_policy);
        String agreeLink = getString(R.string.terms_of_use);
        // The policy text must contain the terms text. Otherwise indexOf returns -1 and setSpan
        // rejects the range.
        int linkIndex = agreementText.indexOf(agreeLink);
        int end = linkIndex + agreeLink.length();

        SpannableStringBuilder agreementSpan = new SpannableStringBuilder(agreementText);
        UrlSpan urlSpan = new UrlSpan(Constants.termsUrl, agreeLink);
        // The page type is taken from the mode at start-up; flipping modes later does not update
        // it.
        urlSpan.setPageType(isRegister ? "register" : "login");

        agreementSpan.setSpan(urlSpan, linkIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(agreementSpan);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());

        if (isRegister) {
            getSupportActionBar().setTitle(R.string.login_regist_sign_up);
            btnRegist.setText(R.string.login_regist_sign_up);
            btnResetPw.setVisibility(View.GONE);
        } else {
            getSupportActionBar().setTitle(R.string.login_sign_in);
            btnRegist.setText(R.string.login_sign_in);
            btnResetPw.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for a verification code for the number in phoneNum. Its reply reaches onRequestSuccess
     * with msgCode 1.
     */
    private void requestRegisterCode() {
        AppUtil.trackEvent("注册", "注册", "注册下一步（1）");
        LoggerFactory.logEvent(R.string.V2_LABEL_REGISTER);
        Message requestMessage = requestHandler.obtainMessage(1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("telephone", phoneNum);
        params.put("country_code", "" + countryCode);

        // Spaces in the brand become underscores. For example, brand "Big Co" with model "X1"
        // gives "Big_Co/X1", and release "9" with SDK 28 gives "Android-9/28".
        String device = String.format("%s/%s", Build.BRAND.replaceAll(" ", "_"), Build.MODEL);
        int sdkInt = Build.VERSION.SDK_INT;
        String os = String.format("Android-%s/%d", Build.VERSION.RELEASE, sdkInt);

        params.put("target", "1");
        params.put("network", HttpUtil.getNetworkTypeName());
        params.put("device", device);
        params.put("os", os);
        params.put("app_version", AppUtil.getVersionName(this));
        params.put("apiv", Constants.versionCodeText);
        params.put("client_type", "android");
        params.put("type", "5");

        ProxyRequest httpProxy = new ProxyRequest(AppUtil.getAppContext(), params, requestMessage, "ushop_udc_code");
        httpProxy.execute();
    }

    /**
     * Fills zoneInfos and both zone maps from a JSON array asset. It must run before any submit,
     * because submitForm rejects any code missing from zoneNameByCode.
     */
    private void loadZoneCodes() {
        zoneInfos.clear();
        InputStream zoneFileStream = null;
        try {
            String lang = Locale.getDefault().getLanguage();
            Log.d("EEE", "lang " + lang);
            // The same asset is read whatever the language is; lang is only logged.
            String fileName = "en_zero_code.txt";
            zoneFileStream = this.getAssets().open(fileName);
            String configsStr = FileUtil.readStreamToString(zoneFileStream);
            if (!TextUtils.isEmpty(configsStr)) {
                JSONArray array = new JSONArray(configsStr);
                for (int i = 0; i < array.length(); i++) {
                    // A malformed entry is skipped on its own, and the remaining entries still
                    // load.
                    try {
                        ZoneInfo info = new ZoneInfo();
                        info.code = array.getJSONObject(i).getInt("code");
                        info.index = array.getJSONObject(i).getString("index");
                        info.country = array.getJSONObject(i).getString("country");
                        info.name = array.getJSONObject(i).optString("name");
                        zoneInfos.add(info);

                        // When several entries share a code, the first country seen names it.
                        if (!zoneNameByCode.containsKey(info.code)) {
                            zoneNameByCode.put(info.code, info.country);
                        }
                        // When a country name repeats, the last code seen wins.
                        zoneCodeByName.put(info.country, info.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        } finally {
            if (zoneFileStream != null) {
                try {
                    zoneFileStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Opens the code-entry screen with the submitted form. It must follow submitForm, since it
     * reads the snapshot fields set there.
     */
    final void openCheckCode() {
        final Intent intent = new Intent(this, CheckCodeActivity.class);
        intent.putExtra("isResetPassword", false);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("countryName", countryName);
        intent.putExtra("trueName", trueName);
        intent.putExtra("phoneNum", phoneNum);
        // The password is read from the field again and trimmed, which gives the same value that
        // submitForm checked.
        intent.putExtra("passWord", passWordView.getText().toString().trim());
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Passes the crop output path when an avatar was picked, and "" otherwise.
        if (avatarUri != null) {
            String head = avatarUri.getPath();
            intent.putExtra("head", head);
        } else {
            intent.putExtra("head", "");
        }
        startActivity(intent);
    }

    private void showPhoneConfirmDialog() {
        // For example, countryCode 44 and phoneNum "7000" give "+44 7000".
        final String phoneNumText = "+" + countryCode + " " + phoneNum;
        String dialogTitle = getString(R.string.recheck_your_phone_number);
        String message = String.format("%s%s", getString(R.string.sms_send_from), phoneNumText);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(dialogTitle);
        builder.content(message);
        builder.iconRes(android.R.drawable.ic_dialog_info);
        builder.negativeText(AppUtil.getString(R.string.btn_cancel));
        builder.positiveText(AppUtil.getString(R.string.continue_btn_english));
        builder.callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog) {
                openCheckCode();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.cancel();
            }

        });
        // This one is rebuilt on every call, so its number is always current.
        phoneConfirmDialog = builder.build();
        if (!phoneConfirmDialog.isShowing()) {
            phoneConfirmDialog.show();
        }

    }

    /**
     * Offers to flip between sign-in and sign-up according to isExistingAccount.
     */
    private void showSwitchModeDialog() {
        /**
         * 已有手机号，尝试登录
         * 没有注册(ErrorCode: 43005),尝试注册
         */
        String message = getString(R.string.phone_number_not_registered);

        if (isExistingAccount) {
            message = getString(R.string.find_account_by_phone_number);
        }

        // Rebuilt whenever it is not on screen, so it shows the message chosen above. The callback
        // below still reads isExistingAccount at click time.
        if (switchModeDialog == null || !switchModeDialog.isShowing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(message);
            builder.negativeText(AppUtil.getString(R.string.btn_cancel));
            builder.positiveText(AppUtil.getString(R.string.continue_btn_english));
            builder.callback(new MaterialDialog.Callback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    // Only the mode flag and view visibility change here. The layout inflated in
                    // onCreate stays, and the password is cleared so the other mode starts empty.
                    if (isExistingAccount) {
                        isRegister = false;
                        descView.setVisibility(View.GONE);
                        passWordView.setText("");
                        phoneNumView.requestFocus();
                        phoneNumView.setSelection(phoneNumView.getText().length());
                        btnResetPw.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle(R.string.login_sign_in);
                        nameView.setVisibility(View.GONE);
                        iconContainer.setVisibility(View.GONE);
                    } else {
                        isRegister = true;
                        btnResetPw.setVisibility(View.GONE);
                        passWordView.setText("");
                        phoneNumView.requestFocus();
                        phoneNumView.setSelection(phoneNumView.getText().length());
                        getSupportActionBar().setTitle(R.string.login_regist_sign_up);
                        nameView.setVisibility(View.VISIBLE);
                        iconContainer.setVisibility(View.VISIBLE);
                    }

                    if (isRegister) {
                        btnRegist.setText(R.string.login_regist_sign_up);
                        passWordView.setHint(getString(R.string.regist_password_length_tip));
                    } else {
                        btnRegist.setText(R.string.login_sign_in);
                        passWordView.setHint(getString(R.string.login_password_tip));
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.cancel();
                }
            });
            switchModeDialog = builder.build();
        }

        if (!switchModeDialog.isShowing()) {
            switchModeDialog.show();
        }
    }

    /**
     * Calling show again while the dialog is open is avoided.
     */
    void showPhotoChooser() {
        if (!photoChooseDialog.isShowing()) {
            photoChooseDialog.show();
        }
    }

    /**
     * Handles replies for both requests. msgCode 1 is the code request and msgCode 2 is the login,
     * as set by obtainMessage in each request method.
     */
    @Override
    protected void onRequestSuccess(int msgCode, Object msgObject) {
        try {
            JSONObject resultObject = (JSONObject) msgObject;
            JSONObject statusObject = (JSONObject) resultObject.get("status");
            long status_code = (Long) statusObject.get("status_code");
            String status_reason = (String) statusObject.get("status_reason");
            loadingDialog.dismiss();
            if (msgCode == 1) {
                // For the code request, status 0 asks the user to confirm the number first, while
                // 410 goes straight to code entry. Other statuses only close the loading dialog.
                if (status_code == 0) {
                    showPhoneConfirmDialog();
                } else if (status_code == 410) {
                    openCheckCode();
                } else if (status_code == 20024) {
                    isExistingAccount = true;
                    showSwitchModeDialog();
                }
            } else if (msgCode == 2) {
                // On success the login result is saved, the home screen opens, push registration
                // runs when Play Services is present, and this screen finishes.
                if (status_code == 0) {
                    JSONObject result = (JSONObject) resultObject.get("result");
                    AppUtil.saveLoginInfo(result);
                    AppUtil.onLoginSuccess(this);
                    startActivity(new Intent(this, Home.class));
                    if (GcmUtils.isAvailable(getApplicationContext())) {
                        Timber.log("PUSH gcm login init");
                        GcmUtils.init(getApplicationContext());
                    }
                    finish();
                } else if (status_code == 43005) {
                    isExistingAccount = false;
                    showSwitchModeDialog();
                } else if (status_code == 21002) {
                    // This status shows the server reason in a dialog that leads to password
                    // reset. Any other status only shows the reason as a toast.
                    showErrorDialog(status_reason);
                } else {
                    Toast.makeText(getApplicationContext(), status_reason, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingDialog.dismiss();
        }
        // The parent handler runs even when parsing above failed.
        super.onRequestSuccess(msgCode, msgObject);
    }

    /**
     * Any transport failure closes the loading dialog and shows one generic message, whichever
     * request it was.
     */
    @Override
    protected void onRequestError(int msgCode, ResponseError errorInfo) {
        loadingDialog.dismiss();
        Toast.makeText(this, getString(R.string.request_exception), Toast.LENGTH_SHORT).show();
        super.onRequestError(msgCode, errorInfo);
    }

    /**
     * Asks a crop activity to write a JPEG to outputUri. outputX and outputY reuse the aspect
     * values, so 210 by 210 gives a 210-pixel square.
     */
    public void startCrop(Uri uri_src, int aspectX, int aspectY, int reqCode, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri_src, "image/*");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("crop", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("outputX", aspectX);
        intent.putExtra("outputY", aspectY);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // No bitmap is returned in the intent; the result for reqCode is read back from outputUri
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, reqCode);
    }

    /**
     * Started without a result code; the picked zone is read back from
     * SelectZoneActitvity.selectedZone in onResume.
     */
    void openZoneSelect() {
        final Intent intent = new Intent(this, SelectZoneActitvity.class);
        startActivity(intent);
    }

    void focusZoneCode() {
        zoneCodeView.requestFocus();
        zoneCodeView.setSelection(zoneCodeView.getText().length());
    }


    /**
     * Checks the form in a fixed order and shows the first failing rule as a toast: known zone,
     * phone number, name in sign-up mode, then a password of 6 to 16 characters.
     */
    void submitForm() {
        try {
            AppUtil.hideSoftInput(this, passWordView);
            String zoneName = zoneNameView.getText().toString().trim();
            String userNumber = phoneNumView.getText().toString().trim();
            String userTrueName = trueNameView.getText().toString().trim();
            String passWord = passWordView.getText().toString().trim();
            // An empty or non-numeric zone code throws here. The catch below absorbs it, so the
            // submit does nothing and shows no message.
            int zoneCode = Integer.valueOf(zoneCodeView.getText().toString());
            // While the loading dialog is up, taps are ignored, which blocks a duplicate request.
            if (!loadingDialog.isShowing()) {
                if (!zoneNameByCode.containsKey(zoneCode)) {
                    Toast.makeText(this.getApplicationContext(), AppUtil.getString(R.string.unknown_globle), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(userNumber)) {
                    Toast.makeText(this.getApplicationContext(), AppUtil.getString(R.string.forgot_password_tip3), Toast.LENGTH_LONG).show();
                } else if (isRegister && TextUtils.isEmpty(userTrueName)) {
                    Toast.makeText(this.getApplicationContext(), AppUtil.getString(R.string.input_true_name_tip), Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(passWord) || passWord.length() < 6 || passWord.length() > 16) {
                    Toast.makeText(this.getApplicationContext(), AppUtil.getString(R.string.password_length_tip), Toast.LENGTH_LONG).show();
                } else {
                    // The snapshot fields and preferences are updated only after every check
                    // passes. The next initViews restores these values.
                    countryCode = zoneCode;
                    trueName = userTrueName;
                    phoneNum = userNumber;
                    countryName = zoneName;
                    PreferenceUtil.putInt("sp_key_login_country_code", zoneCode);
                    PreferenceUtil.putString("sp_key_zone_name", zoneName);
                    Timber.log("save Zone Code " + zoneCode + " " + zoneName);
                    PreferenceUtil.putString("sp_key_login_phone_num", userNumber);

                    // The loading dialog is shown before sending, and onRequestSuccess or
                    // onRequestError dismisses it.
                    loadingDialog.show();
                    if (isRegister) {
                        requestRegisterCode();
                    } else {
                        requestLogin(passWord);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens password reset with the current form values. It behaves the same as the error dialog's
     * first callback, including defaulting an empty zone code to "1".
     */
    void forgotPassword() {
        AppUtil.trackEvent("登录", "登录", "忘记密码");
        LoggerFactory.logEvent(R.string.V2_LABEL_FORGET_PASSWORD);
        final Intent intent = new Intent(this, LoginForgetPasswordActivity.class);
        if (TextUtils.isEmpty(zoneCodeView.getText().toString())) {
            zoneCodeView.setText("1");
        }
        int zoneCode = Integer.valueOf(zoneCodeView.getText().toString());
        String country = zoneNameView.getText().toString().trim();
        String number = phoneNumView.getText().toString().trim();

        intent.putExtra("countryCode", zoneCode);
        intent.putExtra("countryName", country);
        intent.putExtra("phoneNum", number);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivityForResult(intent, 10);
    }

    /**
     * Results that are not RESULT_OK go to the parent handler, while RESULT_OK results are handled
     * here only. Any exception, such as null data, is absorbed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                // A result from password reset refills the zone and phone number and puts the
                // screen in sign-up mode with an empty password.
                if (requestCode == 10) {
                    int zoneCode = data.getIntExtra("countryCode", 1);
                    String zoneName = data.getStringExtra("countryName");
                    String returnedPhoneNum = data.getStringExtra("phoneNum");

                    if (TextUtils.isEmpty(zoneName)) {
                        zoneName = AppUtil.getString(R.string.globle_us);
                    }

                    zoneNameView.setText(zoneName);
                    zoneCodeView.setText(String.valueOf(zoneCode));

                    isRegister = true;
                    nameView.setVisibility(View.VISIBLE);
                    btnResetPw.setVisibility(View.GONE);
                    passWordView.setText(null);
                    phoneNumView.requestFocus();
                    phoneNumView.setText(returnedPhoneNum);
                    iconContainer.setVisibility(View.VISIBLE);
                    phoneNumView.setSelection(phoneNumView.getText().length());
                    getSupportActionBar().setTitle(R.string.login_regist_sign_up);
                    btnRegist.setText(R.string.login_regist_sign_up);

                } else if (requestCode == 100) {
                    // Code 100 takes the photo file from photoChooseDialog and code 101 takes the
                    // data URI. Both crop into a new temporary file, and that result arrives as
                    // code 11.
                    avatarUri = Uri.fromFile(FileUtil.createTempImageFile());
                    pickedUri = Uri.fromFile(photoChooseDialog.getPhotoFile());
                    startCrop(pickedUri, 210, 210, 11, avatarUri);
                } else if (requestCode == 101) {
                    pickedUri = data.getData();
                    avatarUri = Uri.fromFile(FileUtil.createTempImageFile());
                    startCrop(pickedUri, 210, 210, 11, avatarUri);
                } else if (requestCode == 11) {
                    // The cropped file is decoded from avatarUri. If the decode fails, the icon
                    // keeps its previous image.
                    Bitmap bitmap = null;
                    if (avatarUri != null) {
                        bitmap = BitmapFactory.decodeFile(avatarUri.getPath());
                    }
                    if (bitmap != null) {
                        iconView.setImageBitmap(bitmap);
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The isRegister extra decides both the layout and the initial mode, and defaults to sign-in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        setContentView(isRegister ? R.layout.activity_regist : R.layout.activity_login);

        // Injection must follow setContentView, because the injector looks up views in the
        // inflated layout.
        ButterKnife.inject(this);

        if (isRegister) {
            LoggerFactory.logEvent(R.string.V2_LABEL_CREATE_ACCOUNT);
        } else {
            LoggerFactory.logEvent(R.string.V2_LABEL_EXISTING_ACCOUNT);
        }
        from = getIntent().getStringExtra("from");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // Clears any zone left selected in SelectZoneActitvity's static field from earlier.
        SelectZoneActitvity.selectedZone = null;

        setSupportActionBar(actionBar);
        actionBar.setNavigationIcon(R.drawable.toolbar_back_selector);
        // This title is replaced by initViews according to the mode.
        getSupportActionBar().setTitle(R.string.login_regist_sign_up);

        // Zone tables load before initViews, so the maps are ready before the user can submit.
        loadZoneCodes();
        initViews();

        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Runs after onCreate and after each return from another screen. A zone picked in
     * SelectZoneActitvity fills the zone fields once; otherwise they keep their values.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SelectZoneActitvity.selectedZone != null) {
            zoneCodeView.setText(String.valueOf(SelectZoneActitvity.selectedZone.countryCode));
            zoneNameView.setText(SelectZoneActitvity.selectedZone.name);
            SelectZoneActitvity.selectedZone = null;
        }
    }


    /**
     * A touch that no child view consumes hides the soft keyboard on ACTION_DOWN. This relies on
     * inputMethodManager having been set at the end of onCreate.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.onTouchEvent(event);
    }
}
