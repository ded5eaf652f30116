/*
 * Runs in the background and polls a remote server for messages aimed at this user, storing them
 * locally and announcing them as a notification. onCreate reads the user's phone number and type
 * from the local userdetails table and records the device id. onStart starts a thread that, every
 * 2 seconds while running is 1, first copies the server's user type into the local row. It then
 * rereads the local user row and fetches newer Eventmanagement rows into TblSuggestion through
 * getDatafromserver. It posts a notification when any rows arrived. The db, mobno, gid, userscnt
 * and InstDate fields are shared between these steps, and onDestroy ends the loop by clearing
 * running.
 */
package com.mobile.rajyakartaapp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ProgressBar;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import unitydb.DatabaseManagement;

public class MyService extends Service {

	private static final String TAG = "MyService";

	MediaPlayer player;
	Timer t;
	int UPStatus = 0;
	String urlTmp = "", tblNameTemp = "", str = "", mobno = "",InstDate;

	/**
	 * running is 1 from onCreate until onDestroy sets it to 0, and the polling loop checks it
	 * before each pass.
	 */
	int count = 0, gid = 0, i = 0, running = 1;
	SQLiteDatabase db = null;
	int progresss = 0, flag = 0;
	String sid,imeino;
	ProgressBar loadingProgressBar, loadingTitle;
	int sugcount = 0, userscnt = 0;
	// for Date
	SimpleDateFormat dateFormat;
	Date date1;
	String dt1;
	public int notcnt;
	Uri soundUri;

	/**
	 * Static, so other classes can read the last fetched message count; getDatafromserver and the
	 * loop both write it.
	 */
	public static int newscnt;

	private ProgressDialog progress;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		running = 1;
		
