/*
 * Lets the user enter a name, a mobile number and an optional email, checks them, and saves them
 * as the profile in the userprofile table before opening MainActivity. Taps on the save button and
 * on the profile image both arrive at onClick. The save button validates the fields and writes the
 * profile. The image opens a dialog that starts the gallery with request code 2 or the camera with
 * request code 1. onActivityResult routes those codes back: a gallery pick is copied through
 * Utility's static fields and helpers, a camera thumbnail is used directly, and both are shown at
 * 150 by 150. The picture is not part of the row written to userprofile.
 */
package com.mobile.rajyakartaapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unitydb.DatabaseManagement;

public class UserProfile extends Activity implements View.OnClickListener{
	EditText pname,mob,email;
	Button btnsave, btncancel;
	
	ImageView imgpro;
	/**
	 * Opened afresh by each save and closed after the write; it stays null until the first save.
	 */
	SQLiteDatabase db = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		
		pname=(EditText)findViewById(R.id.etName);
		mob=(EditText)findViewById(R.id.etmob);
		email=(EditText)findViewById(R.id.etEmail);
		btnsave=(Button)findViewById(R.id.btnsave);
		imgpro=(ImageView)findViewById(R.id.imgpro);
		btnsave.setOnClickListener(this);
		imgpro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btnsave)
		{
			try{
				if(valid())
				{
					// The row count decides the write. An empty table gets an insert. Otherwise
					// the update, which has no WHERE clause, overwrites every existing row, so
					// repeated saves do not add rows.
					db=DatabaseManagement.initDatabase();
					Cursor cursor=db.rawQuery("Select * from userprofile", null);
					if(cursor.getCount()<=0)
					{
						// Values go in as bind arguments, so quotes in a name are stored as typed.
						db.execSQL("Insert into userprofile(uname,uphno,uemail) values(?,?,?)",
								new Object[]{pname.getText().toString(), mob.getText().toString(), email.getText().toString()});
						Toast.makeText(this,"Record Inserted Successfully",Toast.LENGTH_LONG).show();
						Log.i("Userprofile", "Profile Inserted");
						pname.setText("");
						mob.setText("");
						email.setText("");
						Intent menu = new Intent(getBaseContext(), MainActivity.class);
						startActivity(menu);
					}
					else
					{
						db.execSQL("update userprofile set uname=?,uphno=?,uemail=?",
								new Object[]{pname.getText().toString(), mob.getText().toString(), email.getText().toString()});
						
						Toast.makeText(this,"Record Inserted Successfully",Toast.LENGTH_LONG).show();
						Log.i("Userprofile", "Profile Inserted");
						pname.setText("");
						mob.setText("");
						email.setText("");
						// This branch finishes the profile screen before opening MainActivity, so
						// back does not return here; the insert branch leaves the screen on the
						// stack.
						finish();
						Intent menu = new Intent(getBaseContext(), MainActivity.class);
						startActivity(menu);
					}
					// The cursor was needed only for its count; both the cursor and the database
					// are closed after either branch.
					cursor.close();
					db.close();
				}
				else
				{
					Toast.makeText(this,"Please Fill All Information",Toast.LENGTH_LONG).show();
				}
			
			
			
			}
			catch(Exception err)
			{
				// Any failure while opening, querying or writing lands here and shows a toast
				// instead of crashing. The fields keep their text because the clears were never
				// reached.
				Log.e("Userprofile", ""+err);
				Toast.makeText(this,"Record Not Saved",Toast.LENGTH_LONG).show();
			}
		}
		if(v.getId()==R.id.imgpro)
		{
			Image_Picker_Dialog();
		}

	}

	/**
	 * A failing field gets an error marker, but an empty name or mobile gives false with no
	 * marker, and onClick then shows the fill-all toast. For a mobile of "98765", isValidMobile
	 * sets its own message first, and this method then replaces it with "Invalid Phone number" on
	 * the same field.
	 */
	public boolean valid()
	{
		boolean e=false;
		//valid if name and mobile are filled, mobile is valid and email is empty or valid
		if(!pname.getText().toString().equalsIgnoreCase("") &&  !mob.getText().toString().equalsIgnoreCase(""))
		{
			if(!isValidMobile(mob.getText().toString())){
				mob.setError("Invalid Phone number");
			}
			else
			{
				if(!email.getText().toString().equalsIgnoreCase("") && !isValidEmail(email.getText().toString()))
					email.setError("Invalid Email");
				else
					e=true;
			}
			
		}
		return e;
	}
	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
				+ "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	/**
	 * Only the length is checked, from 10 to 13 characters inclusive; no digit check is made here.
	 */
	private boolean isValidMobile(String phone2)
	{
		boolean check=false;
		if(phone2.length()>=10 && phone2.length()<=13)
		{
			 check=true;
		}
		else
		{
			check=false;
			mob.setError("Invalid Mail");
		}
		return check;
	}

	/**
	 * Gallery and camera are the dialog's positive and negative buttons. Each stores its intent in
	 * the shared Utility.pictureActionIntent field and starts it with the request code that
	 * onActivityResult matches on.
	 */
	public void Image_Picker_Dialog() {
		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Pictures Option");
		myAlertDialog.setMessage("Select Picture Mode");

		myAlertDialog.setPositiveButton("Gallery",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Utility.pictureActionIntent = new Intent(
								Intent.ACTION_GET_CONTENT, null);

						Utility.pictureActionIntent.setType("image/*");
						Utility.pictureActionIntent.putExtra("return-data", true);
						startActivityForResult(
								Utility.pictureActionIntent,
								2);
					}
				});

		myAlertDialog.setNegativeButton("Camera",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {

						Utility.pictureActionIntent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

						startActivityForResult(Utility.pictureActionIntent,
								1);

					}
				});
		myAlertDialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are handled whatever the result code, so a cancelled pick also reaches
		// Image_Selecting_Task, whose catch absorbs a missing intent. Camera results are used only
		// with RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		// 2 = gallery, 1 = camera
		if (requestCode == 2) {
			Toast toast=Toast.makeText(this,"Befor Click",Toast.LENGTH_LONG);
			toast.show();
			Image_Selecting_Task(data);
			Toast.makeText(this,"Sgyrt Click",Toast.LENGTH_LONG).show();
		}

		else if(requestCode==1 && resultCode==RESULT_OK)
		{
			// the camera hands back its photo as a bitmap in "data", with no URI
			Bitmap b = (Bitmap) data.getExtras().get("data");
			// A fixed 150 by 150 size ignores the aspect ratio and matches the size used for
			// gallery picks.
			imgpro.setImageBitmap(Bitmap.createScaledBitmap(b, 150, 150, true));
		}
	}

	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column, copies
	 * that file into Utility.MY_IMG_DIR, then decodes and shows the result. The order matters:
	 * Default_DIR is set before the copy, and the decode reads Utility.Paste_Target_Location after
	 * it. Any failure, such as a query with no row or an unreadable file, is only logged.
	 */
	public void Image_Selecting_Task(Intent data) 
	{
			try {
						
							Utility.uri=data.getData();
			
			if(Utility.uri!=null){
				String[] filePathColumn = { MediaStore.MediaColumns.DATA };
				// Get the cursor
				Cursor cursor = getContentResolver().query(Utility.uri,
						filePathColumn, null, null, null);
			
				// Move to first row
				cursor.moveToFirst();
				
				
				// Index 0 is the DATA column, the only column requested.
				String imgDecodableString = cursor.getString(0);	
				cursor.close();
				Utility.Default_DIR=new File(imgDecodableString);
				
		
				
				Utility.Create_MY_IMAGES_DIR();
				Utility.copyFile( Utility.Default_DIR,  Utility.MY_IMG_DIR);
				
				Bitmap b = Utility.decodeFile(Utility.Paste_Target_Location);
				
				b = Bitmap.createScaledBitmap(b, 150, 150, true);
				
					
				
				imgpro.setImageBitmap(b);
				
				
			}
			else
			{
				Toast toast=Toast.makeText(UserProfile.this, "Sorry!!! You haven't selecet any image.", Toast.LENGTH_LONG);
				toast.show();
			}
							
		} catch (Exception e) {
			Log.e("onActivityResult",""+e);
			
		}
	}
	
}
