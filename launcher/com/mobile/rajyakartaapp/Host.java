package com.mobile.rajyakartaapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What Android itself does for the app here: the phone, the network, and running the services it starts. */
public class Host {
	/** The MyService instances that runServices started; stop them with stopServices. */
	static final List<ServiceController<MyService>> services = new ArrayList<ServiceController<MyService>>();

	/** Grants the phone permission and gives the device an IMEI, as a phone would. */
	public static void phone(String imei) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}

	/** Gives the networks their names, and connects the mobile one, or none when offline. */
	public static void network(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "WIFI");
			if (!online)
				shadowOf(ni).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		if (!online)
			shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the services that the app started, then delivers what they broadcast. */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(CapitalService.class.getName()))
				Robolectric.buildIntentService(CapitalService.class, intent).create().handleIntent();
			else
				services.add(Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void stopServices() {
		for (ServiceController<MyService> service : services)
			service.destroy();
		services.clear();
	}
}
