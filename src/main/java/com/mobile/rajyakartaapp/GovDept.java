/*
 * Lists departments from the local servicedept table and opens a department's services when a row
 * is tapped. The download button, when the device is online, starts two background tasks. They
 * copy new servicedept and deptwiseservice rows from the server over JDBC, each asking only for
 * ids above the local maximum. Each task closes the progress dialog and rebuilds the list when it
 * finishes. The db field is shared by the list code and by the tasks, which reassign it from
 * DatabaseManagement.initDatabase. getData offers a second path: it fetches a JSON array of SQL
 * statements from a URL and runs each one locally.
 */
package com.mobile.rajyakartaapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.Adapter.IconListAdapter;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unitydb.DatabaseManagement;

public class GovDept extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	ListView deptlist;
	SQLiteDatabase db;
	Button btnDnld;
	private ProgressDialog progress;
	/**
	 * maxid and servid hold the local maxima of servicedept.srno and deptwiseservice.Srno that the
	 * download queries use as lower bounds.
	 */
	int maxid,servid;
	ArrayList<String> servlist;
	/**
	 * getData copies its arguments into these fields so that the background task reads them.
	 */
	String urlTmp="",tblNameTemp="";
	int  progresss = 0,count = 0;
	/**
	 * Set from 0 to 1 after the first getData finishes. Later runs leave it at 1.
	 */
	int flag=0;
	

	/**
	 * Icon ids passed with the service names to IconListAdapter.
	 */
	Integer[] imgid = {R.drawable.p1,R.drawable.p1};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gov_dept);
		btnDnld= (Button) findViewById(R.id.btnDwnld);
		deptlist = (ListView)findViewById(R.id.deptlist);
		deptlist.setOnItemClickListener(this);
		progress= new ProgressDialog(this);
		btnDnld.setOnClickListener(this);
		// Unlike Contacts, this handle stays open, because initListView reads the field without
		// reopening it.
		db= DatabaseManagement.initDatabase();
		initListView();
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
			Intent i=new Intent("com.mobile.rajyakartaapp.TakePhoto");
			startActivity(i); 

			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		if(haveNetworkConnection())
		{
			progress.setMessage("Please Wait Loading Latest Service");
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setProgress(0);
			progress.setMax(100);
			progress.show();
			// Both downloads run at the same time. Either one finishing closes the dialog, so it
			// can disappear before the other has finished.
			getDept();
			getService();
			// Runs before the tasks finish, so it shows the rows already stored. Each task
			// rebuilds the list again when done.
			initListView();
		}else{
			Toast.makeText(getBaseContext(), "Please Cheak Internet Connection...??", Toast.LENGTH_LONG).show();			
		}			
	}
	/**
	 * Returns true when any WIFI or MOBILE network reports connected. Other network types do not
	 * count.
	 */
	private boolean haveNetworkConnection() {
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
	void initListView() {
		Cursor cur = null;
		try{
			servlist = new ArrayList<String>();
			// Rows come back in Srno order, so a row's list position follows the order of srno
			// values.
			cur=db.rawQuery("Select Servicename from servicedept order by Srno",null);
			if(cur!=null){
				while(cur.moveToNext())
				{
					servlist.add(cur.getString(0));
				}	
			}
			// The names are passed to IconListAdapter as an array, together with the icon ids.
			String[] serv = servlist.toArray(new String[0]);
			IconListAdapter adapter = new IconListAdapter(this, serv, imgid);
			ListView listView = (ListView)findViewById(R.id.deptlist);
			listView.setAdapter(adapter);			
		}catch(Exception ex){
			ex.printStackTrace();
		}finally {
			if(cur!=null){
				cur.close();
			}
		}
	}
	@SuppressLint("NewApi")
	public void getData(final String url,final String tblName,final String msg) {
		urlTmp = url;
		tblNameTemp = tblName;
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progress.setMessage("Please Wait Loading Latest "+msg);
			}

			@Override
			protected String doInBackground(Void... param) {
				WebServiceRequestManager wsManager = new WebServiceRequestManager();
				progresss = 0;
				String jsonResponseToServer = wsManager.getMethod(urlTmp);
				JSONArray jsonArray = null;
				try {
					/*
					 *  All the data Result in jsonArray
					 */
					jsonArray = new JSONArray(jsonResponseToServer);
					/*
					 *  Count
					 */
					count = jsonArray.length();
					for (int i = 0; i < jsonArray.length(); i++) {	
						// Completion percentage before row i. For example, with 4 rows the bar
						// reads 0, 25, 50 and 75. Count is at least 1 inside the loop, so the
						// division is never by zero.
						progresss = (i*100)/count;
						progress.setProgress(progresss);
						insertIntoTbl(jsonArray.getJSONObject(i).getString("qry").toString());	
						Log.i("count", i+"");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return "ok";
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
				progress.setMessage("Please Wait Loading Latest "+msg);
				progress.setProgress(progresss);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("Respose : " + result);
				if(flag==0){
					flag++;
				}
				initListView();
				hideProgressDialog();


			}

		}.execute();
	}

	/**
	 * Stores the new handle in the shared field that initListView reads. Errors are logged so the
	 * loop goes on with the next statement.
	 */
	public void insertIntoTbl(String qry)
	{
		try{
			db=DatabaseManagement.initDatabase();
			db.execSQL(qry);		
		}catch(Exception err)
		{
			Log.e("error in insertIntoTbl", ""+err);	
		}
	}

	public void hideProgressDialog() {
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The department id is the list position plus one. For example, tapping the third row
		// sends "3", which matches srno only when srno runs 1, 2, 3… in list order.
		Intent i=new Intent("com.mobile.rajyakartaapp.GovService");
		i.putExtra("deptid", position+1+"");
		startActivity(i);

	}

	public void getDept() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideProgressDialog();
				initListView();
			}

			@Override
			protected String doInBackground(Void... params) {
				Cursor cur = null;
				// Reassigns the shared field from the background thread, so later list reads use
				// this handle.
				db= DatabaseManagement.initDatabase();

				try {

					// max(srno) yields one row, and its value becomes the lower bound for new
					// server rows. For example, 12 gives "srno >12".
					cur = db.rawQuery("Select max(srno) from servicedept",null);

					if(cur!=null){
						while(cur.moveToNext()){
							maxid=cur.getInt(0);
						}
					}
					Log.i("Max id",maxid+"");
					Statement statement=DatabaseManagement.getServerConnection()
							.createStatement();
					String sql  =" SELECT srno,Servicename ,infourl,formurl FROM servicedept where srno >"+maxid;

					Log.w("Qry", sql);

					ResultSet rs = statement.executeQuery(sql);
					if(rs !=null)
					{
						while (rs.next()) {
							// Copies srno, name, info URL and form URL with bound parameters, so
							// the local srno stays equal to the server's.
							db.execSQL("Insert Into servicedept(srno,Servicename,infourl,formurl) values(?,?,?,?)",
									new Object[]{String.valueOf(rs.getInt("srno")), rs.getString("Servicename"),
											rs.getString("infourl"), rs.getString("formurl")});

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

				}

				return null;
			}
		}.execute();
	}

	public void getService() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				hideProgressDialog();
				initListView();
			}

			@Override
			protected String doInBackground(Void... params) {
				Cursor cur = null;
				db= DatabaseManagement.initDatabase();

				try {

					// The local maximum comes from Srno, while the server filter uses its id
					// column, because each server id is stored into the local Srno.
					cur = db.rawQuery("Select max(Srno) from deptwiseservice",null);

					if(cur!=null){
						while(cur.moveToNext()){
							servid=cur.getInt(0);
						}
					}
					Log.i("Max id",servid+"");
					Statement statement=DatabaseManagement.getServerConnection()
							.createStatement();
					String sql  =" SELECT id,deptsrno,Servicename FROM deptwiseservice where id >"+servid;

					Log.w("Qry", sql);

					ResultSet rs = statement.executeQuery(sql);
					if(rs !=null)
					{
						while (rs.next()) {
							// The server's id goes into Srno and deptsrno links the service to its
							// department. GovService filters on deptsrno.
							db.execSQL("Insert Into deptwiseservice(Srno,deptsrno,Servicename) values(?,?,?)",
									new Object[]{String.valueOf(rs.getInt("id")), String.valueOf(rs.getInt("deptsrno")),
											rs.getString("Servicename")});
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

				}

				return null;
			}
		}.execute();
	}
}
