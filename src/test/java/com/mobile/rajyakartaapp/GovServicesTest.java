/*
 * Checks the government department screens against server data written before each test: two
 * departments and three services, two of them in department 1. The tests cover downloading once
 * and opening a department, downloading offline, and listing one department's services from the
 * local copy.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class GovServicesTest extends AppCase {

	@Before
	public void departments() throws Exception {
		server("delete from servicedept");
		server("delete from deptwiseservice");
		server("insert into servicedept values(?,?,?,?),(?,?,?,?)", 1, "Health", "", "", 2, "Education", "", "");
		server("insert into deptwiseservice values(?,?,?),(?,?,?),(?,?,?)",
				1, 1, "Health card", 2, 2, "Scholarship", 3, 1, "Vaccination");
		// Runs each AsyncTask on the calling thread, so a download has finished by the time click
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		startUp();
	}

	@Test
	public void downloadListsTheDepartmentsOnceAndOpensOne() {
		GovDept screen = open(GovDept.class);
		ListView list = (ListView) screen.findViewById(R.id.deptlist);
		assertEquals(0, list.getAdapter().getCount());
		click(screen, R.id.btnDwnld);
		// Clicking twice still leaves two departments and three local services, so a repeated
		// download adds no duplicates.
		click(screen, R.id.btnDwnld);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Education", list.getAdapter().getItem(1));
		assertEquals(3, count("Select * from deptwiseservice"));
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Clicking the second row, Education, passes its id 2 as a string extra.
		assertEquals("2", next.getStringExtra("deptid"));
		assertEquals(GovService.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
	}

	@Test
	public void downloadOfflineToasts() {
		Host.network(false);
		click(open(GovDept.class), R.id.btnDwnld);
		assertEquals("Please Cheak Internet Connection...??", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDepartmentListsItsOwnServices() {
		click(open(GovDept.class), R.id.btnDwnld);
		// The extra picks department 1, whose services 1 and 3 are expected in that order;
		// buildActivity is given the class, so the action string does not choose the screen.
		Intent intent = new Intent("com.mobile.rajyakartaapp.GovService").putExtra("deptid", "1");
		GovService screen = Robolectric.buildActivity(GovService.class, intent).setup().get();
		ListAdapter services = ((ListView) screen.findViewById(R.id.Servlist)).getAdapter();
		assertEquals(2, services.getCount());
		assertEquals("Health card", services.getItem(0));
		assertEquals("Vaccination", services.getItem(1));
	}
}
