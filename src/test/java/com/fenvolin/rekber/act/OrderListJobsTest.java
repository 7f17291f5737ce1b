/*
 * Drives the order history screens against the server that the tests fill through call and order.
 * Each test registers a buyer and a seller, creates orders, opens the history activity and waits
 * for a tab's sticky-header list to fill. Rows and headers are built straight from the adapter
 * with getView, so the checks do not depend on what is laid out on screen. Tab 0 holds what the
 * signed-in user paid and tab 1 what they collected. The tests then cover the status filter popup
 * with paging, search from the menu, and the detail screen's fields, with assertShown checking
 * which buttons each role and status gets.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;
import com.fenvolin.rekber.frag.OrdersFragment;
import com.fenvolin.youshop.util.TimeUtil;

import org.json.simple.JSONObject;
import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J18 trade history, J19 order search, J20 order detail; the list's status filter and paging. */
public class OrderListJobsTest extends AppTest {

	@Test
	public void tradeHistoryListsPaymentsAndCollectionsByDayAndOpensAnOrder() throws Exception {
		users("81400001", "81500001");
		// order returns the hash that is later passed as order_id_hash; its last argument marks
		// the order paid, as the status rows asserted below expect.
		String shoes = order("81500001", "150000", "Blue shoes", true);
		order("81500001", "20000", "Socks", false);
		// A collection made by the signed-in user with their stored id and session key; its phone
		// 81600001 is what tab 1 must show as the buyer.
		call("ushop_order_insta_AddForRekber", "c_type", "1", "total_price", "5000", "note", "Cable", "telephone", "81600001",
				"country_code", "62", "user_id", pref("sp_key_user_id_key"), "wduss", pref("sp_key_wduss"));
		OrdersActivity orders = history("81400001");
		StickyListHeadersListView payments = list(tab(orders, 0));
		// Two rows, not three: the collection above must stay out of the payments tab.
		waitFor(() -> payments.getAdapter().getCount() == 2);
		ListAdapter rows = payments.getAdapter();
		// The expected statuses put the later Socks order at position 0 and Blue shoes at 1, so
		// the newest order comes first.
		View first = rows.getView(1, null, payments);
		assertEquals(orders.getString(R.string.seller) + ": 81500001 (Sari)", text(first, R.id.user));
		assertEquals(orders.getString(R.string.order_price) + ": Rp 150.000", text(first, R.id.price));
		assertEquals(orders.getString(R.string.order_status_paid), text(first, R.id.status));
		assertEquals(orders.getString(R.string.order_status_unpaid), text(rows.getView(0, null, payments), R.id.status));
		// Both orders fall on the same day, so they share one header. Its date is the server's
		// add_time for the shoes order, and its count is 2.
		View header = ((StickyListHeadersAdapter) rows).getHeaderView(1, null, payments);
		JSONObject shoesInfo = call("ushop_order_insta_OrderInfoForRekber", "order_id_hash", shoes);
		assertEquals(TimeUtil.formatDate((String) shoesInfo.get("add_time")), text(header, R.id.date));
		assertEquals("2 " + orders.getString(R.string.rekber_orders), text(header, R.id.num));
		assertEquals(((StickyListHeadersAdapter) rows).getHeaderId(0), ((StickyListHeadersAdapter) rows).getHeaderId(1));

		StickyListHeadersListView collections = list(tab(orders, 1));
		waitFor(() -> collections.getAdapter().getCount() == 1);
		assertEquals(orders.getString(R.string.buyer) + ": 81600001", text(collections.getAdapter().getView(0, null, collections), R.id.user));

		// A new order shows only after onRefresh reloads the tab, which takes the count to three.
		order("81500001", "7000", "Hat", false);
		((OrdersFragment) tab(orders, 0)).onRefresh();
		waitFor(() -> payments.getAdapter().getCount() == 3);
		// The click goes to the inner list. The test expects its position 3 to open Blue shoes,
		// which is one past the shoes order's adapter index 2 now that Hat and Socks are ahead of
		// it.
		payments.getWrappedList().performItemClick(null, 3, 0);
		OrderInfoActivity info = next(orders, OrderInfoActivity.class);
		waitFor(() -> "Blue shoes".equals(text(info, R.id.note)));
	}

