// Stands in for xUtils 2's BitmapUtils: display hands the image URL on to Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void display(View container, String uri) {
		if (container instanceof ImageView && !TextUtils.isEmpty(uri)) {
			Picasso.with(context).load(uri).into((ImageView) container);
		}
	}
}
