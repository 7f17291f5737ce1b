/*
 * Lets a seller confirm shipment of an order, either by choosing a courier from a server-provided
 * list and entering a tracking number (typed or scanned), or by marking the order as needing no
 * courier. onCreate reads the order id and ship status from the Intent and requests the courier
 * list. onRequestSuccess then appends a custom-entry row and builds the rows, which share
 * selectedCompanyId and selectedCheckView so only one check mark is shown. The submit menu item
 * goes straight to submitDelivery, or, when shipStatus is not "1", through validateAndSubmit,
 * which first updates the ship status and calls submitDelivery only on a zero status code. A
 * successful deliver response returns RESULT_OK and finishes the activity.
 */
package com.fenvolin.rekber.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.widget.DefLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DeliveryActivity extends BaseActivity {
    /**
     * Value of expressMode when no courier is needed; submitDelivery then ignores the entered
     * fields and sends EXPRESS_NO_MODE_ID with an empty number.
     */
    public static final int EXPRESS_NO_MODE = 1;// 无需物流
    public static final int EXPRESS_SELECT_MODE = 0; // 填写物流
    /**
     * Request code for the scanner activity; onActivityResult copies its "barcode" extra into the
     * number field only when both this code and RESULT_OK match.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Id given to the custom row appended in onRequestSuccess; when it is selected, the trimmed
     * text of customCompanyView must be non-empty and is sent as express_custom.
     */
    public static final String EXPRESS_CUSTOM = "0";
    public static final String EXPRESS_NO_MODE_ID = "4294967295";
    /**
     * These three values are the Message what of each ProxyRequest, and onRequestSuccess and
     * onRequestError branch on them to tell the calls apart.
     */
    public static final int REQ_EXPRESS_LIST = 1;
    public static final int REQ_SUBMIT_DELIVERY = 2;
    public static final int REQ_SUBMIT_NO_DELIVERY = 3;
    /**
     * Extra key in the result Intent; a successful delivery sets it to "done".
     */
    public static final String PARAM_FROM = "from";
    Toolbar toolbar;
    View mContainerView;
    ImageView mExpressSelect;
    ImageView mExpressNoSelect;
    View mExpressNumContainer;
    EditText mExpressNumView;
    View mExpressCompanyContainer;
    LinearLayout mExpressCompanyList;
    LayoutInflater inflater;
    String orderId;
    String expressNo;
    EditText customCompanyView;
    String customCompany;
    /**
     * The check mark currently shown; every selection handler hides it before showing the new one,
     * which keeps at most one row checked.
     */
    View selectedCheckView;
    /**
     * Set in onCreateOptionsMenu; disabled while a submit is in progress and enabled again on a
     * failed validation or in onRequestError.
     */
    MenuItem submitItem;
    InputMethodManager inputMethodManager;

    int expressMode = EXPRESS_SELECT_MODE;
    /**
     * Empty means no courier chosen yet, and the submit methods reject that in select mode.
     */
    String selectedCompanyId = "";
    /**
     * Read from the Intent extra "shipStatus"; "1" makes the submit action skip the ship-status
     * update and deliver directly.
     */
    private String shipStatus;

    /**
     * 提交物流信息
     */
    private void deliver(String orderID, String expressNo, String expressId, String expressCustom) {
        // The response arrives in onRequestSuccess under REQ_SUBMIT_DELIVERY; express_note is
        // always sent empty.
        Message message = requestHandler.obtainMessage(REQ_SUBMIT_DELIVERY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid_hash", orderID);
        params.put("express_no", expressNo);
        params.put("express_type", expressId);
        params.put("express_custom", expressCustom);
        params.put("express_note", "");
        ProxyRequest proxyRequest = new ProxyRequest(AppUtil.getAppContext(), params, message,
                "ushop_order_deliver");
        proxyRequest.execute();
        // The check avoids a second show() on the path through updateShipStatus, which has already
        // shown the dialog before this call.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Builds one row per entry. Only the last entry gets the custom layout with an EditText, which
     * fits the list from onRequestSuccess because the custom item is appended last. Example: three
     * server couriers plus the custom item give size 4, so i = 0..2 become plain rows and i = 3
     * becomes the custom row.
     */
    private void fillExpressCompanies(JSONArray companies) {
        for (int i = 0, size = companies.size(); i < size; i++) {
            final JSONObject item = (JSONObject) companies.get(i);
            String title = (String) item.get("title");
            final String id = (String) item.get("id");
            if (i != size - 1) {
                RelativeLayout companyItem = (RelativeLayout) inflater.inflate(
                        R.layout.express_list_item, null);
                companyItem.setTag(item);
                ((TextView) companyItem.findViewById(R.id.express_company_name)).setText(title);
                final ImageView companyCheckView = (ImageView) companyItem
                        .findViewById(R.id.express_list_item_select);
                // Pre-checks a row whose id equals the current selection, so the earlier choice is
                // shown when the list is built.
                if (TextUtils.equals(selectedCompanyId, id)) {
                    companyCheckView.setVisibility(View.VISIBLE);
                    selectedCheckView = companyCheckView;
                    selectedCompanyId = id;
                } else {
                    companyCheckView.setVisibility(View.INVISIBLE);
                }
                // Tapping a row moves the single check mark to it and records its id as the
                // selection.
                companyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedCompanyId = id;
                        if (selectedCheckView != null) {
                            selectedCheckView.setVisibility(View.INVISIBLE);
                        }
                        selectedCheckView = companyCheckView;
                        selectedCheckView.setVisibility(View.VISIBLE);
                    }
                });
                mExpressCompanyList.addView(companyItem);
            } else {
                RelativeLayout customItem = (RelativeLayout) inflater.inflate(
                        R.layout.express_list_custom_item, null);
                final ImageView companyCheckView = (ImageView) customItem
                        .findViewById(R.id.express_list_item_select);
                if (TextUtils.equals(selectedCompanyId, id)) {
                    companyCheckView.setVisibility(View.VISIBLE);
                    selectedCheckView = companyCheckView;
                    selectedCompanyId = id;
                } else {
                    companyCheckView.setVisibility(View.INVISIBLE);
                }
                // Kept in a field because both submit methods read its text and return early while
                // it is still null, so submitting only works once the list has loaded.
                customCompanyView = ((EditText) customItem.findViewById(R.id.order_express_custom));
                customItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedCompanyId = id;
                        if (selectedCheckView != null) {
                            selectedCheckView.setVisibility(View.INVISIBLE);
                        }
                        selectedCheckView = companyCheckView;
                        selectedCheckView.setVisibility(View.VISIBLE);
                    }
                });
                // The EditText takes taps on itself, so the row listener would not fire for them;
                // this listener selects the custom row on such taps too.
                customCompanyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedCompanyId = id;
                        if (selectedCheckView != null) {
                            selectedCheckView.setVisibility(View.INVISIBLE);
                        }
                        selectedCheckView = companyCheckView;
                        selectedCheckView.setVisibility(View.VISIBLE);
                    }
                });
                // Focus reaching the field by any route, such as keyboard navigation, also selects
                // the custom row; losing focus changes nothing.
                customCompanyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            selectedCompanyId = id;
                            if (selectedCheckView != null) {
                                selectedCheckView.setVisibility(View.INVISIBLE);
                            }
                            selectedCheckView = companyCheckView;
                            selectedCheckView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mExpressCompanyList.addView(customItem);
            }
        }
        mExpressCompanyList.invalidate();
    }

    /**
     * Sends no parameters and shows no loading dialog; the result goes to onRequestSuccess or
     * onRequestError under REQ_EXPRESS_LIST.
     */
    private void loadExpressList() {
        Message msg = requestHandler.obtainMessage(REQ_EXPRESS_LIST);
        Map<String, String> params = new HashMap<String, String>();
        ProxyRequest proxyRequest = new ProxyRequest(AppUtil.getAppContext(), params, msg,
                "ushop_custom_getExpressList");
        proxyRequest.execute();
    }

    /**
     * 点击header，物流类型由【无需/需要物流】转变为【需要物流】
     */
    void onExpressSelect() {
        // Runs through the click binding in DeliveryActivity$$ViewInjector; it only changes
        // visibility and the mode and keeps the chosen courier and number.
        this.mExpressSelect.setVisibility(View.VISIBLE);
        this.mExpressNoSelect.setVisibility(View.INVISIBLE);
        expressMode = EXPRESS_SELECT_MODE;
        this.mExpressNumContainer.setVisibility(View.VISIBLE);
        mExpressCompanyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRequestError(final int reqCode, ResponseError error) {
        super.onRequestError(reqCode, error);
        try {
            // Dismisses only a dialog that is showing, and only while the activity is not
            // finishing.
            if (loadingDialog != null && loadingDialog.isShowing() && !DeliveryActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }
            // Re-enables submit so the user can retry after any failed request.
            submitItem.setEnabled(true);
            // 物流公司列表请求失败时不提示
            if (reqCode != REQ_EXPRESS_LIST) {
                String errorMsg = getString(R.string.uopen_error_retry);
                Toast toast = Toast.makeText(DeliveryActivity.this, errorMsg, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onRequestError(reqCode, error);
    }

    @Override
    protected void onRequestSuccess(int reqCode, Object rsp) {
        try {
            // Any failed cast or lookup lands in the catch below, where it is only printed and
            // super is skipped.
            JSONObject json = (JSONObject) rsp;
            JSONObject statusInfo = (JSONObject) json.get("status");
            // A zero status code means success in every branch below; status_reason is shown
            // when the ship status update or the delivery is refused.
            long statusCode = (Long) statusInfo.get("status_code");
            String statusReason = (String) statusInfo.get("status_reason");

            if (reqCode == REQ_EXPRESS_LIST) {
                // If this fails, the container stays INVISIBLE as set in onCreate and
                // customCompanyView stays null, so submit does nothing.
                if (statusCode == 0) {
                    mExpressCompanyContainer.setVisibility(View.VISIBLE);
                    JSONArray list = (JSONArray) json.get("result");
                    JSONObject customItem = new JSONObject();
                    customItem.put("id", EXPRESS_CUSTOM);
                    customItem.put("title", getString(R.string.order_express_custom));
                    // Appended after the server entries, so fillExpressCompanies gives it the
                    // custom layout.
                    list.add(customItem);
                    fillExpressCompanies(list);

                }
            } else if (reqCode == REQ_SUBMIT_DELIVERY) {
                if (loadingDialog != null && loadingDialog.isShowing() && !DeliveryActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }
                if (statusCode == 0) {
                    Intent i = new Intent();
                    i.putExtra(PARAM_FROM, "done");
                    // The caller gets RESULT_OK with PARAM_FROM set to "done".
                    setResult(RESULT_OK, i);
                    finish();
                }

            } else if (reqCode == REQ_SUBMIT_NO_DELIVERY) {
                // The ship status is now updated, so the delivery itself is sent; the loading
                // dialog stays up across both calls.
                if (statusCode == 0) {
                    submitDelivery();
                }
            }
            // A refused update or delivery frees the screen and says why, so the user can retry.
            if (statusCode != 0 && reqCode != REQ_EXPRESS_LIST) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                submitItem.setEnabled(true);
                Toast.makeText(DeliveryActivity.this, statusReason, Toast.LENGTH_SHORT).show();
            }
            super.onRequestSuccess(reqCode, rsp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Bound to three separate views by DeliveryActivity$$ViewInjector, each passing itself as v.
     */
    void hideInputMethod(View v) {
        Timber.log("hideInputMethod");
        AppUtil.hideSoftInput(this, v);
    }

    void onNoExpressSelect() {
        this.mExpressSelect.setVisibility(View.INVISIBLE);
        this.mExpressNoSelect.setVisibility(View.VISIBLE);
        // Hides the number and company sections; their contents are kept and are simply not sent
        // when submitting in this mode.
        expressMode = EXPRESS_NO_MODE;
        this.mExpressNumContainer.setVisibility(View.GONE);
        mExpressCompanyContainer.setVisibility(View.GONE);
    }

    /**
     * The scanned code comes back through onActivityResult under REQUEST_CODE.
     */
    void toBarCode() {
        Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        this.startActivityForResult(intent, REQUEST_CODE);
    }

    public void updateShipStatus() {
        // Sets ship_status to "1" for the order; on a zero status code onRequestSuccess calls
        // submitDelivery, which sends the actual deliver request.
        Message msg = requestHandler.obtainMessage(REQ_SUBMIT_NO_DELIVERY);
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderid_hash", orderId);
        params.put("ship_status", "1");
        ProxyRequest proxyRequest = new ProxyRequest(AppUtil.getAppContext(), params, msg,
                "ushop_order_updateshipstatus");
        proxyRequest.execute();
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Checks run in order: tracking number, then courier, then the custom name. Example: select
     * mode, number "SF123", custom row selected, custom text "  " trims to "", so a toast is shown
     * and submit is re-enabled without any request.
     */
    void submitDelivery() {
        try {
            AppUtil.hideSoftInput(this, getCurrentFocus());
            if (customCompanyView == null) {
                return;
            }
            submitItem.setEnabled(false);
            expressNo = mExpressNumView.getText().toString();
            customCompany = customCompanyView.getText().toString().trim();
            if (expressMode == EXPRESS_SELECT_MODE) {
                if (TextUtils.isEmpty(expressNo)) {// 检查物流单号
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.order_toast_no_express_no), Toast.LENGTH_SHORT)
                            .show();
                    submitItem.setEnabled(true);
                } else if (TextUtils.isEmpty(selectedCompanyId)) {// 检查物流公司
                    Toast.makeText(DeliveryActivity.this, R.string.order_toast_no_express_company,
                            Toast.LENGTH_SHORT).show();
                    submitItem.setEnabled(true);
                } else if (TextUtils.equals(EXPRESS_CUSTOM, selectedCompanyId)) {// 自定义物流公司
                    if (TextUtils.isEmpty(customCompany)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.order_custom_express_no_company),
                                Toast.LENGTH_SHORT).show();
                        submitItem.setEnabled(true);
                    } else {
                        deliver(orderId, expressNo, selectedCompanyId, customCompany);
                    }
                } else {
                    deliver(orderId, expressNo, selectedCompanyId, "");
                }
            } else {
                // No-courier mode sends EXPRESS_NO_MODE_ID and an empty number whatever is typed
                // in the hidden fields.
                deliver(orderId, "", EXPRESS_NO_MODE_ID, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                String expressNum = data.getStringExtra("barcode");
                mExpressNumView.setText(expressNum);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        // Must run after setContentView and before the view fields below are used, since it fills
        // them from the inflated layout.
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        getSupportActionBar().setTitle(R.string.action_confirm_deliver);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Created before any request, because deliver and updateShipStatus call isShowing on it.
        loadingDialog = new DefLoading(this, 0);
        // 初始化参数
        orderId = getIntent().getStringExtra("orderID");
        shipStatus = getIntent().getStringExtra("shipStatus");

        if (TextUtils.equals(selectedCompanyId, EXPRESS_NO_MODE_ID)) {
            expressMode = EXPRESS_NO_MODE;
        }

        inflater = getLayoutInflater();

        if (expressMode == EXPRESS_SELECT_MODE) {
            mExpressSelect.setVisibility(View.VISIBLE);
            mExpressNoSelect.setVisibility(View.INVISIBLE);
            mExpressNumContainer.setVisibility(View.VISIBLE);
            mExpressCompanyContainer.setVisibility(View.VISIBLE);
        } else {
            mExpressSelect.setVisibility(View.INVISIBLE);
            mExpressNoSelect.setVisibility(View.VISIBLE);
            mExpressNumContainer.setVisibility(View.GONE);
            mExpressCompanyContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(expressNo)) {
            mExpressNumView.setText(expressNo);
        }
        // The request is asynchronous, so the container is hidden right after and stays hidden
        // until the list arrives and onRequestSuccess makes it VISIBLE.
        loadExpressList();
        mExpressCompanyContainer.setVisibility(View.INVISIBLE);
        // 统计填写物流单号的点击
        mExpressNumView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        LoggerFactory.logEvent(R.string.uanalytics_okrekber_edit_express);
                        AppUtil.trackEvent("订单详情", "物流", "填写物流单号");
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_edit_express, menu);
        // Kept so the submit methods and onRequestError can enable or disable the action.
        submitItem = menu.findItem(R.id.action_submit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_submit:
                // With shipStatus "1" the delivery is sent directly; otherwise the ship status is
                // updated first and the delivery follows on success.
                if (TextUtils.equals("1", shipStatus)) {
                    submitDelivery();
                } else {
                    validateAndSubmit();
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Runs the same checks on the same fields as submitDelivery, but a passing input leads to
     * updateShipStatus. submitDelivery then checks the unchanged values again before sending the
     * delivery.
     */
    private void validateAndSubmit() {
        try {
            AppUtil.hideSoftInput(this, getCurrentFocus());
            if (customCompanyView == null) {
                return;
            }
            submitItem.setEnabled(false);
            expressNo = mExpressNumView.getText().toString();
            customCompany = customCompanyView.getText().toString().trim();
            if (expressMode == EXPRESS_SELECT_MODE) {
                if (TextUtils.isEmpty(expressNo)) {// 检查物流单号
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.order_toast_no_express_no), Toast.LENGTH_SHORT)
                            .show();
                    submitItem.setEnabled(true);
                } else if (TextUtils.isEmpty(selectedCompanyId)) {// 检查物流公司
                    Toast.makeText(DeliveryActivity.this, R.string.order_toast_no_express_company,
                            Toast.LENGTH_SHORT).show();
                    submitItem.setEnabled(true);
                } else if (TextUtils.equals(EXPRESS_CUSTOM, selectedCompanyId)) {// 自定义物流公司
                    if (TextUtils.isEmpty(customCompany)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.order_custom_express_no_company),
                                Toast.LENGTH_SHORT).show();
                        submitItem.setEnabled(true);
                    } else {
                        updateShipStatus();
                    }
                } else {
                    updateShipStatus();
                }
            } else {
                // 调更新接口
                updateShipStatus();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches on the activity that no child view consumes hide the soft keyboard of the
        // focused view, when that view is attached to a window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