	@Test
	public void theStatusFilterAndPagingListTheMatchingOrders() throws Exception {
		users("81400002", "81500002");
		order("81500002", "90000", "Lamp", true);
		// One paid order and twenty unpaid ones make 21, one more than the first load shows.
		for (int i = 1; i <= 20; i++) {
			order("81500002", "1000", "Item " + i, false);
		}
		OrdersActivity orders = history("81400002");
		Fragment tab = tab(orders, 0);
		StickyListHeadersListView payments = list(tab);
		// Selecting row 19, the last loaded one, brings in the next page, whose single row is the
		// older paid Lamp order at index 20.
		waitFor(() -> payments.getAdapter().getCount() == 20);
		payments.setSelection(19);
		waitFor(() -> payments.getAdapter().getCount() == 21);
		assertEquals(orders.getString(R.string.order_status_paid), text(payments.getAdapter().getView(20, null, payments), R.id.status));

		String[] filters = orders.getResources().getStringArray(R.array.trade_filters);
		// counts[i] is the row count expected after choosing the filter entry at picks[i]. Entry 2
		// leaves one order and entry 5 leaves none.
		int[] counts = { 1, 0 };
		int[] picks = { 2, 5 };
		for (int i = 0; i < picks.length; i++) {
			tab.getView().findViewById(R.id.filterText).performClick();
			// The filter menu is read from the latest popup window and must offer one item per
			// trade_filters entry.
			ListView menu = (ListView) shadowOf(orders.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals(filters.length, menu.getAdapter().getCount());
			menu.performItemClick(null, picks[i], picks[i]);
			// Copied to a local so the lambda captures an effectively final value.
			int count = counts[i];
			waitFor(() -> payments.getAdapter().getCount() == count);
		}
		// Once the last filter matches nothing, the empty view is shown.
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void searchListsTheOrdersMatchingTheKeyAndOpensOne() throws Exception {
		users("81400003", "81500003");
		String shoes = order("81500003", "150000", "Blue shoes", true);
		order("81500003", "20000", "Socks", false);
		OrdersActivity orders = history("81400003");
		// Search starts from the history menu, and the key is submitted through the keyboard's
		// search action rather than a button.
		shadowOf(orders).clickMenuItem(R.id.action_search);
		SearchActivity search = next(orders, SearchActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_key);
		key.setText("shoes");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.list);
		// Only Blue shoes contains "shoes", so one result.
		waitFor(() -> results.getAdapter().getCount() == 1);
		View row = results.getAdapter().getView(0, null, results);
		assertEquals(search.getString(R.string.frame_title_seller) + ": 81500003 (Sari)", text(row, R.id.user));
		results.performItemClick(row, 0, 0);
		OrderInfoActivity info = next(search, OrderInfoActivity.class);
		// The order hash reaches the detail screen as the order_id extra.
		assertEquals(shoes, info.getIntent().getStringExtra("order_id"));
		waitFor(() -> "Blue shoes".equals(text(info, R.id.note)));

		((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(orders).clickMenuItem(R.id.action_search);
		assertEquals("1", shadowOf(orders).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void orderDetailShowsTheOrderAndTheButtonsOfEachRoleAndStatus() throws Exception {
		users("81400004", "81500004");
		String paid = order("81500004", "150000", "Blue shoes", true);
		String unpaid = order("81500004", "20000", "Socks", false);
		// Opened as the first registered user, who appears as the buyer.
		OrderInfoActivity buyer = openOrder(paid);
		JSONObject order = call("ushop_order_insta_OrderInfoForRekber", "order_id_hash", paid);
		assertEquals("81500004 (Sari)", text(buyer, R.id.seller_phone_text));
		assertEquals("81400004 (Budi)", text(buyer, R.id.buyer_phone_text));
		assertEquals("Rp 150.000", text(buyer, R.id.price));
		assertEquals("Blue shoes", text(buyer, R.id.note));
		assertEquals(buyer.getString(R.string.order_status_paid), text(buyer, R.id.status));
		assertEquals(buyer.getString(R.string.label_order_no) + " " + order.get("id"), text(buyer, R.id.pay_no));
		assertEquals(buyer.getString(R.string.label_pay_time) + " " + TimeUtil.formatDateTime((String) order.get("pay_time")),
				text(buyer, R.id.pay_time));
		String created = text(buyer, R.id.transaction_time);
		assertEquals(buyer.getString(R.string.label_transaction_time) + " " + TimeUtil.formatDateTime((String) order.get("add_time")), created);
		// Besides matching TimeUtil, the time must read as two digits, two digits and four digits
		// split by slashes, then hours and minutes joined by a dot.
		assertTrue(created, created.matches(".* \\d\\d/\\d\\d/\\d{4} \\d\\d\\.\\d\\d"));
		assertEquals(order.get("tip"), text(buyer, R.id.tip));
		// No delivery has been entered, so the logistics block is hidden.
		assertEquals(View.GONE, buyer.findViewById(R.id.logistics_info_container).getVisibility());
		assertEquals(buyer.getString(R.string.btn_confirm_receipt), text(buyer, R.id.submit_btn));
		// A paid order seen by its buyer offers only confirm receipt and refund. The unpaid one
		// turns the main button into pay.
		assertShown(buyer, R.id.submit_btn, R.id.btn_apply_refund);
		assertEquals(buyer.getString(R.string.btn_pay), text(openOrder(unpaid), R.id.submit_btn));

		// As the seller, the paid order offers add delivery, while the unpaid one offers copy link
		// and share and hides the pay time.
		loginAs("62", "81500004", "secret12");
		assertShown(openOrder(paid), R.id.btn_add_delivery);
		OrderInfoActivity seller = openOrder(unpaid);
		assertShown(seller, R.id.submit_btn, R.id.share_container);
		assertEquals(seller.getString(R.string.order_copy_link), text(seller, R.id.submit_btn));
		assertEquals(View.GONE, seller.findViewById(R.id.pay_time).getVisibility());
	}

	/** Of the order's buttons, exactly these are shown. */
	static void assertShown(OrderInfoActivity info, int... ids) {
		// Every id here must be VISIBLE if listed in ids and GONE otherwise, so INVISIBLE fails
		// too. For example, assertShown(info, R.id.btn_add_delivery) expects submit_btn to be
		// GONE.
		int[] all = { R.id.submit_btn, R.id.btn_add_delivery, R.id.btn_delay_delivery, R.id.btn_apply_refund, R.id.share_container };
		for (int id : all) {
			boolean shown = false;
			for (int wanted : ids) {
				shown |= wanted == id;
			}
			// The resource entry name labels a failing check with the button it concerns.
			assertEquals(info.getResources().getResourceEntryName(id), shown ? View.VISIBLE : View.GONE, info.findViewById(id).getVisibility());
		}
	}
}
