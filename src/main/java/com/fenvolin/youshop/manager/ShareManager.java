package com.fenvolin.youshop.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.ShareConsts;

import org.json.simple.JSONObject;

/**
 * Shares an order as text (price, note and pay link) to the app of a share-grid target.
 */
public class ShareManager {

	private final Activity activity;
	private JSONObject orderInfo;

	public ShareManager(Activity activity) {
		this.activity = activity;
	}

	public void setOrderInfo(JSONObject orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * index is the target's index in ShareConsts. Nothing is shared before the order is set. A
	 * target without an app, or whose app is not installed, leaves the choice to the user.
	 */
	public void share(int index) {
		if (orderInfo == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getShareText());
		String packageName = ShareConsts.packageNames[index];
		if (packageName != null && AppUtil.isAppInstalled(packageName)) {
			intent.setPackage(packageName);
			activity.startActivity(intent);
		} else {
			activity.startActivity(Intent.createChooser(intent, null));
		}
	}

	/**
	 * One line each for the price, the note and the pay link; a missing field is left out.
	 */
	private String getShareText() {
		StringBuilder text = new StringBuilder();
		String price = (String) orderInfo.get("total_price");
		if (!TextUtils.isEmpty(price)) {
			text.append(AppUtil.getCurrencySymbol()).append(" ")
					.append(AppUtil.formatPrice(price, (String) orderInfo.get("currency")));
		}
		String[] keys = new String[] { "note", "h5_url" };
		for (String key : keys) {
			String value = (String) orderInfo.get(key);
			if (!TextUtils.isEmpty(value)) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(value);
			}
		}
		return text.toString();
	}
}
