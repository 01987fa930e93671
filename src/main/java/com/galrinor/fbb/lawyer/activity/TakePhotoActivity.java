/*
 * Starts the system camera as soon as it is created, writing the photo to a new JPEG in the app's
 * external pictures directory, or in internal files when that directory is unavailable. On
 * RESULT_OK it returns that file's URI string under "imageUri". Any other result code is passed
 * back unchanged without data, and the activity always finishes once the camera returns.
 */
package com.galrinor.fbb.lawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.galrinor.fbb.lawyer.base.BaseActivity;

import java.io.File;

/**
 * 调用系统相机拍照（部分机型用它代替 CropPicActivity 里的相机），返回 RESULT_OK 和照片的 "imageUri"
 */
public class TakePhotoActivity extends BaseActivity {

    private static final int REQ_CAMERA = 1;
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // The file name is the current time in milliseconds plus .jpg, so each launch writes a new
        // file.
        mImageUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, since REQ_CAMERA is the only request this activity starts.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("imageUri", mImageUri.toString()));
        } else {
            setResult(resultCode);
        }
        finish();
    }
}
