/*
 * Tests the seller's side of an order: entering a delivery, tracking, copying and sharing the pay
 * link, the withdraw page and the debug mark-paid shortcut. Orders are made through the server,
 * and the seller signs in before the order screen opens. Where a screen returns a result, the test
 * captures the start intent, builds the next activity from it and feeds its result back by hand.
 * delivery() and submit() serve the first two tests: the first waits until couriers are listed,
 * and the second either expects a given toast or waits for the screen to finish with RESULT_OK.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.WebViewActivity;
import com.fenvolin.youshop.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25 ship, J26 tracking, J27 copy the pay link or share, J28 withdraw, J29 debug: mark paid; the seller's actions on an order. */
public class SellerActionsJobsTest extends AppTest {

	/** The delivery screen as the order's add-delivery button opens it, once its couriers are listed. */
	private static DeliveryActivity delivery(Intent intent) {
		// setup runs the activity through resume, and the courier rows arrive later, so the wait
		// keeps callers from clicking an empty list.
		DeliveryActivity delivery = Robolectric.buildActivity(DeliveryActivity.class, intent).setup().get();
		waitFor(() -> ((ViewGroup) delivery.findViewById(R.id.express_company_list)).getChildCount() > 0);
		return delivery;
	}

	/**
	 * A toast of 0 means success is expected. Any other value is the resource of the refusal
	 * message.
	 */
	private static void submit(DeliveryActivity delivery, int toast) {
		// Cleared first so an earlier toast cannot satisfy the check.
		ShadowToast.reset();
		shadowOf(delivery).clickMenuItem(R.id.action_submit);
		if (toast != 0) {
			assertEquals(delivery.getString(toast), toast());
		} else {
			waitFor(delivery::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(delivery).getResultCode());
		}
	}

