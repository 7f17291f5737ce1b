/*
 * Covers the seller collecting payment from a buyer: the form's input checks, the resulting order
 * screen, and sharing that order. collect fills the form with a fixed price and note and submits
 * it, then waits for the order number before a test checks anything. shareTarget finds a share
 * cell by its label in the grid on the order screen.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J17 collect from a buyer, its checks, and sharing the order (J27 from CollectionInfoActivity). */
public class CollectionJobsTest extends AppTest {

	/**
	 * Signs in as the seller named Sari and opens the collection form from the Home tile.
	 */
	private CollectionActivity openCollect(String seller) throws Exception {
		signIn(seller, "Sari");
		return fromHome(R.id.collection, CollectionActivity.class);
	}

	private CollectionInfoActivity collect(String seller, String buyer) throws Exception {
		CollectionActivity form = openCollect(seller);
		type(form, R.id.phone_edit, buyer);
		type(form, R.id.price_edit, "250000");
		type(form, R.id.comment_edit, "Red bag");
		click(form, R.id.submit_btn);
		CollectionInfoActivity info = next(form, CollectionInfoActivity.class);
		// The form finishes itself once it hands over to the order screen.
		assertTrue(form.isFinishing());
		// The order number is filled in only after the server answers, so this marks the order as
		// created.
		waitFor(() -> text(info, R.id.no_text).length() > 0);
		return info;
	}

	/**
	 * Looks through each row of the share grid, three cells per row, for the cell whose text
	 * equals the given label, and fails the test if no cell has it.
	 */
	private static View shareTarget(CollectionInfoActivity info, int label) {
		ViewGroup grid = (ViewGroup) info.findViewById(R.id.share_list);
		for (int row = 0; row < grid.getChildCount(); row++) {
			for (int id : new int[] { R.id.share0, R.id.share1, R.id.share2 }) {
				TextView target = (TextView) grid.getChildAt(row).findViewById(id);
				if (target.getText().toString().equals(info.getString(label))) {
					return target;
				}
			}
		}
		throw new AssertionError("no share target " + info.getString(label));
	}

	@Test
	public void sellerCollectsFromABuyerAndSeesTheOrder() throws Exception {
		server.register("62", "82300001", "Budi", "secret12");
		CollectionInfoActivity info = collect("82200001", "82300001");
		assertEquals("82200001 (Sari)", text(info, R.id.seller_phone_text));
		assertEquals("82300001 (Budi)", text(info, R.id.buyer_phone_text));
		// The price entered as 250000 is shown with a dot as the thousands separator: "Rp
		// 250.000".
		assertEquals("Rp 250.000", text(info, R.id.price));
		assertEquals("Red bag", text(info, R.id.comment_text));
		assertTrue(text(info, R.id.time_text).matches(info.getString(R.string.label_transaction_time) + " .*\\d.*"));
		// Deleting from the menu goes back to Home and closes the order screen.
		shadowOf(info).clickMenuItem(R.id.action_delete);
		assertEquals(Home.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertTrue(info.isFinishing());
	}

	@Test
	public void collectionChecksStopTheOrder() throws Exception {
		CollectionActivity form = openCollect("82200002");
		// Each entry breaks one rule, in the same order as messages: empty phone, the seller's own
		// phone, empty price, zero price, a price of 99999999999, and a note of only a space.
		String[][] entries = { { "", "5000", "Lamp" }, { "82200002", "5000", "Lamp" }, { "82300002", "", "Lamp" },
				{ "82300002", "0", "Lamp" }, { "82300002", "99999999999", "Lamp" }, { "82300002", "5000", " " } };
		int[] messages = { R.string.phone_empty, R.string.phone_is_yours, R.string.collection_price_empty,
				R.string.price_too_small, R.string.price_too_large, R.string.collection_note_empty };
		for (int i = 0; i < entries.length; i++) {
			type(form, R.id.phone_edit, entries[i][0]);
			type(form, R.id.price_edit, entries[i][1]);
			type(form, R.id.comment_edit, entries[i][2]);
			click(form, R.id.submit_btn);
			assertEquals(form.getString(messages[i]), toast());
			// No screen may start for any rejected entry.
			assertEquals(null, shadowOf(form).getNextStartedActivity());
		}
	}

	@Test
	public void theShareGridHandsTheOrderTextToTheChosenApp() throws Exception {
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		// Installing a package with this name on the shadow package manager makes its share target
		// send straight to that app.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
		CollectionInfoActivity info = collect("82200003", "82300003");
		shareTarget(info, R.string.share_whatsapp).performClick();
		Intent sent = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.whatsapp", sent.getPackage());
		// The shared text is three lines: formatted price, note, and the order's web page URL as
		// the server reports it.
		String[] lines = sent.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals("Rp 250.000", lines[0]);
		assertEquals("Red bag", lines[1]);
		assertEquals(call("ushop_order_insta_OrderInfoForRekber", "order_id_hash", info.orderId).get("h5_url"), lines[2]);
		shareTarget(info, R.string.share_email).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		// The email target gives no package, so it goes through the system chooser with the same
		// text inside.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(null, inner.getPackage());
		assertEquals(sent.getStringExtra(Intent.EXTRA_TEXT), inner.getStringExtra(Intent.EXTRA_TEXT));

		// The first row's view reused for the two-target last row leaves no old target in its third cell.
		Adapter rows = ((AdapterView<?>) info.findViewById(R.id.share_list)).getAdapter();
		// Row 0's view is passed in as the recycled view for row 1.
		View reused = rows.getView(1, rows.getView(0, null, null), null);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.share2).getVisibility());
	}
}
