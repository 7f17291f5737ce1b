/*
 * Drives the buyer's side of an order through the app's screens against the stub server:
 * confirming receipt, rating, extending delivery and asking a refund. Each test sets up its own
 * buyer and seller phone numbers and orders, then opens OrderInfoActivity either from the order
 * history list or directly. The test waits for the screen to reflect the server's answer before it
 * checks buttons, status text, toasts and dialogs. Some steps change the order straight on the
 * server with buyerAction. This lets a test check how a screen copes with an order changed behind
 * its back.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;
import com.fenvolin.server.StubServer;
import com.fenvolin.youshop.util.Constants;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J21 confirm receipt, J22 rate, J23 extend the delivery time, J24 ask a refund: the buyer's actions on an order. */
public class BuyerActionsJobsTest extends AppTest {

	/**
	 * Two paid orders are confirmed one after the other from the history list. Only the first
	 * confirmation is followed by the rating dialog, and each confirmation must also update its
	 * row in the list.
	 */
	@Test
	public void buyerConfirmsReceiptIsAskedToRateTheFirstTimeAndTheListRefreshes() throws Exception {
		users("81400101", "81500101");
		order("81500101", "150000", "Blue shoes", true);
		order("81500101", "90000", "Lamp", true);
		OrdersActivity orders = history("81400101");
		StickyListHeadersListView payments = list(tab(orders, 0));
		// The history loads asynchronously, so clicks wait until both orders are in the adapter.
		waitFor(() -> payments.getAdapter().getCount() == 2);
		String received = orders.getString(R.string.order_status_received);
		// The wrapped list holds one row ahead of the adapter's rows, so list positions 2 and 1
		// map to adapter rows 1 and 0 (row = position - 1). Walking down from 2 confirms the row
		// at position 2 first, which is the iteration where the rating prompt is expected.
		for (int position = 2; position > 0; position--) {
			payments.getWrappedList().performItemClick(null, position, 0);
			OrderInfoActivity info = next(orders, OrderInfoActivity.class);
			waitFor(() -> info.findViewById(R.id.container).getVisibility() == View.VISIBLE);
			click(info, R.id.submit_btn);
			// Pressing the positive button of the confirmation dialog sends the request.
			answer(android.R.id.button1);
			waitFor(() -> text(info, R.id.status).equals(received));
			assertEquals(info.getString(R.string.btn_rate), text(info, R.id.submit_btn));
			assertEquals(View.GONE, info.findViewById(R.id.btn_apply_refund).getVisibility());
			int row = position - 1;
			// Checks that the list behind the detail screen refreshed the same order's row, not
			// only the open screen.
			waitFor(() -> text(payments.getAdapter().getView(row, null, payments), R.id.status).equals(received));
			Dialog latest = ShadowDialog.getLatestDialog();
			// On the second pass the latest dialog is still the one from the first pass, and it
			// holds no rating bar, which shows no new rating prompt was opened.
			if (position == 2) {
				assertTrue(latest.isShowing() && latest.findViewById(R.id.rating) != null);
				answer(android.R.id.button2);
			} else {
				assertNull(latest.findViewById(R.id.rating));
			}
		}
	}

	@Test
	public void aConfirmWithTheServerStoppedShowsTheErrorAndFreesTheScreen() throws Exception {
		users("81400107", "81500107");
		OrderInfoActivity info = openOrder(order("81500107", "150000", "Blue shoes", true));
		// Starting a stub server on a free port and stopping it at once leaves a base URL where
		// nothing listens, so the confirm request fails to connect.
		StubServer stopped = StubServer.start(0);
		Constants.setServer(stopped.baseUrl());
		stopped.stop();
		click(info, R.id.submit_btn);
		answer(android.R.id.button1);
		waitFor(() -> info.getString(R.string.request_exception).equals(toast()));
		// The loading dialog must be closed after the failure, or the screen would stay blocked.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void buyerRatesAReceivedOrderAndTheSellersRatingsShowIt() throws Exception {
		users("81400102", "81500102");
		String hash = order("81500102", "150000", "Blue shoes", true);
		// Receipt is confirmed straight on the server, so the screen opens already in the received
		// state with the rate button.
		buyerAction("ushop_order_ConfirmReceived", "order_id", hash);
		OrderInfoActivity info = openOrder(hash);
		assertEquals(info.getString(R.string.btn_rate), text(info, R.id.submit_btn));
		click(info, R.id.submit_btn);
		// Submitting with no stars chosen is refused with a toast and leaves the rating dialog
		// open for another try.
		Dialog rating = answer(android.R.id.button1);
		assertEquals(info.getString(R.string.choose_stars), toast());
		assertTrue(rating.isShowing());
		((RatingBar) rating.findViewById(R.id.rating)).setRating(4);
		((EditText) rating.findViewById(R.id.edit)).setText(" Fast and friendly ");
		// The comment is typed with leading and trailing spaces; the seller's screen and the
		// ratings list expect it trimmed.
		rating.findViewById(android.R.id.button1).performClick();
		waitFor(() -> info.findViewById(R.id.appraise_box).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, info.findViewById(R.id.submit_btn).getVisibility());

		// Signing in as the seller checks that the rating is stored on the order, not only shown
		// to the buyer.
		loginAs("62", "81500102", "secret12");
		OrderInfoActivity seller = openOrder(hash);
		assertEquals(View.VISIBLE, seller.findViewById(R.id.appraise_box).getVisibility());
		assertEquals(4f, ((RatingBar) seller.findViewById(R.id.appraise_rating)).getRating(), 0);
		assertEquals("Fast and friendly", text(seller, R.id.appraise_text));
		JSONObject profile = call("ushop_user_InfoByTelephone", "country_code", "62", "telephone", "81500102");
		AppraiseListActivity ratings = Robolectric.buildActivity(AppraiseListActivity.class,
				new Intent().putExtra("seller", profile.toString())).setup().get();
		ListView comments = (ListView) ratings.findViewById(R.id.list);
		// The ratings list has one row before the ratings, so a single rating gives a count of 2
		// and sits at position 1.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		View row = comments.getAdapter().getView(1, null, comments);
		assertEquals("Budi", text(row, R.id.name));
		assertEquals("Fast and friendly", text(row, R.id.comment_text));
		assertEquals(4f, ((RatingBar) row.findViewById(R.id.appraise_rating)).getRating(), 0);
	}