	@Test
	public void sellerShipsWithAListedCourierAndAScannedNumber() throws Exception {
		users("81400201", "81500201");
		String hash = order("81500201", "150000", "Blue shoes", true);
		loginAs("62", "81500201", "secret12");
		ActivityController<OrderInfoActivity> screen = Robolectric.buildActivity(OrderInfoActivity.class,
				new Intent().putExtra("order_id", hash)).setup();
		OrderInfoActivity info = screen.get();
		waitFor(() -> info.findViewById(R.id.btn_add_delivery).isShown());
		click(info, R.id.btn_add_delivery);
		// The add-delivery button starts the delivery screen for a result, and its intent is
		// captured to build that screen.
		ShadowActivity.IntentForResult start = shadowOf(info).getNextStartedActivityForResult();
		// The order screen is paused while the delivery screen runs and resumed after its result,
		// as it would be on a device.
		screen.pause();
		DeliveryActivity delivery = delivery(start.intent);
		ViewGroup couriers = (ViewGroup) delivery.findViewById(R.id.express_company_list);
		assertEquals("JNE", text(couriers.getChildAt(0), R.id.express_company_name));
		couriers.getChildAt(0).performClick();
		click(delivery, R.id.btn_scan);
		ShadowActivity.IntentForResult scan = shadowOf(delivery).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scanner's result is fed back with a barcode extra, which fills the number field.
		shadowOf(delivery).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("barcode", "JX1234567890ID"));
		assertEquals("JX1234567890ID", text(delivery, R.id.express_num));
		submit(delivery, 0);
		// The delivery screen's result is handed to the order screen, which then shows the
		// logistics block and hides add delivery.
		shadowOf(info).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(delivery).getResultIntent());
		screen.resume();
		waitFor(() -> info.findViewById(R.id.logistics_info_container).isShown());
		assertEquals("JNE\nJX1234567890ID", text(info, R.id.logistics_company));
		assertEquals("Shipment registered with JNE, tracking number JX1234567890ID", text(info, R.id.logistics_progress));
		assertFalse(info.findViewById(R.id.btn_add_delivery).isShown());
	}

	@Test
	public void deliveryChecksItsFieldsAndShipsWithACustomCourierOrNone() throws Exception {
		users("81400202", "81500202");
		String custom = order("81500202", "150000", "Blue shoes", true);
		String none = order("81500202", "90000", "Lamp", true);
		loginAs("62", "81500202", "secret12");
		// Built directly from the extras the order screen passes, orderID and shipStatus.
		DeliveryActivity delivery = delivery(new Intent().putExtra("orderID", custom).putExtra("shipStatus", "0"));
		// The checks come in order: number first, then courier, then a custom name once the last
		// row, the custom courier, is chosen.
		submit(delivery, R.string.order_toast_no_express_no);
		type(delivery, R.id.express_num, "KK-778");
		submit(delivery, R.string.order_toast_no_express_company);
		ViewGroup couriers = (ViewGroup) delivery.findViewById(R.id.express_company_list);
		couriers.getChildAt(couriers.getChildCount() - 1).performClick();
		submit(delivery, R.string.order_custom_express_no_company);
		// The surrounding spaces are trimmed, since the detail shows "Kurir Kilat".
		type(delivery, R.id.order_express_custom, " Kurir Kilat ");
		submit(delivery, 0);
		OrderInfoActivity info = openOrder(custom);
		assertEquals("Kurir Kilat\nKK-778", text(info, R.id.logistics_company));
		assertEquals(info.getString(R.string.logistics_no_tracking), text(info, R.id.logistics_progress));

		delivery = delivery(new Intent().putExtra("orderID", none).putExtra("shipStatus", "0"));
		// The no-courier row needs no number and no company.
		click(delivery, R.id.express_no_select_row);
		submit(delivery, 0);
		info = openOrder(none);
		assertTrue(info.findViewById(R.id.logistics_info_container).isShown());
		assertEquals(info.getString(R.string.no_courier_needed), text(info, R.id.logistics_company));
		assertFalse(info.findViewById(R.id.logistics_progress_container).isShown());
		assertFalse(info.findViewById(R.id.btn_add_delivery).isShown());

		// A screen left open on the order the delivery was entered for says why it is refused and can be used again.
		delivery = delivery(new Intent().putExtra("orderID", none).putExtra("shipStatus", "0"));
		click(delivery, R.id.express_no_select_row);
		shadowOf(delivery).clickMenuItem(R.id.action_submit);
		// The refusal comes from the server, so the toast is awaited.
		waitFor(() -> "The delivery was already entered".equals(toast()));
		assertTrue(delivery.submitItem.isEnabled());
	}

	@Test
	public void trackingShowsTheStepsOfAShippedOrder() throws Exception {
		users("81400203", "81500203");
		String hash = order("81500203", "150000", "Blue shoes", true);
		ship("81500203", hash, "1", "JNE778", "");
		loginAs("62", "81400203", "secret12");
		// The buyer's receipt confirmation adds the second, newest step. Then the seller signs
		// back in.
		buyerAction("ushop_order_ConfirmReceived", "order_id", hash);
		loginAs("62", "81500203", "secret12");
		OrderInfoActivity info = openOrder(hash);
		click(info, R.id.logistics_progress);
		ShipTrackingActivity tracking = next(info, ShipTrackingActivity.class);
		// The title is set once tracking has loaded, so it marks the load as done.
		waitFor(() -> "JNE".equals(String.valueOf(tracking.getSupportActionBar().getTitle())));
		assertEquals("JNE778", text(tracking, R.id.track_no));
		ListView steps = (ListView) tracking.findViewById(R.id.track_list);
		assertEquals(2, steps.getAdapter().getCount());
		// Position 0 holds the newest step, which must also carry a non-empty time.
		View newest = steps.getAdapter().getView(0, null, steps);
		assertEquals("Delivered, the buyer confirmed receipt", text(newest, android.R.id.text1));
		assertTrue(((TextView) newest.findViewById(android.R.id.text2)).getText().length() > 0);
	}

	@Test
	public void sellerCopiesThePayLinkAndSharesAnUnpaidOrder() throws Exception {
		users("81400204", "81500204");
		String hash = order("81500204", "20000", "Socks", false);
		loginAs("62", "81500204", "secret12");
		String link = (String) call("ushop_order_insta_OrderInfoForRekber", "order_id_hash", hash).get("h5_url");
		OrderInfoActivity info = openOrder(hash);
		// For an unpaid order, the seller's main button copies the order's h5_url.
		click(info, R.id.submit_btn);
		ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(info.getString(R.string.link_copied), toast());
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		// With a package named com.whatsapp installed, the first share target is WhatsApp.
		shadowOf(info.getPackageManager()).installPackage(whatsApp);
		ListView targets = (ListView) info.findViewById(R.id.share_list);
		TextView target = (TextView) targets.getAdapter().getView(0, null, targets).findViewById(R.id.share2);
		assertEquals(info.getString(R.string.share_whatsapp), target.getText().toString());
		target.performClick();
		Intent send = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.whatsapp", send.getPackage());
		// The shared text is price, note and link on separate lines.
		assertEquals("Rp 20.000\nSocks\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sellerOpensTheWithdrawPageForAReceivedOrder() throws Exception {
		users("81400205", "81500205");
		String hash = order("81500205", "150000", "Blue shoes", true);
		// Receipt is confirmed before the seller signs in, which turns the seller's main button
		// into withdraw.
		buyerAction("ushop_order_ConfirmReceived", "order_id", hash);
		loginAs("62", "81500205", "secret12");
		OrderInfoActivity info = openOrder(hash);
		assertEquals(info.getString(R.string.btn_withdraw), text(info, R.id.submit_btn));
		click(info, R.id.submit_btn);
		WebViewActivity web = next(info, WebViewActivity.class);
		// Only the prefix is checked, so the lang value is left open.
		assertTrue(loadedUrl(web).startsWith(Constants.withdrawUrl + "?userID=" + pref("sp_key_user_id_key") + "&wduss="
				+ pref("sp_key_wduss") + "&lang="));
	}

	@Test
	public void inDebugModeWithTheDebugProxyTappingAnUnpaidOrdersStatusMarksItPaid() throws Exception {
		users("81400206", "81500206");
		String hash = order("81500206", "20000", "Socks", false);
		loginAs("62", "81500206", "secret12");
		OrderInfoActivity info = openOrder(hash);
		try {
			// The first pass has only debugMode set and the second only debugProxy set, and
			// neither opens a dialog.
			for (boolean proxy : new boolean[] { false, true }) {
				Constants.debugMode = !proxy;
				Constants.debugProxy = proxy;
				click(info, R.id.status);
				assertEquals(null, ShadowDialog.getLatestDialog());
			}
			// debugProxy is still true from the loop, so both flags are now set.
			Constants.debugMode = true;
			click(info, R.id.status);
			// button1 is the dialog's positive button.
			answer(android.R.id.button1);
			waitFor(() -> text(info, R.id.status).equals(info.getString(R.string.order_status_paid)));
			assertTrue(info.findViewById(R.id.btn_add_delivery).isShown());
		} finally {
			Constants.debugMode = false;
			Constants.debugProxy = false;
		}
	}
}
