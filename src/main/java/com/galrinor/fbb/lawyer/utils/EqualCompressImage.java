/*
 * Loads a drawable resource into an ImageView at reduced resolution: a bounds-only decode reads
 * its size, then a full decode uses a sample size derived from the target dimensions.
 */
package com.galrinor.fbb.lawyer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 *等比例缩放
 */
public class EqualCompressImage {

	public static void scaleLoad(Context context, ImageView imgv,
			int resId, int width, int height) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;


		// 读取图片的像素
		BitmapFactory.decodeResource(context.getResources(), resId, opts);

		int imgWidth = opts.outWidth;
		int imgHeight = opts.outHeight;
		System.out.println("\u95b8\u30e5\u58bd\u6fa7\u682d\u60c3\u9355\ue0ab\u554d\u95b8\u6ec3\u77c2\u941d\ufffd: "
				+ imgWidth + " * " + imgHeight);
		System.out.println("\u940f\u70b2\u7e50\u7ee0\u70fd\u60c3\u9355\ue0ab\u554d\u95b8\u6ec3\u77c2\u941d\ufffd: "
				+ width + " * " + height);

		// 计算压缩比例
		int wScale = imgWidth / width;
		// Width and height must be nonzero; e.g. 1000x600 into 200x200 gives 5 and 3, so the scale
		// is 5.
		int hScale = imgHeight / height;
		// 取大的比例进行比例压缩
		int scale = wScale > hScale ? wScale : hScale;

		System.out.println("\u7f02\u5097\u665c\u93c2\u4f78\u0412\u93c2\u5267\u4f10: " + scale);

		// Must be cleared, or the second decode returns no bitmap.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId, opts);
		imgv.setImageBitmap(bm);
	}
}
