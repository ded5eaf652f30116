/*
 * Checks the message path from server to phone. MyService polls the server DB for messages meant
 * for the registered user and stores the new ones in the local TblSuggestion. It then raises a
 * notification that opens Suggestion, and Suggestion lists the stored rows.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unitydb.DatabaseManagement;

public class MessagesTest extends AppCase {

	@Test
	public void thePollStoresTheUsersNewMessagesOnceAndNotifies() throws Exception {
		server("delete from userdetails");
		server("delete from Eventmanagement");
		server("insert into userdetails(uname,uphno,ImeiNo,UserType,OrderID) values(?,?,?,?,?)", "Asha", "9876543210", IMEI, 2, Constants.ORDERID);
		startUp();
		// UserType changes on the server after StartUp stored the user; the count below expects
		// the local row to follow with UserType 3 and UpdateStatus 2.
		server("update userdetails set UserType=3");
		String sql = "insert into Eventmanagement(Title,TextInfo,ImgLink,UpdateStatus,UpdDate,MobileNo,groupid,OrderID)"
				+ " values(?,?,'',?,CURDATE() - INTERVAL ? DAY,?,?,5555)";
		server(sql, "Meeting", "Ward 3 at 5 pm", 1, 0, "", 3);
		server(sql, "Reply", "Your letter is in", 2, 0, "9876543210", 7);
		server(sql, "Other", "For group 7", 3, 0, "9000000000", 7);
		// Of these four rows only two are expected: the group 3 message and the reply to the
		// user's number. The group 7 row for another number and the day-old row are not stored.
		server(sql, "Old", "Before the install", 4, 1, "", 3);
		open(MainActivity.class);
		Host.runServices();
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The poll works in real time, so the test waits up to six seconds, in 100 ms steps, for
		// the first notification.
		for (int i = 0; i < 60 && notifications.size() == 0; i++)
			Thread.sleep(100);
		Notification notification = notifications.getNotification(0);
		assertEquals("You have 2 messges", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Suggestion.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(1, count("Select * from userdetails where UserType=3 and UpdateStatus=2"));
		// The rows are stored some time after the notification, hence the three-second wait; each
		// is saved as title, space, newline, space, then text.
		Thread.sleep(3000);
		assertEquals(2, count("Select * from TblSuggestion where OrderID=5555"));
		assertEquals(1, count("Select * from TblSuggestion where Suggestion=?", "Meeting \n Ward 3 at 5 pm"));
		Host.stopServices();
		Thread.sleep(2100);
	}

	@Test
	public void suggestionListsTheStoredMessages() {
		startUp();
		SQLiteDatabase db = DatabaseManagement.initDatabase();
		// Two rows are written straight into the local table, so the screen is checked without the
		// poll.
		for (String message : new String[] { "Meeting \n Ward 3 at 5 pm", "Reply \n Your letter is in" })
			db.execSQL("insert into TblSuggestion(Suggestion,sugDate,OrderID) values(?,'2026-12-18',5555)", new Object[] { message });
		db.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Suggestion.class).putExtra("NotificationMessage", "");
		Suggestion screen = Robolectric.buildActivity(Suggestion.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.suggList);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		View row = rows.getView(1, null, list);
		assertEquals("Reply \n Your letter is in", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
		assertTrue(row.findViewById(R.id.reply).getVisibility() == View.VISIBLE);
	}
}
