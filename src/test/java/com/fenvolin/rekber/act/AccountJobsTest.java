/*
 * Drives the account screens end to end in Robolectric against the in-process server set up by
 * AppTest. It covers sign-in, sign-up with an avatar, password reset by SMS code, the code
 * screen's resend and quit flow, country picking, log-out and form validation. The private helpers
 * reach each screen as a user would, starting from Welcome. Each result is then checked in two
 * places: in the UI, through dialogs, toasts, titles and row visibility, and on the server, by
 * reading the codes it sent or by requesting its pages directly with the session the app stored.
 */
package com.fenvolin.rekber.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvolin.rekber.AppTest;
import com.fenvolin.rekber.R;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** J2–J6: sign in, sign up, reset the password, pick a country, log out. */
public class AccountJobsTest extends AppTest {

	/**
	 * Each test starts fresh at Welcome. next asserts that the sign-in screen was started, then
	 * builds it from the same intent.
	 */
	private static LoginRegistActivity signInScreen() {
		return next(Robolectric.buildActivity(Welcome.class).setup().get(), LoginRegistActivity.class);
	}

	/** The reset screen as the sign-in screen's reset link opens it for the typed number. */
	private static LoginForgetPasswordActivity resetScreen(String phone) {
		LoginRegistActivity login = signInScreen();
		// The number is typed before the link is tapped because the reset screen is expected to
		// arrive with it filled in.
		type(login, R.id.phone_num, phone);
		click(login, R.id.btn_reset_password);
		return next(login, LoginForgetPasswordActivity.class);
	}

	/** Answers the showing dialog with one of its buttons and returns its question. */
	private static String question(int button) {
		// answer has already tapped the button. The returned dialog's view still holds the
		// message, so it is read afterwards.
		return ((TextView) answer(button).findViewById(android.R.id.message)).getText().toString();
	}

	private static String wrongCode(String phone) {
		// Picks one of two six-digit codes, whichever differs from the last code the server sent
		// to this number, so a wrong-code attempt can never match by chance.
		return server.lastCode("62", phone).equals("000000") ? "111111" : "000000";
	}

	private static long status(String path) {
		// Requests the server page directly, outside the app, and keeps only the reply's status
		// code. json-simple parses whole numbers as Long, hence the cast and the 0L comparisons in
		// the tests.
		JSONObject reply = (JSONObject) JSONValue.parse(page(server.baseUrl() + path));
		return (Long) ((JSONObject) reply.get("status")).get("status_code");
	}

	private static long signInStatus(String phone, String password) {
		// The test passwords are only letters and digits, so they go into the query as typed.
		return status("/ushop/seller/login?country_code=62&telephone=" + phone + "&password=" + password);
	}

	private static String storedSession() {
		// Builds a query from the user id and session token the app stored at sign-in. Sending it
		// to an API path shows whether the server still accepts that session.
		return "user_id=" + pref("sp_key_user_id_key") + "&wduss=" + pref("sp_key_wduss");
	}

