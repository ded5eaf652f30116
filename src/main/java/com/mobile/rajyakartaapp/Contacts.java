/*
 * Shows a list of contact entries read from the local SQLite table tblContacts. On first launch it
 * seeds five rows if the table is empty, then lists every row whose OrderID equals
 * Constants.ORDERID. The refresh button sends the highest local CNTID to CapitalService and
 * registers a local broadcast receiver. When the reply arrives, the receiver runs each returned
 * SQL statement against the local database, reloads the list and closes the progress dialog. Most
 * methods open the database through DatabaseManagement.initDatabase and close it before returning,
 * so each one reopens it rather than relying on the db field.
 */
package com.mobile.rajyakartaapp;

import Beans.ProfileBean;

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
import android.widget.ListView;

import com.mobile.Adapter.ContactsAdapter;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unitydb.DatabaseManagement;

/**
 * Fields shared by the click handler, the background task and the broadcast receiver.
 */
public class Contacts extends Activity implements View.OnClickListener{
	SQLiteDatabase db = null;
	ImageView btnrefresh;
	/**
	 * Holds the highest local CNTID found by the background download task, and the query uses it
	 * as the lower bound for new server rows.
	 */
	int maxid=0;
	Intent mServiceIntent; 

	ServerDataReceiver mReceiver;
	IntentFilter mFilter;

	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		progress = new ProgressDialog(this);

