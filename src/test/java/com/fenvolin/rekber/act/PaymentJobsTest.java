/*
 * Walks the buyer's payment from the home screen: phone lookup, then amount and note, then
 * confirmation, then the cashier's payment ways, then the web pay page, then the order detail.
 * Each private helper performs one step and returns the activity that step starts, so a test can
 * stop at whichever screen it checks. payOnPage does the browser's part: it fetches the page the
 * WebView was told to load, posts its hidden form and hands the redirect Location to the WebView's
 * client. The last tests check the toasts that stop the flow on bad input and confirm that no
 * screen is started then.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.WebViewActivity;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J14 pay a seller, J15 with a coupon, J16 pay the order on the pay page; the screens' checks. */
public class PaymentJobsTest extends AppTest {

	private PaymentActivity openPay(String buyer) throws Exception {
		// Signs the buyer in as Budi, then opens payment from the home screen's payment entry.
		signIn(buyer, "Budi");
		return fromHome(R.id.payment, PaymentActivity.class);
	}

	private PaymentActivity2 findSeller(String buyer, String seller, long... ratings) throws Exception {
		// The seller is registered as Sari, and each score is added as a rating from the same
		// rater. Scores 4 and 5 thus make the form show 4.5 from 2.
		String sellerId = server.register("62", seller, "Sari", "secret12");
		for (long score : ratings) {
			server.addRating(sellerId, "85500000", score, "Fine");
		}
		PaymentActivity pay = openPay(buyer);
		type(pay, R.id.phone_edit, seller);
		click(pay, R.id.submit_btn);
		return next(pay, PaymentActivity2.class);
	}

	private PaymentSureActivity confirm(PaymentActivity2 form, String price) {
		type(form, R.id.price_edit, price);
		// The angle brackets are expected to come back as parentheses on the later screens.
		type(form, R.id.comment_edit, "Blue shoes <42>");
		click(form, R.id.submit_btn);
		return next(form, PaymentSureActivity.class);
	}

	private CashierActivity pay(PaymentSureActivity sure) {
		click(sure, R.id.submit_btn);
		return next(sure, CashierActivity.class);
	}

