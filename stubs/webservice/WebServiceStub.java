/*
 * Stand-in for the app's web service (its .jsp pages), which can't be had here. It is not the real
 * backend: a small JDK HTTP server that answers each .jsp the app asks for by reading the server DB
 * (MariaDB) and building, from its rows, the JSON array of {"qry": "<insert for the local store>"}
 * that the app runs. It takes the request's "country" value (IMEI, stored max id, or "0").
 *
 * Run: java -cp <mariadb-java-client.jar> stubs/webservice/WebServiceStub.java [port]
 * Settings: rajyakarta.dbHost (localhost). The app then needs -Drajyakarta.serverUrl=http://localhost:<port>/
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class WebServiceStub {

	/** Starts the server on the port (0: any free one) and returns it. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", WebServiceStub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("web service stand-in on http://localhost:" + server.getAddress().getPort() + "/");
	}

	/** The local table that a page fills, and the server query whose column labels name its columns. */
	static String[] page(String name) {
		switch (name) {
		case "getusers.jsp":
			return new String[] { "userdetails", "SELECT uname,uphno,uemail,proimg,ImeiNo,Srno AS ServID,UserType,"
					+ "CURDATE() AS InstDate,0 AS UpdateStatus,OrderID FROM userdetails WHERE ImeiNo=? AND OrderID=5555" };
		case "getContacts.jsp":
			return new String[] { "tblContacts", "SELECT CNTID,Title,CntValue,OrderID FROM tblContacts WHERE CNTID>? ORDER BY CNTID" };
		case "getVachannama.jsp":
			return new String[] { "tbl_vachannama", "SELECT vid,vachan,OrderID FROM tbl_vachannama ORDER BY vid" };
		case "getJourney.jsp":
			return new String[] { "tbl_poli_journy", "SELECT jid,Poli_journy,OrderID FROM tbl_poli_journy ORDER BY jid" };
		case "getProfileData.jsp":
			return new String[] { "tblprofile", "SELECT Srno,header,pvalues,OrderID FROM tblprofile ORDER BY Srno" };
		case "getRole.jsp":
			return new String[] { "tblMyRole", "SELECT srno,Roles,OrderID FROM tblMyRole ORDER BY srno" };
		case "getvachanpurti.jsp":
			return new String[] { "tbl_vachanpurti", "SELECT srno,socialwork,OrderID FROM tbl_vachanpurti ORDER BY srno" };
		default:
			return null;
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String[] page = page(path.substring(path.lastIndexOf('/') + 1));
		int status = 200;
		String body;
		if (page == null) {
			status = 404;
			body = "no such page: " + path;
		} else {
			try {
				body = answer(page[0], page[1], country(exchange.getRequestURI().getRawQuery()));
			} catch (SQLException e) {
				status = 500;
				body = e.toString();
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String country(String query) throws IOException {
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith("country="))
					return URLDecoder.decode(pair.substring(8), "UTF-8");
		return "0";
	}

	static String answer(String table, String sql, String country) throws SQLException {
		String host = System.getProperty("rajyakarta.dbHost", "localhost");
		try {
			Class.forName("org.mariadb.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		try (Connection conn = DriverManager.getConnection("jdbc:mariadb://" + host + "/RajyakartaMB", "db_user", "db_password");
				PreparedStatement stmt = conn.prepareStatement(sql)) {
			if (sql.contains("?"))
				stmt.setString(1, country);
			ResultSet rs = stmt.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			StringBuilder columns = new StringBuilder();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				columns.append(i > 1 ? "," : "").append(meta.getColumnLabel(i));
			StringBuilder json = new StringBuilder("[");
			while (rs.next()) {
				StringBuilder values = new StringBuilder();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					String value = rs.getString(i);
					values.append(i > 1 ? "," : "").append(value == null ? "NULL" : "'" + value.replace("'", "''") + "'");
				}
				String qry = "insert into " + table + "(" + columns + ") values(" + values + ")";
				json.append(json.length() > 1 ? "," : "").append("{\"qry\":\"").append(jsonEscape(qry)).append("\"}");
			}
			return json.append("]").toString();
		}
	}

	static String jsonEscape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < 0x20)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.toString();
	}
}
