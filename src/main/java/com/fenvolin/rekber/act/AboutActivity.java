/*
 * Runs the settings screen: links to web pages and other screens, each logged to analytics first,
 * plus logout, a mailed network error log and hidden debug controls. Views and click handlers are
 * bound by ButterKnife.inject in onCreate, so every handler and resetEnvDisplay depend on that
 * having run. Debug state lives both in the Constants flags and in preferences; tapping the
 * version text toggles debug mode, a long press toggles the proxy, and the environment switcher's
 * context menu stores the chosen environment name. A coupon badge is drawn from the launching
 * intent's new_coupon_id and from a broadcast.
 */
package com.fenvolin.rekber.act;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.util.LocaleUtil;
import com.fenvolin.youshop.util.PreferenceUtil;

public class AboutActivity extends BaseActivity {

    /**
     * Set by AboutActivity$$ViewInjector.inject, which ButterKnife.inject runs in onCreate; they
     * are null until then.
     */
    Toolbar toolbar;
    TextView aboutLink;
    TextView couponText;
    TextView logoutButton;
    TextView versionText;
    TextView envSwitcher;

    /**
     * Built on the first logout request and reused after that; onPause dismisses it.
     */
    private MaterialDialog logoutDialog;
    /**
     * Counts version-text taps since the last debug toggle, from 0 up to 5.
     */
    int debugTapCount = 0;

    /**
     * Each navigation handler logs to both trackEvent and LoggerFactory before it navigates.
     */
    public void toAbout()
    {
        AppUtil.trackEvent("设置", "设置", "关于");
        LoggerFactory.logEvent(R.string.analytics_about);
        AppUtil.openWebPage(this, Constants.ABOUT_URL, getString(R.string.about));
    }

    public void toCoupon()
    {
        AppUtil.trackEvent("设置", "设置", "代金券");
        LoggerFactory.logEvent(R.string.analytics_checkcoupon);
        Intent intent = new Intent(this, CouponActivity.class);
        // Forwards the launching intent's new_coupon_id unchanged, null when that extra was
        // absent.
        intent.putExtra("new_coupon_id", getIntent().getStringExtra("new_coupon_id"));
        startActivity(intent);
    }

    public void toProfile()
    {
        AppUtil.trackEvent("设置", "设置", "我的信息");
        LoggerFactory.logEvent(R.string.analytics_check_profiles);
        startActivity(new Intent(this, ProfileActivity.class));
    }

    public void toTerms()
    {
        AppUtil.trackEvent("设置", "设置", "条款");
        LoggerFactory.logEvent(R.string.analytics_terms);
        AppUtil.openWebPage(this, Constants.termsUrl, getString(R.string.terms));
    }

    public void toHelp()
    {
        AppUtil.trackEvent("设置", "设置", "帮助");
        LoggerFactory.logEvent(R.string.analytics_help);
        AppUtil.openWebPage(this, Constants.helpUrl, getString(R.string.help));
    }

