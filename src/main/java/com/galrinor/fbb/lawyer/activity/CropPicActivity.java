/*
 * Gets a photo for a lawyer certificate, either from the gallery or from a camera. Some device
 * models use TakePhotoActivity and the rest use the system camera writing to a preset file. Once
 * the crop frame has a measured width, the photo is shown scaled into a CropImageView. The user
 * rotates and crops it. The crop is saved as a timestamped PNG under fbb_download and uploaded
 * with the owner id and a type code. The returned download URL goes into shared preferences before
 * the screen sets its result and finishes. The "sign" parameter, "one" or anything else, chooses
 * the preference keys and the type code used at each step.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.OperateUtils;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.crop.CropImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CropPicActivity extends BaseActivity implements
        View.OnClickListener {

    private static final int ROTATE_NINETY_DEGREES = 90;

    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult to
     * decide where the photo path comes from.
     */
    private static final int REQ_FROM_PHOTOS = 0;
    private static final int REQ_FROM_CAMERA = 1;
    private static final int REQ_FROM_CAMERA_SELF = 2;

    private FrameLayout mFlyWidth;
    private CropImageView mCropImageView;
    private File mCaptureFile;
    private Bitmap mCroppedImage;
    private String mSelectType;
    private String mCertType;
    private String mSign;
    /**
     * The field starts empty and is set in onActivityResult before compressed reads it.
     */
    private String photoPath = "";
    private OperateUtils operateUtils;
    /**
     * The path is computed once, when the class loads, from the external storage root.
     */
    private static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/fbb_download/";
    private String currentPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pic);

        // initData must run before the branch because mSelectType and currentPhotoPath come from
        // paras. A null select_type falls through to the camera path.
        initData();
        initView();
        if ("picture".equals(mSelectType)) {
            Intent intentPic = new Intent(Intent.ACTION_PICK, null);
            intentPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intentPic, REQ_FROM_PHOTOS);
        } else {
            // The first two characters of the device model choose the camera. Models starting with
            // "Mi", "HM" or "GT" use TakePhotoActivity, which returns its result in an "imageUri"
            // extra. This assumes the model string has at least two characters, since substring(0,
            // 2) throws otherwise.
            if ("Mi".equals(android.os.Build.MODEL.substring(0, 2))
                    || "HM".equals(android.os.Build.MODEL.substring(0, 2))
                    || "GT".equals(android.os.Build.MODEL.substring(0, 2))) {
                startActivityForResult(
                        new Intent(context, TakePhotoActivity.class),
                        REQ_FROM_CAMERA_SELF);
            } else {
                // The system camera starts only while the stored "first" flag is true. The flag is
                // cleared before launching, so a later visit with the flag false starts nothing
                // and leaves the crop view empty.
                if (SharePreUtil.getBooleanData(context, "first", false)) {
                    SharePreUtil.saveBooleanData(context, "first", false);
                    Intent intentCamera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // The target file is created in advance for the camera to write into. If
                    // createNewFile fails, the error is only printed and the camera is still
                    // launched.
                    File currentFile = new File(currentPhotoPath);
                    if (!currentFile.exists()) {
                        currentFile.getParentFile().mkdirs();
                        try {
                            currentFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // With EXTRA_OUTPUT set, the camera writes the image to this file instead of
                    // returning it in the result intent. This is why the REQ_FROM_CAMERA branch
                    // reads currentPhotoPath rather than data.
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(currentFile));
                    startActivityForResult(intentCamera, REQ_FROM_CAMERA);
                }
            }
        }
    }

    private void initData() {
        operateUtils = new OperateUtils(this);
        if (paras != null) {
            mSelectType = paras.getString("select_type");
            mSign = paras.getString("sign");
            // For example, sign "one" gives ALBUM_PATH + "one.jpg" as the camera's target file.
            currentPhotoPath = ALBUM_PATH + mSign + ".jpg";
        }
    }

    private void initView() {
        findViewById(R.id.ll_return).setOnClickListener(this);
        findViewById(R.id.ibtn_rotate).setOnClickListener(this);
        findViewById(R.id.ibtn_crop).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_iv_title)).setText("剪切律师证");

        // The frame's size is what compressed scales the photo to, so loading waits until it has
        // been laid out.
        mFlyWidth = (FrameLayout) this.findViewById(R.id.fly_width);
        mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ibtn_rotate:
                // Each tap adds another 90 degrees to the current rotation.
                mCropImageView.rotateImage(ROTATE_NINETY_DEGREES);
                break;
            case R.id.ibtn_crop:
                cropImage();
                break;

            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void cropImage() {
        // Cropping, saving and uploading run in that order. The upload is skipped when saving
        // throws.
        mCroppedImage = mCropImageView.getCroppedImage();

        // The name uses year through seconds, so two crops made in the same second get the same
        // name and the second overwrites the first.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String dateStr = formatter.format(curDate);
        try {
            saveFile(mCroppedImage, dateStr + ".png");
        } catch (IOException e) {
            e.printStackTrace();
            alertToast("图片保存失败");
            return;
        }
        newUpLoadImage();
    }

    /**
     * The preference key path_one or path_two is written before the file itself, so it points at
     * the new name even if writing then fails.
     */
    private void saveFile(Bitmap bitmap, String fileName) throws IOException {

        File dirFile = new File(ALBUM_PATH);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory level, so the parent storage directory must
            // already exist.
            dirFile.mkdir();
        }

        mCaptureFile = new File(ALBUM_PATH + fileName);

        if ("one".equals(mSign)) {
            SharePreUtil.saveStringData(getApplicationContext(), "path_one",
                    ALBUM_PATH + fileName);
        } else {
            SharePreUtil.saveStringData(getApplicationContext(), "path_two",
                    ALBUM_PATH + fileName);
        }

        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(mCaptureFile));
        // PNG is lossless, so Bitmap.compress ignores the quality value 80 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
        bos.flush();
        bos.close();
    }

    /**
     * Sign "one" is sent as type "2" and any other sign as type "3". The file goes in the request
     * body, and its name, the stored userId (empty when none is saved) and the type go in the
     * query string. It reads mCaptureFile, so saveFile must have succeeded first.
     */
    private void newUpLoadImage() {

        if ("one".equals(mSign)) {
            mCertType = "2";
        } else {
            mCertType = "3";
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", mCaptureFile);
        params.addQueryStringParameter("fileFileName", mCaptureFile.getName());
        params.addQueryStringParameter("ownerId",
                SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
        params.addQueryStringParameter("type", mCertType);
        // The progress dialog is created on first use and then reused, and it is only hidden
        // afterwards, never dismissed.
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "uploadImage.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed upload only logs and hides the dialog, so the screen stays open
                        // for another crop.
                        LogUtil.e(TAG, error.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i(TAG, responseInfo.result);
                        if (progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        // A JSONException, such as a missing downloadUrl, is only printed, and the
                        // screen stays open without a result.
                        if (responseInfo.result != null) {
                            try {
                                JSONObject jObj = new JSONObject(
                                        responseInfo.result);
                                String url = jObj.getString("downloadUrl");
                                // The returned URL is stored under the certificate key for sign
                                // "one" and under the check key otherwise, matching the type code
                                // sent.
                                if ("one".equals(mSign)) {
                                    SharePreUtil
                                            .saveStringData(
                                                    getApplicationContext(),
                                                    "lawyer_certification_image_url",
                                                    url);
                                } else {
                                    SharePreUtil
                                            .saveStringData(
                                                    getApplicationContext(),
                                                    "lawyer_check_image_url",
                                                    url);
                                }
                                // The caller receives this flag as the result code, with no data
                                // intent.
                                setResult(JumpCode.FLAG_RSP_CROP_LAWYER_CERTIFICATE);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.toast("网络异常");
                        }
                    }
                });

    }

    /**
     * The handler is created with the activity on the main thread, so its messages run where views
     * can be read. On each tick it checks whether the frame has been laid out. It then cancels the
     * timer and loads the image, or waits for the next tick while the width is still 0.
     */
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mFlyWidth.getWidth() != 0) {
                    LogUtil.i("LinearLayoutW-LinearLayoutH",
                            mFlyWidth.getWidth() + "------"
                                    + mFlyWidth.getHeight());
                    timer.cancel();
                    compressed();
                }
            }
        }
    };
    /**
     * The task fires 10 ms after scheduling and then every 1000 ms on the timer's own thread. It
     * hands each tick to myHandler instead of touching views directly.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };

    /**
     * photoPath and the frame are passed to OperateUtils.compressionFiller, and the returned
     * bitmap becomes the crop source.
     */
    private void compressed() {
        LogUtil.i(TAG, "" + mFlyWidth);
        Bitmap resizeBmp = operateUtils.compressionFiller(photoPath, mFlyWidth);
        mCropImageView.setImageBitmap(resizeBmp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches follow the result code first and the request code second. Gallery and
        // TakePhotoActivity results need a non-null intent, while the system camera result relies
        // only on the preset file.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQ_FROM_CAMERA) {
                    photoPath = currentPhotoPath;
                    if (mFlyWidth.getWidth() == 0) {
                        timer.schedule(task, 10, 1000);
                    } else {
                        compressed();
                    }

                } else if (requestCode == REQ_FROM_PHOTOS && data != null) {

                    // A gallery URI's path is often not a real file. In that case the MediaStore
                    // lookup in getPath supplies the path.
                    Uri uri = data.getData();
                    photoPath = uri.getPath();
                    File f = new File(photoPath);
                    if (!f.exists()) {
                        photoPath = getPath(uri);
                    }

                    if (mFlyWidth.getWidth() == 0) {
                        timer.schedule(task, 10, 1000);
                    } else {
                        compressed();
                    }
                } else if (requestCode == REQ_FROM_CAMERA_SELF && data != null) {
                    // TakePhotoActivity returns a URI string, and only its path part is kept.
                    photoPath = Uri.parse(data.getStringExtra("imageUri"))
                            .getPath();
                    if (mFlyWidth.getWidth() == 0) {
                        timer.schedule(task, 10, 1000);
                    } else {
                        compressed();
                    }
                }

                break;

            // A cancelled pick or capture shows a toast worded for the selection type and closes
            // the screen.
            case Activity.RESULT_CANCELED:

                if ("picture".equals(mSelectType)) {
                    alertToast("取消选择");
                } else {
                    alertToast("取消拍摄");
                }
                finish();
                break;

            // Any other result code is treated as a failed pick or capture, and the screen closes.
            default:

                if ("picture".equals(mSelectType)) {
                    alertToast("图片选择失败");
                } else {
                    alertToast("图片拍摄失败");
                }
                finish();
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private String getPath(Uri uri) {
        String s = null;
        String path = uri.getPath();
        File mfile = new File(path);
        if (mfile.exists()) {
            s = mfile.getPath();
        } else {
            try {
                String[] projection = {MediaStore.Images.Media.DATA};

                Cursor cursor = managedQuery(uri, projection, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                s = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
