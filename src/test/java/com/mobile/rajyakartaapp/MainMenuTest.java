/*
 * Checks the main menu. Opening it starts MyService, four buttons each open their own screen, and
 * the remaining button opens a web page with ACTION_VIEW. Offline, neither the service nor the
 * browser starts, and a toast is shown for each.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppCase {

	@Test
	public void startsTheServiceAndEachButtonOpensItsScreen() {
		MainActivity menu = open(MainActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		int[] buttons = { R.id.btnvachannama, R.id.btnjourny, R.id.btnvachanpurti, R.id.btnthetsanmpark };
		Class<?>[] screens = { VachanNama.class, Journey.class, Contacts.class, Suggestion.class };
		// The buttons and screens arrays are paired by index, so both must keep the same order and
		// length.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextScreen(menu));
		}
		menu.findViewById(R.id.btnparichay).performClick();
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://software-vendor.example/SoftwareOrder/", browser.getDataString());
	}

	@Test
	public void offlineStartsNoServiceAndOpensNoBrowser() {
		Host.network(false);
		MainActivity menu = open(MainActivity.class);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("Please Check Internet Connection.....!!", ShadowToast.getTextOfLatestToast());
		menu.findViewById(R.id.btnparichay).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		// One toast comes from opening the menu offline and one from the refused browser button.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
