/*
 * Checks each content screen against the server DB. A screen first shows its built-in text or
 * rows, and after its refresh button is clicked it shows what the server holds for this order.
 * Each test rewrites one server table, opens the screen, and clicks refresh through AppCase.click.
 * That runs the started CapitalService and delivers its broadcast before the view is read. Two
 * tests cover a refresh that gets no answer: one with nothing listening, one offline.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import Beans.ProfileBean;
import Beans.SocialBean;

public class ContentScreensTest extends AppCase {

	/**
	 * StartUp is run before every test so that the local tables the screens read exist.
	 */
	@Before
	public void tables() {
		startUp();
	}

	/**
	 * The adapter is looked up on each call, so a read after refresh sees whatever adapter the
	 * screen holds then.
	 */
	static ListAdapter list(Activity screen, int id) {
		return ((ListView) screen.findViewById(id)).getAdapter();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void vachanNamaShowsTheServersVachan() throws Exception {
		server("delete from tbl_vachannama");
		server("insert into tbl_vachannama values(?,?,?)", 1, "Clean water for every ward", Constants.ORDERID);
		VachanNama screen = open(VachanNama.class);
		// Before refresh the text is the screen's built-in one, checked only by how it starts.
		assertTrue(text(screen, R.id.vachannama).startsWith("Northwind Systems"));
		click(screen, R.id.refrsh);
		assertEquals("Clean water for every ward", text(screen, R.id.vachannama));
	}

	@Test
	public void vachanNamaSaysNotUpdatedWhenNoAnswerComesIn10s() {
		// Nothing listens on port 1 here, so the request gets no answer; the looper is then moved
		// ten seconds on before the Not Updated dialog is looked for.
		System.setProperty(CapitalService.SERVER_URL, "http://localhost:1/");
		VachanNama screen = open(VachanNama.class);
		click(screen, R.id.refrsh);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Not Updated", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void vachanNamaOfflineToastsAndKeepsItsText() {
		Host.network(false);
		VachanNama screen = open(VachanNama.class);
		click(screen, R.id.refrsh);
		// Offline, the click starts no service at all, so no request is made.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
		assertTrue(text(screen, R.id.vachannama).startsWith("Northwind Systems"));
	}

	@Test
	public void journeyShowsTheServersJourney() throws Exception {
		server("delete from tbl_poli_journy");
		server("insert into tbl_poli_journy values(?,?,?)", 1, "Ward councillor 2012", Constants.ORDERID);
		server("insert into tbl_poli_journy values(?,?,?)", 2, "Mayor 2017", Constants.ORDERID);
		Journey screen = open(Journey.class);
		ListView seeded = (ListView) screen.findViewById(R.id.journeylist);
		// There are five built-in rows; the fifth, at index 4, carries the last built-in title.
		assertEquals(5, seeded.getCount());
		View last = seeded.getAdapter().getView(4, null, seeded);
		assertEquals("Voter List Search Engine", ((TextView) last.findViewById(android.R.id.text1)).getText().toString());
		click(screen, R.id.refrsh);
		ListAdapter rows = list(screen, R.id.journeylist);
		assertEquals(2, rows.getCount());
		// After refresh the rows are plain strings, and index 1 holds the second server row
		// inserted.
		assertEquals("Mayor 2017", rows.getItem(1));
	}

	@Test
	public void profileShowsTheServersProfile() throws Exception {
		server("delete from tblprofile");
		server("insert into tblprofile values(?,?,?,?)", 1, "Name", "Asha Patil", Constants.ORDERID);
		Profile screen = open(Profile.class);
		// There are eight built-in rows before refresh; after it only the one server row remains,
		// so refresh replaces rather than adds.
		assertEquals(8, list(screen, R.id.prolist).getCount());
		click(screen, R.id.refrsh);
		ListAdapter rows = list(screen, R.id.prolist);
		assertEquals(1, rows.getCount());
		assertEquals("Asha Patil", ((ProfileBean) rows.getItem(0)).value);
	}

	@Test
	public void roleShowsTheServersRole() throws Exception {
		server("delete from tblMyRole");
		server("insert into tblMyRole values(?,?,?)", 2, "Roads and schools", Constants.ORDERID);
		Role screen = open(Role.class);
		String seeded = text(screen, R.id.tvvachan);
		// The built-in role text is only required to be non-empty.
		assertTrue(seeded.length() > 0);
		click(screen, R.id.refrsh);
		assertEquals("Roads and schools", text(screen, R.id.tvvachan));
	}

	@Test
	public void socialWorkShowsTheServersWork() throws Exception {
		server("delete from tbl_vachanpurti");
		server("insert into tbl_vachanpurti values(?,?,?)", 1, "Blood donation camp", Constants.ORDERID);
		SocialWork screen = open(SocialWork.class);
		// Two built-in rows give way to the single server row after refresh.
		assertEquals(2, list(screen, R.id.sociallist).getCount());
		click(screen, R.id.refrsh);
		ListAdapter rows = list(screen, R.id.sociallist);
		assertEquals(1, rows.getCount());
		assertEquals("Blood donation camp", ((SocialBean) rows.getItem(0)).socialwork);
	}

	@Test
	public void contactsAddTheServersNewContacts() throws Exception {
		server("delete from tblContacts");
		// The test expects server row 5 to count as already stored. After refresh, five built-in
		// rows plus only the Fax row give six, with Fax at index 5.
		server("insert into tblContacts values(?,?,?,?)", 5, "Old", "already stored", Constants.ORDERID);
		server("insert into tblContacts values(?,?,?,?)", 6, "Fax", "+91-00000 00003", Constants.ORDERID);
		Contacts screen = open(Contacts.class);
		assertEquals(5, list(screen, R.id.contactlist).getCount());
		click(screen, R.id.refrsh);
		ListAdapter rows = list(screen, R.id.contactlist);
		assertEquals(6, rows.getCount());
		assertEquals("Fax", ((ProfileBean) rows.getItem(5)).header);
	}
}
