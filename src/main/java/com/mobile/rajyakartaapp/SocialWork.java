/*
 * Shows the social-work entries stored in the local table tbl_vachanpurti under OrderID 5555 and
 * refreshes them from the server on request. On first run the table is seeded with two rows, and
 * the list is then built from the database. Tapping the refresh image starts CapitalService for
 * getvachanpurti.jsp and registers a local broadcast receiver. The receiver takes a JSON array of
 * SQL statements, replaces the table's contents with them, rebuilds the list and dismisses the
 * spinner. A 10 second timer shows a "Server Busy" alert if the spinner is still up by then. The
 * shared db field is reopened from DatabaseManagement.initDatabase() by each database helper.
 */
package com.mobile.rajyakartaapp;

import Beans.SocialBean;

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

import com.mobile.Adapter.IconListAdapter;
import com.mobile.Adapter.SocialAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unitydb.DatabaseManagement;

public class SocialWork extends Activity implements View.OnClickListener {
	SQLiteDatabase db = null;
	 int maxid=0;
     IntentFilter mFilter;
		/**
		 * Replaced by a new instance on each refresh tap, and unregistered after a response is
		 * handled, when the timeout fires and in onDestroy.
		 */
		ServerDataReceiver mReceiver;
		Intent mServiceIntent;
		private ProgressDialog progress;
	    Cursor cursor = null;
		String[] itemname;
		ImageView btnrefresh;
		/**
		 * Icon ids passed with itemname to IconListAdapter in initListold; all three entries are
		 * the same drawable.
		 */
		Integer[] imgid = { R.drawable.p1, R.drawable.p1, R.drawable.p1 };

