/*
 * Home screen of the app, built in onCreate and fed by two background requests. The update check
 * uses request id 1001 and the coupon lookup uses 1002; both replies come back through
 * onRequestSuccess, which branches on that id. An update reply may show a dialog, which can queue
 * an APK download whose id is kept in downloadId. When the download-complete broadcast arrives
 * with that same id, the installer is opened. A coupon reply stores couponId and refreshes the
 * menu so onPrepareOptionsMenu can mark the about item, and menu buttons open the payment,
 * collection, history, withdraw and help pages.
 */
package com.fenvolin.rekber.act;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.activity.WebViewActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.net.HttpUtil;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.LocaleUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;

public class Home extends BaseActivity {
    /**
     * Bound by Home$$ViewInjector during onCreate and set as the action bar.
     */
    Toolbar toolbar;
    /**
     * Spinner shown while an update downloads, dismissed when the matching download-complete
     * broadcast arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Set only by a successful update reply; until then handleBroadcast ignores download-complete
     * events.
     */
    String latestVersion;
    /**
     * Id returned by DownloadManager.enqueue; each new download overwrites it, so only the latest
     * one leads to an install.
     */
    long downloadId;
    /**
     * Cached in onPrepareOptionsMenu so handleBroadcast can swap its icon later.
     */
    MenuItem couponMenuItem;
    /**
     * Latest coupon id from the server, or null before any coupon reply; passed on to the about
     * screen.
     */
    String couponId;

    @Override
    public void onLogout() {
        finish();
    }

