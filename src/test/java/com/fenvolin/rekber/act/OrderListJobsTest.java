package com.fenvolin.rekber.act;

import static com.fenvolin.rekber.act.PaymentJobsTest.click;
import static com.fenvolin.rekber.act.PaymentJobsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;
import com.fenvolin.rekber.frag.OrdersFragment;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.RequestHandler;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.PreferenceUtil;
import com.fenvolin.youshop.util.TimeUtil;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J18 trade history, J19 order search, J20 order detail; the list's status filter and paging. */
public class OrderListJobsTest extends AppTest {

	/** Calls the API as the logged-in user, the way the screens do; returns the result. */
	static JSONObject call(String api, String... params) {
		final Object[] reply = new Object[1];
		RequestHandler handler = new RequestHandler() {
			@Override
			protected void onSuccess(int what, Object result) {
				reply[0] = result;
			}

			@Override
			protected void onError(int what, ResponseError error) {
				reply[0] = error;
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		new ProxyRequest(AppUtil.getAppContext(), map, handler.obtainMessage(1), api).execute();
		waitFor(() -> reply[0] != null);
		JSONObject status = (JSONObject) ((JSONObject) reply[0]).get("status");
		assertEquals(reply[0].toString(), 0L, status.get("status_code"));
		return (JSONObject) ((JSONObject) reply[0]).get("result");
	}

	static String pref(String key) {
		return PreferenceUtil.getString(key, "");
	}

	/** Registers the buyer Budi and the seller Sari. */
	static void users(String buyer, String seller) {
		server.register("62", buyer, "Budi", "secret12");
		server.register("62", seller, "Sari", "secret12");
	}

	/** Logged in as the buyer, pays the seller an order (paid on the pay page when asked); returns its hash. */
	static String order(String buyer, String seller, String price, String note, boolean paid) throws Exception {
		loginAs("62", buyer, "secret12");
		JSONObject order = call("ushop_order_insta_AddForRekber", "c_type", "2", "total_price", price, "note", note, "telephone", seller,
				"country_code", "62", "buyer_id", pref("sp_key_buyer_id"), "uss", pref("sp_key_uss"));
		if (paid) {
			HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/pay/confirm").openConnection();
			post.setInstanceFollowRedirects(false);
			post.setDoOutput(true);
			try (OutputStream out = post.getOutputStream()) {
				out.write(("type=3&order_id=" + order.get("order_id") + "&buyer_id=" + pref("sp_key_buyer_id") + "&uss="
						+ pref("sp_key_uss")).getBytes("UTF-8"));
			}
			assertTrue(post.getHeaderField("Location"), post.getHeaderField("Location").contains("paySuccess"));
		}
		return (String) order.get("order_id_hash");
	}

	/** The order's detail screen as a tapped list row opens it, once the order is shown. */
	static OrderInfoActivity open(String hash) {
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
				new android.content.Intent().putExtra("order_id", hash)).setup().get();
		waitFor(() -> info.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return info;
	}

	static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	private static StickyListHeadersListView list(Fragment tab) {
		return (StickyListHeadersListView) tab.getView().findViewById(R.id.list);
	}

	private static OrdersActivity history(String phone) throws Exception {
		loginAs("62", phone, "secret12");
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		click(home, R.id.trade_history);
		return next(home, OrdersActivity.class);
	}

	private static Fragment tab(OrdersActivity orders, int position) {
		for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getTag() != null && f.getTag().endsWith(":" + position)) {
				return f;
			}
		}
		throw new AssertionError("no tab " + position);
	}

	@Test
	public void tradeHistoryListsPaymentsAndCollectionsByDayAndOpensAnOrder() throws Exception {
		users("81400001", "81500001");
		String shoes = order("81400001", "81500001", "150000", "Blue shoes", true);
		order("81400001", "81500001", "20000", "Socks", false);
		call("ushop_order_insta_AddForRekber", "c_type", "1", "total_price", "5000", "note", "Cable", "telephone", "81600001",
				"country_code", "62", "user_id", pref("sp_key_user_id_key"), "wduss", pref("sp_key_wduss"));
		OrdersActivity orders = history("81400001");
		StickyListHeadersListView payments = list(tab(orders, 0));
		waitFor(() -> payments.getAdapter().getCount() == 2);
		ListAdapter rows = payments.getAdapter();
		View first = rows.getView(1, null, payments);
		assertEquals(orders.getString(R.string.seller) + ": 81500001 (Sari)", text(first, R.id.user));
		assertEquals(orders.getString(R.string.order_price) + ": Rp 150.000", text(first, R.id.price));
		assertEquals(orders.getString(R.string.order_status_paid), text(first, R.id.status));
		assertEquals(orders.getString(R.string.order_status_unpaid), text(rows.getView(0, null, payments), R.id.status));
		View header = ((StickyListHeadersAdapter) rows).getHeaderView(1, null, payments);
		JSONObject any = call("ushop_order_insta_OrderInfoForRekber", "order_id_hash", shoes);
		assertEquals(TimeUtil.formatDate((String) any.get("add_time")), text(header, R.id.date));
		assertEquals("2 " + orders.getString(R.string.rekber_orders), text(header, R.id.num));
		assertEquals(((StickyListHeadersAdapter) rows).getHeaderId(0), ((StickyListHeadersAdapter) rows).getHeaderId(1));

		StickyListHeadersListView collections = list(tab(orders, 1));
		waitFor(() -> collections.getAdapter().getCount() == 1);
		assertEquals(orders.getString(R.string.buyer) + ": 81600001", text(collections.getAdapter().getView(0, null, collections), R.id.user));

		order("81400001", "81500001", "7000", "Hat", false);
		((OrdersFragment) tab(orders, 0)).onRefresh();
		waitFor(() -> payments.getAdapter().getCount() == 3);
		payments.getWrappedList().performItemClick(null, 3, 0);
		OrderInfoActivity info = next(orders, OrderInfoActivity.class);
		waitFor(() -> "Blue shoes".equals(PaymentJobsTest.text(info, R.id.note)));
	}
}