		// for current date
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// get current date time with Date()
		date1 = new Date();
		// Formatted once per service creation, so every stored message gets this date as sugDate
		// rather than the date of its fetch.
		dt1 = dateFormat.format(date1);
		Log.i("Fragment", "myservice");
		Cursor cursor = null;
		try {
			db = DatabaseManagement.initDatabase();

			soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			cursor = db.rawQuery(
					"Select uphno,UserType from userdetails", null);
			Log.w("usercount", String.valueOf(cursor.getCount()));
			if (cursor != null) {
				Log.w("sd", "s");
				
				// Only the first userdetails row is read.
				if (cursor.moveToNext()) {

					mobno = cursor.getString(0);
					gid = cursor.getInt(1);

				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		TelephonyManager tel=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is used to match the user row both on the server and locally in
		// UpdateGroup and getDatafromserver.
		imeino=tel.getDeviceId();
		
		
	}

	@Override
	public void onDestroy() {
		running = 0;
	}

	@SuppressLint("NewApi")
	@Override
	public void onStart(Intent intent, int startid) {
		// This handle is closed right after the thread starts. The loop's queries use the handle
		// that UpdateGroup reopens into the shared db field on each connected pass.
		db = DatabaseManagement.initDatabase();

		Thread t = new Thread(new Runnable() {

			public void run() {
				Cursor c1 = null, cursor = null;
				try {

					// polls the server every two seconds while the service is alive
					while (running == 1) {

						try {
							// Each pass sleeps first, so the first server check happens about 2
							// seconds after start.
							Thread.sleep(2000);
							if (isConnected()) {

								UpdateGroup();

								 c1 = db.rawQuery("Select uphno,UserType,InstDate,UpdateStatus from userdetails where OrderID=5555", null);
								if (c1 != null) {

									if (c1.moveToNext()) {

										mobno = c1.getString(0);

										gid = c1.getInt(1);
										InstDate=c1.getString(2);
										userscnt=c1.getInt(3);
									}

								}
								 cursor = db.rawQuery("Select max(UpdateStatus) from TblSuggestion where OrderID=5555", null);
								Log.i("serv", "ok");
								if (cursor != null) {

									while (cursor.moveToNext()) {

										sugcount = cursor.getInt(0);

									}

								}
								// userscnt is the last UpdateStatus already stored, so the fetch
								// starts just above it: a stored 7 requests rows with UpdateStatus
								// >= 8. A stored 0 requests from 1.
								if(userscnt==0)
									notcnt = getDatafromserver("1", mobno, String.valueOf(gid));
								else
									notcnt = getDatafromserver(String.valueOf(userscnt+1), mobno, String.valueOf(gid));
								// A notification is posted only when the pass inserted at least
								// one row.
								if (notcnt != 0){
									showNotification("Rajyakarta", "You have " + notcnt +" messges", "",notcnt);
								newscnt = notcnt;
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();

						} catch (InterruptedException e) {
							Log.e("Th_err", e.getMessage());
							e.printStackTrace();
						} catch (SQLException e) {
							e.printStackTrace();
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					if (c1 != null)
						c1.close();
					if (db != null)
						db.close();
				}
			}

		});
		t.start();
		db.close();
	}

	/*	===================================================================================

				Code for Push-notification
		
		===================================================================================*/
	public void showNotification(String Title, String TextInfo,
			String txtMsg, int strCount) {
		// Posts the message notification under id 0, so each new one replaces the previous one.
		// Tapping it opens Suggestion with txtMsg as the extra "NotificationMessage".
		Uri soundUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		Intent intent = new Intent(MyService.this, Suggestion.class);
		intent.putExtra("NotificationMessage", txtMsg);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent = PendingIntent.getActivity(MyService.this, 0,
				intent, 0);
		// build notification

		Notification mNotification = new NotificationCompat.Builder(this)
				.setContentTitle(Title).setContentText(TextInfo)
				.setSmallIcon(R.drawable.uico).setContentIntent(pIntent)
				.setSound(soundUri).build();

		// Default lights are added to the built notification, and auto-cancel removes it from the
		// shade once it is tapped.
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_SHOW_LIGHTS;

		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getBaseContext());

		notificationManager.notify(0, mNotification);

	}
	
	/**
	 * Cancels the notification with the given id; showNotification always uses id 0.
	 */
	public void cancelNotification(int notificationId) {

	    if (Context.NOTIFICATION_SERVICE!=null) {
	        String ns = Context.NOTIFICATION_SERVICE;
	        NotificationManager nMgr = (NotificationManager) this.getApplicationContext().getSystemService(ns);
	        nMgr.cancel(notificationId);
	    }
	}
	
	/**
	 * Returns true when any network whose type name is WIFI or MOBILE reports a connection.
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
	 * Reads UserType for this device id from the server's userdetails and writes it into the
	 * matching local row. Any failure is only logged, so a pass continues with the stored type.
	 */
	public void UpdateGroup() throws SQLException {
		Statement stmt;
		ResultSet rs;
		Connection conn = null;
		try {
			Log.w("network", "" + isConnected());
			if (isConnected()) {

				db = DatabaseManagement.initDatabase();

				conn =  DatabaseManagement.getServerConnection();
				stmt = conn.createStatement();

				String sql = "Select UserType From userdetails where ImeiNo ='" + imeino+"' And OrderID=5555";

				rs = stmt.executeQuery(sql);

					if (rs.next())
					
					db.execSQL("Update userdetails set UserType="+rs.getInt("UserType")+" where ImeiNo ='" + imeino+"' And OrderID=5555");
					else Log.i("Not Found", "Recorde");
					
			}
		} catch (Exception e) {
			Log.e("Error update", "" + e.getMessage());
		}
	}

	/*	============================================================================================
		This Method used to fetch messages from server
	========================================================================================================*/
	public int getDatafromserver(String updatestatus, String mobno, String gid) throws SQLException{
		// Inserts each matching server message into TblSuggestion and returns how many were
		// inserted. It returns 0 when offline or when the query fails before any row.
		ResultSet rs1;
		int cnt1=0;
		
		Connection conn = null;
		Cursor cursor=null;
		try{
		if(isConnected()){
			db=DatabaseManagement.initDatabase();
		conn= DatabaseManagement.getServerConnection();	
		Statement stmt=conn.createStatement();
		// Matches rows for the user's group, for group 4, or for the user's phone number, limited
		// to UpdateStatus at or above the requested value and UpdDate on or after InstDate, oldest
		// first.
		String qry="SELECT Title,TextInfo,ImgLink,UpdateStatus,UpdDate,TextType,MobileNo,groupid,OrderID FROM Eventmanagement where (groupid in ("+gid+",4)"
		+" OR  MobileNo='"+mobno+"') And ( UpdateStatus >="+updatestatus+" AND UpdDate >= '"+InstDate+"' ) And OrderID=5555 order by UpdDate  ";
		 rs1=stmt.executeQuery(qry);
		
		
		while(rs1.next())
		{
		 	 String qry1 = "insert into TblSuggestion(Suggestion," +
		 			"sugDate," +
		 			"status," +
		 			"imgurl," +
		 			"IsAdmin," +
		 			"UpdateStatus," +
		 			"OrderID)" +
		 			"values(?,?,'success',?,'1',?,?)";
		 	// The title and text are joined with a newline into one Suggestion value; status and
		 	// IsAdmin are fixed to 'success' and '1'.
		 	db.execSQL(qry1, new Object[] {
		 			rs1.getString("Title").toString()+" \n "+rs1.getString("TextInfo").toString(),
		 			dt1.toString(),
		 			rs1.getString("ImgLink").toString(),
		 			rs1.getString("UpdateStatus").toString(),
		 			String.valueOf(rs1.getInt("OrderID")) });
		 	 cnt1++;
		}
		int maxsug=0;
		cursor = db.rawQuery("Select max(UpdateStatus) from TblSuggestion", null);
		if(cursor != null){
			
		 				 while (cursor.moveToNext())
		 				 {
		 					
		 				  maxsug = cursor.getInt(0);
		 				
		 				 }
		 
		 			} 
		// The local UpdateStatus only moves forward. If rows with UpdateStatus 8 to 10 were
		// inserted and userscnt was 7, it becomes 10, so the next pass asks for 11 or higher.
		if(maxsug>userscnt)
			db.execSQL("Update userdetails set UpdateStatus="+maxsug+" where ImeiNo ='" + imeino+"'");
		}
		}	
		catch(Exception ex){
			ex.printStackTrace();
		}
		finally
		{  if(conn!=null)	
			conn.close();
			
			if( cursor != null )
				cursor.close();
		}
		
		// Set even when cnt1 is 0, so newscnt always reflects the latest call's count.
		newscnt=cnt1;
		return cnt1;
	}
	
}
