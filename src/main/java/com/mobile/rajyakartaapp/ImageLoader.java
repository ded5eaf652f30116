package com.mobile.rajyakartaapp;

import android.content.Context;

/** Loads the messages' images; the adapter only makes one for now. */
public class ImageLoader {
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}
}
