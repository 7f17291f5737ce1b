/*
 * Static helpers that reach the app through YouShopApp's instance or a given context. The login
 * helpers pair with DataManager: saveLoginInfo writes the same six preference keys that
 * clearLoginInfo removes, and screens are closed by broadcasting the clearActivity or logoutexit
 * action rather than by direct calls. Prices move between two forms: parsePrice strips a displayed
 * or typed price to digits for the server, formatAmount turns digits back into dot-grouped text,
 * and createPriceWatcher chains the two on each edit.
 */
package com.fenvolin.youshop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.fenvolin.rekber.act.Home;
import com.fenvolin.youshop.activity.WebViewActivity;
import com.fenvolin.youshop.application.YouShopApp;
import com.fenvolin.youshop.application.YouShopApp$TrackerName;
import com.fenvolin.youshop.manager.DataManager;

import org.json.simple.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * App-wide helpers: context and device facts, the stored login, screens reached from many places,
 * and the price formats (plain digits for the server, grouped by dots for display).
 */
public class AppUtil {

	public static Context getAppContext() {
		return YouShopApp.getInstance();
	}

	public static String getString(int resId) {
		return getAppContext().getString(resId);
	}

	public static String formatString(int resId, Object... args) {
		return String.format(getString(resId), args);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The version name comes from the installed package and is empty if that lookup fails.
	 */
	public static String getUserAgent() {
		return "Rekber/" + getVersionName(getAppContext()) + " (Android " + Build.VERSION.RELEASE + ")";
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			// Finding any package info counts as installed; flags 0 ask for nothing extra, and the
			// app context is used, so no caller context is needed.
			getAppContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null and so false; a network that is still connecting also gives
		// false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSerialNo(Context context) {
		return Build.SERIAL;
	}

	/**
	 * Device ids that need a permission the app may not hold read as "".
	 */
	public static String getImei(Context context) {
		try {
			// Without the phone-state permission getDeviceId throws, and the catch returns ""; a
			// device with no such id can still return null, which passes through.
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static void trackEvent(String category, String action, String label) {
		YouShopApp.getInstance().getTracker(YouShopApp$TrackerName.APP_TRACKER).send(new HitBuilders.EventBuilder()
				.setCategory(category).setAction(action).setLabel(label).build());
	}

	public static void openWebPage(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void hideSoftInput(Activity activity) {
		hideSoftInput(activity, activity.getCurrentFocus());
	}

	public static void hideSoftInput(Activity activity, View view) {
		// With no focused view there is no window token, and nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Stores the session of a login, sign-up or password reset reply; requests carry it from then
	 * on.
	 */
	public static void saveLoginInfo(JSONObject result) {
		// Each field is cast to String, so a missing field is passed on as null. Welcome reads
		// sp_key_user_id_key to choose between Home and the sign-in screen.
		PreferenceUtil.putString("sp_key_user_id_key", (String) result.get("userID"));
		PreferenceUtil.putString("sp_key_wduss", (String) result.get("wduss"));
		PreferenceUtil.putString("sp_key_buyer_id", (String) result.get("buyer_id"));
		PreferenceUtil.putString("sp_key_uss", (String) result.get("uss"));
		PreferenceUtil.putString("sp_key_weidian_user_name_key", (String) result.get("name"));
		PreferenceUtil.putString("sp_key_user_currency_symbol_key", (String) result.get("currency_symbol"));
	}

	/**
	 * Closes the sign-in screens; the caller then opens Home, which stays.
	 */
	public static void onLoginSuccess(Activity activity) {
		// The same broadcast that resetActivityStack sends.
		activity.sendBroadcast(new Intent("com.fenvolin.youshop.action.clearActivity"));
	}

	/**
	 * Forgets the login and closes Home.
	 */
	public static void clearLoginState(Activity activity) {
		// The login is cleared before the broadcast, so a screen reacting to it already finds no
		// stored session.
		DataManager.getInstance().clearLoginInfo();
		activity.sendBroadcast(new Intent("com.fenvolin.youshop.action.logoutexit"));
	}

	/**
	 * Closes every screen but Home.
	 */
	public static void resetActivityStack(Activity activity) {
		activity.sendBroadcast(new Intent("com.fenvolin.youshop.action.clearActivity"));
	}

	public static void onPaymentFinished(Activity activity) {
		resetActivityStack(activity);
	}

	public static void goHome(Activity activity) {
		resetActivityStack(activity);
		Intent intent = new Intent(activity, Home.class);
		// CLEAR_TOP with SINGLE_TOP reuses a running Home instead of creating a new one and closes
		// the screens above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static String getCurrencySymbol() {
		// Before login, or after a logout removes the key, the symbol falls back to "Rp".
		return PreferenceUtil.getString("sp_key_user_currency_symbol_key", "Rp");
	}

	/**
	 * The digits of a typed or displayed price, as the server takes it: "1.250.000" gives
	 * "1250000".
	 */
	public static String parsePrice(String price) {
		// Every non-digit goes, commas too, so "12,50" gives "1250". Nothing left gives "0", and
		// BigDecimal drops leading zeros, so "007" gives "7".
		String digits = price.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? "0" : new BigDecimal(digits).toPlainString();
	}

	/**
	 * A price for display, with dots between thousands: "1250000" gives "1.250.000".
	 */
	public static String formatAmount(String amount) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setGroupingSeparator('.');
		symbols.setDecimalSeparator(',');
		// Up to two decimals are kept after a comma: "1250.5" gives "1.250,5". Text that is not a
		// number makes BigDecimal throw NumberFormatException.
		return new DecimalFormat("#,##0.##", symbols).format(new BigDecimal(amount));
	}

	public static String formatPrice(String price, String currency) {
		return formatAmount(price);
	}

	/**
	 * Keeps a price field grouped by thousands while the user types.
	 */
	public static TextWatcher createPriceWatcher(final EditText editText) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Text with no digits becomes empty, so clearing the field or typing only dots
				// leaves it blank; otherwise "12500" becomes "12.500".
				String formatted = text.replaceAll("[^0-9]", "").length() == 0 ? "" : formatAmount(parsePrice(text));
				// Only a change is written back, which ends the loop, because the reformatted text
				// formats to itself on the next pass.
				if (!formatted.equals(text)) {
					// The watcher is removed around setText so that its own edit does not call it
					// again mid-change.
					editText.removeTextChangedListener(this);
					editText.setText(formatted);
					// The cursor goes to the end, since the added dots shift every position.
					editText.setSelection(formatted.length());
					editText.addTextChangedListener(this);
				}
			}
		};
	}
}