	/** Chooses a country in the list the zone name opens, going to it by its letter. */
	private static void pickCountry(ActivityController<? extends Activity> form, String letter, String country) {
		click(form.get(), R.id.zone_name);
		SelectZoneActitvity zones = next(form.get(), SelectZoneActitvity.class);
		ListView letters = (ListView) zones.findViewById(R.id.navi_list);
		// Positions come from the letters array itself. The list is moved to X before the target
		// letter is selected.
		letters.performItemClick(null, Arrays.asList(SelectZoneActitvity.navLetters).indexOf("X"), 0);
		letters.performItemClick(null, Arrays.asList(SelectZoneActitvity.navLetters).indexOf(letter), 0);
		idle();
		ListView list = (ListView) zones.findViewById(R.id.zone_list);
		// getChildAt sees only the rows currently laid out, so the country must be on screen after
		// the jump to its letter.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.zone_name);
			if (name != null && name.getText().toString().equals(country)) {
				list.getChildAt(i).performClick();
			}
		}
		assertTrue(zones.isFinishing());
		// Pausing and resuming repeats what the form goes through when the picker closes over it.
		// This happens before the caller checks the zone fields.
		form.pause().resume();
	}

	@Test
	public void signInWithAWrongThenTheRightPassword() {
		// The account uses country code 60, which is typed into the form, so the test also checks
		// that the code is carried over to the reset screen.
		String userId = server.register("60", "81200001", "Budi", "secret12");
		LoginRegistActivity login = signInScreen();
		type(login, R.id.zone_code, "60");
		type(login, R.id.phone_num, "81200001");
		type(login, R.id.password, "secret13");
		click(login, R.id.btn_regist);
		// A wrong password brings a dialog whose positive button opens the reset screen, prefilled
		// with the same country code and number.
		answer(android.R.id.button1);
		LoginForgetPasswordActivity reset = next(login, LoginForgetPasswordActivity.class);
		assertEquals("60", text(reset, R.id.zone_code));
		assertEquals("81200001", text(reset, R.id.phone_num));
		click(reset, R.id.btn_regist);
		next(reset, CheckCodeActivity.class);
		// Waiting for the server to hold a code makes sure the reset request has finished before
		// the sign-in form is used again.
		waitFor(() -> server.lastCode("60", "81200001") != null);

		// The sign-in screen is still open underneath, so the right password is typed into it
		// directly.
		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		assertEquals(Home.class.getName(), started(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(userId, pref("sp_key_user_id_key"));
		// The stored user id must match the account, and a call made with the stored session must
		// succeed with status 0.
		assertEquals(0L, status("/api/ushop_coupon_getAll?" + storedSession()));
	}

	@Test
	public void signUpWithAnAvatarAndTheSmsCode() throws Exception {
		LoginRegistActivity login = signInScreen();
		type(login, R.id.phone_num, "81200002");
		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		// For an unknown number, the dialog offers sign-up, and the form then shows the name row.
		assertEquals(login.getString(R.string.phone_number_not_registered), question(android.R.id.button1));
		assertEquals(View.VISIBLE, login.findViewById(R.id.true_name_row).getVisibility());

		click(login, R.id.icon_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
		// The gallery path is followed only up to the crop request. The crop must target the
		// picked image, and it is then cancelled.
		IntentForResult gallery = shadowOf(login).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(login).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		shadowOf(login).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		click(login, R.id.icon_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
		IntentForResult camera = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(login).getNextStartedActivityForResult();
		// With the camera, the crop must work on the same file the camera was told to write. A
		// real JPEG is written there before the crop result returns, so the screen has an image to
		// show.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		byte[] photo = photo((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(login).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) login.findViewById(R.id.icon_image)).getDrawable());

		type(login, R.id.true_name, "Sari");
		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		// The confirmation names the full number, country code included, that the code will be
		// sent to.
		assertTrue(question(android.R.id.button1).endsWith("+62 81200002"));
		CheckCodeActivity check = next(login, CheckCodeActivity.class);
		type(check, R.id.check_code, "12345");
		// Five digits leave the commit button disabled.
		assertFalse(check.findViewById(R.id.btn_commit).isEnabled());
		type(check, R.id.check_code, wrongCode("81200002"));
		click(check, R.id.btn_commit);
		// The field being cleared shows that the reply to the wrong code has arrived; only then is
		// the toast read.
		waitFor(() -> text(check, R.id.check_code).isEmpty());
		assertEquals("Wrong code, please check the SMS", toast());
		type(check, R.id.check_code, server.lastCode("62", "81200002"));
		click(check, R.id.btn_commit);

		assertEquals(Home.class.getName(), started(check).getComponent().getClassName());
		assertEquals("Sari", pref("sp_key_weidian_user_name_key"));
		// The uploaded avatar must be stored on the server byte for byte the same as the JPEG
		// written for the crop.
		assertArrayEquals(photo, fetch(server.baseUrl() + "/head/" + pref("sp_key_user_id_key")));
	}

	@Test
	public void resetThePasswordWithTheSmsCode() {
		server.register("62", "81200003", "Ani", "oldpass1");
		LoginForgetPasswordActivity forgot = resetScreen("81200003");
		assertEquals("81200003", text(forgot, R.id.phone_num));
		click(forgot, R.id.btn_regist);
		CheckCodeActivity check = next(forgot, CheckCodeActivity.class);
		waitFor(() -> server.lastCode("62", "81200003") != null);
		type(check, R.id.check_code, wrongCode("81200003"));
		click(check, R.id.btn_commit);
		// In the reset flow, a wrong code is reported in a dialog instead of the toast shown
		// during sign-up.
		answer(android.R.id.button1);
		type(check, R.id.check_code, server.lastCode("62", "81200003"));
		click(check, R.id.btn_commit);

		SetPasswordActivity set = next(check, SetPasswordActivity.class);
		type(set, R.id.password_edit, "newpa");
		type(set, R.id.password_confirm_edit, "newpa");
		// Both fields match, but five characters are too few, so commit stays disabled.
		assertFalse(set.findViewById(R.id.btn_commit).isEnabled());
		type(set, R.id.password_edit, "newpass1");
		type(set, R.id.password_confirm_edit, "newpass2");
		click(set, R.id.btn_commit);
		assertEquals(set.getString(R.string.password_not_match), toast());
		type(set, R.id.password_confirm_edit, "newpass1");
		click(set, R.id.btn_commit);

		assertEquals(Home.class.getName(), started(set).getComponent().getClassName());
		assertEquals(0L, status("/api/ushop_coupon_getAll?" + storedSession()));
		assertEquals(0L, signInStatus("81200003", "newpass1"));
		// Afterwards the app holds a working session, the new password signs in, and the old one
		// gets a nonzero status.
		assertEquals(21002L, signInStatus("81200003", "oldpass1"));
	}

	@Test
	public void theCodeScreenResendsByTextOrVoiceAfterTheCountdownAndAsksBeforeQuitting() {
		server.register("62", "81200009", "Hadi", "secret12");
		LoginForgetPasswordActivity forgot = resetScreen("81200009");
		click(forgot, R.id.btn_regist);
		CheckCodeActivity check = next(forgot, CheckCodeActivity.class);
		waitFor(() -> server.lastCode("62", "81200009") != null);
		String first = server.lastCode("62", "81200009");
		assertEquals(View.GONE, check.findViewById(R.id.not_receive_code).getVisibility());
		// The no-code link stays hidden during the countdown. Idling the main looper for 90
		// seconds of its clock brings it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(View.VISIBLE, check.findViewById(R.id.not_receive_code).getVisibility());
		click(check, R.id.not_receive_code);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_resend_code).performClick();
		// Resending by text makes the server issue a new code and restarts the countdown, which
		// hides the link again.
		waitFor(() -> !first.equals(server.lastCode("62", "81200009")));
		assertEquals(View.GONE, check.findViewById(R.id.not_receive_code).getVisibility());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		String second = server.lastCode("62", "81200009");
		click(check, R.id.not_receive_code);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_code_voice).performClick();
		assertEquals(check.getString(R.string.voice_dialog_content), question(android.R.id.button1));
		waitFor(() -> !second.equals(server.lastCode("62", "81200009")));
		// The voice option first asks for confirmation in a dialog, then gets a new code and shows
		// a voice countdown starting at 90.
		assertEquals(check.getString(R.string.format_voice_code_timer, "90"), text(check, R.id.timer));

		check.onBackPressed();
		assertEquals(check.getString(R.string.register_quit_tip), question(android.R.id.button2));
		assertFalse(check.isFinishing());
		check.onBackPressed();
		answer(android.R.id.button1);
		// Back on the code screen asks before quitting. Declining keeps it open. A second back,
		// answered with the positive button, closes it.
		assertTrue(check.isFinishing());
	}

	@Test
	public void resetForANumberWithoutAnAccount() {
		LoginRegistActivity login = signInScreen();
		type(login, R.id.phone_num, "81200004");
		click(login, R.id.btn_reset_password);
		LoginForgetPasswordActivity forgot = next(login, LoginForgetPasswordActivity.class);
		click(forgot, R.id.btn_regist);
		answer(android.R.id.button1);
		assertTrue(forgot.isFinishing());
		// The reset screen's result is passed back to sign-in by hand. After that the form must
		// have switched to sign-up and still hold the number.
		shadowOf(login).receiveResult(forgot.getIntent(), shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
		assertEquals(login.getString(R.string.login_regist_sign_up), login.getSupportActionBar().getTitle().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.true_name_row).getVisibility());
		assertEquals("81200004", text(login, R.id.phone_num));

		server.register("62", "81200005", "Eko", "oldpass1");
		forgot = resetScreen("81200005");
		click(forgot, R.id.btn_regist);
		CheckCodeActivity check = next(forgot, CheckCodeActivity.class);
		// The account is closed after the code is requested. The reset must still end in Home with
		// a working session and a new password that signs in.
		server.closeAccount("62", "81200005");
		waitFor(() -> server.lastCode("62", "81200005") != null);
		type(check, R.id.check_code, server.lastCode("62", "81200005"));
		click(check, R.id.btn_commit);
		SetPasswordActivity set = next(check, SetPasswordActivity.class);
		type(set, R.id.password_edit, "newpass1");
		type(set, R.id.password_confirm_edit, "newpass1");
		click(set, R.id.btn_commit);
		assertEquals(Home.class.getName(), started(set).getComponent().getClassName());
		assertEquals(0L, status("/api/ushop_coupon_getAll?" + storedSession()));
		assertEquals(0L, signInStatus("81200005", "newpass1"));
	}

	@Test
	public void pickACountryForTheSignInAndResetForms() {
		ActivityController<LoginRegistActivity> login = controller(Robolectric.buildActivity(Welcome.class).setup().get(), LoginRegistActivity.class);
		type(login.get(), R.id.zone_code, "44");
		// Typing a calling code fills in the matching country name.
		assertEquals(login.get().getString(R.string.globle_gb), text(login.get(), R.id.zone_name));
		pickCountry(login, "Z", "Zambia");
		// Picking Zambia sets its calling code, 260.
		assertEquals("260", text(login.get(), R.id.zone_code));
		assertEquals("Zambia", text(login.get(), R.id.zone_name));

		click(login.get(), R.id.btn_reset_password);
		// The reset screen opened from this form has its own picker, which is checked the same
		// way.
		ActivityController<LoginForgetPasswordActivity> forgot = controller(login.get(), LoginForgetPasswordActivity.class);
		pickCountry(forgot, "T", "Thailand");
		assertEquals("66", text(forgot.get(), R.id.zone_code));
		assertEquals("Thailand", text(forgot.get(), R.id.zone_name));
	}

	@Test
	public void logOutFromTheSettings() {
		server.register("62", "81200006", "Dewi", "secret12");
		LoginRegistActivity login = signInScreen();
		type(login, R.id.phone_num, "81200006");
		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		Home home = next(login, Home.class);
		// The session is saved before logging out so it can be tried against the server
		// afterwards.
		String session = storedSession();
		shadowOf(home).clickMenuItem(R.id.action_about);
		AboutActivity settings = next(home, AboutActivity.class);
		click(settings, R.id.bt_logout);
		answer(android.R.id.button1);

		Welcome welcome = next(settings, Welcome.class);
		assertEquals(LoginRegistActivity.class.getName(), started(welcome).getComponent().getClassName());
		// Logging out restarts at Welcome, which goes on to sign-in, closes Home, and empties the
		// stored user id and session.
		assertTrue(home.isFinishing());
		assertEquals("", pref("sp_key_user_id_key"));
		assertEquals("", pref("sp_key_wduss"));
		// This is polled, not checked once, because the server may drop the old session only after
		// the screens have already changed.
		waitFor(() -> status("/api/ushop_coupon_getAll?" + session) == 10001L);
	}

	@Test
	public void theFormsRefuseBadInput() {
		server.register("62", "81200007", "Fajar", "secret12");
		LoginRegistActivity login = signInScreen();
		type(login, R.id.zone_code, "999");
		type(login, R.id.phone_num, "81200008");
		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		// The checks come in this order: an unknown country code, an empty number, then a
		// five-character password.
		assertEquals(login.getString(R.string.unknown_globle), toast());
		type(login, R.id.zone_code, "62");
		type(login, R.id.phone_num, "");
		click(login, R.id.btn_regist);
		assertEquals(login.getString(R.string.forgot_password_tip3), toast());
		type(login, R.id.phone_num, "81200008");
		type(login, R.id.password, "12345");
		click(login, R.id.btn_regist);
		assertEquals(login.getString(R.string.password_length_tip), toast());
		// None of these refusals opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());

		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		answer(android.R.id.button1);
		type(login, R.id.password, "secret12");
		click(login, R.id.btn_regist);
		// The first dialog switches the form to sign-up. Submitting again without a name is
		// refused with a toast.
		assertEquals(login.getString(R.string.input_true_name_tip), toast());
		type(login, R.id.true_name, "Gita");
		for (int i = 0; i < 5; i++) {
			click(login, R.id.btn_regist);
			// Declining the send-code dialog five times keeps the form where it is. The next
			// submit opens the code screen without the test answering a dialog.
			answer(android.R.id.button2);
		}
		click(login, R.id.btn_regist);
		next(login, CheckCodeActivity.class);
		type(login, R.id.phone_num, "81200007");
		click(login, R.id.btn_regist);
		assertEquals(login.getString(R.string.find_account_by_phone_number), question(android.R.id.button1));
		assertEquals(login.getString(R.string.login_sign_in), login.getSupportActionBar().getTitle().toString());
		// On the same form, a registered number brings the find-account dialog and switches back
		// to sign-in, hiding the name row.
		assertEquals(View.GONE, login.findViewById(R.id.true_name_row).getVisibility());

		click(login, R.id.btn_reset_password);
		LoginForgetPasswordActivity forgot = next(login, LoginForgetPasswordActivity.class);
		type(forgot, R.id.phone_num, "");
		click(forgot, R.id.btn_regist);
		assertEquals(login.getString(R.string.forgot_password_tip3), toast());
		type(forgot, R.id.phone_num, "81200007");
		type(forgot, R.id.zone_code, "999");
		click(forgot, R.id.btn_regist);
		assertEquals(login.getString(R.string.unknown_globle), toast());
		// The reset screen refuses an empty number and an unknown country code with the same
		// toasts as sign-in, and it starts no screen.
		assertNull(shadowOf(forgot).getNextStartedActivity());
	}
}
