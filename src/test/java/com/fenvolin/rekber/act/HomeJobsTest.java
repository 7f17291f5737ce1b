/*
 * Exercises the signed-in app from Home outward: the Home tiles, update offers, coupon markers,
 * the settings screen, debug mode, the profile with its photo upload, the ratings and coupon
 * lists, and the in-app web view. Most tests sign in a fresh phone number from a static counter,
 * so data on the shared stub server does not leak between tests. Before each test, external
 * storage is marked mounted and version 1.0 is published, so an update dialog appears only where a
 * test publishes a newer release. Constants holds static server URLs and debug flags. Some tests
 * change them.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;
import com.fenvolin.youshop.activity.WebViewActivity;
import com.fenvolin.youshop.util.Constants;
import com.fenvolin.youshop.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J7–J13 and J33: Home, settings, profile, ratings, coupons and the web view, from a logged-in start. */
public class HomeJobsTest extends AppTest {

	/**
	 * Shared by all tests in the class and never reset, so each call of newPhone gives a new
	 * number.
	 */
	private static int numbers;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.publishRelease("1.0", "1.0", "");
	}

	private static String newPhone() {
		// The first call gives "81311000", the next "81311001", and so on.
		return "8131" + (1000 + numbers++);
	}

	private static String signIn(String phone) throws Exception {
		return signIn(phone, "Sari " + phone);
	}

	private static AboutActivity settings(Home home) {
		// The settings screen is opened through the toolbar's about item. The assert fails if the
		// click is not handled.
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_about));
		return next(home, AboutActivity.class);
	}

	private static void tap(View view) {
		assertTrue(view.performClick());
		// Lets the main looper run the work posted by the click before the caller checks anything.
		idle();
	}

	private static int drawable(Drawable d) {
		// Returns the resource id the drawable was built from, so icons can be compared by id.
		return shadowOf(d).getCreatedFromResId();
	}

	private static int settingsIcon(Home home) {
		MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_about);
		// Gives 0 when the menu has no settings item yet, so a waitFor on the icon simply keeps
		// waiting.
		return item == null ? 0 : drawable(item.getIcon());
	}

	private static void onWifi() {
		// Marks the active network as connected Wi-Fi, which is what the optional-update tests
		// need.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static MaterialDialog updateDialog() {
		// Waits for the update prompt, a MaterialDialog, to become the latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
		return (MaterialDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void homeTilesOpenPaymentCollectionHistoryAndWithdraw() throws Exception {
		String id = signIn(newPhone());
		Home home = home();
		tap(home.findViewById(R.id.payment));
		next(home, PaymentActivity.class);
		tap(home.findViewById(R.id.collection));
		next(home, CollectionActivity.class);
		tap(home.findViewById(R.id.trade_history));
		next(home, OrdersActivity.class);
		tap(home.findViewById(R.id.withdraw));
		WebViewActivity withdraw = next(home, WebViewActivity.class);
		assertEquals(home.getString(R.string.withdraw_money), withdraw.getSupportActionBar().getTitle());
		// The withdraw page URL carries the signed-in user id and the stored session value
		// "sp_key_wduss", followed by a language parameter.
		assertTrue(loadedUrl(withdraw).startsWith(Constants.withdrawUrl + "?userID=" + id + "&wduss=" + pref("sp_key_wduss") + "&lang="));
	}

	@Test
	public void updateOfferedOnWifiIsDownloadedAndOpensTheInstaller() throws Exception {
		signIn(newPhone());
		// A newer release with notes, published while on Wi-Fi, makes Home offer the update.
		server.publishRelease("2.0", "1.0", "Faster payments");
		onWifi();
		Home home = home();
		MaterialDialog dialog = updateDialog();
		assertEquals("Faster payments", text(dialog.getWindow().getDecorView(), android.R.id.message));
		// Accepting the update starts the download and shows a progress dialog.
		tap(dialog.findViewById(android.R.id.button1));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		// The shadow download manager does not download, so the test plays its part. It reads the
		// queued request, fetches its URL from the stub server, and writes the bytes to the
		// request's destination. Then it marks the request successful and broadcasts completion.
		Cursor queued = downloads.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		byte[] apk = fetch(shadowOf(request).getUri().toString());
		Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), apk);
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();

		assertFalse(progress.isShowing());
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is opened with a content URI whose last segment is the download id.
		assertEquals(id, ContentUris.parseId(install.getData()));
	}

	@Test
	public void updateIsForcedBelowTheMinimumVersionAndOptionalOnesWaitForWifi() throws Exception {
		signIn(newPhone());
		// When the minimum version is above the installed one, the prompt has no negative button
		// and cannot be cancelled.
		server.publishRelease("2.0", "1.5", "Required");
		home();
		MaterialDialog forced = updateDialog();
		assertNull(forced.findViewById(android.R.id.button2));
		assertFalse(shadowOf(forced).isCancelable());
		forced.dismiss();

		server.publishRelease("2.0", "1.0", "Optional");
		// An optional release seen off Wi-Fi is recorded in latestVersion but raises no new
		// dialog, so the forced one stays the latest.
		Home onMobile = home();
		waitFor(() -> onMobile.latestVersion != null);
		assertEquals(forced, ShadowDialog.getLatestDialog());
		onWifi();
		// The same optional release on Wi-Fi is offered with a visible negative button and can be
		// cancelled.
		home();
		waitFor(() -> ShadowDialog.getLatestDialog() != forced);
		MaterialDialog optional = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, optional.findViewById(android.R.id.button2).getVisibility());
		assertTrue(shadowOf(optional).isCancelable());
	}

	@Test
	public void newCouponMarksSettingsUntilTheCouponListIsSeen() throws Exception {
		signIn(newPhone());
		Home home = home();
		// A new coupon shows the hot settings icon in the toolbar and a marked arrow on the coupon
		// row.
		waitFor(() -> settingsIcon(home) == R.drawable.ic_coupon_icon_hot);
		AboutActivity about = settings(home);
		TextView couponRow = (TextView) about.findViewById(R.id.coupon_link);
		assertEquals(R.drawable.new_arrow_normal, drawable(couponRow.getCompoundDrawables()[2]));
		tap(couponRow);
		next(about, CouponActivity.class);
		idle();
		// Opening the coupon list clears both marks.
		assertEquals(R.drawable.ic_coupon_icon, settingsIcon(home));
		assertEquals(R.drawable.new_arrow, drawable(couponRow.getCompoundDrawables()[2]));

		Home later = home();
		// A later Home still shows the plain icon after loading the coupon id, so the seen state
		// is kept between screens.
		waitFor(() -> later.couponId != null);
		idle();
		assertEquals(R.drawable.ic_coupon_icon, settingsIcon(later));
		TextView laterRow = (TextView) settings(later).findViewById(R.id.coupon_link);
		assertEquals(R.drawable.new_arrow, drawable(laterRow.getCompoundDrawables()[2]));
	}

	@Test
	public void settingsOpenPagesCouponsProfileAndMailTheErrorLog() throws Exception {
		String phone = newPhone();
		String id = signIn(phone);
		AboutActivity about = settings(home());
		int[] rows = {R.id.about_link, R.id.terms_link, R.id.help_link};
		String[] urls = {Constants.ABOUT_URL, Constants.termsUrl, Constants.helpUrl};
		for (int i = 0; i < rows.length; i++) {
			tap(about.findViewById(rows[i]));
			// The about, terms and help rows each open the web view on their own URL, taken in the
			// same order from urls.
			assertEquals(urls[i], loadedUrl(next(about, WebViewActivity.class)));
		}
		tap(about.findViewById(R.id.feedback_link));
		String feedback = loadedUrl(next(about, WebViewActivity.class));
		// The feedback URL carries the phone number, an android platform tag and the seller id.
		assertTrue(feedback, feedback.startsWith(Constants.FEEDBACK_URL + "?mobile=" + phone + "&platform=android-"));
		assertTrue(feedback, feedback.contains("&seller_id=" + id + "&"));
		tap(about.findViewById(R.id.coupon_link));
		next(about, CouponActivity.class);
		tap(about.findViewById(R.id.tv_profile));
		next(about, ProfileActivity.class);

		// Saves a network error line so the email button has a log to attach as text.
		FileUtil.saveNetErrorLog("POST /api/ushop_udc_update failed\n");
		tap(about.findViewById(R.id.bt_send_email));
		IntentForResult mail = shadowOf(about).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
		assertEquals("mailto", mail.intent.getData().getScheme());
		assertTrue(mail.intent.getStringExtra(Intent.EXTRA_TEXT).contains("ushop_udc_update failed"));
		shadowOf(about).receiveResult(mail.intent, Activity.RESULT_OK, null);
		// A successful return from the mail app deletes the error log file.
		assertFalse(new File(FileUtil.getBaseDir(), "net_error.log").exists());
	}

	@Test
	public void debugModeTakesSixVersionTapsAndUnlocksProxyAndEnvironment() {
		// This test needs no sign-in. It only touches AboutActivity and the debug flags in
		// Constants.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		View version = about.findViewById(R.id.version_text);
		View env = about.findViewById(R.id.env_switch);
		// Without debug mode, a long press on the version is handled but does not turn on the
		// proxy flag.
		assertTrue(version.performLongClick());
		assertFalse(Constants.debugProxy);
		// Five taps are not enough; the sixth turns on debug mode, shows a toast and reveals the
		// environment switch.
		for (int i = 0; i < 5; i++) {
			tap(version);
		}
		assertFalse(Constants.debugMode);
		assertEquals(View.GONE, env.getVisibility());
		tap(version);
		assertTrue(Constants.debugMode);
		assertEquals("open debug mode!", toast());
		assertEquals(View.VISIBLE, env.getVisibility());
		assertTrue(text(about, R.id.env_switch).length() > 0);

		assertTrue(version.performLongClick());
		assertTrue(Constants.debugProxy);
		assertTrue(env.performLongClick());
		// The third item of the environment list is stored under "sp_key_debug_env" as "bob".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("bob", pref("sp_key_debug_env"));

		// The flags are cleared and the application recreated. Both flags coming back shows they
		// are restored from storage when the application starts.
		Constants.debugMode = false;
		Constants.debugProxy = false;
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(Constants.debugMode);
		assertTrue(Constants.debugProxy);
	}

	@Test
	public void profileShowsTheRatingAndUploadsACroppedCameraPhoto() throws Exception {
		String phone = newPhone();
		String id = signIn(phone);
		// Ratings of 4 and 5 give an average of (4 + 5) / 2 = 4.5 over 2 ratings.
		server.addRating(id, "81990001", 4, "Good");
		server.addRating(id, "81990002", 5, "Fast");
		AboutActivity about = settings(home());
		tap(about.findViewById(R.id.tv_profile));
		ProfileActivity profile = next(about, ProfileActivity.class);
		waitFor(() -> text(profile, R.id.rate).equals("4.5"));
		assertEquals("Sari " + phone, text(profile, R.id.name));
		assertEquals(phone, text(profile, R.id.phone));
		assertEquals("2", text(profile, R.id.num));
		assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.rating)).getRating(), 0.01f);

		// The avatar opens a picker dialog. The camera choice starts a capture intent with an
		// output URI.
		tap(profile.findViewById(R.id.icon));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result is faked by writing a photo to that URI before returning OK, and the
		// screen then asks for a crop of it.
		photo(shot);
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(shot, crop.intent.getData());
		byte[] cropped = photo((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// The loader is showing right after the cropped result arrives. Once it closes, the server
		// must hold exactly the cropped bytes as the head image.
		assertTrue(profile.loadingDialog.isShowing());
		waitFor(() -> !profile.loadingDialog.isShowing());
		assertArrayEquals(cropped, fetch(server.baseUrl() + "/head/" + id));

		tap(profile.findViewById(R.id.rate_row));
		next(profile, AppraiseListActivity.class);
	}

	@Test
	public void galleryPhotoIsCroppedTooAndFailedRequestsCloseTheLoader() throws Exception {
		signIn(newPhone());
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		waitFor(() -> text(profile, R.id.name).length() > 0);
		tap(profile.findViewById(R.id.icon));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery));
		IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		Uri picked = Uri.fromFile(FileUtil.createTempImageFile());
		photo(picked);
		// A port taken from a ServerSocket that is closed at once leaves a server URL with nothing
		// listening, so the upload request fails.
		ServerSocket socket = new ServerSocket(0);
		Constants.setServer("http://127.0.0.1:" + socket.getLocalPort());
		socket.close();
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		photo((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitFor(() -> !profile.loadingDialog.isShowing());
		// The failed upload closes the loader without a toast.
		assertNull(toast());

		// A new profile screen fails to load its data from the same address and shows the request
		// error toast.
		Robolectric.buildActivity(ProfileActivity.class).setup();
		waitFor(() -> toast() != null);
		assertEquals(profile.getString(R.string.request_exception), toast());
	}

	@Test
	public void ratingsListShowsTheSummaryPagesOnAndRefreshes() throws Exception {
		String id = signIn(newPhone());
		// Stars cycle i % 5 + 1 over 21 ratings: five 1s and four each of 2 to 5. That sums to 5 +
		// 4 * 14 = 61, and 61 / 21 is about 2.9.
		for (int i = 0; i < 21; i++) {
			server.addRating(id, "8199" + (2000 + i), i % 5 + 1, "Comment " + i);
		}
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		waitFor(() -> text(profile, R.id.num).equals("21"));
		tap(profile.findViewById(R.id.rate_row));
		AppraiseListActivity ratings = next(profile, AppraiseListActivity.class);
		assertEquals("2.9", text(ratings, R.id.score));
		assertEquals("21", text(ratings, R.id.count));
		assertEquals("4", text(ratings, R.id.tv1));
		assertEquals("5", text(ratings, R.id.tv5));

		ListView list = (ListView) ratings.findViewById(R.id.list);
		// The list has one row before the ratings, so 21 rows means 20 ratings on the first page,
		// newest first, with "Comment 20" at position 1.
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertEquals("Comment 20", text(list.getAdapter().getView(1, null, list), R.id.comment_text));
		// Selecting the last row loads the next page, bringing the oldest rating, "Comment 0", to
		// position 21.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals("Comment 0", text(list.getAdapter().getView(21, null, list), R.id.comment_text));

		server.addRating(id, "81993000", 5, "Newest");
		ratings.onRefresh();
		// Refreshing reloads from the first page, so the count goes back to 21 with the newest
		// rating on top.
		waitFor(() -> list.getAdapter().getCount() == 21);
		assertEquals("Newest", text(list.getAdapter().getView(1, null, list), R.id.comment_text));
	}

	@Test
	public void couponListShowsEachStatusAndRefreshes() throws Exception {
		String phone = newPhone();
		signIn(phone);
		String seller = newPhone();
		server.register("62", seller, "Toko", "secret12");
		// The coupon added with -1 shows as expired. The one added with 30 is used by the order
		// paid below.
		server.addCoupon("62", phone, 20000, 100000, -1);
		String used = server.addCoupon("62", phone, 5000, 20000, 30);
		// An order is posted straight to the stub server with the coupon's id and the signed-in
		// buyer's stored session values, which marks that coupon used.
		HttpURLConnection pay = (HttpURLConnection) new URL(server.baseUrl() + "/api/ushop_order_insta_AddForRekber").openConnection();
		pay.setDoOutput(true);
		pay.getOutputStream().write(("c_type=2&total_price=25000&country_code=62&telephone=" + seller + "&coupon_id=" + used
				+ "&buyer_id=" + pref("sp_key_buyer_id") + "&uss=" + pref("sp_key_uss")).getBytes("UTF-8"));
		assertEquals(200, pay.getResponseCode());

		AboutActivity about = settings(home());
		tap(about.findViewById(R.id.coupon_link));
		CouponActivity coupons = next(about, CouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Expected rows in list order: used, expired, then an available coupon that this test does
		// not add. Each row has its amount and limit, and the last column names the status string
		// resource.
		String[][] rows = {{"Rp 5.000", "Rp 20.000", "coupon_used"}, {"Rp 20.000", "Rp 100.000", "coupon_expired"},
				{"Rp 10.000", "Rp 50.000", "coupon_available"}};
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.price));
			assertTrue(text(row, R.id.limit).endsWith(rows[i][1]));
			int label = coupons.getResources().getIdentifier(rows[i][2], "string", coupons.getPackageName());
			assertEquals(coupons.getString(label), text(row, R.id.status));
			assertTrue(text(row, R.id.expire).matches(coupons.getString(R.string.coupon_valid_until) + " \\S+"));
			// Only the available coupon shows the zigzag edge, and none shows the check mark in
			// this list.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.zigzag).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.check).getVisibility());
		}

		server.addCoupon("62", phone, 15000, 60000, 30);
		coupons.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 4);
		// A coupon added after the first load appears at the top once the list is refreshed.
		assertEquals("Rp 15.000", text(list.getAdapter().getView(0, null, list), R.id.price));
	}

	@Test
	public void webViewOpensThePageAndHandsMailAndAppLinksToOtherApps() throws Exception {
		signIn(newPhone());
		Home home = home();
		tap(home.findViewById(R.id.help));
		WebViewActivity help = next(home, WebViewActivity.class);
		assertEquals(home.getString(R.string.how_to), help.getSupportActionBar().getTitle());
		WebView view = (WebView) help.findViewById(R.id.webview_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertEquals(Constants.helpUrl, shadowOf(view).getLastLoadedUrl());
		String html = page(Constants.helpUrl);
		// The mail and external links are taken from the help page's HTML, so the test follows
		// whatever links the page holds.
		Matcher mail = Pattern.compile("href=\"(mailto:[^\"]+)\"").matcher(html);
		Matcher app = Pattern.compile("href=\"(https://instagram.com/[^\"]+)\"").matcher(html);
		assertTrue(mail.find() && app.find());

		Intent mailApp = new Intent(Intent.ACTION_SENDTO, Uri.parse(mail.group(1)));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.mail";
		info.activityInfo.name = "Compose";
		// Registering a resolver for the mailto intent gives the link an app to open. The web view
		// client then hands it off and returns true.
		shadowOf(help.getPackageManager()).addResolveInfoForIntent(mailApp, info);
		assertTrue(client.shouldOverrideUrlLoading(view, mail.group(1)));
		Intent sent = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals(mail.group(1), sent.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(view, app.group(1)));
		Intent browser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(app.group(1), browser.getDataString());
		// A regular page URL returns false and stays in the web view.
		assertFalse(client.shouldOverrideUrlLoading(view, Constants.termsUrl));
		assertFalse(help.isFinishing());
	}

	@Test
	public void payResultPagesRetryWithTheOrderReturnToItOrCancel() {
		String results = server.baseUrl() + "/upay/pages/payResult/";
		// The pay page is opened with order id 2000001 in the intent, which the result pages pick
		// up.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", Constants.payUrl).putExtra("order_id", "2000001");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// A pay result page is reloaded with the intent's order id appended as ?id=2000001. It
		// also sets the pay status title and shows the refresh menu item.
		client.onPageStarted(view, results + "payFail.html", null);
		client.shouldOverrideUrlLoading(view, results + "payFail.html");
		assertEquals(results + "payFail.html?id=2000001", shadowOf(view).getLastLoadedUrl());
		assertEquals(web.getString(R.string.paystatus), web.getSupportActionBar().getTitle());
		assertTrue(((Toolbar) web.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_webview_refresh).isVisible());

		// The back-to-home link finishes the web view and opens the order screen. That screen gets
		// the intent's order id, not the "x" in the link, and "done" as its from extra.
		client.shouldOverrideUrlLoading(view, results + "payFail.html?code=BACK+TO+HOME&id=x");
		assertTrue(web.isFinishing());
		Intent order = shadowOf(web).getNextStartedActivity();
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("2000001", order.getStringExtra("order_id"));
		assertEquals("done", order.getStringExtra("from"));

		WebViewActivity cancelled = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
		WebView cancelView = (WebView) cancelled.findViewById(R.id.webview_webview);
		// The cancel URL shows the user-cancelled toast and finishes without starting any screen.
		shadowOf(cancelView).getWebViewClient().shouldOverrideUrlLoading(cancelView, server.baseUrl() + "/pay/cancel?code=5510&id=x");
		assertEquals(cancelled.getString(R.string.pay_user_cancel), toast());
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());
	}
}
