package com.fenvolin.rekber.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvolin.rekber.R;

import org.json.simple.JSONObject;

/**
 * Shows the status of an escrow order. The status code comes from the order's fields:
 * 5 refund asked (warrant_status "dispute"), 4 received (receive_status 1), 1 closed
 * (close_status 1), 2 paid (pay_status 1), otherwise 0 unpaid.
 */
public class StatusText extends TextView {

	private JSONObject order;

	public StatusText(Context context) {
		super(context);
	}

	public StatusText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStatus(JSONObject order) {
		this.order = order;
		switch (computeStatus()) {
			case 1:
				setText(R.string.order_status_closed);
				break;
			case 2:
				setText(R.string.order_status_paid);
				break;
			case 4:
				setText(R.string.order_status_received);
				break;
			case 5:
				setText(R.string.order_status_dispute);
				break;
			default:
				setText(R.string.order_status_unpaid);
				break;
		}
	}

	/**
	 * The status code of the order last given to setStatus.
	 */
	public int computeStatus() {
		if (order == null) {
			return 0;
		}
		if ("dispute".equals(order.get("warrant_status"))) {
			return 5;
		}
		if (isSet("receive_status")) {
			return 4;
		}
		if (isSet("close_status")) {
			return 1;
		}
		if (isSet("pay_status")) {
			return 2;
		}
		return 0;
	}

	private boolean isSet(String key) {
		Object value = order.get(key);
		return value instanceof Number && ((Number) value).longValue() == 1;
	}
}
