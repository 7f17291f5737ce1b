/*
 * Checks where the launcher screen sends the user. launch() builds Welcome, asserts it closes
 * itself, and returns the intent it started. With nothing stored, that intent names the sign-in
 * screen, whose action bar must show the sign-in title. After a stored login, it names Home, whose
 * four tiles must all be visible.
 */
package com.fenvolin.rekber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenvolin.rekber.act.Home;
import com.fenvolin.rekber.act.LoginRegistActivity;
import com.fenvolin.rekber.act.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the launcher opens sign-in with no login, Home with one. */
public class AppStartTest extends AppTest {

	private Intent launch() {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome only routes. It must finish during setup, and its one started activity is what
		// the tests inspect.
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void withNoLoginTheLauncherOpensSignIn() {
		Intent next = launch();
		assertEquals(LoginRegistActivity.class.getName(), next.getComponent().getClassName());
		LoginRegistActivity login = Robolectric.buildActivity(LoginRegistActivity.class, next).setup().get();
		assertEquals(login.getString(R.string.login_sign_in), login.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void withAStoredLoginTheLauncherOpensHomeWithItsTiles() throws Exception {
		// Registering only creates the account on the server. loginAs then signs in through the
		// app's request classes and saves the login as the app does, which is what sends the
		// launch to Home.
		server.register("62", "81100001", "Budi", "secret12");
		loginAs("62", "81100001", "secret12");
		Intent next = launch();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());
		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		for (int tile : new int[] { R.id.payment, R.id.collection, R.id.trade_history, R.id.withdraw }) {
			assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
		}
	}
}
