/*
 * Seeds the server's userdetails table with one row for the test IMEI and order, then starts the
 * app and opens Verification. It checks the shown id and checks that wrong passwords are refused
 * without leaving the screen.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VerificationTest extends AppCase {

	@Test
	public void showsTheOrderAndImeiAndRefusesAWrongPassword() throws Exception {
		server("delete from userdetails");
		server("insert into userdetails(uname,uphno,ImeiNo,OrderID) values(?,?,?,?)", "Asha", "9876543210", IMEI, Constants.ORDERID);
		startUp();
		Verification screen = open(Verification.class);
		assertEquals("6555#" + IMEI, ((EditText) screen.findViewById(R.id.etvid)).getText().toString());
		// Neither an empty password nor the id with its # removed is accepted.
		for (String password : new String[] { "", "6555" + IMEI }) {
			((EditText) screen.findViewById(R.id.etpass)).setText(password);
			screen.findViewById(R.id.btnsave).performClick();
			assertEquals("Wrong Password.. Please Try again...", ShadowToast.getTextOfLatestToast());
		}
		// No screen is started, and Activate stays null after both refusals.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(1, count("Select * from userdetails where Activate is null"));
	}
}
