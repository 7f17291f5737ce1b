package com.fenvolin.rekber.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvolin.rekber.R;

import org.json.simple.JSONObject;

/**
 * Shows the status of an escrow order. The status code is the order's "status" (0 unpaid,
 * 1 closed, 2 paid, 4 received, 5 refund asked), overridden by the fields the screens change on
 * the spot: warrant_status "dispute" gives 5, receive_status 1 gives 4.
 */
public class StatusText extends TextView {

    private JSONObject order;

    public StatusText(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        Object received = order.get("receive_status");
        if (received instanceof Long && (Long) received == 1) {
            return 4;
        }
        try {
            return Integer.parseInt((String) order.get("status"));
        } catch (Exception e) {
            return 0;
        }
    }
}
