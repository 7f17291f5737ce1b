package com.fenvolin.rekber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.act.Home;
import com.fenvolin.rekber.act.OrderInfoActivity;
import com.fenvolin.rekber.act.OrdersActivity;
import com.fenvolin.server.StubServer;
import com.fenvolin.youshop.request.AbsBusinessRequest;
import com.fenvolin.youshop.request.DirectRequest;
import com.fenvolin.youshop.request.ProxyRequest;
import com.fenvolin.youshop.request.RequestHandler;
import com.fenvolin.youshop.request.ResponseError;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.PreferenceUtil;

import org.json.simple.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javax.imageio.ImageIO;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Runs the app in Robolectric against the server stand-in, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAppAtServer() {
		Constants.setServer(server.baseUrl());
		// ButterKnife's tap debounce is a static flag that a posted runnable turns back on; a test
		// that ends right after a tap would leave taps off for the next one.
		ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
	}

	/**
	 * Runs the main looper until the condition holds; replies arrive from the task pool.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the request as the screens do and waits for what its handler is given. */
	private static Object send(Function<Message, AbsBusinessRequest> request) {
		final Object[] reply = new Object[1];
		RequestHandler handler = new RequestHandler() {
			@Override
			protected void onSuccess(int requestId, Object result) {
				reply[0] = result;
			}

			@Override
			protected void onError(int requestId, ResponseError error) {
				reply[0] = error;
			}
		};
		request.apply(handler.obtainMessage(1)).execute();
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/**
	 * Signs in to the server as the sign-in screen does and stores the login as the app does.
	 */
	protected static void loginAs(String countryCode, String phone, String password) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("country_code", countryCode);
		params.put("telephone", phone);
		params.put("password", java.net.URLEncoder.encode(password, "UTF-8"));
		JSONObject reply = (JSONObject) send(message -> {
			DirectRequest request = new DirectRequest(AppUtil.getAppContext(), params, message, Constants.authBaseUrl, "/ushop/seller/login");
			request.setMode(1);
			return request;
		});
		AppUtil.saveLoginInfo((JSONObject) reply.get("result"));
		PreferenceUtil.putInt("sp_key_login_country_code", Integer.parseInt(countryCode));
		PreferenceUtil.putString("sp_key_login_phone_num", phone);
		// As after the app's first start, which clears logins stored by older versions.
		PreferenceUtil.putString("sp_key_login_info_version", "1");
	}

	/** A new account, signed in; returns its user id. */
	protected static String signIn(String phone, String name) throws Exception {
		String id = server.register("62", phone, name, "secret12");
		loginAs("62", phone, "secret12");
		return id;
	}

	protected static Home home() {
		return Robolectric.buildActivity(Home.class).setup().get();
	}

	/** The screen a Home tile opens. */
	protected static <T extends Activity> T fromHome(int tile, Class<T> screen) {
		Home home = home();
		click(home, tile);
		return next(home, screen);
	}

	/** Idles first too: a tap before the last one's debounce has run would be dropped. */
	protected static void click(Activity screen, int view) {
		idle();
		screen.findViewById(view).performClick();
		idle();
	}

	protected static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	protected static String text(View parent, int view) {
		return ((TextView) parent.findViewById(view)).getText().toString();
	}

	protected static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** The next screen of the app the activity started (other apps' intents are passed over). */
	protected static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
		return next[0];
	}

	protected static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> screen) {
		Intent next = started(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return controller(from, screen).get();
	}

	/** Waits for a dialog to show and taps one of its buttons. */
	protected static Dialog answer(int button) {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		idle();
		return dialog;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static byte[] fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	protected static String page(String url) {
		return new String(fetch(url), StandardCharsets.UTF_8);
	}

	protected static String loadedUrl(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview_webview)).getLastLoadedUrl();
	}

	/** Writes a photo where the camera or crop app was asked to. */
	protected static byte[] photo(Uri target) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(210, 210, BufferedImage.TYPE_INT_RGB), "jpg", out);
		Files.write(Paths.get(target.getPath()), out.toByteArray());
		return out.toByteArray();
	}

	/** Calls the API as the logged-in user, the way the screens do; returns the result. */
	protected static JSONObject call(String api, String... params) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		JSONObject reply = (JSONObject) send(message -> new ProxyRequest(AppUtil.getAppContext(), map, message, api));
		JSONObject status = (JSONObject) reply.get("status");
		assertEquals(reply.toString(), 0L, status.get("status_code"));
		return (JSONObject) reply.get("result");
	}

	protected static String pref(String key) {
		return PreferenceUtil.getString(key, "");
	}

	/** Registers the buyer Budi and the seller Sari; logs the buyer in. */
	protected static void users(String buyer, String seller) throws Exception {
		server.register("62", buyer, "Budi", "secret12");
		server.register("62", seller, "Sari", "secret12");
		loginAs("62", buyer, "secret12");
	}

	/** The logged-in buyer pays the seller an order (paid on the pay page when asked); returns its hash. */
	protected static String order(String seller, String price, String note, boolean paid) throws Exception {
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

	/** The logged-in buyer's action on the order, sent as the order screen sends it (the order's id under idKey). */
	protected static void buyerAction(String api, String idKey, String hash) {
		call(api, idKey, (String) call("ushop_order_insta_OrderInfoForRekber", "order_id_hash", hash).get("id"), "buyer_id",
				pref("sp_key_buyer_id"), "uss", pref("sp_key_uss"));
	}

	/** The seller (logged in after) ships the order through the API as the delivery screen does. */
	protected static void ship(String seller, String hash, String type, String number, String custom) throws Exception {
		loginAs("62", seller, "secret12");
		call("ushop_order_updateshipstatus", "orderid_hash", hash, "ship_status", "1");
		call("ushop_order_deliver", "orderid_hash", hash, "express_no", number, "express_type", type, "express_custom", custom,
				"express_note", "");
	}

	/** The order's detail screen as a tapped list row opens it, once the order is shown. */
	protected static OrderInfoActivity openOrder(String hash) {
		OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
				new Intent().putExtra("order_id", hash)).setup().get();
		waitFor(() -> info.findViewById(R.id.container).getVisibility() == View.VISIBLE);
		return info;
	}

	protected static OrdersActivity history(String phone) throws Exception {
		loginAs("62", phone, "secret12");
		return fromHome(R.id.trade_history, OrdersActivity.class);
	}

	protected static Fragment tab(OrdersActivity orders, int position) {
		for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getTag() != null && f.getTag().endsWith(":" + position)) {
				return f;
			}
		}
		throw new AssertionError("no tab " + position);
	}

	protected static StickyListHeadersListView list(Fragment tab) {
		return (StickyListHeadersListView) tab.getView().findViewById(R.id.list);
	}
}
