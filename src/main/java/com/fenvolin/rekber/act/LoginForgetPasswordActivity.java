/*
 * Collects a calling code and phone number for a password reset, checks the code against a zone
 * table read from a bundled asset, and asks the server whether the number is registered. onCreate
 * reads prefill extras, loads the table into two lookup maps and fills the views. submit validates
 * the fields, saves them to preferences and posts a request whose reply comes back through
 * onRequestSuccess or onRequestError with request type 1. A registered number goes on to
 * CheckCodeActivity with the reset flag, while an unregistered one gets a dialog that can hand the
 * entered values back to the caller with RESULT_OK.
 */
package com.fenvolin.rekber.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.DirectRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.UrlSpan;
import com.fenvolin.youshop.widget.DefLoading;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.simple.JSONObject;

public class LoginForgetPasswordActivity extends BaseActivity {

    Toolbar toolbar;
    TextView zoneNameText;
    EditText zoneCodeEdit;
    EditText phoneNumEdit;
    TextView agreementText;

    MenuItem submitMenuItem;

    private MaterialDialog confirmDialog = null;

    /**
     * zoneInfos keeps every parsed row in asset order. It is filled together with the two maps
     * below by loadZoneInfos.
     */
    private List<ZoneInfo> zoneInfos = new ArrayList<ZoneInfo>();
    /**
     * Keeps the first country seen for each code, because later rows with the same code are
     * skipped. If two rows share code 1, this map holds the first row's name while
     * codesByCountryName maps both names to 1.
     */
    private Map<Integer, String> countryNamesByCode = new HashMap<>();
    /**
     * Keeps the last code seen for each name, since put overwrites earlier entries. The watchers
     * use it to decide whether the displayed name is a known country.
     */
    Map<String, Integer> codesByCountryName = new HashMap<>();

    /**
     * Defaults to 1 until the intent extra or a validated submit replaces it. onRequestSuccess and
     * the dialog read these three fields, not the views.
     */
    int countryCode = 1;
    String countryName = "";
    String phoneNum = "";

    /**
     * from, title and url are only forwarded to CheckCodeActivity and stay null when the extras
     * are absent.
     */
    private String from = "";
    private String title = "";
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.countryCode = intent.getIntExtra("countryCode", 1);
        this.countryName = intent.getStringExtra("countryName");
        this.phoneNum = intent.getStringExtra("phoneNum");
        // getStringExtra gives null for a missing extra; isEmpty treats null and "" alike, so
        // either falls back to the default name resource.
        if(TextUtils.isEmpty(this.countryName)) {
            this.countryName = AppUtil.getString(2131558614);
        }

        from = getIntent().getStringExtra("from");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");

        // Resets the static selection shared with SelectZoneActitvity before this screen is built.
        SelectZoneActitvity.selectedZone = null;

