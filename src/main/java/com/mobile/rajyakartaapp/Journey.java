/*
 * Shows a list of journey titles stored in the local table tbl_poli_journy, and refreshes that
 * table from the server when the refresh image is tapped. On create, staticinsert seeds five rows
 * if the table is empty, then initList binds the titles to the list view. A tap starts
 * CapitalService, shows a spinner and registers a local broadcast receiver. The receiver parses
 * the reply as a JSON array of objects whose "qry" strings are run one by one against the emptied
 * table, then reloads the list. A 10-second timer shows an error alert if the spinner is still up.
 * Every database method opens its own handle through the shared db field and closes it when done.
 */
package com.mobile.rajyakartaapp;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.Adapter.IconListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unitydb.DatabaseManagement;

public class Journey extends Activity implements View.OnClickListener{
	/**
	 * Shared handle that initList, insertIntoTbl, staticinsert and clearData each reassign from
	 * DatabaseManagement.initDatabase() and then close, so it is not open between those calls.
	 */
	SQLiteDatabase db = null;
	Button btnDnld;
	String urlTmp="";
	String tblNameTemp = "";
	int progresss=0;
	int count=0,flag=0,maxid=0;
	/**
	 * Created on each refresh tap and null before the first one; both the broadcast reply and the
	 * 10-second timeout dismiss it.
	 */
	private ProgressDialog progress;
	
	ImageView btnrefresh;
	
	String[] itemname ;
	IntentFilter mFilter;
	
	 Intent mServiceIntent;
	 /**
	  * Holds the receiver from the latest refresh, so that onClick, onReceive, the timeout and
	  * onDestroy can unregister it.
	  */
	 ServerDataReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey);
		
		btnrefresh=(ImageView)findViewById(R.id.refrsh);
		
		// Seeding runs before initList, so the first display of a fresh install already has rows
		// to show.
		staticinsert();
		
		initList();
		
		btnrefresh.setOnClickListener(this);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