	@Test
	public void buyerExtendsTheDeliveryTimeOnce() throws Exception {
		users("81400103", "81500103");
		String hash = order("81500103", "150000", "Blue shoes", true);
		// After the order is shipped, the test signs back in as the buyer, whose screen offers the
		// extend button.
		ship("81500103", hash, "4294967295", "", "");
		loginAs("62", "81400103", "secret12");
		OrderInfoActivity info = openOrder(hash);
		View delay = info.findViewById(R.id.btn_delay_delivery);
		assertTrue(delay.isShown() && delay.isEnabled());
		click(info, R.id.btn_delay_delivery);
		answer(android.R.id.button1);
		// The button turns disabled once the extension succeeds. It also gets a new label.
		waitFor(() -> !delay.isEnabled());
		assertEquals(info.getString(R.string.delivery_extended), text(info, R.id.btn_delay_delivery));
		assertEquals(info.getString(R.string.extend_time_success), toast());
		// A freshly opened screen must show the same disabled state, so the extension can be asked
		// only once.
		OrderInfoActivity again = openOrder(hash);
		assertTrue(again.findViewById(R.id.btn_delay_delivery).isShown());
		assertFalse(again.findViewById(R.id.btn_delay_delivery).isEnabled());
		assertEquals(info.getString(R.string.delivery_extended), text(again, R.id.btn_delay_delivery));
	}

	@Test
	public void buyerAsksARefundAndTheOrderGoesToDispute() throws Exception {
		users("81400104", "81500104");
		String hash = order("81500104", "150000", "Blue shoes", true);
		// A second screen of the same order stays behind the one in use, to check that it
		// refreshes too.
		OrderInfoActivity behind = openOrder(hash);
		OrderInfoActivity info = openOrder(hash);
		click(info, R.id.btn_apply_refund);
		answer(android.R.id.button1);
		String dispute = info.getString(R.string.order_status_dispute);
		waitFor(() -> text(info, R.id.status).equals(dispute));
		assertEquals(info.getString(R.string.refund_applied_toast), toast());
		// Both screens must end in dispute, with confirm hidden and the refund button shown
		// disabled under its applied label.
		for (OrderInfoActivity screen : new OrderInfoActivity[] { info, behind }) {
			waitFor(() -> text(screen, R.id.status).equals(dispute));
			assertEquals(View.GONE, screen.findViewById(R.id.submit_btn).getVisibility());
			assertTrue(screen.findViewById(R.id.btn_apply_refund).isShown());
			assertFalse(screen.findViewById(R.id.btn_apply_refund).isEnabled());
			assertEquals(info.getString(R.string.refund_applied), text(screen, R.id.btn_apply_refund));
		}
	}

	@Test
	public void theServersRefusalsShowItsReason() throws Exception {
		users("81400105", "81500105");
		String hash = order("81500105", "150000", "Blue shoes", true);
		OrderInfoActivity info = openOrder(hash);
		// A refund made directly on the server leaves the open screen stale, still offering
		// confirmation.
		buyerAction("ushop_order_insta_Refund", "id", hash);
		click(info, R.id.submit_btn);
		answer(android.R.id.button1);
		// The server's own refusal text reaches the toast, and the stale status is left as paid.
		waitFor(() -> "This order cannot be confirmed now".equals(toast()));
		assertEquals(info.getString(R.string.order_status_paid), text(info, R.id.status));

		// A third user who is neither buyer nor seller opens the order. The server's not-found
		// reply is shown as a toast, and the order content stays hidden.
		server.register("62", "81600105", "Tono", "secret12");
		loginAs("62", "81600105", "secret12");
		OrderInfoActivity stranger = Robolectric.buildActivity(OrderInfoActivity.class, new Intent().putExtra("order_id", hash)).setup().get();
		waitFor(() -> "Order not found".equals(toast()));
		assertFalse(stranger.findViewById(R.id.container).isShown());
	}
}
