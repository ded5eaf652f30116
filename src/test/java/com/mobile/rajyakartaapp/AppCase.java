package com.mobile.rajyakartaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;

import unitydb.DatabaseManagement;
import webservice.WebServiceStub;

/** A phone with an IMEI, online, the web service stand-in and the server DB, and StartUp's local tables. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	static final String IMEI = "356938035643809";
	static HttpServer stub;

	@Before
	public void host() throws Exception {
		if (stub == null)
			stub = WebServiceStub.start(0);
		System.setProperty(CapitalService.SERVER_URL, "http://localhost:" + stub.getAddress().getPort() + "/");
		Host.phone(IMEI);
		Host.network(true);
	}

	@After
	public void stopServices() {
		Host.stopServices();
	}

	/** Runs one statement on the server DB, with its values as parameters. */
	static void server(String sql, Object... values) throws Exception {
		Connection conn = DatabaseManagement.getServerConnection();
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			stmt.setObject(i + 1, values[i]);
		stmt.execute();
		conn.close();
	}

	/** Starts the app as the launcher does: StartUp creates the local tables and asks for the user. */
	static StartUp startUp() {
		StartUp startUp = Robolectric.buildActivity(StartUp.class).setup().get();
		Host.runServices();
		return startUp;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** The class that the activity's next started Intent opens, as the manifest resolves it. */
	static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
	}

	/** Clicks the view, runs the services that the click started and delivers their broadcasts. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Host.runServices();
	}

	static int count(String sql, String... args) {
		SQLiteDatabase db = DatabaseManagement.initDatabase();
		Cursor cur = db.rawQuery(sql, args);
		int count = cur.getCount();
		cur.close();
		db.close();
		return count;
	}
}
