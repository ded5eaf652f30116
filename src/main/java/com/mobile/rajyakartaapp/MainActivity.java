/*
 * Serves as the home screen: five image buttons each open another screen of the app, and one of
 * them opens a web page in the browser. On create, it allows all operations on the main thread
 * through StrictMode. It starts MyService only when a network is connected, and otherwise shows a
 * toast. Other screens are opened through implicit intents built from action strings.
 */
package com.mobile.rajyakartaapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import unitydb.DatabaseManagement;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener {
	ImageView btnparichay, btnjourny, btnvachannama, btnvachanpurti,
			btnthetsanmpark;
	int usercount;

	Date date1;
	String dt1;

	SimpleDateFormat dateFormat;
	TextView tv;
	SQLiteDatabase db;
	public int currentimageindex = 0;

	private int IMAGE_IDS[] = { R.drawable.splash0, R.drawable.splash1,
			R.drawable.splash2, R.drawable.splash3 };

	ImageView slidingimage;
	String pname = "", mobno = "", emails = "";
	int newscnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Log.i("usercount", "" + usercount);

		// The permit-all thread policy turns off StrictMode's checks on the main thread, so disk
		// or network work done there is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(policy);

		// When offline, the service is not started at all; it is tried again only on the next
		// onCreate.
		if (isConnected()) {

			Intent serIntent = new Intent(this, MyService.class);

			startService(serIntent);
		} else {
			Toast.makeText(this,
					"Please Check Internet Connection.....!!",
					Toast.LENGTH_SHORT).show();
		}

		btnparichay = (ImageView) findViewById(R.id.btnparichay);
		btnjourny = (ImageView) findViewById(R.id.btnjourny);
		btnvachannama = (ImageView) findViewById(R.id.btnvachannama);
		btnvachanpurti = (ImageView) findViewById(R.id.btnvachanpurti);
		btnthetsanmpark = (ImageView) findViewById(R.id.btnthetsanmpark);

		btnparichay.setOnClickListener(this);
		btnjourny.setOnClickListener(this);
		btnvachannama.setOnClickListener(this);
		btnvachanpurti.setOnClickListener(this);

		btnthetsanmpark.setOnClickListener(this);

	}

	/**
	 * Looks only at the active network, unlike the other classes, which scan every network for
	 * WIFI or MOBILE.
	 */
	public boolean isConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		else
			return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem menu) {
		if (menu.getItemId() == R.id.action_Profile) {

			startActivity(new Intent("com.mobile.rajyakartaapp.TakePhoto"));
			return true;
		}
		return super.onOptionsItemSelected(menu);
	}
	
	/**
	 * Stores the number of Eventmanagement rows with Status=0 in newscnt. The count query yields
	 * one row, so the loop assigns once, and newscnt keeps its old value if the query fails.
	 */
	public void getNewsCount() {
		Cursor cursor = null;
		try {
			db = DatabaseManagement.initDatabase();
			cursor = db.rawQuery(
					"Select Count(*) from Eventmanagement where Status=0", null);
			if (cursor != null)
				while (cursor.moveToNext()) {
					newscnt = cursor.getInt(0);
				}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
	}

	@Override
	public void onClick(View v) {
		// Each action string is matched by the system against activities declaring that action.
		// When nothing matches, startActivity throws.
		switch (v.getId()) {
		case R.id.btnvachannama:
			
			startActivity(new Intent("com.mobile.rajyakartaapp.VachanNama"));
			break;
		case R.id.btnjourny:
			startActivity(new Intent("com.mobile.rajyakartaapp.Journey"));
			break;
		case R.id.btnparichay:
			// The browser is opened only when online; offline, a toast is shown instead.
			if (isConnected()) {
				Uri uri = Uri.parse("http://software-vendor.example/SoftwareOrder/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else {
				Toast.makeText(this,
						"Please Check Internet Connection.....!!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnvachanpurti:
			startActivity(new Intent("com.mobile.rajyakartaapp.Contacts"));
			break;

		case R.id.btnthetsanmpark:
			startActivity(new Intent("com.mobile.rajyakartaapp.Suggestion"));
			break;

		}

	}

}