        setContentView(2130903086);
        // Must follow setContentView, because the injector looks the views up in the inflated
        // layout; every view field is null until it runs.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2130837619);
        loadZoneInfos();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible dialog before the activity goes away keeps its window from
        // outliving the activity.
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {

        // submit checks isShowing on this dialog as its re-entry guard, so it has to exist before
        // any click can reach submit.
        this.loadingDialog = new DefLoading(this, 0);

        getSupportActionBar().setTitle(2131558461);
        zoneNameText.setText(countryName);
        zoneCodeEdit.setText(String.valueOf(countryCode));

        if (!TextUtils.isEmpty(phoneNum)) {
            phoneNumEdit.setText(phoneNum);
            // Puts the cursor after a prefilled number so typing continues at its end.
            phoneNumEdit.setSelection(phoneNumEdit.getText().length());
        }
        phoneNumEdit.requestFocus();
        zoneCodeEdit.addTextChangedListener(zoneCodeWatcher);
        phoneNumEdit.addTextChangedListener(phoneNumWatcher);

        String agreementStr = getString(2131558464);
        String termsStr = getString(2131558569);
        // The link span covers exactly the terms text inside the agreement sentence. For example,
        // terms found at index 10 with length 8 gives the span 10 to 18.
        int termsIndex = agreementStr.indexOf(termsStr);
        int termsEndIndex = termsIndex + termsStr.length();
        SpannableStringBuilder styledResultStr = new SpannableStringBuilder(agreementStr);
        // The exclusive-exclusive flag keeps text inserted at either edge out of the link.
        styledResultStr.setSpan(new UrlSpan(Constants.termsUrl, termsStr), termsIndex, termsEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(styledResultStr);
        // Without LinkMovementMethod the span is drawn but taps never reach it.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    void toSelectZone() {
        Intent intent = new Intent(this, SelectZoneActitvity.class);
        startActivity(intent);
    }

    void focusZoneCodeEdit() {
        zoneCodeEdit.requestFocus();
        zoneCodeEdit.setSelection(zoneCodeEdit.getText().length());
    }

    void submit() {
        try{
            AppUtil.trackEvent("\u5fd8\u8bb0\u5bc6\u7801", "\u767b\u5f55", "\u5fd8\u8bb0\u5bc6\u7801-\u4e0b\u4e00\u6b65\uff081\uff09");
            LoggerFactory.logEvent(2131558679);
            // Ignores taps while a request is in flight; the loading dialog is dismissed again in
            // both response callbacks.
            if (this.loadingDialog.isShowing()) {
                return;
            }

            // An empty code is treated as 1. A non-numeric value makes Integer.valueOf throw,
            // which the outer catch only prints, so no request is sent.
            if (TextUtils.isEmpty(zoneCodeEdit.getText().toString())) {
                zoneCodeEdit.setText("1");
            }
            int zoneCode = Integer.valueOf(zoneCodeEdit.getText().toString());

            String zoneName = zoneNameText.getText().toString().trim();
            String userNumber = phoneNumEdit.getText().toString().trim();
            // The code must appear in the asset table. For example, 62 passes only if some row has
            // code 62; otherwise a message is shown and nothing is saved.
            if (!countryNamesByCode.containsKey(zoneCode)) {
                Toast.makeText(this.getApplicationContext(), AppUtil.getString(2131558607), Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(userNumber)) {
                Toast.makeText(this.getApplicationContext(), AppUtil.getString(2131558611), Toast.LENGTH_LONG).show();
                return;
            }
            // Fields and preferences change only after validation, so the later callbacks use
            // exactly the values that were sent.
            this.countryCode = zoneCode;
            this.countryName = zoneName;
            this.phoneNum = userNumber;
            PreferenceUtil.putInt("sp_key_login_country_code", zoneCode);
            PreferenceUtil.putString("sp_key_zone_name", zoneName);
            PreferenceUtil.putString("sp_key_login_phone_num", userNumber);
            AppUtil.hideSoftInput(this, phoneNumEdit);
            loadingDialog.show();
            // Message type 1 tags the request, and onRequestSuccess only handles replies whose
            // reqType is 1.
            Message msg = requestHandler.obtainMessage(1);
            Map<String, String> params = new HashMap<String, String>();
            params.put("telephone", userNumber);
            params.put("country_code", "" + zoneCode);
            DirectRequest req = new DirectRequest(AppUtil.getAppContext(), params, msg, Constants.authBaseUrl,  "/ushop/seller/observe");
            req.setMode(1);
            req.execute();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Parses the code text as it changes. An empty field becomes -1, which getCountryName maps to
     * its own placeholder name. A non-numeric field throws and is caught.
     */
    TextWatcher zoneCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                String content = charSequence.toString();
                int zoneCode = -1;
                if (!TextUtils.isEmpty(content)) {
                    zoneCode = Integer.valueOf(content);
                }

                String zoneNameShow = zoneNameText.getText().toString();
                // The displayed name is rewritten only when it is unknown or maps to a different
                // code. With a name mapped to 1 and "44" typed, the name becomes
                // getCountryName(44).
                if (!codesByCountryName.containsKey(zoneNameShow) || codesByCountryName.get(zoneNameShow) != zoneCode) {
                    zoneNameText.setText(getCountryName(zoneCode));
                }

                // The submit item is enabled only when the displayed name is a known country and a
                // phone number is present.
                if (codesByCountryName.containsKey(zoneNameText.getText().toString()) && phoneNumEdit.getText().length() > 0) {
                    if (submitMenuItem != null) {
                        submitMenuItem.setEnabled(true);
                    }
                } else {
                    if (submitMenuItem != null) {
                        submitMenuItem.setEnabled(false);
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

    TextWatcher phoneNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Applies the same enabling rule as zoneCodeWatcher, triggered from the phone field
        // instead.
        @Override
        public void afterTextChanged(Editable editable) {
            boolean knownZone = codesByCountryName.containsKey(zoneNameText.getText().toString());
            if (editable.length() > 0 && knownZone) {
                if (submitMenuItem != null) {
                    submitMenuItem.setEnabled(true);
                }
            } else {
                if (submitMenuItem != null) {
                    submitMenuItem.setEnabled(false);
                }
            }
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the options menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return  true;
    }

    @Override
    protected void onRequestError(int reqType, ResponseError error) {
        // Dismissing here clears the re-entry guard in submit, so the user can retry after a
        // failure.
        loadingDialog.dismiss();
        Toast.makeText(this.getApplicationContext(), AppUtil.getString(2131558455), Toast.LENGTH_LONG).show();
        super.onRequestError(reqType, error);
    }

    @Override
    protected void onRequestSuccess(int reqType, Object resp) {
        try {
            loadingDialog.dismiss();
            JSONObject response = (JSONObject)resp;
            // Only a status_code of 0 goes on to read result; any other code shows status_reason,
            // or a default text when that is empty.
            JSONObject statusObj = (JSONObject) response.get("status");
            long statusCode = (Long) statusObj.get("status_code");
            String statusReason = (String) statusObj.get("status_reason");
            if (reqType == 1) {
                if(statusCode != 0) {
                    showErrorToast(statusReason);
                }else {
                    JSONObject result = (JSONObject) response.get("result");
                    boolean registered = (Boolean) result.get("registed");
                    if (!registered) {//未注册
                        showUnregisteredDialog();
                    }else {//注册过了
                        // Shows the number in the form "+62 8123" when countryCode is 62 and
                        // phoneNum is "8123".
                        Toast.makeText(this, AppUtil.formatString(2131558465, "+" + countryCode + " " + phoneNum), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), CheckCodeActivity.class);
                        intent.putExtra("isResetPassword", true);
                        intent.putExtra("countryCode", countryCode);
                        intent.putExtra("countryName", countryName);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("from", from);
                        intent.putExtra("title", title);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }

            }
            super.onRequestSuccess(reqType, resp);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog once and reuses it afterwards. Its callbacks read countryCode, countryName
     * and phoneNum when clicked, so a reused dialog returns the latest submitted values. One
     * button cancels; the other returns the values with RESULT_OK and finishes.
     */
    private void showUnregisteredDialog() {
        String message = AppUtil.getString(2131558474);
        if (this.confirmDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(message);
            builder.negativeText(AppUtil.getString(2131558412));
            builder.positiveText(AppUtil.getString(2131558434));
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    Intent intent = new Intent();
                    intent.putExtra("countryCode", countryCode);
                    intent.putExtra("countryName", countryName);
                    intent.putExtra("phoneNum", phoneNum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            this.confirmDialog = builder.build();
        }
        if (!this.confirmDialog.isShowing()) {
            this.confirmDialog.show();
        }

    }

    /**
     * Anything that is not a non-empty String falls back to a default message, so null and
     * non-text values still produce a toast.
     */
    private void showErrorToast(Object msgObj) {
        String msg = "";
        if(msgObj instanceof String) {
            msg = (String)msgObj;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = AppUtil.getString(2131558611);
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads a JSON array of objects with code, index and country fields. A bad row is skipped on
     * its own. If the whole read or parse fails, the maps stay empty and submit then rejects every
     * code. The stream is closed in finally on every path.
     */
    private void loadZoneInfos() {
        zoneInfos.clear();
        InputStream inStream = null;
        try {
            inStream = getAssets().open("en_zero_code.txt");
            String configsStr = FileUtil.readStreamToString(inStream);

            if(!TextUtils.isEmpty(configsStr)) {

                JSONArray zoneJsonArray = new JSONArray(configsStr);
                for(int i = 0; i < zoneJsonArray.length(); i++) {
                    try {
                        ZoneInfo zoneInfo = new ZoneInfo();
                        zoneInfo.code = zoneJsonArray.getJSONObject(i).getInt("code");
                        zoneInfo.index = zoneJsonArray.getJSONObject(i).getString("index");
                        zoneInfo.country = zoneJsonArray.getJSONObject(i).getString("country");
                        zoneInfos.add(zoneInfo);
                        if(!countryNamesByCode.containsKey(zoneInfo.code)) {
                            countryNamesByCode.put(zoneInfo.code, zoneInfo.country);
                        }
                        codesByCountryName.put(zoneInfo.country, zoneInfo.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if(inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Codes 1, 44, 39 and 64 get fixed name resources before the table is consulted. Negative
     * codes, which are what an empty field becomes, get a separate string. Other codes use the
     * table, and unknown ones get the same text submit shows for an invalid code.
     */
    private String getCountryName(int code) {
        String result = "";
        if(code == 1) {
            result = AppUtil.getString(2131558614);
        } else if(code == 44) {
            result = AppUtil.getString(2131558615);
        } else if(code == 39) {
            result = AppUtil.getString(2131558616);
        } else if(code == 64) {
            result = AppUtil.getString(2131558617);
        } else if(code < 0) {
            result = AppUtil.getString(2131558480);
        } else if(countryNamesByCode != null && countryNamesByCode.containsKey(code)) {
            result = countryNamesByCode.get(code);
        } else {
            result = AppUtil.getString(2131558607);
        }

        return result;
    }

    /**
     * Non-static inner class, so each row also holds a reference to the activity.
     */
    public class ZoneInfo {
        public int code;
        public String index;
        public String country;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zone picked in SelectZoneActitvity fills both fields once; otherwise they keep the
        // intent extra or the user's edit.
        if (SelectZoneActitvity.selectedZone != null) {
            this.zoneCodeEdit.setText(String.valueOf(SelectZoneActitvity.selectedZone.countryCode));
            this.zoneNameText.setText(SelectZoneActitvity.selectedZone.name);
            SelectZoneActitvity.selectedZone = null;
        }
    }
}
