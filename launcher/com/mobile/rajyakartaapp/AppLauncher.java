/*
 * Starts the app the way a phone would and prints where it lands. The IMEI and network state go to
 * Host before StartUp is built. The services StartUp started are then run, and the main looper is
 * moved four seconds on so its delayed step can fire. With no next activity it prints StartUp's
 * latest dialog. Otherwise it builds the resolved screen, prints the local users, runs the
 * services that screen started, lets MyService work for three real seconds, stops it and counts
 * the stored messages.
 */
package com.mobile.rajyakartaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unitydb.DatabaseManagement;

/**
 * Starts the app under Robolectric as a phone would: -Dimei=... (default 356938035643809), -Doffline=true.
 * Run by ./start; it prints the screen that StartUp reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Host.phone(System.getProperty("imei", "356938035643809"));
		// Boolean.getBoolean is true only for a property equal to "true", ignoring case, so
		// leaving -Doffline out keeps the network up.
		Host.network(!Boolean.getBoolean("offline"));
		Activity startUp = Robolectric.buildActivity(StartUp.class).setup().get();
		Host.runServices();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		Intent next = shadowOf(startUp).getNextStartedActivity();
		if (next == null) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			System.out.println("Screen: StartUp, dialog: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
			return;
		}
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
		Class<? extends Activity> screen = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
		Robolectric.buildActivity(screen, next).setup();
		Cursor users = DatabaseManagement.initDatabase().rawQuery("Select uname,uphno from userdetails", null);
		System.out.println("Screen: " + screen.getSimpleName() + ", local users: " + users.getCount()
				+ (users.moveToFirst() ? " (" + users.getString(0) + ", " + users.getString(1) + ")" : ""));
		Host.runServices();
		Thread.sleep(3000);
		Host.stopServices();
		Cursor messages = DatabaseManagement.initDatabase().rawQuery("Select Suggestion from TblSuggestion", null);
		System.out.println("Messages stored by MyService: " + messages.getCount());
	}
}
