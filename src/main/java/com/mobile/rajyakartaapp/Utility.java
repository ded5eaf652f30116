package com.mobile.rajyakartaapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** What the profile form's photo picker shares: the picked image and the profile image folder. */
public class Utility {
	public static Intent pictureActionIntent;
	public static Uri uri;
	/** The picked image. */
	public static File Default_DIR;
	/** The profile image folder, /sdcard/infoapp/profileimg on a device (the one StartUp.deleteFolder empties). */
	public static File MY_IMG_DIR;
	/** The copy of the picked image in MY_IMG_DIR. */
	public static File Paste_Target_Location;

	public static void Create_MY_IMAGES_DIR() {
		MY_IMG_DIR = new File(Environment.getExternalStorageDirectory(), "infoapp/profileimg");
		MY_IMG_DIR.mkdirs();
	}

	/** Copies the file into the folder, as Paste_Target_Location. */
	public static void copyFile(File source, File folder) throws IOException {
		Paste_Target_Location = new File(folder, source.getName());
		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(Paste_Target_Location);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	public static Bitmap decodeFile(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}
}