    @Override
    protected String[] getExtraActions() {
        // These two actions are the ones handleBroadcast reacts to.
        return new String[]{DownloadManager.ACTION_DOWNLOAD_COMPLETE,"com.fenvolin.youshop.action.newCouponShown"};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView so the views exist, and must precede setSupportActionBar
        // because it fills toolbar.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        LoggerFactory.logEvent(R.string.log_access_home_page);
        // Both checks return at once when offline; their replies arrive later in onRequestSuccess.
        checkUpdate();
        checkCoupon();

        String jumpTo = getIntent().getStringExtra("jump_to");
        // A launch with jump_to set to "coupons" opens the about screen on top of Home right away,
        // passing the same extra along.
        if(TextUtils.equals(jumpTo,"coupons")){
            Intent intent = new Intent(this,AboutActivity.class);
            intent.putExtra("jump_to",jumpTo);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    // 检查是否有更新
    private void checkUpdate(){
        // Without a network no request is sent, so no update dialog can appear in this session.
        if(!AppUtil.isNetworkAvailable(this)){
            return;
        }
        // The message's what value, 1001, is the request id that onRequestSuccess checks to treat
        // the reply as an update check.
        Message message = this.requestHandler.obtainMessage(1001);

        Map<String, String> params = new HashMap<String, String>();
        // Spaces in the brand become underscores, e.g. brand "My Brand" and model "X1" give
        // "My_Brand/X1".
        String device = String.format("%s/%s",Build.BRAND.replaceAll(" ","_"),Build.MODEL);
        // For example, release "9" with SDK level 28 gives "Android-9/28".
        String os = String.format("Android-%s/%d",Build.VERSION.RELEASE,Build.VERSION.SDK_INT);
        params.put("network", HttpUtil.getNetworkTypeName());
        params.put("device",device);
        params.put("os",os);
        params.put("app_version", AppUtil.getVersionName(this));
        params.put("app_name","rekber");
        params.put("apiv", Constants.versionCodeText);
        params.put("client","android");
        ProxyRequest request = new ProxyRequest(this, params, message,"ushop_udc_UpgradeNew");
        request.execute();
    }

    @Override
    protected void onRequestSuccess(int requestId, Object data) {
        super.onRequestSuccess(requestId, data);
        // Any missing field or wrong type in the reply throws into the catch below, so a malformed
        // reply is logged and otherwise ignored.
        try {
            JSONObject jsonObject = (JSONObject)data;
            JSONObject status = (JSONObject) jsonObject.get("status");
            long statusCode = (Long) status.get("status_code");
            // Both branches need status_code 0; a non-zero code leaves the screen unchanged.
            if(requestId == 1001 && statusCode ==0){
                JSONObject result = (JSONObject) jsonObject.get("result");
                Timber.log("UPDATE " + result.toString());
                long force = (Long) result.get("force");
                long update = (Long) result.get("update");
                String url = (String) result.get("url");
                String msg = (String) result.get("msg");
                latestVersion = (String) result.get("latest_version");

                // latestVersion is stored before the dialog so a later download-complete broadcast
                // is accepted.
                showUpdateDialog(force, update, url, msg, latestVersion);
            }
            else if(requestId==1002 && statusCode == 0){
                JSONObject result = (JSONObject) jsonObject.get("result");
                JSONObject coupon = (JSONObject) result.get("coupon");
                if(coupon!=null){
                    // couponId is kept even when it matches the stored one, so the about screen
                    // still receives it.
                    couponId = (String) coupon.get("id");
                    String oldCouponId = PreferenceUtil.getString("sp_key_coupon_id", "");
                    // The menu is rebuilt only for an id that differs from the stored one; for
                    // example, a stored "" and a new "c7" trigger onPrepareOptionsMenu.
                    if (!TextUtils.equals(couponId, oldCouponId)) {
                        supportInvalidateOptionsMenu();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestError(int requestId, ResponseError error) {
        super.onRequestError(requestId, error);
    }

    void showUpdateDialog(long force, long update, String url,String msg, final String version){
        // Nothing to offer when the server reports neither an update nor a forced one.
        if(update == 0 && force == 0)
            return;
        //  如果是非强制升级，只有在wifi网络时提示升级
        if(force == 0 && !HttpUtil.getNetworkTypeName().equalsIgnoreCase("WIFI")){
            // For example, force 0 and update 1 on a mobile network return here; force 1 always
            // reaches the dialog.
            return;
        }

        final Home activity = this;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getString(R.string.update_confirm))
                .iconRes(R.drawable.ic_up_title)
                .content(msg)
                .positiveColorRes(R.color.material_green_600)
                .positiveText(getString(R.string.update));
        // A forced update gets no cancel button, and the dialog itself is made non-cancelable at
        // the end.
        if(force==0) {
            builder.negativeText(R.string.cancel);
        }
        builder.callback(new MaterialDialog.Callback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        // An empty url just closes the dialog without starting a download.
                        if (!TextUtils.isEmpty(url)) {
                            activity.downloadApk(url, version);
                            activity.progressDialog = new ProgressDialog(activity,R.style.AppTheme_Dark_Dialog);
                            activity.progressDialog.setIndeterminate(true);
                            activity.progressDialog.setMessage(activity.getString(R.string.downloading));
                            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            // The spinner can be dismissed by the user only for an optional
                            // update.
                            activity.progressDialog.setCancelable(force == 0);
                            activity.progressDialog.show();
                        }
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegative(final MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show().setCancelable(force == 0);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // The coupon page reports the new coupon as seen, so the badge goes back to the plain
        // icon.
        if(intent.getAction().equals("com.fenvolin.youshop.action.newCouponShown")){
            couponMenuItem.setIcon(R.drawable.ic_coupon_icon);
        }
        else if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && latestVersion !=null) {
            // -1 is used when the broadcast has no id, so it cannot match a real enqueued
            // download.
            long downloadCompleteId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if(downloadCompleteId == downloadId ) {
                try {
                    if(progressDialog!=null)
                        progressDialog.dismiss();
                    Intent intentInstall = new Intent(
                            Intent.ACTION_VIEW);

                    DownloadManager downloadManager =  (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    // Content URI of the finished file, which the install intent below needs along
                    // with the APK MIME type.
                    Uri uri = downloadManager.getUriForDownloadedFile(downloadId);

                    Timber.log("download complete uri " + uri.toString());
                    intentInstall.setDataAndType(uri,
                            "application/vnd.android.package-archive");

                    startActivity(intentInstall);

                }catch (Exception e){
                    // A failed download has no file to install; the user is told to try again.
                    e.printStackTrace();
                    Toast.makeText(this, R.string.uopen_error_retry, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected boolean shouldReceiveClearBroadcast() {
        return false;
    }

    void downloadApk(String url, String version){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // Either Wi-Fi or mobile data may be used, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setMimeType("application/vnd.android.package-archive");

        request.setShowRunningNotification(false);
        request.setVisibleInDownloadsUi(true);

        // The file goes to the public Downloads folder with the version in its name, e.g. version
        // 1.2 gives a name ending in -1.2.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "InstaPay-" + version + ".apk");

        request.setTitle(getString(R.string.downloading));
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Timber.log("downloadApk " + url);
        // Stored so handleBroadcast can match the completion broadcast to this download.
        downloadId = downloadManager.enqueue(request);
    }

    void onMenuClick(View view){

        // Only the four menu ids below have an action; any other id does nothing.
        switch (view.getId()){
            case R.id.payment:
                AppUtil.trackEvent("主页","付款","买家付款");
                LoggerFactory.logEvent(R.string.log_access_payment_page);
                Intent paymentIntent = new Intent(this,PaymentActivity.class);
                startActivity(paymentIntent);
                break;
            case R.id.collection:
                AppUtil.trackEvent("主页","收款","卖家收款");
                LoggerFactory.logEvent(R.string.log_access_collection_page);
                Intent collectionIntent = new Intent(this,CollectionActivity.class);
                startActivity(collectionIntent);
                break;
            case R.id.trade_history:
                AppUtil.trackEvent("主页","记录","交易记录");
                LoggerFactory.logEvent(R.string.log_access_trade_history_page);
                Intent ordersIntent = new Intent(this,OrdersActivity.class);
                startActivity(ordersIntent);
                break;
            case R.id.withdraw:
                AppUtil.trackEvent("主页","提现","卖家提现");
                LoggerFactory.logEvent(R.string.log_access_withdraw_page);
                Intent withdrawIntent = new Intent(this, WebViewActivity.class);
                // Empty strings are used when no user id or wduss has been stored.
                String userId = PreferenceUtil.getString("sp_key_user_id_key","");
                String wduss =  PreferenceUtil.getString("sp_key_wduss","");
                String lang = LocaleUtil.getLanguage();
                // The withdraw page URL carries the user id, wduss and language as query
                // parameters, e.g. Constants.withdrawUrl?userID=42&wduss=…&lang=en.
                withdrawIntent.putExtra("url",String.format("%s?userID=%s&wduss=%s&lang=%s",Constants.withdrawUrl,userId,wduss,lang));
                withdrawIntent.putExtra("title",getString(R.string.withdraw_money));
                startActivity(withdrawIntent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the about item has an action, but true is returned for every item.
        switch (id){
            case R.id.action_about:
                LoggerFactory.logEvent(R.string.log_access_setting_page);
                Intent intent = new Intent(this,AboutActivity.class);
                // The id may be null if the coupon reply has not arrived or had no coupon.
                intent.putExtra("new_coupon_id", couponId);
                startActivity(intent);
                AppUtil.trackEvent("主页","设置","设置");
                break;
        }
        return true;
    }

    void toHelp(){
        LoggerFactory.logEvent(R.string.log_access_how_to_page);
        String url = Constants.helpUrl;
        String title = getString(R.string.how_to);
        AppUtil.openWebPage(this,url,title);
        AppUtil.trackEvent("主页","设置","首页-How");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Fetched on each menu rebuild, so handleBroadcast always uses the current item.
        couponMenuItem = menu.findItem(R.id.action_about);
        // The coupon reply may come before the menu exists, so the badge is set here.
        if (couponId != null && !TextUtils.equals(couponId, PreferenceUtil.getString("sp_key_coupon_id", ""))) {
            couponMenuItem.setIcon(R.drawable.ic_coupon_icon_hot);
        }
        return true;
    }

    void checkCoupon() {
        if (!AppUtil.isNetworkAvailable(this)) {
            return;
        }

        // An empty phone number is sent if none was stored at login, and the country code falls
        // back to "62".
        String phoneNum = PreferenceUtil.getString("sp_key_login_phone_num", "");
        // Request id 1002 marks the reply as a coupon lookup in onRequestSuccess.
        Message message = this.requestHandler.obtainMessage(1002);
        Map<String, String> params = new HashMap<>();
        AbsBusinessRequest proxyRequest = new ProxyRequest(this, params, message, "ushop_user_InfoByTelephone");

        params.put("telephone", phoneNum);
        params.put("country_code", PreferenceUtil.getString("sp_key_login_country_code", "62"));
        proxyRequest.execute();
    }
}
