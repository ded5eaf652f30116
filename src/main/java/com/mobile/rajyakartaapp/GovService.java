package com.mobile.rajyakartaapp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.mobile.Adapter.IconListAdapter;

import java.util.ArrayList;

import unitydb.DatabaseManagement;

public class GovService extends Activity{
	SQLiteDatabase db;
	ArrayList<String> servlist;
	String deptid="";
	Integer[] imgid = {R.drawable.p1,R.drawable.p1};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gov_service);
		deptid = getIntent().getStringExtra("deptid").toString();
		initListView(deptid);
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
	void initListView(String deptid) {
		Cursor cur = null;
		try{
			db= DatabaseManagement.initDatabase();
			servlist = new ArrayList<String>();
			cur=db.rawQuery("Select Servicename from deptwiseservice where deptsrno="+deptid+" order by Srno",null);
			if(cur!=null){
				while(cur.moveToNext())
				{
					servlist.add(cur.getString(0));
				}	
			}
			String[] serv = servlist.toArray(new String[0]);
			IconListAdapter adapter = new IconListAdapter(this, serv, imgid);
			ListView listView = (ListView)findViewById(R.id.Servlist);
			listView.setAdapter(adapter);			
		}catch(Exception ex){
			ex.printStackTrace();
		}finally {
			if(cur!=null){
				cur.close();
			}
			if(db!=null){
				db.close();
			}
		}
	}
}
