package com.mobile.Adapter;

import android.content.Context;

import java.util.ArrayList;

import Beans.ProfileBean;

/** Rows of a contact's title over its value. */
public class ContactsAdapter extends ProfileAdapter {

	public ContactsAdapter(Context context, ArrayList<ProfileBean> contacts) {
		super(context, contacts);
	}
}
