/*
 * Runs a pick-then-crop flow over startActivityForResult, with every result arriving at the
 * wrapped Activity. startAlbum or startCamera opens the source. The caller sends REQUEST_ALBUM and
 * REQUEST_CAMERA results to getDataFromAlbum and getDataFromCamera, which both start the crop, and
 * the REQUEST_CROP result goes to savePhoto.
 */
package com.example.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像选取：从图库或相机取图，交给系统裁剪，保存裁剪结果。
 * 调用方在 onActivityResult 里按请求码把结果交回来。
 */
public class CropHelper {
	/** 图库取图 */
	public static final int REQUEST_ALBUM = 2106;
	/** 相机拍照 */
	public static final int REQUEST_CAMERA = 2107;
	/** 裁剪 */
	public static final int REQUEST_CROP = 2108;

	private final Activity mActivity;
	/** 拍照的存放路径 */
	private final String mPath;

	public CropHelper(Activity activity, String path) {
		mActivity = activity;
		mPath = path;
	}

	/** 打开图库 */
	public void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** 打开相机，照片写到 mPath */
	public void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to mPath, the same path getDataFromCamera checks
		// first.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 图库返回：裁剪选中的图片 */
	public void getDataFromAlbum(Intent data) {
		if (data != null && data.getData() != null) {
			startCrop(data.getData());
		}
	}

	/** 相机返回：裁剪拍下的照片 */
	public void getDataFromCamera(Intent data) {
		File file = new File(mPath);
		// A file at mPath is preferred, and the returned data URI is used only when no such file
		// exists.
		if (file.exists()) {
			startCrop(Uri.fromFile(file));
		} else if (data != null && data.getData() != null) {
			startCrop(data.getData());
		}
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The crop is square (1:1), scaled to 300 by 300 and returned as a bitmap under the "data"
		// extra, which is where savePhoto reads it.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** 把裁剪返回的图片（extra "data"）存成 PNG；成功返回 true */
	public boolean savePhoto(Intent data, String path) {
		Bitmap photo = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		if (photo == null) {
			return false;
		}
		File file = new File(path);
		// Missing parent directories are created. If that fails, opening the stream throws and the
		// method returns false.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Returns whatever compress reports, and try-with-resources closes the stream either
			// way. PNG is lossless, so the quality value 100 has no effect.
			return photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return false;
		}
	}
}