		// staticinsert and initList each reopen and close the database, so this handle is closed
		// again before onCreate returns.
		db= DatabaseManagement.initDatabase();
		btnrefresh=(ImageView) findViewById(R.id.refrsh);
		btnrefresh.setOnClickListener(this);
		// Seeding must run before initList, so that a fresh install shows the five default rows at
		// once.
		staticinsert();
		initList();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if(id == R.id.action_Profile){
			Intent i=new Intent("com.mobile.infoapp.TakePhoto");
			startActivity(i); 

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that the last refresh click registered.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	public void initList() {
		Cursor cur = null;
		try{
			// The connection is reopened here because earlier callers close the shared handle when
			// they finish.
			db= DatabaseManagement.initDatabase();
			ArrayList<ProfileBean> arrayOfUsers = new ArrayList<ProfileBean>();
			//Create the adapter to convert the array to views
			ContactsAdapter adapter = new ContactsAdapter(this,arrayOfUsers);
			Log.i("count",adapter.getCount()+"");  
			ListView listView = (ListView)findViewById(R.id.contactlist);
			listView.setAdapter(adapter);
			listView.setDivider(null);
			listView.setItemsCanFocus(false);
			// Only rows whose OrderID is 5555 (Constants.ORDERID) are listed, which is the value
			// staticinsert seeds.
			cur = db.rawQuery("Select Title,CntValue  FROM tblContacts where OrderID="+Constants.ORDERID,null);
			Log.i("count profile", cur.getCount()+"");

			if(cur!=null){
				while(cur.moveToNext()){
					// Each row becomes one ProfileBean built from the Title and CntValue columns
					// and is added through the adapter already attached to the list.
					ProfileBean newUser = new ProfileBean(cur.getString(cur.getColumnIndex("Title")),cur.getString(cur.getColumnIndex("CntValue")));
					adapter.add(newUser);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		finally {
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
	}
	/**
	 * Copies new contact rows straight from the server over JDBC and then reloads the list on the
	 * UI thread.
	 */
	public void getDataFrmServer() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideProgressDialog();
				initList();
			}

			@Override
			protected String doInBackground(Void... params) {
				Cursor cur = null;
				// This local db shadows the activity field, so the background work uses the handle
				// from its own initDatabase call.
				SQLiteDatabase db = DatabaseManagement.initDatabase();

				try {

					// max(CNTID) gives one row, so the loop keeps that single value. For example,
					// with the seeded ids 1 to 5, maxid becomes 5.
					cur = db.rawQuery("Select max(CNTID) from tblContacts",null);

					if(cur!=null){
						while(cur.moveToNext()){
							maxid=cur.getInt(0);
						}
					}
					Log.i("Max id",maxid+"");
					Statement statement=DatabaseManagement.getServerConnection()
							.createStatement();
					// Only rows newer than the local maximum are requested. With maxid 5 the query
					// ends in "CNTID >5".
					String sql  ="SELECT CNTID,Title,CntValue  FROM tblContacts where CNTID >"+maxid;
					
					Log.w("Qry", sql);
					
					ResultSet rs = statement.executeQuery(sql);
					if(rs !=null)
					{
						while (rs.next()) {
							// The values are bound as parameters, so quotes in Title or CntValue
							// do not break the insert.
							db.execSQL("Insert Into tblContacts(CNTID,Title,CntValue) values(?,?,?)",
									new Object[]{String.valueOf(rs.getInt("CNTID")), rs.getString("Title"), rs.getString("CntValue")});
							
						}
					}
					Log.i("test", "test");

				}catch(Exception ex){
					ex.printStackTrace();
				}
				finally {
					if(cur!=null){

						cur.close();
					}

					if(db!=null){

						db.close();
					}

				}

				return null;
			}
		}.execute();
		// This runs right after the task is scheduled and closes the activity's field handle, not
		// the one the task uses.
		db.close();
	}
	/**
	 * Returns true when any network of type WIFI or MOBILE reports connected. Other network types
	 * are ignored.
	 */
	private boolean isConnected(){
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		if(haveConnectedWifi || haveConnectedMobile)
			connected = true;
		return connected;
	}
	public void hideProgressDialog() {
		// Posted to the UI thread so that background code and the receiver can call it too. Any
		// Throwable from the check or the dismiss is swallowed.
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(progress.isShowing())
						progress.dismiss();
				} catch (Throwable e) {
				}
			}
		});
	}

	/**
	 * Each call opens the database, runs one raw SQL statement and closes it again. Errors are
	 * logged and not rethrown, so a failing statement does not stop later ones.
	 */
	public void insertIntoTbl(String qry)
	{
		try{
			db=DatabaseManagement.initDatabase();
			db.execSQL(qry);	
			db.close();	
		}catch(Exception err)
		{
			Log.e("error in insertIntoTbl", ""+err);	
		}
	}
	/**
	 * Returns the highest CNTID in tblContacts. It is sent to the service so the server knows
	 * which rows the device already holds.
	 */
	public int getpid(){
		Cursor cur = null;
		int maxcid=0;
		db= DatabaseManagement.initDatabase();
		cur = db.rawQuery("Select max(CNTID) from tblContacts",null);
		if(cur!=null){
			while(cur.moveToNext()){
				maxcid=cur.getInt(0);
			}
		}
		cur.close();
		db.close();
		Log.i(" contact Max id",maxcid+"");
		return maxcid;

	}
	@Override
	public void onClick(View v) {

		// The local maximum is read before the connectivity check, even though only the online
		// branch uses it.
		int mid=getpid();
		if(isConnected()){
				progress.setMessage("Loading");
				progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progress.setProgress(0);
				progress.setMax(100);
				progress.show();

				mServiceIntent = new Intent(getApplicationContext(), CapitalService.class);

				// The id travels as a string, for example "5" after the default seed, and
				// getContacts.jsp names the server page to call.
				mServiceIntent.putExtra(Constants.EXTRA_COUNTRY,mid+"");
				mServiceIntent.putExtra("filename", "getContacts.jsp");
				startService(mServiceIntent);

				// The previous receiver is removed before a new one is registered, so repeated
				// clicks never leave more than one receiver listening.
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
				mReceiver = new ServerDataReceiver();
				mFilter = new IntentFilter(Constants.BROADCAST_ACTION);
				LocalBroadcastManager.getInstance(getApplicationContext())
				.registerReceiver(mReceiver, mFilter);
		}
		else{
			// Offline, the click only redraws the list from local data.
			initList();
		}


	}




	/**
	 * Inserts the five default contacts, CNTID 1 to 5 with OrderID 5555, only when the table holds
	 * no rows. Later launches therefore add no duplicates.
	 */
	public void staticinsert() {
		Cursor cur = null;
		int cnt = 0; 
		try{
			db= DatabaseManagement.initDatabase();
			// Count always returns exactly one row, so cnt ends up holding the table's row count.
			cur = db.rawQuery("Select Count(CNTID) from tblContacts",null);
			while(cur.moveToNext()){
				cnt=cur.getInt(0);
			}
			Log.i("cnt",cnt+"");
			if(cnt==0){
				db.execSQL("insert into tblContacts(CNTID,Title,CntValue,OrderID)values('1',"+"'Office'," +"'Main Office','5555')");
				db.execSQL("insert into tblContacts(CNTID,Title,CntValue,OrderID)values('2',"+"'Address'," +"'1 Example Street, Sample Town','5555')");
				db.execSQL("insert into tblContacts(CNTID,Title,CntValue,OrderID)values('3',"+"'Contact',"+"'+91-00000 00000 | 00000 00001','5555')");
				db.execSQL("insert into tblContacts(CNTID,Title,CntValue,OrderID)values('4',"+"'Software Demo',"+"'+91-00000 00000 | 00000 00002','5555')");
				db.execSQL("insert into tblContacts(CNTID,Title,CntValue,OrderID)values('5',"+"'Email Id',"+"'contact@company.example | support@company.example','5555')");
			}
			Log.i("recored","reccord insert successfully");

		}catch (Exception e) {
			Log.e("Error inJOURNY recored", e.getMessage());

		}
		finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Deletes every contact row. The next onCreate then finds a count of 0 and seeds the defaults
	 * again.
	 */
	public void clearData(){
		db= DatabaseManagement.initDatabase();
		db.execSQL("Delete from tblContacts");
		db.close();
	}
	/**
	 * Receives the service reply, a JSON array of objects, each carrying a "qry" SQL string that
	 * is run locally in array order.
	 */
	private class ServerDataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String Result = intent.getStringExtra(Constants.EXTRA_CAPITAL);
			Log.i("receive", Result);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(Result);

				int count = jsonArray.length();
				// An empty array closes the dialog at once. The loop then does nothing, and the
				// list is reloaded as usual.
				if(count ==  0)
					hideProgressDialog();
				for (int i = 0; i < count;  i++) {
					insertIntoTbl(jsonArray.getJSONObject(i).getString("qry").toString());
				}
				initList();
				hideProgressDialog();
				// Unregistering after one reply makes each refresh click handle exactly one
				// broadcast.
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			} catch (JSONException e) {
				e.printStackTrace();
				hideProgressDialog();
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			}

		}
	}

}