/*	=======================================================================================================================
	Handles option menu selection
=======================================================================================================================*/
	public boolean onOptionsItemSelected(MenuItem menu)
	{
		if (menu.getItemId() == R.id.action_Profile) {
			

			startActivity(new Intent("com.mobile.rajyakartaapp.TakePhoto"));

			return true;
		}
		return super.onOptionsItemSelected(menu);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	/**
	 * Returns true when any network whose type name is WIFI or MOBILE reports a connection;
	 * networks of any other type are ignored.
	 */
	private boolean isConnected() {
		boolean HaveConnectedWifi  = false;
		boolean HaveConnectedMobile  = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {

			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					HaveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					HaveConnectedMobile = true;
		}

		return HaveConnectedWifi || HaveConnectedMobile;
	}
	/**
	* Dismisses the progress dialog on the UI thread.
	*/
	public void hideProgressDialog() {
		// Posted to the UI thread so the timeout runnable and the receiver can both call it. When
		// no dialog was ever created, progress is null, and the catch below absorbs the exception.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				} catch (Throwable t) {

				}
			}
		});
	}

	void initList()
	{
		Cursor cr=null;
		try{
			db=DatabaseManagement.initDatabase();
			ListView mainList = (ListView) findViewById(R.id.journeylist);
			// Rows are copied only when the query returns more rows than the list already shows.
			// Otherwise itemname becomes an empty array, and the adapter is rebuilt from it.
			int lcnt = mainList.getCount();
			cr = db.rawQuery("select Poli_journy from tbl_poli_journy where OrderID=5555",null);
			ArrayList<String> arl= new ArrayList<String>();
			
			if (cr != null && cr.getCount()>lcnt)
			{
				while (cr.moveToNext())
				{
					arl.add(cr.getString(0));
				}
			}
			itemname = arl.toArray(new String[arl.size()]);
			// Pairs each title with the image ids in imgid; the adapter replaces whatever the list
			// showed before.
			IconListAdapter adapter=new IconListAdapter(Journey.this, itemname, imgid);
			
			mainList.setAdapter(adapter);
			
		}
		catch(Exception e)
		{
			Log.w("Initlist jurny", e.getMessage());
		}
		finally{
			if(cr!=null)
				cr.close();
			if(db!=null)
				db.close();
		}
	}
	/**
	 * Runs one server-supplied statement on its own opened handle. A failing statement is logged
	 * and does not stop the caller's loop over the remaining statements.
	 */
	public void insertIntoTbl(String qry) { 
		try
		{ 
			db=DatabaseManagement.initDatabase();
			db.execSQL(qry);
			db.close();
		}
		catch(Exception err)
		{
			  Log.e("error in insertIntoTbl",""+err);
		}
	}
	/**
	 * Handles the service's broadcast: the "capital" extra must be a JSON array of objects, each
	 * carrying a "qry" string.
	 */
	private class ServerDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String capital = intent.getStringExtra("capital");
			Log.i("receive", capital);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(capital);
				int jsonArrayLength = jsonArray.length();
				// The table is emptied only after the reply parses as an array, so it ends up
				// holding exactly the rows the reply's statements insert. A reply of 0 items
				// leaves the table empty.
				clearData();
				if (jsonArrayLength == 0) hideProgressDialog();
				for (int i = 0; i < jsonArrayLength; i++) {
					insertIntoTbl(jsonArray.getJSONObject(i).getString("qry").toString());
				}
				initList();
				hideProgressDialog();
				
				// Unregistering after one reply means later broadcasts are ignored until the next
				// tap registers a new receiver.
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	@Override
	public void onClick(View v) {
		initList();
		if(isConnected())
		{
			progress = new ProgressDialog(this);
			progress.setMessage(" Loading ");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setProgress(0);
			progress.setMax(100);
			progress.show();
				
			
			 mServiceIntent = new Intent(getApplicationContext(), CapitalService.class);
				mServiceIntent.putExtra("country", "0");
				mServiceIntent.putExtra("filename", "getJourney.jsp");
				startService(mServiceIntent);
				// Removing the previous receiver first keeps repeated taps from leaving several
				// receivers, each of which would clear the table and rerun the statements.
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
				mReceiver = new ServerDataReceiver();
			mFilter = new IntentFilter( "com.mobile.infoapp.BROADCAST" );
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mFilter);
			 Handler handler = new Handler();
				// Fires 10000 ms after the tap. The spinner still showing means no reply has been
				// processed, so the wait is abandoned and the receiver removed.
				handler.postDelayed(new Runnable() {
				        public void run() {
				        	try {
								if (progress.isShowing()) {
									hideProgressDialog();
									LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Journey.this);
									// set title
									alertDialogBuilder.setTitle("Not Updated");
									// set dialog message
									alertDialogBuilder.setMessage("Server Busy..!!\nOR Network Slow\nPlease Try again later...")
											.setCancelable(false)
											.setPositiveButton("OK",
													new DialogInterface.OnClickListener() {
												// The OK button only closes the non-cancelable
												// alert.
												public void onClick(
														DialogInterface dialog, int id) {
										}
									}).setIcon(R.drawable.cnerror);

									// create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();
									// show it
									alertDialog.show();
								}
							} catch (Throwable t) {
			
							}
				        }
				    }, 10000L);
		}
		else
		{
			initList();
			Toast.makeText(this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}
	Integer[] imgid={
			R.drawable.p1,
		    R.drawable.p1,
			
		};
	
	
	/**
	 * Counts rows in tbl_poli_journy and inserts the five default titles only when the count is 0.
	 * The seed therefore runs once per empty table and does not duplicate rows on later launches.
	 */
	public void staticinsert(){
		Cursor cur=null;
		int cnt=0;
		try {
			db=DatabaseManagement.initDatabase();
			
			cur = db.rawQuery("Select Count(jid) from tbl_poli_journy",null);
			while (cur.moveToNext())
			{
				cnt = cur.getInt(0);
			}
			Log.i("cnt", ""+cnt);
			if(cnt==0)
			{
				db.execSQL("insert into tbl_poli_journy(jid,Poli_journy,OrderID)values('1',	'Rajyakarta','5555')");
				db.execSQL("insert into tbl_poli_journy(jid,Poli_journy,OrderID)values('2',	'Mi Nagarsevak','5555')");
				db.execSQL("insert into tbl_poli_journy(jid,Poli_journy,OrderID)values('3',	'Rajyakarta - Post Election','5555')");
				db.execSQL("insert into tbl_poli_journy(jid,Poli_journy,OrderID)values('4',	'Ready Made Lists','5555')");
				db.execSQL("insert into tbl_poli_journy(jid,Poli_journy,OrderID)values('5',	'Voter List Search Engine','5555')");
				
			}
			Log.i("recored", "reccord insert successfully");
		} 
		catch (Exception e) {
			Log.e("Error inJOURNY recored",e.getMessage());
		}
		finally{
			if(cur!=null)
				cur.close();
			if(db!=null)
				db.close();
		}
	}
	/**
	 * Deletes every row of tbl_poli_journy with no error handling of its own; onReceive calls it
	 * before inserting the reply's rows.
	 */
	public void clearData(){
		db=DatabaseManagement.initDatabase();
		db.execSQL("Delete from tbl_poli_journy");
		db.close();
	}
}
