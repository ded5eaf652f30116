/*
 * Shows the messages stored locally in TblSuggestion for this order, lowest serial number first,
 * after toasting any message the opening intent carried.
 */
package com.mobile.rajyakartaapp;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import unitydb.DatabaseManagement;

/** Lists the messages that MyService stored; its notification opens it. */
public class Suggestion extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		String message = getIntent().getStringExtra("NotificationMessage");
		// An absent or empty NotificationMessage extra shows no toast; MessagesTest opens the
		// screen with an empty one.
		if (message != null && message.length() > 0)
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();

		ArrayList<Sugg> messages = new ArrayList<Sugg>();
		SQLiteDatabase db = DatabaseManagement.initDatabase();
		// Rows come in Srno order, and each becomes a Sugg of date, serial number and text, in
		// that column order.
		Cursor cur = db.rawQuery("Select sugDate,Srno,Suggestion from TblSuggestion where OrderID=? order by Srno",
				new String[] { String.valueOf(Constants.ORDERID) });
		while (cur.moveToNext())
			messages.add(new Sugg(cur.getString(0), cur.getString(1), cur.getString(2)));
		cur.close();
		db.close();
		((ListView) findViewById(R.id.suggList)).setAdapter(new SuggLazyAdapter(this, messages));
	}
}
