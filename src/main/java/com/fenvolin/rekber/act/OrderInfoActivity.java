/*
 * Shows one order's details and the actions open to the current user, and sends the requests those
 * actions need. onCreate binds the views and reads order_id and from; onResume loads the order
 * while needRefresh is set. Every request carries a Message from requestHandler whose what is a
 * request id (1 load, 2 confirm receipt, 3 comment, 4 extend time, 5 refund, 101 set paid), and
 * onRequestSuccess branches on that id. The load stores the order in orderInfo and hands it to
 * statusText, which the click handlers read back, so they expect a successful load first.
 */
package com.fenvolin.rekber.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.R;
import com.fenvolin.rekber.adapter.ShareGridAdapter;
import com.fenvolin.rekber.widget.StatusText;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.activity.WebViewActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.manager.ShareManager;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.LocaleUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.Timber;
import com.fenvolin.youshop.util.TimeUtil;
import com.fenvolin.youshop.widget.DefLoading;
import com.fenvolin.youshop.widget.ListViewInScrollView;
import com.fenvolin.youshop.widget.TextButton;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class OrderInfoActivity extends BaseActivity implements View.OnClickListener{


    /**
     * View fields filled by ButterKnife.inject in onCreate and read by the render code in
     * onRequestSuccess; a view missing from the layout makes inject fail instead of leaving a null
     * here.
     */
    Toolbar actionBar;
    TextView sellerPhoneView;
    TextView buyerPhoneView;
    TextView priceView;
    TextView noteView;
    TextView payTimeView;
    TextView payNoView;
    TextView transactionTimeView;
    View containView;
    CircularProgressBar progress;
	StatusText statusText;
	TextButton submitButton;
	View appraiseView;
	RatingBar ratingBar;
	TextView appraiseText;
	TextButton addDeliveryButton;
	View logisticsInfoContainer;
	TextView logisticsCompanyView;
	TextView logisticsProgressView;
	View logisticsProgressContainer;
	TextButton delayDeliveryButton;
	TextButton applyRefundButton;
	TextView tipView;

	View shareContainer;
    ListViewInScrollView listView;

	/**
	 * Gets orderInfo on every successful load and shares by the grid item index passed from
	 * onClick.
	 */
	private ShareManager shareManager;
    private ShareGridAdapter shareAdapter;

	/**
	 * Cleared on every answer, success or error; openAddDelivery opens the delivery screen only
	 * while it is false.
	 */
	private boolean requesting = false;

	/**
	 * Replaced in onCreate by the intent's order_id extra, then sent as order_id_hash when loading
	 * and passed to the delivery screen as orderID.
	 */
	private String orderId = "";
	/**
	 * Where the screen was opened from; set from the intent, overwritten by the delivery screen's
	 * result, and read by onResume and onBackPressed.
	 */
	private String from = "";

	/**
	 * Null until the first load with status_code 0; handlers and request methods read it without a
	 * null check, and requests 2, 4 and 5 update it in place after success.
	 */
	private JSONObject orderInfo;
	/**
	 * True at start so the first onResume loads the order; onResume clears it after loading.
	 */
	boolean needRefresh = true;

	/**
	 * Each dialog is built on first use and then reused, so its texts and callback are fixed from
	 * then on.
	 */
	private MaterialDialog confirmReceiptDialog = null;
	private MaterialDialog extendTimeDialog = null;
	private MaterialDialog refundDialog = null;
	private MaterialDialog ratingDialog = null;

	/**
	 * Keep the last submitted comment and rating so request 3's success can show them without
	 * reloading the order.
	 */
	private String comment = "";
	private float rating;

	/**
	 * The isShowing check keeps a second tap from showing the same dialog twice.
	 */
	private void showConfirmReceiptDialog(){
		if(confirmReceiptDialog == null){
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.content(getString(2131558575));
			builder.negativeText(AppUtil.getString(2131558412));
			builder.positiveText(AppUtil.getString(2131558434));
			builder.callback(new OrderInfoActivity$2(this));
			confirmReceiptDialog = builder.build();
		}

		if(!confirmReceiptDialog.isShowing()){
			confirmReceiptDialog.show();
		}
	}

	/**
	 * autoDismiss is off so a positive tap with zero stars leaves the dialog open; submitComment
	 * dismisses it only after the rating passes. Any exception is printed and the dialog is not
	 * shown.
	 */
	private void showRatingDialog(){
		try{
			if(ratingDialog == null){
				MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
				builder.negativeText(AppUtil.getString(2131558412));
				builder.positiveText(AppUtil.getString(2131558563));
				builder.customView(2130903120,true);
				builder.autoDismiss(false);
				builder.callback(new OrderInfoActivity$3(this));

				ratingDialog = builder.build();
			}


			if(!ratingDialog.isShowing()){
                LoggerFactory.logEvent(2131558728);
				// The custom view is reused across openings, so the text and stars are reset every
				// time it is shown.
				View view = ratingDialog.getCustomView();
				RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
				TextView tipView = (TextView) view.findViewById(R.id.text_tip);

				// The listener is set before the reset to zero so that a change from the previous
				// rating reaches it and hides the tip.
				ratingBar.setOnRatingBarChangeListener(new OrderInfoActivity$4(this, tipView));

				EditText editText = (EditText)view.findViewById(R.id.edit);
				editText.setText("");

				ratingBar.setRating(0);
				ratingDialog.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void showExtendTimeDialog(){
		if(extendTimeDialog == null){
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.content(getString(2131558450));
			builder.negativeText(AppUtil.getString(2131558412));
			builder.positiveText(AppUtil.getString(2131558434));
			builder.callback(new OrderInfoActivity$5(this));
			extendTimeDialog = builder.build();
		}

		if(!extendTimeDialog.isShowing()){
			extendTimeDialog.show();
		}
	}

	
	private void showRefundDialog(){
		if(refundDialog == null){
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.content(getString(2131558404));
			builder.negativeText(AppUtil.getString(2131558412));
			builder.positiveText(AppUtil.getString(2131558434));
			builder.callback(new OrderInfoActivity$6(this));
			refundDialog = builder.build();
		}

		if(!refundDialog.isShowing()){
			refundDialog.show();
		}
	}

	/**
	 * Reads the dialog's own RatingBar and EditText, not the activity fields of the same kind.
	 * Zero stars shows a toast and leaves the dialog open; otherwise request 3 is sent with the
	 * score truncated to an int, e.g. 3.5 stars is sent as "3".
	 */
	final void submitComment(){
		try{
			View view = ratingDialog.getCustomView();
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
			EditText editText = (EditText) view.findViewById(R.id.edit);

			AppUtil.hideSoftInput(this,editText);
			rating = ratingBar.getRating();

			if(rating == 0)
			{
				Toast.makeText(this,2131558532,Toast.LENGTH_SHORT).show();
			}
			else
			{
				loadingDialog.show();
				ratingDialog.dismiss();

				// Stored trimmed so request 3's success shows the same text that was sent.
				comment = editText.getText().toString().trim();


				Map<String,String> param = new HashMap<String,String>();
				Message msg = requestHandler.obtainMessage(3);

				param.put("order_id",(String) orderInfo.get("id"));
				param.put("buyer_id",PreferenceUtil.getString("sp_key_buyer_id", ""));
				param.put("seller_id",(String) orderInfo.get("seller_id"));
				param.put("uss",PreferenceUtil.getString("sp_key_uss", ""));
				param.put("content",comment);
				param.put("score",String.valueOf((int)rating));

				new ProxyRequest(this, param, msg, "ushop_order_insta_Comment").execute();

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends request 2 for the loaded order; the Message's id routes the answer to the receive
	 * branch of onRequestSuccess.
	 */
	final void confirmReceived(){
        LoggerFactory.logEvent(2131558726);
		AbsBusinessRequest request;
		Map<String, String> param = new HashMap<String, String>();
		Message msg = requestHandler.obtainMessage(2);

		request = new ProxyRequest(this, param, msg, "ushop_order_ConfirmReceived");
		param.put("order_id", (String) orderInfo.get("id"));
		param.put("buyer_id", PreferenceUtil.getString("sp_key_buyer_id", ""));
		param.put("uss", PreferenceUtil.getString("sp_key_uss", ""));

		request.execute();
	}

	/**
	 * Sends request 4; unlike the load, confirm and comment requests, the order id goes under the
	 * key "id".
	 */
	final void extendTime(){
        LoggerFactory.logEvent(2131558731);
		AppUtil.trackEvent("订单详情","记录","延期发货");
		AbsBusinessRequest request;
		Map<String, String> param = new HashMap<String, String>();
		Message msg = requestHandler.obtainMessage(4);

		request = new ProxyRequest(this, param, msg, "ushop_order_insta_ExtTime");
		param.put("id", (String) orderInfo.get("id"));
		param.put("buyer_id", PreferenceUtil.getString("sp_key_buyer_id", ""));
		param.put("uss", PreferenceUtil.getString("sp_key_uss", ""));

		request.execute();
	}

	/**
	 * Sends request 5 with the same keys as extendTime; an exception, e.g. with no order loaded
	 * yet, is printed and nothing is sent.
	 */
	final void applyRefund(){

		try{
            LoggerFactory.logEvent(2131558732);
			AppUtil.trackEvent("订单详情","记录","申请退款");
			AbsBusinessRequest request;
			Map<String,String> param = new HashMap<String,String>();
			Message msg = requestHandler.obtainMessage(5);

			request = new ProxyRequest(this,param,msg,"ushop_order_insta_Refund");
			param.put("id",(String) orderInfo.get("id"));
			param.put("buyer_id",PreferenceUtil.getString("sp_key_buyer_id",""));
			param.put("uss",PreferenceUtil.getString("sp_key_uss",""));

			request.execute();


		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

    /**
     * Acts only when both debug flags are on and the order status is 0; each call builds a new
     * dialog, whose positive button leads to setPaySuccessDebug.
     */
    void showDebugChangeStatusDialog()
    {
        if(Constants.debugMode && Constants.debugProxy)
        {
            int status = statusText.computeStatus();
            if(status == 0)
            {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(getString(2131558417));
				builder.content(getString(2131558416));
				builder.negativeText(AppUtil.getString(2131558412));
                builder.positiveText(AppUtil.getString(2131558434));

				builder.callback(new OrderInfoActivity$1(this));

                builder.build().show();

            }
        }
    }

    /**
     * Sends request 101 keyed by orderId; a status_code 0 answer makes onRequestSuccess reload the
     * order.
     */
    void setPaySuccessDebug(){
        AbsBusinessRequest request;
        Map<String,String> param = new HashMap<String,String>();
        Message msg = requestHandler.obtainMessage(101);

        request = new ProxyRequest(this,param,msg,"ushop_debug_SetOrderPaySuc");
        param.put("order_id_hash",orderId);
        request.execute();
    }

    /**
     * Every request id ends up here. The spinner and loadingDialog are hidden and a generic toast
     * shown.
     */
    @Override
    protected void onRequestError(int requestId, ResponseError error)
    {
        // requesting is also cleared here, so openAddDelivery works again after a failed request.
        super.onRequestError(requestId, error);
		try{
			loadingDialog.dismiss();
			requesting = false;
			progress.setVisibility(View.GONE);
			Toast.makeText(this, getString(2131558455), Toast.LENGTH_SHORT).show();

		}catch(Exception e)
		{
			e.printStackTrace();
		}

    }

    @Override
    protected void onRequestSuccess(int requestId, Object respInfo)
    {
		// Every answer is expected as a status object holding a Long status_code and a
		// status_reason; a cast or missing-key failure is caught and printed, and the base handler
		// still runs after the try. The loading dialog and spinner are hidden before the id
		// branch.
		try{
			loadingDialog.dismiss();
			requesting = false;

			JSONObject response = (JSONObject) respInfo;
			JSONObject retStatus = ((JSONObject) response.get("status"));
			long statusCode = ((Long) retStatus.get("status_code"));
			String statusReason = (String) retStatus.get("status_reason");

			progress.setVisibility(View.GONE);
			if(requestId == 1)
			{
				// Only status_code 0 renders; any other code toasts status_reason and leaves the
				// previous view as it was.
				if(statusCode == 0){

					containView.setVisibility(View.VISIBLE);

					// Replaces the stored order, so every later handler works on this latest load.
					orderInfo = ((JSONObject) response.get("result"));

					shareManager.setOrderInfo(orderInfo);

					String buyerPhone = (String) orderInfo.get("buyer_telephone");
					String buyerName = (String) orderInfo.get("buyer_name");
					String sellerName = (String) orderInfo.get("seller_name");
					String sellerPhone = (String) orderInfo.get("seller_tele");
					String tip = (String) orderInfo.get("tip");

					if(TextUtils.isEmpty(tip)){
						tipView.setVisibility(View.GONE);
					}else{
						tipView.setText(tip);
						tipView.setVisibility(View.VISIBLE);
					}

					JSONObject expressInfo = ((JSONObject) orderInfo.get("express_info"));

					// statusText receives this order before computeStatus is called on it below
					// and in the click handlers.
					statusText.setStatus(orderInfo);

					// A name, when present, follows the phone in parentheses, e.g. phone "0812"
					// and name "Shop" give "0812 (Shop)"; with no name only the phone shows.
					if(TextUtils.isEmpty(sellerName)){
						sellerPhoneView.setText(sellerPhone);
					}else{
						sellerPhoneView.setText(String.format("%s (%s)",sellerPhone,sellerName));
					}

					if(TextUtils.isEmpty(buyerName)){
						buyerPhoneView.setText(buyerPhone);
					}else{
						buyerPhoneView.setText(String.format("%s (%s)",buyerPhone,buyerName));
					}

					// The symbol comes from preferences, defaulting to "Rp", and is joined by one
					// space to the price formatted with the order's currency.
					String currencySymbol = PreferenceUtil.getString("sp_key_user_currency_symbol_key","Rp");
					priceView.setText(currencySymbol + " " + AppUtil.formatPrice((String) orderInfo.get("total_price"), (String) orderInfo.get("currency")));
					noteView.setText((String) orderInfo.get("note"));

					// This one status value picks the pay time, appraisal and button states below.
					int status = statusText.computeStatus();


					Timber.log("Order status " + status);
					// In statuses 0 and 1 the pay time is hidden; later statuses show it again.
					if((status==1)||(status==0))
						payTimeView.setVisibility(View.GONE);
					else
					{
						payTimeView.setVisibility(View.VISIBLE);
						String payTime = TimeUtil.formatDateTime((String) orderInfo.get("pay_time"));
						payTimeView.setText(String.format("%s %s", getString(2131558581), payTime));
					}

					payNoView.setText(String.format("%s %s", getString(2131558586), (String) orderInfo.get("id")));

					String addTime = TimeUtil.formatDateTime((String) orderInfo.get("add_time"));
					transactionTimeView.setText(String.format("%s %s", getString(2131558587), addTime));

					// For status 4, an empty comment object hides the appraisal and a filled one
					// shows its score and text; the comment key must hold an object, since isEmpty
					// is called on it.
					if(status==4)
					{
						JSONObject comment = ((JSONObject) orderInfo.get("comment"));
						if(comment.isEmpty())
							appraiseView.setVisibility(View.GONE);
						else
						{
							appraiseView.setVisibility(View.VISIBLE);
							ratingBar.setRating(((Long) comment.get("score")));
							appraiseText.setText((String) comment.get("content"));
						}
					}

					// With no express info the logistics area is hidden, unless express_type
					// equals the no-express mode id, in which case it shows a fixed company text
					// and no progress row.
					if(expressInfo.isEmpty())
					{
						logisticsInfoContainer.setVisibility(View.GONE);

						if(TextUtils.equals((String) orderInfo.get("express_type"),DeliveryActivity.EXPRESS_NO_MODE_ID))
						{
							logisticsInfoContainer.setVisibility(View.VISIBLE);
							logisticsProgressContainer.setVisibility(View.GONE);
							logisticsCompanyView.setText(2131558494);
						}

					}
					else
					{
						logisticsInfoContainer.setVisibility(View.VISIBLE);

						// With express info present, "ship" must also be an object; the company
						// line is the slug, a newline, then the tracking number.
						JSONObject shipInfo = ((JSONObject) expressInfo.get("ship"));
						logisticsCompanyView.setText((String) expressInfo.get("slug") + "\n" + (String) expressInfo.get("express_no"));

						// An empty ship picks one of two fixed texts by is_ship_track, with no
						// drawable; a filled ship shows its message with a trailing icon, the only
						// case in which onLogisticsInfo opens tracking.
						if(shipInfo.isEmpty())
						{
							if(!((Boolean) expressInfo.get("is_ship_track")))
							{
								logisticsProgressView.setText(2131558482);
								logisticsProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							}
							else
							{
								logisticsProgressView.setText(2131558483);
								logisticsProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							}
						}
						else
						{
							logisticsProgressView.setText((String) shipInfo.get("message"));
							logisticsProgressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837556, 0);
						}
					}


					String buyerId = (String) orderInfo.get("buyer_id");
					String sellerId = (String) orderInfo.get("seller_id");


					// Reset first so that each branch below only has to switch on the buttons it
					// needs, also when a reload finds the order in another status.
					submitButton.setVisibility(View.GONE);
					delayDeliveryButton.setVisibility(View.GONE);
					applyRefundButton.setVisibility(View.GONE);
					addDeliveryButton.setVisibility(View.GONE);
					shareContainer.setVisibility(View.GONE);

					// Status 1 leaves every button hidden; otherwise the buyer check comes first,
					// so ids matching both sides count as buyer and ids matching neither get no
					// buttons.
					if(status == 1)
					{
						Timber.log("Order cancel");
						submitButton.setVisibility(View.GONE);
					}
					else if(TextUtils.equals(buyerId,PreferenceUtil.getString("sp_key_buyer_id","")))
					{
						// Buyer with status 0: the submit button leads to the cashier in
						// handleOrderAction.
						if(status == 0)
						{
							submitButton.setVisibility(View.VISIBLE);
							submitButton.setText(2131558502);
						}
						else if(status == 2)
						{
							submitButton.setVisibility(View.VISIBLE);
							submitButton.setText(2131558574);

							delayDeliveryButton.setVisibility(View.VISIBLE);
							applyRefundButton.setVisibility(View.VISIBLE);

							boolean isExtTimed = ((Boolean) orderInfo.get("is_ext_timed"));
							boolean isRefunded = ((Boolean) orderInfo.get("is_refunded"));
							//处理 延期发货
							if((!expressInfo.isEmpty() &&!((JSONObject) expressInfo.get("ship")).isEmpty() &&	((Boolean) expressInfo.get("is_ship_track"))) ||
									TextUtils.equals((String) orderInfo.get("ship_status"),"0"))
							{
								// Hidden when tracking already has ship data, or when ship_status
								// is "0".
								delayDeliveryButton.setVisibility(View.GONE);
							}
							else
							{
								// A refunded order stays disabled whatever the permission, and
								// isExtTimed disables the button as well.
								if(isRefunded)
									delayDeliveryButton.setEnabled(false);

								//判断有没有权限
								if(!isRefunded && (((Boolean) orderInfo.get("is_ext_time")) || ((Boolean) orderInfo.get("is_ext_6_time"))))
								{
									delayDeliveryButton.setEnabled(true);
								}
								else
								{
									delayDeliveryButton.setEnabled(false);
								}

								// Checked last so it wins: e.g. is_ext_6_time true with
								// is_ext_timed true ends disabled with the extended text.
								if(isExtTimed){
									delayDeliveryButton.setEnabled(false);
									delayDeliveryButton.setText(2131558579);
								}
							}

							//处理申请退款
							if(isRefunded)
							{
								// Refunded disables the refund button with its done text;
								// is_refund false disables it as well but keeps the normal text.
								applyRefundButton.setEnabled(false);
								applyRefundButton.setText(2131558578);
							}

							if(!((Boolean) orderInfo.get("is_refund")))
								applyRefundButton.setEnabled(false);


						}
						else if(status == 4)
						{
							// Buyer with status 4 and no comment yet: the submit button opens the
							// rating dialog.
							JSONObject comment = ((JSONObject) orderInfo.get("comment"));
							if(comment.isEmpty())
							{
								submitButton.setVisibility(View.VISIBLE);
								submitButton.setText(2131558528);
							}
						}
						else if(status == 5){
							// Status 5 shows the refund button only as a disabled record of a
							// refund already made.
							if(((Boolean) orderInfo.get("is_refunded"))){
								applyRefundButton.setVisibility(View.VISIBLE);
								applyRefundButton.setEnabled(false);
								applyRefundButton.setText(2131558578);
							}
						}
					}
					else if(TextUtils.equals(sellerId, PreferenceUtil.getString("sp_key_user_id_key", "")))
					{
						// Seller side, matched on the user id preference rather than the buyer id:
						// status 4 offers the withdraw page.
						if(status == 4)
						{
							submitButton.setVisibility(View.VISIBLE);
							submitButton.setText(2131558584);
						}
						else if(status == 0)
						{
							shareContainer.setVisibility(View.VISIBLE);
							// The submit button copies the pay link (handleOrderAction).
							submitButton.setVisibility(View.VISIBLE);
							submitButton.setText(R.string.order_copy_link);
						}
						else if(status == 2 || status == 5){

							//已经有物流信息了  或者是没有物流
							if((expressInfo.isEmpty() && TextUtils.equals((String) orderInfo.get("express_type"), DeliveryActivity.EXPRESS_NO_MODE_ID)) || !expressInfo.isEmpty()){
								// Add delivery shows only when there is no express info and the
								// mode is not no-express; e.g. empty info with express_type equal
								// to the no-express id keeps it hidden.
								addDeliveryButton.setVisibility(View.GONE);
							}else{
								addDeliveryButton.setVisibility(View.VISIBLE);
							}
						}
					}


				}
				else{
					Toast.makeText(this, statusReason, Toast.LENGTH_SHORT).show();
				}

			}
			else if(requestId == 2)
			{
				if(statusCode == 0)
				{
					// Success updates the order in memory instead of reloading: receive_status
					// becomes 1, the label is recomputed, and the submit text switches to rating.
					orderInfo.put("receive_status", 1L);
					statusText.setStatus(orderInfo);
					submitButton.setText(2131558528);
					delayDeliveryButton.setVisibility(View.GONE);
					applyRefundButton.setVisibility(View.GONE);

					// The rating prompt opens by itself only the first time on this install, since
					// the flag is then stored as false.
					if(PreferenceUtil.getBoolean("sp_key_first_appraise",true))
					{
						showRatingDialog();
						PreferenceUtil.putBoolean("sp_key_first_appraise",false);
					}
					// handleBroadcast reacts to this same action by reloading the order.
					sendBroadcast(new Intent("com.fenvolin.youshop.action.orderStatus"));
				}
				else
				{
					Toast.makeText(this, statusReason, Toast.LENGTH_SHORT).show();
				}
			}
			else if(requestId == 3)
			{
				// Success shows the rating and text kept from submitComment; any other code is
				// silent, with the loading dialog already hidden.
				if(statusCode == 0)
				{
					submitButton.setVisibility(View.GONE);
					appraiseView.setVisibility(View.VISIBLE);
					ratingBar.setRating(rating);
					appraiseText.setText(comment);
				}
			}
			else if(requestId == 4){
				if(statusCode == 0){
					// The order records the extension, and the button is disabled on screen.
					orderInfo.put("is_ext_timed",true);
					delayDeliveryButton.setEnabled(false);
					delayDeliveryButton.setText(getString(2131558579));
					Toast.makeText(this, getString(2131558451), Toast.LENGTH_SHORT).show();
				}
			}
			else if(requestId == 5){
				// Marks the order refunded and in dispute in memory, then recomputes the label
				// from it.
				if(statusCode == 0){
					orderInfo.put("is_refunded",true);
					orderInfo.put("warrant_status","dispute");
					delayDeliveryButton.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);
					statusText.setStatus(orderInfo);
					applyRefundButton.setEnabled(false);
					applyRefundButton.setText(getString(2131558578));
					sendBroadcast(new Intent("com.fenvolin.youshop.action.orderStatus"));
					Toast.makeText(this, getString(2131558403), Toast.LENGTH_SHORT).show();
				}
			}
            else if(requestId == 101)
            {
                if(statusCode == 0)
                {
                    loadOrderInfo();
                }
            }

		}catch(Exception e)
		{
			e.printStackTrace();
		}

        // Runs after the branches, even when the try caught an exception.
        super.onRequestSuccess(requestId, respInfo);
    }

    /**
     * Actions whose broadcasts reach handleBroadcast; the order-status one triggers a reload.
     */
    @Override
    protected String[] getExtraActions() {
        return new String[]{"com.fenvolin.youshop.action.orderStatus"};
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        Timber.log("onReceive "+ action);
		try{
			if(action.equals("com.fenvolin.youshop.action.orderStatus"))
			{
				loadOrderInfo();
			}
		}catch(Exception e)
		{

		}
    }

    /**
     * Sends request 1 with orderId as order_id_hash; onRequestSuccess renders the result and the
     * progress view is hidden on either answer.
     */
    public void loadOrderInfo()
    {
        AbsBusinessRequest request;
        Map<String,String> param = new HashMap<String,String>();
        Message msg = requestHandler.obtainMessage(1);

        request = new ProxyRequest(this,param,msg,"ushop_order_insta_OrderInfoForRekber");
		param.put("order_id_hash", orderId);
		request.execute();

    }

	/**
	 * Runs the action behind the submit button's current text, using the same status and role
	 * checks as the render code, so a change to one must be made in the other. Needs a loaded
	 * orderInfo.
	 */
	void handleOrderAction(){

		int status = statusText.computeStatus();

		String buyerId = (String) orderInfo.get("buyer_id");
		String sellerId = (String) orderInfo.get("seller_id");
		if(TextUtils.equals(buyerId,PreferenceUtil.getString("sp_key_buyer_id", "")))
		{
			if(status == 0)
			{
                LoggerFactory.logEvent(2131558724);
				String atmUrl = (String) orderInfo.get("atm_url");
				// Opens the cashier with request code 1000; an OK result closes this screen in
				// onActivityResult.
				Intent intent = new Intent(this,CashierActivity.class);
                intent.putExtra("order_id",(String) orderInfo.get("id"));
                intent.putExtra("order_id_hash",(String) orderInfo.get("order_id_hash"));
                intent.putExtra("buyer_id",buyerId);
                intent.putExtra("atm_url",atmUrl);
                // The pay-way array travels as its JSON text.
                intent.putExtra("pay_way", ((JSONArray) orderInfo.get("seller_payway")).toString());
                intent.putExtra("is_back", true);
				startActivityForResult(intent, 1000);
			}
			else if(status == 2)
			{
                LoggerFactory.logEvent(2131558725);
                AppUtil.trackEvent("交易详情","订单","确认收货");
				showConfirmReceiptDialog();
			}
			else if(status == 4)
			{
				AppUtil.trackEvent("交易详情","记录","评价");
				showRatingDialog();
			}
		}
		else if(TextUtils.equals(sellerId,PreferenceUtil.getString("sp_key_user_id_key","")))
		{
			if(status == 4)
			{
				AppUtil.trackEvent("交易详情","订单","提现");
                LoggerFactory.logEvent(2131558727);
				Intent intent = new Intent(this, WebViewActivity.class);
				String userId = PreferenceUtil.getString("sp_key_user_id_key", "");
				String wduss = PreferenceUtil.getString("sp_key_wduss", "");
				String lang = LocaleUtil.getLanguage();
				// The query is built by plain formatting, e.g. user "42" and language "en" give
				// withdrawUrl followed by "?userID=42&wduss=…&lang=en".
				intent.putExtra("url", String.format("%s?userID=%s&wduss=%s&lang=%s", Constants.withdrawUrl, userId, wduss,lang));
				intent.putExtra("title", getString(2131558604));
				startActivity(intent);
			}
			else if(status == 0)
			{
				AppUtil.trackEvent("交易详情","订单","复制链接");
				copyH5Link();
			}
		}
	}

	void openAddDelivery(){

		// Ignored while requesting is true; the delivery screen's result returns with request code
		// 10.
		if(!requesting)
		{
			Intent intent = new Intent(this, DeliveryActivity.class);
			intent.putExtra("orderID",orderId);
			intent.putExtra("shipStatus",(String) orderInfo.get("ship_status"));
			startActivityForResult(intent,10);
		}
	}

	void onDelayDelivery(){
		// When is_ext_6_time is true only a toast shows and no request is made; the key must hold
		// a Boolean.
		if(((Boolean) orderInfo.get("is_ext_6_time"))){
			Toast.makeText(this, getString(2131558449), Toast.LENGTH_SHORT).show();
		}else{
			showExtendTimeDialog();
		}
	}

	void onApplyRefund(){
		try{

			showRefundDialog();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void onLogisticsInfo(){

		try{
            LoggerFactory.logEvent(2131558733);
			AppUtil.trackEvent("订单详情","记录","查看订单详情");
			JSONObject expressInfo = ((JSONObject) orderInfo.get("express_info"));

			// Opens tracking only when ship is non-empty; a missing express_info or ship entry
			// throws and is caught, so the tap does nothing.
			if(!((JSONObject) expressInfo.get("ship")).isEmpty())
			{
				Intent intent = new Intent(this,ShipTrackingActivity.class);
				intent.putExtra("track_no",(String) expressInfo.get("express_no"));
				intent.putExtra("type",(String) orderInfo.get("express_type"));
				startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	void copyH5Link(){
        LoggerFactory.logEvent(2131558715);
		try{
			int sdkVersion = Build.VERSION.SDK_INT;

			String link = (String) orderInfo.get("h5_url");

			if(!TextUtils.isEmpty(link))
			{
				// Before Honeycomb the older text clipboard class is used; both take the link as
				// plain text. An empty or missing link copies nothing and shows no toast.
				if(sdkVersion < Build.VERSION_CODES.HONEYCOMB)
				{
					android.text.ClipboardManager cmb = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(link);
				}
				else
				{
					android.content.ClipboardManager cmb = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(link);
				}
				Toast.makeText(AppUtil.getAppContext(), 2131558472,Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try{
			// Only OK results are handled here, and they never reach the base class: code 10 hides
			// add delivery and keeps the delivery screen's from value, code 1000 closes this
			// screen.
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 10) {

					addDeliveryButton.setVisibility(View.GONE);
					// With from set to "done", the next onResume reloads the order.
					from = data.getStringExtra("from");
				}else if(requestCode == 1000){
					finish();
				}
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed(){
		// finish runs first and from then decides what starts after it: "push" with a stored user
		// id, or "browser", resets the stack to Home; "done" opens the orders list; anything else
		// just closes.
		finish();
		String uid = PreferenceUtil.getString("sp_key_user_id_key", "");

		if(TextUtils.equals(from,"push") && !TextUtils.isEmpty(uid)){
			AppUtil.resetActivityStack(this);
			startActivity(new Intent(this, Home.class));
		}
		else if(TextUtils.equals(from,"done")){
			startActivity(new Intent(this, OrdersActivity.class));
		}
		else if(TextUtils.equals(from,"browser")){
			AppUtil.resetActivityStack(this);
			startActivity(new Intent(this, Home.class));
		}
	}

	protected boolean isBackEnabled() {
		return true;
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(2130903072);
        // inject needs the content view set first, and must run before setSupportActionBar, which
        // reads the injected actionBar.
        ButterKnife.inject(this);
        setSupportActionBar(actionBar);
        getSupportActionBar().setTitle(2131558577);

        actionBar.setNavigationIcon(2130837619);

		// A missing extra leaves orderId null, and that value is what the load request sends.
		orderId = getIntent().getStringExtra("order_id");
		from = getIntent().getStringExtra("from");

        // Created here, before any dialog callback or request answer can use it.
        loadingDialog = new DefLoading(this, 0);

        shareManager = new ShareManager(this);

        shareAdapter = new ShareGridAdapter(this);
        shareAdapter.setClickListener(this);

        listView.setAdapter(shareAdapter);
    }

	@Override
	public void onClick(View view) {
		// Each share item's tag must be its Integer index, or the cast throws.
		int itemIndex = (Integer) view.getTag();
		shareManager.share(itemIndex);
	}

	@Override
    protected void onResume()
    {
        super.onResume();

		// A from of "done" forces a reload on every resume; otherwise only the first resume loads
		// the order.
		if(from != null)
		{
			if(TextUtils.equals(from, "done"))
			{
				needRefresh = true;
			}
		}

		if(needRefresh){
			loadOrderInfo();
			needRefresh = false;
		}
    }

}
