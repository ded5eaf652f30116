/*
 * Checks the options menu. On each of eight screens the Profile item is handled and opens
 * UserProfile, while on Role the settings item opens nothing.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OptionMenusTest extends AppCase {

	@Test
	public void theProfileItemOpensTheProfileFormFromEveryScreen() {
		startUp();
		Class<?>[] screens = { MainActivity.class, VachanNama.class, Journey.class, Profile.class, SocialWork.class,
				Contacts.class, GovDept.class, GovService.class };
		for (Class<?> screen : screens) {
			// GovService reads a deptid extra, so every screen is given one.
			Intent intent = new Intent().putExtra("deptid", "1");
			Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
			// The screen's name is the assertion message, so a failure tells which screen it was.
			assertTrue(screen.getName(), shadowOf(activity).clickMenuItem(R.id.action_Profile));
			assertEquals(screen.getName(), UserProfile.class.getName(), nextScreen(activity));
		}
		Role role = open(Role.class);
		shadowOf(role).clickMenuItem(R.id.action_settings);
		assertNull(shadowOf(role).getNextStartedActivity());
	}
}