    public void toFeedback() {
        AppUtil.trackEvent("设置", "设置", "反馈");
        LoggerFactory.logEvent(R.string.analytics_feedback);

        // Missing preferences read as empty strings, so the query still carries every key, just
        // with an empty value.
        String mobile  = PreferenceUtil.getString("sp_key_login_phone_num", "");
        // For example, release 9 on SDK level 28 gives android-9-28.
        String platform = String.format("android-%s-%s", Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
        String appVersion = AppUtil.getVersionName(this);
        String sellerId = PreferenceUtil.getString("sp_key_user_id_key", "");

        // Values are placed into the query exactly as read, through String.format; lang comes from
        // LocaleUtil.
        String submitUrl = String.format("%s?mobile=%s&platform=%s&s_version=%s&seller_id=%s&frm=instapay&lang=%s", Constants.FEEDBACK_URL, mobile, platform, appVersion, sellerId, LocaleUtil.getLanguage());
        AppUtil.openWebPage(this, submitUrl, getString(R.string.questions));
    }

    @Override
    public void onLogout() {
        AppUtil.trackEvent("设置", "设置", "退出登录");
        LoggerFactory.logEvent(R.string.analytics_logout);

        // The dialog is built once and reused, so its title, text and callback are fixed at first
        // use.
        if(logoutDialog==null) {
            logoutDialog = new MaterialDialog.Builder(this)
                    .title(AppUtil.getString(R.string.rekber_title))
                    .content(AppUtil.getString(R.string.log_out_prompt))
                    .positiveText(AppUtil.getString(R.string.positive))
                    .iconRes(android.R.drawable.ic_dialog_info)
                    .callback(new AboutActivity$1(this))
                    .build();
        }
        if(!logoutDialog.isShowing() && logoutDialog!=null)
            logoutDialog.show();
    }

    // 连续点击版本号切换调试模式
    void openDebugMode() {
        // Trace: taps one to five raise the count from 0 to 5; the sixth finds 5, toggles, and
        // resets it to 0, so each toggle takes six taps.
        if(debugTapCount < 5) debugTapCount++;
        else if(debugTapCount >= 5) {
            // The new state flips the stored preference, not Constants.debugMode; the put below
            // brings the two back in step.
            boolean debug = PreferenceUtil.getBoolean("sp_key_debug_mod", false);
            if (!debug) {
                Constants.debugMode = true;
                Toast.makeText(getApplicationContext(), "open debug mode!", Toast.LENGTH_SHORT).show();
            } else {
                Constants.debugMode = false;
                Toast.makeText(getApplicationContext(), "close debug mode!", Toast.LENGTH_SHORT).show();
            }

            PreferenceUtil.putBoolean("sp_key_debug_mod", Constants.debugMode);
            debugTapCount = 0;
            resetEnvDisplay();
        }
    }

    /**
     * Acts only while Constants.debugMode is set, flipping the stored proxy preference and copying
     * the result into Constants.debugProxy; outside debug mode a long press changes nothing. It
     * always returns true, so the long press counts as handled and no click follows it.
     */
    boolean switchProxy() {
        if(Constants.debugMode) {
            boolean proxy = PreferenceUtil.getBoolean("sp_key_debug_proxy", false);
            if(!proxy) {
                Constants.debugProxy = true;
                Toast.makeText(getApplicationContext(), "switch to debug proxy! NEED RESTART!", Toast.LENGTH_LONG).show();
            } else {
                Constants.debugProxy = false;
                Toast.makeText(getApplicationContext(), "switch to online proxy! NEED RESTART", Toast.LENGTH_LONG).show();
            }

            PreferenceUtil.putBoolean("sp_key_debug_proxy", Constants.debugProxy);
            resetEnvDisplay();
        }
        return true;
    }

    /**
     * Blanks the version text and shows the environment switcher only in debug mode. It runs after
     * every debug change and at creation.
     */
    void resetEnvDisplay() {
        versionText.setText("");
        envSwitcher.setVisibility(Constants.debugMode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Reacts only to the action that getExtraActions lists; it switches the coupon row to the
        // new_arrow drawable, while onCreate uses new_arrow_normal.
        if (intent.getAction().equals("com.fenvolin.youshop.action.newCouponShown")) {
            couponText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_arrow, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // Code 100 is the mail intent from sendEmail; the log file is deleted whatever
            // resultCode says, a cancel included, and other codes go to the base class.
            if(requestCode == 100)
                FileUtil.deleteFile("net_error.log");
            else
                super.onActivityResult(requestCode, resultCode, data);
        } catch(Exception ex) {
            // Any failure, from the delete or from the base class, is printed and swallowed.
            ex.printStackTrace();
        }
    }

    void sendEmail() {
        try {
            // If reading the log throws, no mail screen opens and the error is only printed.
            String log = FileUtil.readFileToString("net_error.log");
            // ACTION_SENDTO with a mailto URI limits the handlers to mail apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:dev@example.com"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.net_error_log));
            intent.putExtra(Intent.EXTRA_TEXT, log);
            // Request code 100 ties the result to onActivityResult, which deletes the log once the
            // mail screen returns.
            startActivityForResult(intent, 100);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 0 to 6 must stay in step with the switch in onContextItemSelected, which maps
        // each id back to the same name.
        menu.setHeaderTitle("Swtich Debug Env");
        menu.add(0, 0, 0, "youshop");
        menu.add(0, 1, 0, "alice");
        menu.add(0, 2, 0, "bob");
        menu.add(0, 3, 0, "carol");
        menu.add(0, 4, 0, "dave");
        menu.add(0, 5, 0, "erin");
        menu.add(0, 6, 0, "frank");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // An id outside 0 to 6 keeps this default.
        String userName = "youshop";
        switch (item.getItemId()) {
            case 0:
                userName = "youshop";
                break;
            case 1:
                userName = "alice";
                break;
            case 2:
                userName = "bob";
                break;
            case 3:
                userName = "carol";
                break;
            case 4:
                userName = "dave";
                break;
            case 5:
                userName = "erin";
                break;
            case 6:
                userName = "frank";
                break;
        }

        // Only the preference is written here; no Constants field changes.
        PreferenceUtil.putString("sp_key_debug_env", userName);
        resetEnvDisplay();
        Toast.makeText(getApplicationContext(), "swtich debug evn!", Toast.LENGTH_SHORT).show();
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must run right after setContentView: every field used below, and in resetEnvDisplay, is
        // null until then.
        ButterKnife.inject(this);

        // A missing user id reads as empty, which hides the logout button.
        String userId = PreferenceUtil.getString("sp_key_user_id_key", "");
        logoutButton.setVisibility(TextUtils.isEmpty(userId) ? View.GONE : View.VISIBLE);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        getSupportActionBar().setTitle(R.string.settings);
        aboutLink.setText(getString(R.string.about) + " " + AppUtil.getVersionName(this));

        resetEnvDisplay();
        // The environment menu opens on a long press of envSwitcher, which resetEnvDisplay shows
        // only in debug mode.
        registerForContextMenu(envSwitcher);

        LoggerFactory.logEvent(R.string.analytics_settings);

        String couponId = PreferenceUtil.getString("sp_key_coupon_id", "");
        String newCouponId = getIntent().getStringExtra("new_coupon_id");
        // Example: stored coupon A with extra B shows the badge; extra A, an empty extra or none
        // shows nothing.
        if (!TextUtils.isEmpty(newCouponId) && !TextUtils.equals(newCouponId, couponId)) {
            couponText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.new_arrow_normal, 0);
        }

        // jump_to=coupons opens CouponActivity at once on top of this screen; unlike toCoupon, it
        // passes no new_coupon_id.
        if (TextUtils.equals(getIntent().getStringExtra("jump_to"), "coupons")) {
            startActivity(new Intent(this, CouponActivity.class));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible screen; onLogout shows the
        // same instance again later.
        if(logoutDialog!=null)
            logoutDialog.dismiss();
    }

    @Override
    protected String[] getExtraActions() {
        return new String[]{"com.fenvolin.youshop.action.newCouponShown"};
    }

    /**
     * onLogout here is the logout button, so the logoutexit broadcast that the confirmed logout
     * sends must not reach it; this screen finishes itself.
     */
    @Override
    protected boolean shouldReceiveLogoutBroadcast() {
        return false;
    }
}
