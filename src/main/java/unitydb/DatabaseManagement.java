package unitydb;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.mobile.rajyakartaapp.Constants;

import java.io.File;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseManagement {

	/** Setting for the server DB's host; defaults to the web service's host. */
	public static final String DB_HOST = "rajyakarta.dbHost";

	/** Opens (creating it) the local store in the app's folder on external storage; the caller closes it. */
	public static SQLiteDatabase initDatabase() {
		File dir = new File(Environment.getExternalStorageDirectory(), "infoapp");
		dir.mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(new File(dir, Constants.DBNAME), null);
	}

	/** A new connection to the server DB; the caller closes it. */
	public static Connection getServerConnection() throws SQLException {
		try {
			Class.forName("org.mariadb.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		String host = System.getProperty(DB_HOST, URI.create(Constants.SERVER_URL).getHost());
		return DriverManager.getConnection("jdbc:mariadb://" + host + "/" + Constants.DBNAME,
				Constants.USER, Constants.PASSWORD);
	}
}
