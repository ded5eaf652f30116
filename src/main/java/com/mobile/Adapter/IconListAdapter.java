package com.mobile.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

/** Rows of an icon and a text; rows past the icons take the last icon. */
public class IconListAdapter extends ArrayAdapter<String> {
	private final Integer[] imgid;

	public IconListAdapter(Activity context, String[] itemname, Integer[] imgid) {
		super(context, android.R.layout.activity_list_item, android.R.id.text1, itemname);
		this.imgid = imgid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ImageView) row.findViewById(android.R.id.icon))
				.setImageResource(imgid[Math.min(position, imgid.length - 1)]);
		return row;
	}
}
