/*
 * Offers a dialog with two buttons, gallery or camera. A click first dismisses the dialog, then
 * starts the matching CropHelper flow.
 */
package com.example.cropimage;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galrinor.fbb.lawyer.R;

/**
 * 选择头像来源（图库或拍照）的对话框，选中后交给 CropHelper。
 */
public class ChooseDialog extends Dialog implements View.OnClickListener {
	private final CropHelper mCropHelper;

	public ChooseDialog(Activity activity, CropHelper cropHelper) {
		super(activity, R.style.MyDialog);
		mCropHelper = cropHelper;
		setContentView(R.layout.choose_picture_dialog);
		findViewById(R.id.but_picture_store).setOnClickListener(this);
		findViewById(R.id.but_take_picture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.but_picture_store) {
			mCropHelper.startAlbum();
		} else {
			mCropHelper.startCamera();
		}
	}
}
