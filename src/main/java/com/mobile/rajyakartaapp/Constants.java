/*
 * Shared constant settings: local database name and login values, image folder and URL, server and
 * FTP endpoints, intent extra keys, broadcast action names and the contact order id.
 */
package com.mobile.rajyakartaapp;

public final class Constants {


	//for all DB
	public static final String DBNAME = "RajyakartaMB";
	public static final String PASSWORD = "db_password";
	public static final String USER = "db_user";
	
	public static final String IMG_PATH = "/InfoImgs/";
	public static final String IMG_URL = "http://images.example/DraftRoll/InfoImgs/";
	
	public static final String FTP_USER = "ftp_user";
	public static final String FTP_PASS = "ftp_password";
	public static final String SERVER_URL = "http://service.example/InfoappService/";
	public static final String FTP_HOST = "ftp.example";
	
	/**
	 * Contacts sends its highest local CNTID to CapitalService under EXTRA_COUNTRY and reads the
	 * JSON reply from EXTRA_CAPITAL.
	 */
	public static final String EXTRA_CAPITAL = "capital";
	public static final String EXTRA_COUNTRY = "country";
	
	/**
	 * Contacts listens for BROADCAST_ACTION through LocalBroadcastManager to learn that the
	 * service has a reply.
	 */
	public static final String BROADCAST_ACTION = "com.mobile.infoapp.BROADCAST";
	public static final String FAILED_ACTION = "com.mobile.infoapp.FAILED";
	//for Contacts orderid
	public static final int ORDERID = 5555;
	
	
}
