/*
 * Shows a list of profile header/value pairs read from the local tblprofile table and refreshes it
 * from a server on request. onCreate seeds eight fixed rows when the table has no header values,
 * then initList loads the rows with OrderID 5555 into a ProfileAdapter. Tapping the refresh image
 * starts CapitalService and registers a local broadcast receiver. That receiver clears the table,
 * runs each SQL statement from the JSON reply and reloads the list. A 10-second timer shows a
 * failure alert if the progress dialog is still up by then.
 */
package com.mobile.rajyakartaapp;

import Beans.ProfileBean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.Adapter.ProfileAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unitydb.DatabaseManagement;

public class Profile extends Activity implements View.OnClickListener{

	Cursor cursor = null;
	/**
	 * Shared handle that every database method reopens through initDatabase before use; the
	 * helpers close it again before returning, so no method may rely on it staying open from an
	 * earlier call.
	 */
	SQLiteDatabase db = null;
	int maxid = 0;
	
	ImageView btnrefresh;
	private ProgressDialog progress;
	
	Intent mServiceIntent;
	/**
	 * Receiver for the refresh in progress; onClick replaces it, and it is unregistered on reply,
	 * timeout or destroy.
	 */
	ServerDataReceiver mReceiver;
	IntentFilter mFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		try
		{
			db = DatabaseManagement.initDatabase();
			
			progress = new ProgressDialog(this);
			db = DatabaseManagement.initDatabase();
			
			btnrefresh = (ImageView)findViewById(R.id.refrsh);
			// Seeding runs before listing, so a first launch with an empty table still shows rows.
			staticinsert();
			initList();
			btnrefresh.setOnClickListener(this);
		}
		catch(Exception e)
		{
			Log.e("Error in DB create", e.getMessage());
		}
	}
	
	/**
	 * Attaches an empty adapter to the list first, then appends one ProfileBean per matching row,
	 * so the list updates as the adapter grows; the cursor and database are closed even when the
	 * query throws.
	 */
	public void initList()
	{
		Cursor cur = null;
		try
		{
			db = DatabaseManagement.initDatabase();
			ArrayList<ProfileBean> arrayOfUsers = new ArrayList<ProfileBean>();
			ProfileAdapter adapter = new ProfileAdapter(this, arrayOfUsers);
			Log.i("count",adapter.getCount()+"");
			ListView listView = (ListView) findViewById(R.id.prolist);
			listView.setAdapter(adapter);
	
			listView.setDivider(null);
			listView.setItemsCanFocus(false);
	
			// Only rows tagged OrderID 5555 appear; rows stored under any other OrderID stay in
			// the table but are not listed.
			cur=db.rawQuery("Select header,pvalues from tblprofile where OrderID=5555",null);
			Log.i("count profile",cur.getCount()+"");
			
			if(cur!=null){
				while (cur.moveToNext()) {
					ProfileBean newUser = new ProfileBean(cur.getString(cur.getColumnIndex("header")),cur.getString(cur.getColumnIndex("pvalues")));
					adapter.add(newUser);
				}
				
			}
		}catch (Exception ex) {
			ex.printStackTrace();
	 	} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_Profile) {
        	Intent intt=new Intent("com.mobile.rajyakartaapp.TakePhoto");
			startActivity(intt);
			return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Scans every network the system reports and returns true if any WIFI or MOBILE entry is
	 * connected; for example, WIFI down with MOBILE connected gives false || true = true.
	 */
	private boolean isConnected() 
	{
		boolean have_WIFI = false;
		boolean have_MobileData = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo info : networkInfos) 
		{
			if (info.getTypeName().equalsIgnoreCase("WIFI")) 
			{
				if (info.isConnected())
					have_WIFI = true;
			}
			if (info.getTypeName().equalsIgnoreCase("MOBILE")) 
			{
				if (info.isConnected())
					have_MobileData = true;
			}
		}
		return (have_WIFI||have_MobileData);
	}

	/**
	 * Runs the dismissal on the UI thread, so callers on any thread can use it; any Throwable from
	 * isShowing or dismiss is swallowed and never reaches the caller.
	 */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				} catch (Throwable e) {
					// Ignored
				}
			}
		});
	}

	/**
	 * One-shot handler for the service reply. It reads the "capital" extra as a JSON array of
	 * objects, each holding a "qry" SQL string.
	 */
	private class ServerDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("3", "3");
			String c = intent.getStringExtra("capital");
			Log.i("receive", c);
			
			try {
				// Parsing happens before clearData, so a reply that is not a JSON array leaves the
				// table untouched, and the dialog stays up until the timeout.
				JSONArray js = new JSONArray(c);
				int count = js.length();
				// Removes all rows, including the seeded ones, before the new statements run; an
				// empty array therefore leaves the list empty until a later onCreate seeds the
				// table again.
				clearData();
				if (count == 0) {
					hideProgressDialog();
				}
				for (int i = 0; i < count; i++) {
					JSONObject jobj = js.getJSONObject(i);
					String val = jobj.getString("qry").toString();
					// Each statement runs separately; a failure is logged inside insertIntoTbl and
					// the loop continues with the next element.
					insertIntoTbl(val);
				}
				Log.i("4", "4");
				initList();
				hideProgressDialog();
				// Unregistering here keeps a later broadcast from clearing and reloading the table
				// again.
				LocalBroadcastManager
				.getInstance(getApplicationContext())
				.unregisterReceiver(mReceiver);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
	/**
	 * Executes the statement text exactly as given, opening and closing the database around it;
	 * errors are logged and not rethrown.
	 */
	public void insertIntoTbl(String qry)
	{
		try
		{
			db = DatabaseManagement.initDatabase();
			db.execSQL(qry);
			db.close();
		}
		catch(Exception err)
		{
			Log.e("error in insertIntoTbl", ""+err);
		}
	}
	@Override
	public void onClick(View v) {
		// Offline taps only show a toast. Online taps show a spinner, start the service for
		// getProfileData.jsp, and wait for its broadcast.
		if (isConnected()) {
			progress.setMessage("Loading");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setProgress(0);
			progress.setMax(100);
			progress.show();
			// Set after show, so the user cannot dismiss the spinner; it closes only on a reply or
			// on the timeout.
			progress.setCancelable(false);

			mServiceIntent = new Intent(getApplicationContext(),
					CapitalService.class);

			mServiceIntent.putExtra("country", "0");
			mServiceIntent.putExtra("filename", "getProfileData.jsp");

			startService(mServiceIntent);

			// filter for receive broadcast
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			mReceiver = new ServerDataReceiver();
			mFilter = new IntentFilter("com.mobile.infoapp.BROADCAST");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(mReceiver, mFilter);
			
			final Handler handler = new Handler();
			// After 10000 ms, a dialog that is still showing means no reply has arrived. The timer
			// then hides it, stops listening and shows the "Not Updated" alert; if the reply came
			// first, the dialog is already hidden and nothing happens.
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						if (progress.isShowing()) {
							hideProgressDialog();
							LocalBroadcastManager
							.getInstance(getApplicationContext())
							.unregisterReceiver(mReceiver);
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									Profile.this);
							alertDialogBuilder.setTitle("Not Updated");
							alertDialogBuilder
									.setMessage(
											"Server Busy..!!\nOR Network Slow\nPlease Try again later...")
									.setCancelable(false)
									.setPositiveButton(
											"OK",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {

												}
											}).setIcon(R.drawable.cnerror);
							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						}
					} catch (Throwable e) {
						// Ignored
					}
				}
			}, 10000L);
		} else {
			Toast.makeText(this, "Please Check Internet Connection",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Deletes every row in tblprofile, whatever its OrderID.
	 */
	public void clearData()
	{
		db = DatabaseManagement.initDatabase();
		db.execSQL("Delete From tblprofile ");
		db.close();
	}

	
	/**
	 * Fills the table with fixed default rows, but only when it is empty of header values;
	 * downloaded data is never overwritten here.
	 */
	public void staticinsert()
	{
		try
		{
			int cnt=0;
			try
			{
				db = DatabaseManagement.initDatabase();
				
				// Count(header) counts only non-null header values, so a table holding only null
				// headers counts as empty.
				Cursor cur=db.rawQuery("Select Count(header) from tblprofile",null);
				if(cur.moveToNext())
				{
					cnt=cur.getInt(0);
				}
				
				Log.i("cnt", cnt+"");
				// All eight rows use OrderID 5555, the value initList filters on.
				if(cnt==0)
				{
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u0928\u093e\u0935','उदाहरण संस्था','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u091c\u0928\ufffd?\u092e\u0926\u093f\u0928\u093e\u0902\u0915','\u0967 \u091c\u093e\u0928\u0947\u0935\u093e\u0930\u0940 \u0967\u096f\u096f\u096f','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u091c\u0928\ufffd?\u092e \u0920\u093f\u0915\u093e\u0923','\u092e\u093f\u0930\u091c','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u091c\ufffd?\u091e\u093e\u0924 \u092d\u093e\u0937\u093e','\u092e\u0930\u093e\u0920\u0940, \u0939\u093f\u0902\u0926\u0940, \u0907\u0902\u0917\ufffd?\u0930\u091c\u0940.','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u092e\u0924\u0926\u093e\u0930 \u0938\u0902\u0918','\u092e\u093f\u0930\u091c','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u092a\u0915\ufffd?\u0937','','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u091b\u0902\u0926','\u092a\ufffd?\u0930\u0935\u093e\u0938','5555')");
					db.execSQL("insert into tblprofile(header,pvalues,OrderID)values('\u092a\u0924\ufffd?\u0924\u093e','उदाहरण इमारत, उदाहरण नगर','5555')");
					
				}
				Log.i("recored", "reccord insert successfully");
			}
			catch(Exception e)
			{
				Log.e("Error in DB create", e.getMessage());
			}
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
	}
	
}
