/*
 * Decodes an image file to a bitmap exactly as wide as a FrameLayout, or the screen before layout,
 * keeping the aspect ratio. A power-of-two subsample is chosen from a bounds-only decode to limit
 * memory, then the result is scaled to the exact width.
 */
package com.galrinor.fbb.lawyer.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;

/**
 * 图片操作：按容器宽度解码图片
 */
public class OperateUtils {

	private Activity activity;

	public OperateUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 把 path 处的图片解码并缩放到容器的宽度（保持宽高比）；图片无法解码时返回 null
	 */
	public Bitmap compressionFiller(String path, FrameLayout container) {
		int width = container.getWidth();
		// A container not laid out yet reports width 0, so the screen width is used instead.
		if (width <= 0) {
			width = activity.getResources().getDisplayMetrics().widthPixels;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only decode reads the size without allocating pixels; a missing or unreadable
		// file leaves a non-positive size and the method returns null.
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample while the subsampled width still reaches the target: a 4000px image
		// for 1080px stops at 2, since 4000/4 = 1000 is below 1080, decoding 2000px and then
		// scaling down.
		while (opts.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		// Height follows the decoded aspect ratio and is at least 1 pixel.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		if (bitmap.getWidth() == width) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
