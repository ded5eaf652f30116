/*
 * Turns a list of Sugg items into simplerow1 rows that show each fullname. The reply icon is
 * hidden on the header and "Load More" rows. The inflater is a static field that every constructor
 * call overwrites. The adapter's tvName and reply fields keep the views of the last row that was
 * bound.
 */
package com.mobile.rajyakartaapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SuggLazyAdapter extends ArrayAdapter<Sugg> {
	TextView tvName;
	private Activity activity;
	ImageView suggimg;
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	ImageView reply, myImage;
	private String data;
 	Context context;

	public SuggLazyAdapter(Activity a, ArrayList<Sugg> data) {
		super(a, 0, data);
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = new ImageLoader(activity.getApplicationContext());
 	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
 	
		Sugg sg = getItem(position);

		// Inflates only when no recycled view is given. A recycled row's reply visibility is
		// always set again below, so it does not keep the state of the item it showed before.
		if (convertView == null)
			vi = inflater.inflate(R.layout.simplerow1, null);
		reply = (ImageView) vi.findViewById(R.id.reply);
		tvName = (TextView) vi.findViewById(R.id.tvName);
		tvName.setText(sg.fullname);

		// No reply option on the header row and the "Load More" row
		if (sg.partno.equalsIgnoreCase("Name")
				|| sg.fullname.equalsIgnoreCase("Load More..!!")) {
			reply.setVisibility(View.GONE);
		} else {
			reply.setVisibility(View.VISIBLE);
		}

		return vi;
	}
}
