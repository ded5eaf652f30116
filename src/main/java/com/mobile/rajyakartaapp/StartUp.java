/*
 * Acts as the launch screen: it creates every local SQLite table, asks CapitalService for
 * getusers.jsp keyed by the device id, and then routes the user. The broadcast receiver runs each
 * "qry" SQL string of the returned JSON array into the local database, then unregisters itself and
 * sets mReceiver to null. That null is the signal a polling runnable in onCreate waits for. The
 * runnable first checks after 4 s and then every 500 ms, and afterwards reads userdetails. With no
 * user row it opens UserProfile when online or shows an alert that sends the user to the home
 * screen; otherwise it opens MainActivity. getUsers is a separate, blocking JDBC path to the
 * server database.
 */
package com.mobile.rajyakartaapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import unitydb.DatabaseManagement;

public class StartUp extends Activity {
	SQLiteDatabase db;
    int activate=-1;
    Intent mServiceIntent;
	IntentFilter mFilter;
	/**
	 * Non-null only while a getusers.jsp response is pending; the polling runnable in onCreate
	 * waits on this field.
	 */
	ServerDataReceiver mReceiver;
    
	int downloadedSize;
	int totalSize,ucount;
	ProgressBar pb;
    /**
     * Set by getUsers to the current date as yyyy-MM-dd and stored with the copied user row.
     */
    String InstDate; 
	/**
	 * Device id from TelephonyManager, sent as the "country" extra and bound as the JDBC query
	 * parameter; a null id becomes the text "null" in the extra.
	 */
	String imeino; 
	String SDCardRoot = "sdcard/infoapp/profileimg";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_up);
		// permitAll turns off StrictMode thread checks, so blocking network calls such as the JDBC
		// query in getUsers do not trigger a policy violation on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
		 imeino=telephonyManager.getDeviceId();

		pb = (ProgressBar) findViewById(R.id.progress_bar);
		pb.setProgress(0);

		// Tables are created before any request, so the receiver's SQL and the later userdetails
		// query find them.
		creatDB();

		// When offline, getwebUsers is not called and mReceiver stays null, so the poll goes ahead
		// at 4 s with whatever userdetails already holds.
		if (isConnected()) {
			getwebUsers();

		}else
		{
			Toast.makeText(getBaseContext(), "Please Check Internet Connection..!!", Toast.LENGTH_LONG).show();
		}
		final Handler handler = new Handler(); 
	    // Polls until the receiver has handled a broadcast, either data or
	    // Constants.FAILED_ACTION, and only then decides where to go.
	    handler.postDelayed(new Runnable() { 
			@Override 
			public void run() { 
				if (mReceiver != null) { // the user's data hasn't come back yet
					handler.postDelayed(this, 500);
					return;
				}
				db = DatabaseManagement.initDatabase();
				Cursor cr = db.rawQuery("Select uname,uphno,uemail,Activate from userdetails", null); 
				 Log.i("cursor",cr.getCount()+"");
				 // No local user row means the device has no profile yet, so registration is
				 // needed.
				 if(cr.getCount() <= 0)
					{
					if(isConnected())
					{
						// finish is called first so that StartUp is not left on the back stack
						// behind the next screen.
						finish();	
						// Clears cached profile images before a new profile is created.
						deleteFolder();
						 Intent menu = new Intent(getBaseContext(), UserProfile.class);
					     startActivity(menu);
					}
					else
					{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								StartUp.this);
						alertDialogBuilder.setTitle("");

						alertDialogBuilder
								.setMessage("Please Check Your Internet Connection")
								.setCancelable(false)
								.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												// Sends the user to the home screen; this activity
												// is not finished.
												quit();
										}
							});
						alertDialogBuilder.setIcon(R.drawable.cnerror);
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
					}
			 		else
			 		{
			 			finish();	
			 			Log.i("update","update");
			 			Intent menu = new Intent(getBaseContext(), MainActivity.class);
			 			startActivity(menu);
			 			}
				cr.close();
				db.close();
			} 
		}, 4000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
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
	 * Creates every table with IF NOT EXISTS, so running it on each launch keeps existing data. A
	 * failing statement skips the remaining statements and the close, and its message is logged.
	 */
	public void creatDB() {

		try {
			db = DatabaseManagement.initDatabase();

			db.execSQL("CREATE TABLE IF NOT EXISTS tblprofile( Srno Integer,header TEXT,pvalues TEXT,OrderID Integer)");

			db.execSQL("CREATE TABLE IF NOT EXISTS Eventmanagement(Title Text,TextInfo Text,ImgLink Text,UpdateStatus int,UpdDate date,TextType Text,Status Integer )");
	 
			db.execSQL("CREATE TABLE IF NOT EXISTS TblSuggestion( Srno Integer PRIMARY KEY AUTOINCREMENT,Suggestion TEXT,sugDate TEXT,status TEXT,imgurl TEXT,IsAdmin Integer,UpdateStatus Integer,OrderID Integer)");

			db.execSQL("CREATE TABLE IF NOT EXISTS userdetails(Srno Integer PRIMARY KEY AUTOINCREMENT,uname TEXT,uphno TEXT,uemail TEXT,proimg TEXT,ImeiNo TEXT,ServID Integer,UserType Integer,InstDate TEXT,UpdateStatus Integer,OrderID Integer,BDate TEXT,Activate int)");

			db.execSQL("CREATE TABLE IF NOT EXISTS servicedept(Srno Integer,Servicename TEXT,infourl TEXT,formurl TEXT)");

			db.execSQL("CREATE TABLE IF NOT EXISTS deptwiseservice(Srno Integer,deptsrno TEXT,Servicename TEXT)");

			db.execSQL("CREATE TABLE IF NOT EXISTS govcondition(id Integer PRIMARY KEY AUTOINCREMENT,deptsrno Text,Srid Text,Age Text,MoneySupport Text,conditions Text,papers Text,contact Text)");

			db.execSQL("CREATE TABLE IF NOT EXISTS tblMyRole(srno Integer,Roles Text,OrderID Integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_vachannama(vid Integer,vachan Text,OrderID Integer)");
		    db.execSQL("CREATE TABLE IF NOT EXISTS tbl_poli_journy(jid Integer,Poli_journy Text,OrderID Integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tbl_vachanpurti(srno Integer,socialwork Text,OrderID Integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblContacts(CNTID Integer,Title TEXT,CntValue TEXT,OrderID Integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblMarquee(mrid Integer,Mtext TEXT,OrderID Integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS userprofile(uname TEXT,uphno TEXT,uemail TEXT)");


			db.close();
			Log.i("FTP HOST", "ftp.example");
			Log.i("FTP USER", "Mobile");
			Log.i("Databse", "DB Created successfully");
		} catch (Exception e) {
			 Log.e("Error in DB create",e.getMessage());
		}

	}
	/**
	 * Looks up this device's user on the server database through
	 * DatabaseManagement.getServerConnection, matching ImeiNo and OrderID 5555. On a match it
	 * clears cached images, copies the row into local userdetails and returns 1. With no match,
	 * with no connection (after showing an alert) or on any exception it returns 0, unless the
	 * exception comes after x has been set.
	 */
	public int getUsers() 
	{   int x=0;
		try {
			Log.w("network", isConnected() + "");
			if (isConnected()) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = new Date();
				InstDate = dateFormat.format(date);
				// The device id is bound through the ? parameter, not concatenated into the SQL.
				String sql = "Select uname,uphno,uemail,proimg,ImeiNo,Srno,UserType From userdetails where ImeiNo =? and OrderID=5555";
				PreparedStatement stmt = DatabaseManagement.getServerConnection().prepareStatement(sql);
				stmt.setString(1, imeino);
				Log.w("Qry", sql);
				ResultSet rs = stmt.executeQuery();
				if (rs.next()) {
					 deleteFolder(); 
					 db = DatabaseManagement.initDatabase();
						// Bind arguments fill the placeholders in order; ServID takes the server's
						// Srno, while Activate and OrderID are not given and are stored as NULL.
						db.execSQL("Insert into userdetails(uname,uphno,uemail,proimg,ImeiNo,ServID,UserType,InstDate) values(?,?,?,?,?,?,?,?)",
								new Object[] {
								rs.getString("uname"),
								rs.getString("uphno"),
								rs.getString("uemail"),
								rs.getString("proimg"),
								imeino,
								String.valueOf(rs.getInt("Srno")),
								String.valueOf(rs.getInt("UserType")),
								InstDate });
					 db.close();
					 Toast.makeText(this, "Already Registed", Toast.LENGTH_LONG).show();

					 Log.i("userdetails", "Profile Inserted");
					 x=1;
				} else {
					x=0;
				}
				stmt.getConnection().close(); // closes rs and stmt too
			} else {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						StartUp.this);
				alertDialogBuilder.setTitle("");

				alertDialogBuilder
						.setMessage("Please Check Your Internet Connection")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										quit();
								}
					});
				alertDialogBuilder.setIcon(R.drawable.cnerror);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		} catch (Exception e) 
		{
			Log.e("Error connection",e+"");
		}
		return x;

	}
	/**
	 * Same check as in SocialWork: true if any WIFI or MOBILE network reports connected.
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
	 * Deletes only the direct entries of the profile image directory; a subdirectory that still
	 * holds files is not removed, and nothing happens if the path is not a directory.
	 */
	void deleteFolder() {
	    File dir = new File("/sdcard/infoapp/profileimg");
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            new File(dir, children[i]).delete();
	        }
	    }
	}
	/**
	 * Shows the home screen through a CATEGORY_HOME intent instead of finishing this activity.
	 */
	public void quit(){
 		Intent startMain = new Intent(Intent.ACTION_MAIN);
 		startMain.addCategory(Intent.CATEGORY_HOME);
 		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 		startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 		startActivity(startMain);
}
	
	/**
	 * The filter also takes Constants.FAILED_ACTION, so a failed request still reaches the
	 * receiver and ends the poll's wait.
	 */
	public void getwebUsers() {
		mServiceIntent = new Intent(getApplicationContext(),CapitalService.class);
		mServiceIntent.putExtra("country", imeino+"");
		mServiceIntent.putExtra("filename", "getusers.jsp");
		startService(mServiceIntent);
		mReceiver = new ServerDataReceiver();
		mFilter = new IntentFilter("com.mobile.infoapp.BROADCAST");
		mFilter.addAction(Constants.FAILED_ACTION);
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mFilter);
 
	}
	/**
	 * Runs one server-supplied statement; a failure is only logged, so the receiver goes on with
	 * the next one.
	 */
	public void insertIntoTbl(String qry) {
		try {
			db = DatabaseManagement.initDatabase();
			db.execSQL(qry);
			db.close();
		} catch (Exception err) {
			 Log.e("error in insertIntoTbl", err + "");
		}
	}
	
	/**
	 * Returns the number of userdetails rows with a non-null Srno, or 0 when the cursor has no
	 * row.
	 */
	public int getpid() {
		int mid=0;
		db = DatabaseManagement.initDatabase();
		Cursor c1=db.rawQuery("Select count(Srno) from userdetails", null);
		if (c1 != null) {

			if (c1.moveToNext()) {
				mid = c1.getInt(0);

			}
		}
		Log.i("userdetails count",mid+"");
		 db.close();
		return mid;

	}
	private class ServerDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String capital = intent.getStringExtra("capital");
			if (capital == null) // Constants.FAILED_ACTION: the server gave no answer, so no user comes
				capital = "[]";

			Log.i("receive", capital);
			int jsonarray_length1;
			try {
				// -------------------------- FOR JSON ARRAY------------------------------------------------
				JSONArray jsonArray1 = new JSONArray(capital);
				jsonarray_length1 = jsonArray1.length();
				Log.i("jsonarray_length1", jsonarray_length1+"");

				// Each element must have a "qry" key; if one is missing, the JSONException ends
				// the loop and the remaining statements are not run.
				for (int i = 0; i < jsonarray_length1; i++) {
					insertIntoTbl(jsonArray1.getJSONObject(i).getString("qry").toString());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
 				// Runs even after a JSON error, so the receiver is always removed and the poll in
 				// onCreate is always released.
 				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
				mReceiver = null;
			}

		}

	}// RECIVER

}
