/*
 * Shows one stored text from tbl_vachannama and lets the user refresh that table from a server. On
 * start, the table is seeded with a default row if it is empty, and the text for OrderID 5555 is
 * displayed. A refresh tap, when a Wi-Fi or mobile network is connected, starts CapitalService
 * with a file name, shows a spinner and registers a local broadcast receiver. The receiver
 * replaces the table's contents by running SQL statements taken from the reply, then redraws the
 * text. A ten-second timer shows an error dialog if the spinner is still up, and whichever of the
 * two finishes first unregisters the receiver.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

import unitydb.DatabaseManagement;

public class VachanNama extends Activity implements View.OnClickListener{
	ImageView btnrefresh;
	Intent mServiceIntent;
	/**
	 * Replaced on every refresh tap; null until the first one.
	 */
	ServerDataReceiver mReceiver;
	IntentFilter mFilter;
	private ProgressDialog progress;
	TextView vachannama;
	Cursor cursor = null;
	SQLiteDatabase db = null;
	int maxid=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vachan_nama);
		vachannama=(TextView)findViewById(R.id.vachannama);
		progress = new ProgressDialog(this);
		db=DatabaseManagement.initDatabase();
		
		btnrefresh=(ImageView)findViewById(R.id.refrsh);
		btnrefresh.setOnClickListener(this);
		staticinsert();
		initList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean e=false;
		if (item.getItemId() == R.id.action_Profile) {
			Intent j = new Intent("com.mobile.rajyakartaapp.TakePhoto");
			startActivity(j);
			e=true;
		} else
			e = super.onOptionsItemSelected(item);

		return e;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Returns true if any network whose type name is WIFI or MOBILE is connected; networks with
	 * other type names are ignored.
	 */
	private boolean isConnected()
	{
		boolean haveConnectedWifi=false, haveConnectedMobile=false;
		ConnectivityManager cm=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo=cm.getAllNetworkInfo();
		for(NetworkInfo ni: netInfo)
		{
			if(ni.getTypeName().equalsIgnoreCase("WIFI"))
				if(ni.isConnected())
					haveConnectedWifi=true;
			if(ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if(ni.isConnected())
					haveConnectedMobile=true;
		}
		return haveConnectedWifi|| haveConnectedMobile;
	}
	//init the List for Displaying data
		public void initList() {
			Log.i("test1","test1");
			db=DatabaseManagement.initDatabase();
			// Each matching row overwrites the TextView, so with several rows for OrderID 5555 the
			// last one returned is shown. With no rows, the text is left as it was.
			Cursor cr=db.rawQuery("Select vachan from tbl_vachannama where OrderID=5555", null);
			Log.i("tbl_vachannama",""+cr.getCount());
			if (cr != null) 
			{
				while (cr.moveToNext() ) {
					vachannama.setText(cr.getString(0));
					
				}
		}
			cr.close();
			
		}
	/**
	 * Posts the dismiss to the UI thread so both the receiver and the timer can call it. When the
	 * spinner is already hidden, the call has no effect, so a second call changes nothing.
	 */
	public void hideProgressDialog(){
        runOnUiThread(new Runnable() {
            public void run() {
                try{
                    if(progress.isShowing()){
                        progress.dismiss();
                       
                    }
                }
                catch(Throwable e){
                }
            }
        });

    }
	//broadcast receiver class
	private class ServerDataReceiver extends BroadcastReceiver 
	{      
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {    
	    	// The "capital" extra must hold a JSON array of objects, each with a "qry" string. A
	    	// malformed array ends at the JSONException and leaves the spinner for the timer to
	    	// clear.
	    	String capital=intent.getStringExtra("capital");
	    	Log.i("receive",capital);
	        JSONArray jsonArray1;
			int jsonarray_length1=0;
			try {
				jsonArray1 = new JSONArray(capital);
				jsonarray_length1 = jsonArray1.length();
				// The table is emptied before any statement runs. For a reply of [], the table
				// ends up empty, the loop runs zero times, and initList finds no rows, so the
				// previous text stays on screen.
				clearData();
				if(jsonarray_length1==0)
					hideProgressDialog();
				for (int i1 = 0; i1 < jsonarray_length1; i1++) 
				{
					// Each statement runs as sent. A failing one is logged inside insertIntoTbl,
					// and the loop continues with the next.
					insertIntoTbl(jsonArray1.getJSONObject(i1).getString("qry").toString());
				}
				initList();
				hideProgressDialog();
				// With the receiver gone and the spinner hidden, the timer later sees no spinner
				// showing and raises no error.
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    
	}
	
	//insert into db
	public void insertIntoTbl(String qry)
	{
		try{
			db=DatabaseManagement.initDatabase();
			db.execSQL(qry);
			db.close();
			
		}
		catch(Exception err)
		{
			Log.e("error in insertIntoTbl",""+err);
		}
	}

	@Override
	public void onClick(View v) 
	{
		if(isConnected())
		{
			progress.setMessage("Loading");
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setProgress(0);
			progress.setMax(100);
			progress.show();
			mServiceIntent = new Intent(getApplicationContext(), CapitalService.class);
			mServiceIntent.putExtra("country", "0");
			mServiceIntent.putExtra("filename", "getVachannama.jsp");
			startService(mServiceIntent);
			// Any receiver left from an earlier tap is removed before the new one is registered,
			// so repeated taps do not stack listeners.
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			mReceiver = new ServerDataReceiver();
			mFilter = new IntentFilter("com.mobile.infoapp.BROADCAST");
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mFilter);
			Handler handler = new Handler(); 
			// After 10000 ms, a spinner that is still showing means no reply was processed. The
			// receiver is then removed so a late reply cannot rewrite the table, and a
			// non-cancelable dialog reports the failure.
			handler.postDelayed(new Runnable() 
			{	public void run() 
				{
					try
					{
						if(progress.isShowing())
						{
							hideProgressDialog();
							LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VachanNama.this);
							alertDialogBuilder.setTitle("Not Updated");
							alertDialogBuilder
							.setMessage("Server Busy..!!\nOR Network Slow\nPlease Try again later...")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() 
									{
										public void onClick(DialogInterface dialog,int id) 
										{
										}
									})
							.setIcon(R.drawable.cnerror);
								AlertDialog alertDialog = alertDialogBuilder.create();
						  		alertDialog.show();	
						}
					}
					catch(Throwable e)
					{
						
					}
				}
			}, 10000);	
		}
		else
		{
			Toast.makeText(this,"Please Check Internet Connection", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Deletes every row; the receiver runs it before loading the replacement rows.
	 */
	public void clearData() 
	{
		db=DatabaseManagement.initDatabase();
		db.execSQL("Delete from tbl_vachannama ");
		db.close();
	}
	/**
	 * Seeds one row with vid 1 and OrderID 5555, but only when the table has no rows, so initList
	 * has text to show before the first refresh. Errors are logged, and the screen continues
	 * without the seed.
	 */
	public void staticinsert()
	{
		int cnt=0;
		try{
			
			db=DatabaseManagement.initDatabase();
			Cursor cur=db.rawQuery("Select Count(vid) from tbl_vachannama",null);
			if(cur.moveToNext())
			{
				cnt=cur.getInt(0);
			}
			cur.close();
			Log.i("cnt",""+cnt);
			if(cnt==0)
			{
			db.execSQL("insert into tbl_vachannama(vid,vachan,OrderID)values('1','Northwind Systems is the technology leader in diverse market segments."+
								" The companies constantly scans the market for new technologies and new product ideas that it can offer customers. " +
								"It incorporates these products/solutions into its system integration projects.','5555')");
				
		}
			db.close();
			Log.i("recored","reccord insert successfully");
			
		}
		catch (Exception e)
		{
			Log.e("Error in DB create", e.getMessage());

		}
	}
}
