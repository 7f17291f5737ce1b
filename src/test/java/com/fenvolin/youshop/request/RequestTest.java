/*
 * Tests ProxyRequest end to end under Robolectric against the server object that AppTest provides.
 * Each test builds a ProbeActivity, runs a request through call(), and checks which of the probe's
 * two callbacks received the reply. The tests cover three paths: a reply reaching the success
 * callback, and an unknown API or refused connection reaching the error callback with a stack
 * trace in net_error.log. They also check that a failed proxy hands over to the next entry in
 * Constants.proxyServers and that its index is saved in preferences. The last test checks that an
 * uncaught exception lands in crash.log and still reaches the previous default handler.
 */
package com.fenvolin.youshop.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.log.LoggerFactory;
import com.fenvolin.youshop.util.AppUtil;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.FileUtil;
import com.fenvolin.youshop.util.PreferenceUtil;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

public class RequestTest extends AppTest {

	/** A screen that keeps what its request handler hands it. */
	public static class ProbeActivity extends BaseActivity {
		/**
		 * Filled by onRequestSuccess. call() polls this field and error, so a test must null them
		 * before a second call or the wait ends at once.
		 */
		Object result;
		ResponseError error;

		@Override
		protected void onRequestSuccess(int requestId, Object result) {
			this.result = result;
		}

		@Override
		protected void onRequestError(int requestId, ResponseError error) {
			this.error = error;
		}
	}

	private ProbeActivity activity;

	@Before
	public void setUp() {
		// Set before the activity is built, so the activity and the request both see mounted
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
	}

	private static String deadUrl() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return "http://127.0.0.1:" + port + "/api/";
	}

	private void call(String api, int mode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_version", "0.9");
		// The message (what = 1001) comes from the activity's own requestHandler, which is the
		// route by which the reply reaches the probe's callbacks.
		ProxyRequest request = new ProxyRequest(activity, params, activity.requestHandler.obtainMessage(1001), api);
		request.setMode(mode);
		request.execute();
		waitFor(() -> activity.result != null || activity.error != null);
	}

	@Test
	public void proxyRequestReplyReachesTheScreenOnTheMainThread() {
		server.publishRelease("1.1", "0.1", "new things");
		call("ushop_udc_UpgradeNew", 0);
		JSONObject reply = (JSONObject) activity.result;
		// json-simple parses JSON integers as Long, hence 0L.
		assertEquals(0L, ((JSONObject) reply.get("status")).get("status_code"));
		assertEquals("1.1", ((JSONObject) reply.get("result")).get("latest_version"));
	}

	@Test
	public void serverDownOrNon200ReachesOnError() throws Exception {
		call("ushop_no_such_api", 0);
		assertTrue(activity.error != null);
		// Cleared so the next call() waits for a new error instead of returning on the old one.
		activity.error = null;
		Constants.proxyServers = new String[] { deadUrl() };
		call("ushop_udc_UpgradeNew", 0);
		assertTrue(activity.error != null);
		assertTrue(FileUtil.readFileToString("net_error.log").contains("StackTrace"));
	}

	@Test
	public void failedPostFailsOverToTheNextProxyAndRemembersIt() throws Exception {
		// The first address refuses the connection and the second is the test server, so a reply
		// proves failover, and the saved position should be 1.
		Constants.proxyServers = new String[] { deadUrl(), server.baseUrl() + "/api/" };
		call("ushop_udc_UpgradeNew", 1);
		assertEquals(0L, ((JSONObject) ((JSONObject) activity.result).get("status")).get("status_code"));
		assertEquals(1, PreferenceUtil.getInt("sp_key_proxy_server_ip_position", 0));
		assertTrue(FileUtil.readFileToString("net_error.log").contains("Connection refused"));

		// An address that is no URL fails before anything is sent, and is failed over too.
		Constants.proxyServers = new String[] { "http://127.0.0.1/a pi/", server.baseUrl() + "/api/" };
		// Reset so the request starts again at the malformed first address instead of the
		// remembered index 1.
		PreferenceUtil.putInt("sp_key_proxy_server_ip_position", 0);
		activity.result = null;
		call("ushop_udc_UpgradeNew", 1);
		assertEquals(0L, ((JSONObject) ((JSONObject) activity.result).get("status")).get("status_code"));
	}

	private static Throwable passedOn;

	/** The Android runtime installs a default handler before the app starts; the JVM has none. */
	@BeforeClass
	public static void installRuntimeHandler() {
		// @BeforeClass runs before every setUp, so this handler is already the default when the
		// activity is built.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn = e);
	}

	@Test
	public void uncaughtExceptionIsAppendedToCrashLog() throws Exception {
		LoggerFactory.debugEnabled = true;
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom in the app");
		});
		thread.start();
		// An uncaught-exception handler runs on the dying thread before it ends, so after join()
		// the crash log and passedOn are both written.
		thread.join();
		LoggerFactory.debugEnabled = false;
		assertTrue(FileUtil.readFileToString("crash.log").contains("boom in the app"));
		assertEquals("boom in the app", passedOn.getMessage());
	}
}
