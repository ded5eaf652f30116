/*
 * Drives the UserProfile screen under Robolectric. Each test starts the app through AppCase and
 * opens the form. The save tests fill the three fields, click save, and then check toasts, field
 * errors, userprofile rows and the next screen. The photo tests click the profile image, choose a
 * button in the dialog that appears, read the intent that was started and feed a result back. The
 * gallery result is answered by a registered content provider that points at an image in the
 * project's resources.
 */
package com.mobile.rajyakartaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class UserProfileTest extends AppCase {
	UserProfile form;

	@Before
	public void openForm() {
		startUp();
		form = open(UserProfile.class);
	}

	EditText field(int id) {
		return (EditText) form.findViewById(id);
	}

	/**
	 * All three fields are set before the one click, so each call replaces every value left by the
	 * previous call.
	 */
	void save(String name, String mobile, String email) {
		field(R.id.etName).setText(name);
		field(R.id.etmob).setText(mobile);
		field(R.id.etEmail).setText(email);
		form.findViewById(R.id.btnsave).performClick();
	}

	@Test
	public void refusesMissingOrBadFields() {
		// An empty name with a valid mobile fails the fill-all check, which is reported as a toast
		// rather than as a field error.
		save("", "9876543210", "");
		assertEquals("Please Fill All Information", ShadowToast.getTextOfLatestToast());
		// A five-digit mobile number is refused through an error on the mobile field.
		save("Asha", "98765", "");
		assertEquals("Invalid Phone number", field(R.id.etmob).getError().toString());
		// An email with nothing after the @ gets its own field error.
		save("Asha", "9876543210", "asha@");
		assertEquals("Invalid Email", field(R.id.etEmail).getError().toString());
		assertEquals(0, count("Select * from userprofile"));
	}

	@Test
	public void savesThenUpdatesAndOpensTheMainMenu() {
		// A first valid save inserts a row, clears the form and starts MainActivity.
		save("Asha", "9876543210", "asha@example.org");
		assertEquals(1, count("Select * from userprofile where uname='Asha' and uphno='9876543210'"));
		assertEquals("", field(R.id.etName).getText().toString());
		assertEquals(MainActivity.class.getName(), nextScreen(form));
		// A +91-prefixed mobile and an empty email are accepted here, and the save updates the
		// existing row instead of adding one, as the total of one row and the new name show.
		save("Asha Patil", "+919876543210", "");
		assertEquals(1, count("Select * from userprofile"));
		assertEquals(1, count("Select * from userprofile where uname='Asha Patil'"));
	}

	/** A gallery that answers the picked image's file path. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { new File("src/main/res/drawable/p1.png").getAbsolutePath() });
			return cursor;
		}
		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void copiesThePickedPhotoAndShowsIt() {
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		form.findViewById(R.id.imgpro).performClick();
		// The positive button is the gallery choice, as the GET_CONTENT check that follows shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs posted main-thread work so the started activity is recorded before it is read.
		ShadowLooper.idleMainLooper();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The form copies the picked file into profileimg on external storage and shows it scaled
		// to 150 by 150.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "infoapp/profileimg/p1.png").isFile());
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) form.findViewById(R.id.imgpro)).getDrawable();
		assertEquals(150, shown.getBitmap().getWidth());
		assertEquals(150, shown.getBitmap().getHeight());

		String sorry = "Sorry!!! You haven't selecet any image.";
		// This is checked as false first, so the toast seen after the cancel can only come from
		// the cancel.
		assertFalse(ShadowToast.showedToast(sorry));
		shadowOf(form).receiveResult(pick, Activity.RESULT_CANCELED, new Intent());
		assertTrue(ShadowToast.showedToast(sorry));
	}

	@Test
	public void showsTheCamerasPhoto() {
		form.findViewById(R.id.imgpro).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		// The camera returns its photo in the data extra, and the 320 by 240 bitmap is shown 150
		// wide.
		shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) form.findViewById(R.id.imgpro)).getDrawable();
		assertEquals(150, shown.getBitmap().getWidth());
	}
}
