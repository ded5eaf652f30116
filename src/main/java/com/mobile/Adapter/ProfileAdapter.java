/*
 * Shows each ProfileBean as a two-line platform row, with the header in text1 over the value in
 * text2.
 */
package com.mobile.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import Beans.ProfileBean;

/** Rows of a heading over its value. */
public class ProfileAdapter extends ArrayAdapter<ProfileBean> {

	public ProfileAdapter(Context context, ArrayList<ProfileBean> users) {
		// A layout of 0 is never used, because getView inflates its own rows instead of asking the
		// superclass.
		super(context, 0, users);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already has the two-line layout, so inflating happens only when the list
		// offers none.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		ProfileBean bean = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.header);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.value);
		return convertView;
	}
}