	/** Does what the browser does on the pay page: loads it (escaping its URL), submits its form, follows to the result. */
	private static String payOnPage(WebView view) throws Exception {
		// The multi-argument URI constructor quotes characters that are illegal in the path and
		// query, and toASCIIString also encodes non-ASCII ones. The fragment is dropped.
		URL url = new URL(shadowOf(view).getLastLoadedUrl());
		String page = page(new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null).toASCIIString());
		// Only the first form action is used, and a page without one fails with the page as its
		// message.
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(page, action.find());
		StringBuilder form = new StringBuilder();
		// Each hidden input becomes name=value with its value URL-encoded, joined by "&". The
		// pattern needs type, name and value in that order and a name of word characters.
		Matcher input = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (input.find()) {
			form.append(form.length() == 0 ? "" : "&").append(input.group(1)).append('=').append(URLEncoder.encode(input.group(2), "UTF-8"));
		}
		HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
		// Redirects are not followed, so the 302 can be checked and its Location given to the
		// WebView client as a browser navigation would be.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		assertEquals(302, post.getResponseCode());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, post.getHeaderField("Location"));
		return page;
	}

	@Test
	public void buyerPaysSellerFromHomeToThePaidOrder() throws Exception {
		PaymentActivity2 form = findSeller("81200001", "81300001", 4, 5);
		assertEquals("Sari", text(form, R.id.name));
		assertEquals("81300001", text(form, R.id.phone));
		// Scores 4 and 5 average to 4.5.
		assertEquals(4.5f, ((RatingBar) form.findViewById(R.id.rating)).getRating(), 0);
		// The pattern pins only the numbers, 4.5 and then 2 after a parenthesis, and leaves the
		// wording around them free.
		assertTrue(text(form, R.id.rating_info).matches("4\\.5\\D.*\\(2\\D.*"));
		PaymentSureActivity sure = confirm(form, "150000");
		assertEquals("Rp 150.000", text(sure, R.id.price));
		assertEquals("Blue shoes (42)", text(sure, R.id.note));
		assertEquals("81200001 (Budi)", text(sure, R.id.buyer_phone_text));
		CashierActivity cashier = pay(sure);
		for (int way : new int[] { R.id.atm_container, R.id.mandiri_container, R.id.credit_card_container, R.id.bni_container }) {
			assertEquals(View.VISIBLE, cashier.findViewById(way).getVisibility());
		}
		click(cashier, R.id.credit_card_btn);
		WebViewActivity web = next(cashier, WebViewActivity.class);
		String page = payOnPage((WebView) web.findViewById(com.fenvolin.youshop.R.id.webview_webview));
		assertTrue(page, page.contains("To pay: Rp 150.000 by Credit card"));
		// Going back from the web page leads to the order detail. The paid status comes from the
		// server, hence the wait.
		web.onBackPressed();
		OrderInfoActivity order = next(web, OrderInfoActivity.class);
		waitFor(() -> text(order, R.id.status).equals(order.getString(R.string.order_status_paid)));
		assertEquals("Rp 150.000", text(order, R.id.price));
		assertEquals("Blue shoes (42)", text(order, R.id.note));
	}

	@Test
	public void aCouponPickedForThePaymentLowersWhatIsPaid() throws Exception {
		PaymentSureActivity sure = confirm(findSeller("81200002", "81300002"), "150000");
		// The coupon box appears only once coupons have loaded.
		waitFor(() -> sure.findViewById(R.id.coupon_box).getVisibility() == View.VISIBLE);
		assertEquals(sure.getString(R.string.no_coupon_selected), text(sure, R.id.coupon_price));
		click(sure, R.id.coupon_row);
		CouponActivity coupons = next(sure, CouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() > 0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		coupons.onBackPressed();
		// The coupon screen's result is not delivered on its own, so its result intent is passed
		// to the confirmation screen here.
		shadowOf(sure).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		assertEquals("Rp 10.000", text(sure, R.id.coupon_price));
		// 150000 less the 10000 coupon leaves 140000, which the pay page must repeat.
		assertEquals("Rp 140.000", text(sure, R.id.total_price));
		CashierActivity cashier = pay(sure);
		click(cashier, R.id.bni_btn);
		WebViewActivity web = next(cashier, WebViewActivity.class);
		String page = payOnPage((WebView) web.findViewById(com.fenvolin.youshop.R.id.webview_webview));
		assertTrue(page, page.contains("Coupon: -Rp 10.000") && page.contains("To pay: Rp 140.000 by BNI"));
	}

	@Test
	public void aPickedCouponUsedUpBeforeARefreshIsNotHandedBack() throws Exception {
		PaymentSureActivity sure = confirm(findSeller("81200006", "81300006"), "150000");
		// A second coupon is added after the confirmation screen opened, so the coupon list shows
		// two rows.
		server.addCoupon("62", "81200006", 20000, 100000, 30);
		waitFor(() -> sure.findViewById(R.id.coupon_box).getVisibility() == View.VISIBLE);
		click(sure, R.id.coupon_row);
		CouponActivity coupons = next(sure, CouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.list);
		waitFor(() -> list.getChildCount() == 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		// Spends the picked coupon on a separate order through the server, using the buyer's
		// stored id and session.
		call("ushop_order_insta_AddForRekber", "c_type", "2", "total_price", "150000", "note", "Lamp", "telephone", "81300006",
				"country_code", "62", "coupon_id", (String) ((JSONObject) coupons.coupons.get(1)).get("id"), "buyer_id",
				pref("sp_key_buyer_id"), "uss", pref("sp_key_uss"));
		coupons.onRefresh();
		// The refresh drops the used coupon, so backing out must return no coupon extra even
		// though it was picked.
		waitFor(() -> list.getAdapter().getCount() == 1);
		coupons.onBackPressed();
		assertEquals(null, shadowOf(coupons).getResultIntent().getStringExtra("coupon"));
	}

	@Test
	public void amountChecksStopThePayment() throws Exception {
		PaymentActivity2 form = findSeller("81200003", "81300003");
		type(form, R.id.comment_edit, "Lamp");
		// An empty amount, zero and an overlong amount each give their own toast and start no
		// screen.
		String[] prices = { "", "0", "99999999999" };
		int[] messages = { R.string.payment_price_empty, R.string.price_too_small, R.string.price_too_large };
		for (int i = 0; i < prices.length; i++) {
			type(form, R.id.price_edit, prices[i]);
			click(form, R.id.submit_btn);
			assertEquals(form.getString(messages[i]), toast());
			assertEquals(null, shadowOf(form).getNextStartedActivity());
		}
	}

	@Test
	public void phoneAndNoteChecksAndAnUnknownSellerStopThePayment() throws Exception {
		PaymentActivity pay = openPay("81200004");
		// The unknown-number case needs the server's reply, so every case resets toasts and then
		// waits for one.
		String[][] cases = { { "", pay.getString(R.string.phone_empty) }, { "81200004", pay.getString(R.string.phone_is_yours) },
				{ "89999999", "This number is not registered" } };
		for (String[] check : cases) {
			ShadowToast.reset();
			type(pay, R.id.phone_edit, check[0]);
			click(pay, R.id.submit_btn);
			waitFor(() -> toast() != null);
			assertEquals(check[1], toast());
			assertEquals(null, shadowOf(pay).getNextStartedActivity());
		}
		PaymentActivity2 form = findSeller("81200005", "81300005");
		// A price with no note is refused as well.
		type(form, R.id.price_edit, "5000");
		click(form, R.id.submit_btn);
		assertEquals(form.getString(R.string.payment_note_empty), toast());
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}
}
