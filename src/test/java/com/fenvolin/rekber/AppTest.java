package com.fenvolin.rekber;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.fenvolin.server.StubServer;
import com.fenvolin.youshop.request.DirectRequest;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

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
			shadowOf(Looper.getMainLooper()).idle();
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

	/**
	 * Signs in to the server as the sign-in screen does and stores the login as the app does.
	 */
	protected static void loginAs(String countryCode, String phone, String password) throws Exception {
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
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("country_code", countryCode);
		params.put("telephone", phone);
		params.put("password", java.net.URLEncoder.encode(password, "UTF-8"));
		DirectRequest request = new DirectRequest(AppUtil.getAppContext(), params, handler.obtainMessage(1), Constants.authBaseUrl, "/ushop/seller/login");
		request.setMode(1);
		request.execute();
		waitFor(() -> reply[0] != null);
		AppUtil.saveLoginInfo((JSONObject) ((JSONObject) reply[0]).get("result"));
		PreferenceUtil.putInt("sp_key_login_country_code", Integer.parseInt(countryCode));
		PreferenceUtil.putString("sp_key_login_phone_num", phone);
		// As after the app's first start, which clears logins stored by older versions.
		PreferenceUtil.putString("sp_key_login_info_version", "1");
	}
}
