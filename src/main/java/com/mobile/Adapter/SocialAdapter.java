/*
 * Shows each SocialBean's text in a one-line platform row.
 */
package com.mobile.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import Beans.SocialBean;

/** Rows of social work. */
public class SocialAdapter extends ArrayAdapter<SocialBean> {

	public SocialAdapter(Context context, ArrayList<SocialBean> works) {
		super(context, android.R.layout.simple_list_item_1, works);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and fills it with the bean's toString, which
		// the next line replaces with the socialwork text.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).socialwork);
		return row;
	}
}
