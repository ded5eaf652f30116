/*
 * Checks where StartUp leads once it has asked the server DB for this phone's user. Each test
 * first places one user with the default IMEI on the server. A known phone stores the user locally
 * and opens MainActivity. An unknown IMEI, or a server with no answer, opens UserProfile. Offline,
 * StartUp shows a dialog whose OK button leaves for the home screen.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartUpTest extends AppCase {

	@Before
	public void users() throws Exception {
		server("delete from userdetails");
		server("insert into userdetails(uname,uphno,uemail,proimg,ImeiNo,UserType,OrderID) values(?,?,?,?,?,?,?)",
				"Asha Patil", "9876543210", "asha@example.org", "", IMEI, 2, Constants.ORDERID);
	}

	@Test
	public void storesTheServersUserAndOpensTheMainMenu() {
		StartUp startUp = startUp();
		assertEquals(1, count("Select * from userdetails where uname='Asha Patil' and ImeiNo=? and OrderID=5555 and InstDate is not null", IMEI));
		// The next screen is opened only after the looper has moved four seconds on.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextScreen(startUp));
	}

	@Test
	public void opensTheProfileFormForAnUnknownPhone() {
		// A different IMEI matches no server user, so nothing is stored locally.
		Host.phone("356938035643800");
		StartUp startUp = startUp();
		assertEquals(0, count("Select * from userdetails"));
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(UserProfile.class.getName(), nextScreen(startUp));
	}

	@Test
	public void waitsPastFourSecondsForASlowReply() {
		StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// With the reply not yet delivered, four seconds pass without a next screen; once the
		// services run, one more second is enough.
		assertNull(shadowOf(startUp).getNextStartedActivity());
		Host.runServices();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), nextScreen(startUp));
	}

	@Test
	public void opensTheProfileFormWhenTheServerGivesNoReply() {
		// Nothing listens on port 1, so the request gets no answer, and the start-up falls back to
		// the profile form.
		System.setProperty(CapitalService.SERVER_URL, "http://localhost:1/");
		StartUp startUp = startUp();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(UserProfile.class.getName(), nextScreen(startUp));
	}

	@Test
	public void offlineAsksForTheInternetAndOkQuits() {
		Host.network(false);
		StartUp startUp = startUp();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please Check Your Internet Connection", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent home = shadowOf(startUp).getNextStartedActivity();
		assertEquals(Intent.CATEGORY_HOME, home.getCategories().iterator().next());
	}
}
