/*
 * Loads a remote image into an ImageView with Picasso, showing loadingRes while fetching and
 * failRes if the load fails.
 */
package com.galrinor.fbb.lawyer.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 异步加载网络图片
 */
public class ImageLoaderUtils {
	public static void setAsynImg(Context context, String url, ImageView imageView,
			int loadingRes, int failRes, int emptyRes) {
		// A null or empty url shows emptyRes at once and never reaches Picasso.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(emptyRes);
			return;
		}
		Picasso.with(context).load(url).placeholder(loadingRes).error(failRes).into(imageView);
	}
}