		/**
		 * Collects socialwork strings for initListold across calls; clearData empties it before a
		 * server reload.
		 */
		ArrayList<String> arr = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_social_work);
			progress=new ProgressDialog(this);

			db = DatabaseManagement.initDatabase();

			btnrefresh = (ImageView) findViewById(R.id.refrsh);
			// Seeding runs before initList so that a first launch with an empty table still shows
			// the two default rows.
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

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean msgReturn = true;
			switch (item.getItemId()) {

			case R.id.action_Profile:
				// Opens the profile screen through an implicit intent matched by this action
				// string rather than by class.
				Intent profile = new Intent("com.mobile.rajyakartaapp.TakePhoto");
				startActivity(profile);
				break;

	

			default:
				msgReturn = super.onOptionsItemSelected(item);
			}
			return msgReturn;
		}

		@Override
		protected void onDestroy() {
			// Unregistered here so that a late broadcast from CapitalService is not delivered to a
			// destroyed activity.
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			super.onDestroy();
		}

		/**
		 * Checks every network the ConnectivityManager reports and returns true if any WIFI or
		 * MOBILE network is connected; networks of other types are ignored, so a device on only
		 * another type counts as offline.
		 */
		private boolean isConnected() {

			boolean haveConnectedWifi = false;
			boolean haveConnectedMobile = false;

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			for (NetworkInfo ni : netInfo) {
				if (ni.getTypeName().equalsIgnoreCase("WIFI"))
					if (ni.isConnected())
						haveConnectedWifi = true;
				if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
					if (ni.isConnected())
						haveConnectedMobile = true;
			}
			return haveConnectedWifi || haveConnectedMobile;

		}

		/**
		 * Appends rows only when the query returns more rows than the list already shows, then
		 * rebuilds the adapter from the whole of arr; for example, with 2 rows shown and 2
		 * returned nothing is appended and the same 2 strings are shown again.
		 */
		public void initListold() {

			db = DatabaseManagement.initDatabase();
			ListView sociallist = (ListView) findViewById(R.id.sociallist);
			int lcnt = sociallist.getCount();

			Cursor cr = db
					.rawQuery(
							"Select socialwork from tbl_vachanpurti where OrderID=5555",
							null);
			Log.i("socialwork", cr.getCount() + "");
			if (cr != null && cr.getCount() > lcnt) {
				while (cr.moveToNext()) {
					arr.add(cr.getString(0));
				}
			}

			itemname = arr.toArray(new String[arr.size()]);
			IconListAdapter adapter = new IconListAdapter(SocialWork.this,
					itemname, imgid);

			sociallist.setAdapter(adapter);
			cr.close();
		}
		
		/**
		 * Builds a new SocialAdapter on every call, so a reload replaces the list instead of
		 * appending to it. Each socialwork value from rows with OrderID 5555 becomes a SocialBean
		 * added through the adapter. Any exception is printed and the list keeps whatever was
		 * added before it.
		 */
		public void initList() {
			Cursor cr = null;
	 		try{
			db = DatabaseManagement.initDatabase();

	 		 final ArrayList<SocialBean> arrayOfUsers = new ArrayList<SocialBean>();
	         final SocialAdapter adapter = new SocialAdapter(this, arrayOfUsers);
	         // Logs the count before any row is added, so it reports the empty starting list.
	         Log.i("count", adapter.getCount()+"");
	        
            final ListView listView = (ListView) findViewById(R.id.sociallist);
            
            listView.setAdapter(adapter);
            listView.setDivider(null);
            // Rows are not focusable.
            listView.setItemsCanFocus(false);

 	        
	 	    cr = db
					.rawQuery(
							"Select socialwork from tbl_vachanpurti where OrderID=5555",
							null);
	 	   
	        if (cr != null) {
	        	while (cr.moveToNext()) {
 	            	 SocialBean newUser = new SocialBean(cr.getString(0));
 	                adapter.add(newUser);
	            }
	        	}
	        
	 		}catch(Exception e)
			{
	  			e.printStackTrace();
			}//catch
			finally
			{
				if (cr != null) { 
	 				cr.close();
	    	     }
	 			// Closing here leaves the shared db closed, so every later helper reopens it.
	 			if (db != null) { 
	 				db.close(); 
	    	     }
			}//finally
		}
		/**
		 * Posted to the UI thread because it is called from the broadcast receiver and from the
		 * timeout runnable. Any Throwable is swallowed, so a dismiss that fails, for example after
		 * the window has gone, does not crash the activity.
		 */
		public void hideProgressDialog()
	    {
	        runOnUiThread(new Runnable() {
	            public void run() 
	            {
	            	try
	            	{
	            		if(progress.isShowing())
	            			progress.dismiss();
	            	}
	            	catch(Throwable e)
	            	{
	            		
	            	}
	            }
	        });
	    }
		/**
		 * Runs one server-supplied SQL statement on a fresh handle. A failing statement is only
		 * logged, so the receiver's loop goes on with the remaining statements.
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
	 			Log.e("error in insertIntoTbl",err+"");
	 		}
	 	}
		@Override
		public void onClick(View v) {

			// When offline no request is made and only a toast is shown.
			if (isConnected()) {
				progress.setMessage("Loading");
		    	progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	progress.setProgress(0);
		    	progress.setMax(100);
		    	progress.show();
		    	
		    	 mServiceIntent = new Intent(getApplicationContext(), CapitalService.class);
		 		mServiceIntent.putExtra("country", "0");
		 		mServiceIntent.putExtra("filename", "getvachanpurti.jsp");
		     		
		 		startService(mServiceIntent);
		 		// The previous receiver is removed before a new one is registered, so repeated
		 		// taps leave only one receiver listening.
		 		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		 		mReceiver = new ServerDataReceiver();
		 		mFilter = new IntentFilter("com.mobile.infoapp.BROADCAST");
		 		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver , mFilter);
		     		
		     		
		 		final Handler handler = new Handler(); 
			    // After 10000 ms, a spinner that is still showing means no response was handled in
			    // time. The receiver is then unregistered so that a late answer is ignored, and
			    // the alert is shown. If the receiver already ran, hideProgressDialog has
			    // dismissed the spinner and this runnable does nothing.
			    handler.postDelayed(new Runnable() { 
					@Override 
					public void run() { 
						try
					      	{
					      		if(progress.isShowing())
					      		{
					      			hideProgressDialog();
					      			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
					      			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											SocialWork.this);
									alertDialogBuilder.setTitle("Not Updated");

									alertDialogBuilder
											.setMessage("Server Busy..!!\nOR Network Slow"+"\n"+ "Please Try again later...")
											.setCancelable(false)
											.setPositiveButton("OK",
													new DialogInterface.OnClickListener() {
														// OK only closes the alert; the user must tap
														// refresh again to retry.
														public void onClick(DialogInterface dialog, int id) {
													}
										});
									alertDialogBuilder.setIcon(R.drawable.cnerror);
									AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
					      		}
					      	}catch(Throwable e)
					      	{
					      		
					      	}
					          
					} 
				}, 10000);
			} else {
				Toast.makeText(this, "Please Check Internet Connection",
						Toast.LENGTH_SHORT).show();
			}
			
		}
		/**
		 * Inserts the two default rows only when tbl_vachanpurti has no rows at all, so restarting
		 * the activity or reloading server data does not duplicate them. Both rows carry OrderID
		 * 5555 so that initList selects them. Any failure is logged and the rest of the seeding is
		 * skipped.
		 */
		public void staticinsert()
		{
			try { 
				int cnt =0;
				db = DatabaseManagement.initDatabase();
				Cursor cur = db.rawQuery("Select Count(*) from tbl_vachanpurti",null);
				if(cur.moveToNext())
					cnt = cur.getInt(0);
				cur.close();
				
				Log.i("cnt", cnt+"");
				
				if(cnt == 0)
				{
					db.execSQL("insert into tbl_vachanpurti(srno,socialwork,OrderID)values('1',\t'Election Management System (Rajyakarta)-\u0930\u093e\u091c\ufffd?\u092f\u0915\u0930\ufffd?\u0924\u093e','5555')");
					db.execSQL("insert into tbl_vachanpurti(srno,socialwork,OrderID)values('2',	'Election Management System (Mi NagarSevak)-मी नगरसेवक','5555')");
				}
				db.close();
				Log.i("recored","reccord insert successfully");
       		}
       		catch (Exception e)
       		{
       			Log.e("Error socialwork recored",e.getMessage());
       		}
		}
		/**
		 * Deletes every row of tbl_vachanpurti, whatever its OrderID, and empties arr so that
		 * initListold does not show stale strings.
		 */
		public void  clearData(){
			arr.clear();
			db= DatabaseManagement.initDatabase();
			db.execSQL("Delete from tbl_vachanpurti");
			db.close();
		}
		/**
		 * Handles one server response. capital must be a JSON array whose elements each have a
		 * "qry" SQL string. The table is cleared, each statement is run in order, and the list is
		 * rebuilt. If an element lacks "qry", the JSONException stops the loop before initList, so
		 * the table holds only the statements run so far and the spinner stays up until the
		 * timeout fires.
		 */
		private class ServerDataReceiver extends BroadcastReceiver {
			@Override public void onReceive(Context context, Intent intent)
			{ 
				String capital = intent.getStringExtra("capital");
				
				 Log.i("receive",capital);
					int jsonarray_length1;
					try {
						// -------------------------- FOR JSON ARRAY------------------------------------------------
						JSONArray   jsonArray1 = new JSONArray(capital);
						jsonarray_length1 = jsonArray1.length();
						
						// An empty array hides the spinner early, but processing still continues,
						// so clearData leaves both the table and the list empty.
						if(jsonarray_length1 == 0)
						{
							hideProgressDialog();
						}
						// Clearing comes before the inserts so that the table mirrors the response
						// and does not merge with old rows.
						clearData();
						for (int i = 0; i < jsonarray_length1; i++) {
						 	insertIntoTbl(jsonArray1.getJSONObject(i).getString("qry").toString());
						}
						initList();
						hideProgressDialog();
						// Unregistered after one response, so further broadcasts are ignored until
						// the next refresh registers a new receiver.
						LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
						
						} catch (JSONException e) {
							e.printStackTrace();
						}
				
			}
	}// RECIVER
		
	}
