package com.mobile.rajyakartaapp;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

/** Asks the web service for the "filename" page with the "country" value and broadcasts its answer, or FAILED_ACTION without one. */
public class CapitalService extends IntentService {

	/** Setting for the web service's base URL. */
	public static final String SERVER_URL = "rajyakarta.serverUrl";

	public CapitalService() {
		super("CapitalService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = System.getProperty(SERVER_URL, Constants.SERVER_URL)
				+ intent.getStringExtra("filename") + "?" + Constants.EXTRA_COUNTRY + "="
				+ Uri.encode(intent.getStringExtra(Constants.EXTRA_COUNTRY));
		String capital = new WebServiceRequestManager().getMethod(url);
		LocalBroadcastManager.getInstance(this).sendBroadcast(capital == null ? new Intent(Constants.FAILED_ACTION)
				: new Intent(Constants.BROADCAST_ACTION).putExtra(Constants.EXTRA_CAPITAL, capital));
	}
}
