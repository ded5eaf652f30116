/*
 * Shows an activation code built from a fixed order id and the device IMEI, and activates the app
 * when the user types the matching password. The password is the order id followed by the decimal
 * sum of the IMEI's three five-digit groups. On a match, the userdetails row for this IMEI is
 * marked active and MainActivity is opened in a fresh task.
 */
package com.mobile.rajyakartaapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import unitydb.DatabaseManagement;

public class Verification extends Activity implements View.OnClickListener {
	int orderid=0;
	/**
	 * Static, so it holds the value read by the most recent onCreate; onClick reads its first 15
	 * characters.
	 */
	static String imeino;
	SQLiteDatabase db = null;
	EditText vid,etpass,email;
	Button btnsave;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imeino=telephonyManager.getDeviceId();
		
		vid=(EditText)findViewById(R.id.etvid);
		
		etpass=(EditText)findViewById(R.id.etpass);
		btnsave=(Button)findViewById(R.id.btnsave);
		orderid=6555;
		vid.setText(""+orderid+"#"+imeino);
		btnsave.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		int imei1,imei2,imei3;
		// For example, IMEI 123451234512345 splits into 12345, 12345 and 12345, summing to 37035,
		// so the accepted password is "655537035".
		imei1=Integer.parseInt(imeino.substring(0, 5));
		imei2=Integer.parseInt(imeino.substring(5, 10));
		imei3=Integer.parseInt(imeino.substring(10, 15));
		
		// expected password: order id followed by the sum of the three IMEI parts
		if(etpass.getText().toString().equalsIgnoreCase("") || !etpass.getText().toString().equalsIgnoreCase(""+orderid+(imei1+imei2+imei3)))
		{
			Toast.makeText(this,"Wrong Password.. Please Try again...",Toast.LENGTH_LONG).show();
		}
		else
		{
			db=DatabaseManagement.initDatabase();
			db.execSQL("update userdetails set Activate='1' where ImeiNo=? and OrderID=5555", new Object[]{imeino});
			Log.i("activation","successfully");
			Intent intent = new Intent("com.mobile.rajyakartaapp.MainActivity");
			// These flags clear the existing task, so back does not return to this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
	
}
