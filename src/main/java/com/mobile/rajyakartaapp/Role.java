/*
 * Shows one role text for OrderID 5555 from the local tblMyRole table in a TextView and can
 * refresh that table from a server. onCreate seeds one fixed row when the table is empty and then
 * displays it. Tapping the refresh image starts CapitalService for getRole.jsp and registers a
 * local broadcast receiver. That receiver runs each SQL statement from the JSON reply and
 * redisplays the text. getDataFrmServer is a second refresh path that copies rows over a direct
 * server connection in an AsyncTask.
 */
package com.mobile.rajyakartaapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.ResultSet;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unitydb.DatabaseManagement;

public class Role extends Activity implements View.OnClickListener {
	TextView tvvachan;
	Cursor cursor = null;
	/**
	 * Shared handle reassigned by each database method through initDatabase; initList and
	 * insertIntoTbl leave it open after use.
	 */
	SQLiteDatabase db = null;
	int maxid = 0;

	private ProgressDialog progress;
	ImageView btnrefresh;

	Intent mServiceIntent;
	ServerDataReceiver mReceiver;
	IntentFilter mFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role);
		tvvachan=(TextView)findViewById(R.id.tvvachan);
		progress = new ProgressDialog(this);
		db = DatabaseManagement.initDatabase();
		btnrefresh = (ImageView) findViewById(R.id.refrsh);
		btnrefresh.setOnClickListener(this);
		// Seeding precedes initList so the TextView has text on a first launch.
		staticinsert();
		
		initList();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.role, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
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
	 * Copies srno and Roles from the server's tblMyRole into the local table on a background
	 * thread, then hides the dialog and redisplays on the UI thread.
	 */
	public void getDataFrmServer() {
		new AsyncTask<Void, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideProgressDialog();
				// A non-null result is the text of the exception caught in doInBackground; null
				// means the copy finished.
				if (result != null)
					Toast.makeText(Role.this, "Not Updated", Toast.LENGTH_SHORT).show();
				initList();
			}

			@Override
			protected String doInBackground(Void... params) {
				

				// A local handle used only by the background thread, closed in the finally below.
				SQLiteDatabase db = DatabaseManagement.initDatabase();
				
				
				Statement st = null;
				try {
					st = DatabaseManagement.getServerConnection()
							.createStatement();
					String qry = "SELECT srno,Roles FROM tblMyRole ";

					Log.w("Qry", qry);
					ResultSet rs = st.executeQuery(qry);
					if (rs != null) {
						while (rs.next()) {
							// Values are bound as arguments; srno is converted to a string before
							// the insert.
							db.execSQL("Insert Into tblMyRole(srno,Roles) values(?,?)",
									new Object[] {
											String.valueOf(rs.getInt("srno")),
											rs.getString("Roles") });
						}

					}
					Log.i("test", "test");

				} catch (Exception ex) {
					ex.printStackTrace();
					return ex + "";
				} finally {
					try {
						if (st != null)
							st.getConnection().close(); // closes st and its ResultSet too
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					db.close();
				}
				return null;
			}

		}.execute();
		// Closes the field handle right after the task is queued, while the task keeps using its
		// own local handle.
		db.close();

	}

	/**
	 * Returns true when any WIFI or MOBILE network entry reports connected.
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
	 * Reads every Roles value for OrderID 5555 and writes each into tvvachan; with no match the
	 * TextView keeps its earlier text.
	 */
	public void initList() {
		
		Log.i("test1", "test1");
		
			db = DatabaseManagement.initDatabase();
			
				String qry = "Select Roles from tblMyRole where OrderID=5555";
				Cursor cr = db.rawQuery(qry, null);
				Log.i("tblMyRole", cr.getCount()+"");
				
				if (cr != null) {
					while (cr.moveToNext()) {
						// Each row overwrites the previous one, so with several matches only the
						// last row read stays visible.
						tvvachan.setText(cr.getString(0));
						
					}
				}
				cr.close();
			
	}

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
	 * Handles the service reply, a JSON array of objects with a "qry" SQL string. Unlike the
	 * profile screen, it adds to existing rows without clearing the table first.
	 */
	private class ServerDataReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String c = intent.getStringExtra("capital");
			Log.i("receive", c);
			
			try {
				JSONArray js = new JSONArray(c);
				int count = js.length();
				// An empty array hides the dialog early; the list is still reloaded below.
				if (count == 0) {
					hideProgressDialog();
				}
				for (int i = 0; i < count; i++) {
					JSONObject jobj = js.getJSONObject(i);
					String val = jobj.getString("qry").toString();
					insertIntoTbl(val);
				}
				
				initList();
				hideProgressDialog();
				LocalBroadcastManager
				.getInstance(getApplicationContext())
				.unregisterReceiver(mReceiver);
			} catch (JSONException e) {
				// A malformed reply ends the refresh: the spinner closes, the receiver is removed
				// and a "Not Updated" toast is shown.
				e.printStackTrace();
				hideProgressDialog();
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
				Toast.makeText(Role.this, "Not Updated", Toast.LENGTH_SHORT).show();
			}

		}

	}
	/**
	 * Runs the given statement; errors are logged, so a bad statement does not stop the receiver's
	 * loop.
	 */
	public void insertIntoTbl(String qry)
	{
		try
		{
			db = DatabaseManagement.initDatabase();
			db.execSQL(qry);
		}
		catch(Exception err)
		{
			Log.e("error in insertIntoTbl", ""+err);
		}
	}
	@Override
	public void onClick(View v) {
		// No timeout is scheduled here; the spinner closes only when a broadcast arrives.
		if (isConnected()) {
			progress.setMessage("Loading");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setProgress(0);
			progress.setMax(100);
			progress.show();

			mServiceIntent = new Intent(getApplicationContext(),
					CapitalService.class);

			mServiceIntent.putExtra("country", "0");
			mServiceIntent.putExtra("filename", "getRole.jsp");

			startService(mServiceIntent);

			// filter for receive broadcast
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			// A fresh receiver replaces the one unregistered just above, so only one listens at a
			// time.
			mReceiver = new ServerDataReceiver();
			mFilter = new IntentFilter("com.mobile.infoapp.BROADCAST");
			LocalBroadcastManager.getInstance(getApplicationContext())
					.registerReceiver(mReceiver, mFilter);
		} else {
			Toast.makeText(this, "Please Check Internet Connection",
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Inserts a single default role row with srno 1 and OrderID 5555, but only when tblMyRole has
	 * no rows at all.
	 */
	public void staticinsert()
	{
		int cnt=0;
		try
		{
			db = DatabaseManagement.initDatabase();
			
			// Count(*) counts every row, so any existing row, whatever its OrderID, blocks the
			// seed.
			Cursor cur=db.rawQuery("Select Count(*) from tblMyRole",null);
			if(cur.moveToNext())
			{
				cnt=cur.getInt(0);
			}
			cur.close();
			Log.i("cnt", cnt+"");
			
			if(cnt==0){
				db.execSQL("insert into tblMyRole(srno,Roles,OrderID)values('1','\u092e\u0924\u0926\u093e\u0930\u0938\u0902\u0918 \u0905\u0927\u093f\u0915\u093e\u0927\u093f\u0915 \u0938\u0902\u092a\u0928\ufffd?\u0928 \u0935\ufffd?\u0939\u093e\u0935\u093e,\u092f\u093e \u092a\u0930\u093f\u0938\u0930\u093e\u0924\u0940\u0932 \u0917\u094b\u0930\u0917\u0930\u093f\u092c\u093e\u0902\u091a\ufffd?\u092f\u093e \u0918\u0930\u093e\u0924 \u0926\u094b\u0928 \u0935\u0947\u0933\u091a\u0947 \u0905\u0928\ufffd?\u0928 \u0936\u093f\u091c\u093e\u0935\u0947,\u0924\ufffd?\u092f\u093e\u0902\u0928\u093e \u0938\ufffd?\u0935\u0924\u093e\u091a\u093e \u0939\u0915\ufffd?\u0915\u093e\u091a\u0947 \u0918\u0930 \u092e\u093f\u0933\u093e\u0935\u0947 ,\u092e\ufffd?\u0932\u093e\u092c\u093e\u0933\u093e\u0902\u0928\u093e \u0909\u0924\ufffd?\u0924\u092e \u0926\u0930\ufffd?\u091c\u093e\u091a\u0947 \u0936\u093f\u0915\ufffd?\u0937\u0923 \u092e\u093f\u0933\u093e\u0935\u0947 ,\u092f\u094b\u0917\ufffd?\u092f \u0924\ufffd?\u092f\u093e \u0906\u0930\u094b\u0917\ufffd?\u092f \u0938\ufffd?\u0935\u093f\u0927\u093e \u0909\u092a\u0932\u092c\ufffd?\u0927 \u0935\ufffd?\u0939\u093e\u0935\ufffd?\u092f\u093e\u0924 ,\u0909\u0926\ufffd?\u092f\u094b\u0917 \u0935\ufffd?\u092f\u0935\u0938\u093e\u092f\u093e\u091a\ufffd?\u092f\u093e \u092e\u093e\u0927\u092e\u093e\u0924\u0942\u0928 \u0907\u0925\u0932\ufffd?\u092f\u093e \u0938\u0915\ufffd?\u0937\u092e \u0924\u0930\ufffd?\u0923\u093e\u0938\u093e\u0920\u0940 \u0930\u094b\u091c\u0917\u093e\u0930 \u0928\u093f\u0930\ufffd?\u092e\u093e\u0923 \u0935\ufffd?\u0939\u093e\u0935\u093e \u092f\u093e \u0909\u0926\ufffd?\u0926\u0947\u0936\u093e\u0928\u0947 \u092e\u093e\ufffd?\u0947 \u0915\u093e\u0930\ufffd?\u092f \u0938\ufffd?\u0930\u0942\u091a \u0906\u0939\u0947 ','5555')");

			}
			// Reached only if the count and insert succeed; on an exception the handle is left
			// open.
			db.close();
			Log.i("recored", "reccord insert successfully");
			
		}
		catch(Exception e)
		{
			Log.e("Error in DB create", e.getMessage());
		}
		
	}
	

}
