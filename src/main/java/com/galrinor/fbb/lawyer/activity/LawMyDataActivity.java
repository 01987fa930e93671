/*
 * Shows and edits the signed-in lawyer's profile. On start it fetches the profile by POST and
 * fills the views from the JSON reply, caching the name and portrait URL in shared preferences.
 * Row clicks open single-choice dialogs for lawyer type and working years, or start child
 * activities for specialty (request 100) and introduction (101). The avatar picks or captures a
 * photo, crops it, saves it as a PNG under ALBUM_PATH and uploads it; the returned URL is stored
 * under "portraitImageUrl". The submit button checks address, type and years, then posts them with
 * the stored portrait URL. All requests share the inherited progressDialog, and saveFile must run
 * before upLoadImage because both use myCaptureFile.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.cropimage.ChooseDialog;
import com.example.cropimage.CropHelper;
import com.example.utils.OSUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.FbbLawyer;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGetGeoCoderResultListener so the Baidu GeoCoder created in onCreate can report
 * forward geocoding results for the address field back to this activity.
 */
public class LawMyDataActivity extends BaseActivity implements OnClickListener, OnGetGeoCoderResultListener {
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private LinearLayout ll_city;
	private LinearLayout ll_law_type;
	private LinearLayout ll_work_time;
	private LinearLayout ll_specialty_direction;
	private LinearLayout ll_avatar;
	private LinearLayout ll_synopsis;
	private Button bt_ok;
	private LinearLayout ll_attestation_case;
	private RoundImageView riv_avatar;
	private TextView tv_number;
	private TextView tv_law_name;
	private TextView tv_sex;
	private TextView tv_card;
	private TextView tv_institution;
	private TextView tv_status;
	private EditText tv_city;
	private TextView tv_law;
	private TextView tv_leng_year;
	private TextView tv_agreements;
	private TextView tv_status_word;
	private ImageView iv_return;
	private Dialog dialog;
	private View view;
	private String lawyerType;
	private String lawyerWorkAge;
	/**
	 * Starts empty, but updateLawyerMessage always overwrites it from tv_status_word before
	 * sending. A request 101 result also sets it.
	 */
	private String selfComment = "";
	private String SelectedMajorName;
	private FbbLawyer fbbLawyer = new FbbLawyer();
	/**
	 * Empty means the lawyer has not picked a specialty on this screen, and then the
	 * bean.lawyerChildrenDomainId parameter is left out of the submit. It is set only by a request
	 * 100 result, never by the profile load.
	 */
	private String lawyerChildrenDomainId = "";
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	/**
	 * Holds the personalDescription loaded from the server. It is passed to LawMyIntroduceActivity
	 * as "comment" and stays null until the load succeeds.
	 */
	private String getSelfComment;
	
	private CropHelper mCropHelper;
	private ChooseDialog mDialog;
	
	String type;
	
	private String portrait_image_url;
	// 百度地图
	GeoCoder mSearch = null;
	/**
	 * Decimal strings written by onGetGeoCodeResult after a successful geocode. They stay "0"
	 * until then, and a failed geocode keeps the previous values.
	 */
	String latitude = "0";
	String longitude = "0";
	
	/**
	 * The path ends in a slash, so saveFile appends file names directly without adding a
	 * separator.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test11111111/";//指定存放到手机sd卡的路径
	/**
	 * Points at the last file saveFile wrote, and upLoadImage uploads whatever it points to. It is
	 * null until saveFile runs once.
	 */
	File myCaptureFile;
	
	/**
	 * Order matters here. setContentView must run before initView looks up views, and mCropHelper
	 * must exist before ChooseDialog is given it. mSearch is created before getLawyerMessage
	 * because filling tv_city from the reply fires the text watcher, which calls mSearch.geocode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.law_my_data_activity);
		mCropHelper = new CropHelper(LawMyDataActivity.this, OSUtils.getSdCardDirectory() + "/head.png");
		mDialog = new ChooseDialog(LawMyDataActivity.this, mCropHelper);
		initView();
		// 百度地图
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		getLawyerMessage();
	}

	/**
	 * 提交律师性息到服务器
	 */
	private void updateLawyerMessage() {
		String id = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		String law_firm_address = tv_city.getText().toString().trim();
		if (TextUtils.isEmpty(law_firm_address)) {
			ToastUtils.toast("地址不能为空");
		} else {
			lawyerType = tv_law.getText().toString().trim();
			if (TextUtils.isEmpty(lawyerType)) {
				ToastUtils.toast("类型不能为空");
			} else {
				lawyerWorkAge = tv_leng_year.getText().toString().trim();
				if (TextUtils.isEmpty(lawyerWorkAge)) {
					ToastUtils.toast("执业年限不能为空");
				} else {
					// Reads the same "userId" preference as id, so bean.id and bean.lawyerId
					// always carry the same value.
					String lawyerId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
					RequestParams params = new RequestParams();
					if ("0".equals(latitude)) {
					}
					selfComment = tv_status_word.getText().toString();
					
					params.addQueryStringParameter("bean.id", id);
					params.addQueryStringParameter("bean.lawyerId", lawyerId);
					params.addQueryStringParameter("bean.lawFirmCity", law_firm_address);
					params.addQueryStringParameter("bean.lawyerType", lawyerType);
					params.addQueryStringParameter("bean.lawyerWorkAge",lawyerWorkAge);
					params.addQueryStringParameter("bean.personalDescription", selfComment);
					
					if(!"".equals(lawyerChildrenDomainId)){
						params.addQueryStringParameter("bean.lawyerChildrenDomainId", lawyerChildrenDomainId);
						
					}
					// The portrait URL comes from preferences, not from a field. It is either the
					// value cached by the profile load or the URL saved by the latest successful
					// upload.
					params.addQueryStringParameter("bean.portraitImageUrl", SharePreUtil.getStringData(getApplicationContext(), "portraitImageUrl", ""));// 头像图片地址
					HttpUtils http = new HttpUtils();
					// progressDialog is inherited and created lazily once. The same instance is
					// then reused by the load, submit and upload requests.
					if (null == progressDialog) {
						progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
					}
					progressDialog.show();
					// The form values travel as query-string parameters even though the method is
					// POST.
					http.send(HttpRequest.HttpMethod.POST,ConfigUtils.BASE_URL + "AppFbbLawyerEdit.action",params, new RequestCallBack<String>() {// 加载地址
						private List<FbbLawyer> lawMyDataActivityLists;
						@Override
						public void onFailure(HttpException error, String msg) {
							// 加载失败
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
						}
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ToastUtils.toast("个人信息提交成功");
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
												
							finish();
						}
					});
				}
			}
		}

	}
	
	/**
	 * 获取律师信息
	 */
	private void getLawyerMessage() {
		String lawyerId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("bean.id", lawyerId);
		
		HttpUtils http = new HttpUtils();
		if (null == progressDialog) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbGetLawyerDetail.action",params, new RequestCallBack<String>() {// 加载地址
			private List<FbbLawyer> lawMyDataActivityLists;
			@Override
			public void onFailure(HttpException error, String msg) {
				// 加载失败
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}	
				
				if (responseInfo.result != null) {
					// JSONObject.getString throws when a key is missing. Fields set before that
					// key keep their new text, later ones stay unchanged, and the catch shows the
					// network toast.
					try {
						JSONObject allresult = new JSONObject(responseInfo.result);
						// 获取律师详情
						tv_law_name.setText(allresult.getString("name"));// 姓名
						SharePreUtil.saveStringData(getApplicationContext(), "name", allresult.getString("name"));// 姓名
						// Setting this text fires the tv_city TextWatcher, which starts a geocode
						// for the loaded address.
						tv_city.setText(allresult.getString("lawFirmCity"));// 城市
							
						tv_leng_year.setText(allresult.getString("lawyerWorkAge"));// 执业年限
						
						tv_sex.setText(allresult.getString("gender"));// 性别

						tv_card.setText(allresult.getString("lawyerCertificationNumber"));// 执业证号

						tv_institution.setText(allresult.getString("lawFirmName"));// 律所名称

						// The upload status comes from the "lawyer_certification_image_url"
						// preference, not from this response.
						if (!TextUtils.isEmpty(SharePreUtil.getStringData(getApplicationContext(),
								"lawyer_certification_image_url", ""))) {
							tv_status.setText("已上传");// 审核状态
						} else {
							tv_status.setText("未上传");
						}

						tv_law.setText(allresult.getString("lawyerType")); // 律师类型
						// Shows the raw lawyerChildrenDomainId value from the reply. A request 100
						// result later replaces it with the selected major's name.
						tv_agreements.setText(allresult.getString("lawyerChildrenDomainId"));// 专业方向
						getSelfComment=allresult.getString("personalDescription");
						
						// Caches the portrait URL so that onResume and updateLawyerMessage can
						// read it later.
						SharePreUtil.saveStringData(getApplicationContext(), "portraitImageUrl", allresult.getString("portraitImageUrl"));
						bitmapUtils.display(riv_avatar,allresult.getString("portraitImageUrl"));// 头像图片地址
						
						// This is fixed text, not a value taken from the response.
						tv_number.setText("3件");
						
						// An empty description clears tv_status_word. A missing key instead throws
						// and falls into the catch below.
						if (!TextUtils.isEmpty(allresult.getString("personalDescription"))) {
							tv_status_word.setText(allresult.getString("personalDescription"));// 签名
						} else {
							tv_status_word.setText("");
						}
					} catch (Exception e) {
						ToastUtils.toast("网络异常");
					}
				} else {
					ToastUtils.toast("网络异常");
				}
			}
		});
	}


	private void initView() {
		ll_return = (LinearLayout) this.findViewById(R.id.ll_return);
		tv_iv_title = (TextView) this.findViewById(R.id.tv_iv_title);

		ll_city = (LinearLayout) this.findViewById(R.id.ll_city);
		ll_law_type = (LinearLayout) this.findViewById(R.id.ll_law_type);
		ll_work_time = (LinearLayout) this.findViewById(R.id.ll_work_time);
		ll_specialty_direction = (LinearLayout) this.findViewById(R.id.ll_specialty_direction);
		ll_avatar = (LinearLayout) this.findViewById(R.id.ll_avatar);
		ll_synopsis = (LinearLayout) this.findViewById(R.id.ll_synopsis);
		bt_ok = (Button) this.findViewById(R.id.bt_ok);
		ll_attestation_case = (LinearLayout) this.findViewById(R.id.ll_attestation_case);
		riv_avatar = (RoundImageView) this.findViewById(R.id.riv_avatar);
		tv_number = (TextView) this.findViewById(R.id.tv_number);
		tv_law_name = (TextView) this.findViewById(R.id.tv_law_name);
		tv_sex = (TextView) this.findViewById(R.id.tv_sex);
		tv_card = (TextView) this.findViewById(R.id.tv_card);
		tv_institution = (TextView) this.findViewById(R.id.tv_institution);
		tv_status = (TextView) this.findViewById(R.id.tv_status);
		tv_city = (EditText) this.findViewById(R.id.tv_city);
		tv_law = (TextView) this.findViewById(R.id.tv_law);
		tv_leng_year = (TextView) this.findViewById(R.id.tv_leng_year);
		tv_agreements = (TextView) this.findViewById(R.id.tv_agreements);
		tv_status_word = (TextView) this.findViewById(R.id.tv_status_word);

		ll_return.setOnClickListener(this);// 返回
		ll_avatar.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_law_type.setOnClickListener(this);
		ll_specialty_direction.setOnClickListener(this);
		ll_synopsis.setOnClickListener(this);
		ll_work_time.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		ll_attestation_case.setOnClickListener(this);
		riv_avatar.setOnClickListener(this);// 头像点击

		tv_iv_title.setText("详情资料");

		// Every edit sends a new geocode request, using the trimmed text as both city and address.
		// Typing two characters therefore sends two requests. Results arrive asynchronously in
		// onGetGeoCodeResult.
		tv_city.addTextChangedListener(new TextWatcher() {//地址监听
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(tv_city.getText().toString().trim())){
					try {
						// Exceptions thrown synchronously by geocode are turned into a toast.
						// Lookup failures are reported later through the result callback instead.
						mSearch.geocode(new GeoCodeOption().city(tv_city.getText().toString().trim())
								.address(tv_city.getText().toString().trim()));
					} catch (Exception e) {
						ToastUtils.toast("地址填写不对");
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		bitmapUtils.display(riv_avatar, SharePreUtil.getStringData(getApplicationContext(), "portraitImageUrl", ""));// 头像图片地址	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.riv_avatar:// 头像选择
			ShowPickDialog();
			break;
		case R.id.ll_return:// 返回
			ActivityList.activityList.add(this);
			finish();
			break;
		case R.id.bt_ok:
			updateLawyerMessage();// 提交律师性息到服务器
			break;
		case R.id.ll_law_type:
			// A new Dialog and view are inflated on every click. The dialog field is overwritten
			// each time, so the confirm handler cancels the most recent dialog.
			dialog = new Dialog(this, R.style.MyDialog);
			view = getLayoutInflater().inflate(R.layout.law_type_diloag, null);//得到加载view
			final TextView tv_lawyer = (TextView) view.findViewById(R.id.tv_lawyer);
			final CheckBox rb_law = (CheckBox)view.findViewById(R.id.rb_law);
			final TextView tv_partnership = (TextView) view.findViewById(R.id.tv_partnership);
			final CheckBox rb_cooperation= (CheckBox)view.findViewById(R.id.rb_cooperation);
			Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
			// The two listeners make the checkboxes act as a single choice. Checking one unchecks
			// the other, and unchecking leaves both off.
			rb_law.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						rb_cooperation.setChecked(false);
					}
				}
			});
			rb_cooperation.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						rb_law.setChecked(false);
					}
				}
			});
			
			bt_ok.setOnClickListener(new OnClickListener() {
				
				private String lawyer;
				@Override
				public void onClick(View v) {				
					if (!rb_law.isChecked() && !rb_cooperation.isChecked()) {
						ToastUtils.toast("请选择律师类型");
					} else{						
						if(rb_law.isChecked()){
							lawyer = tv_lawyer.getText().toString().trim();
							dialog.cancel();
						}else if(rb_cooperation.isChecked()){
							lawyer = tv_partnership.getText().toString().trim();
							dialog.cancel();
						}
					} 
					// This runs even after the warning toast. With nothing chosen, tv_law gets the
					// previous value of lawyer, or null on the first press.
					tv_law.setText(lawyer);
				}
			});
			dialog.setContentView(view);//将布局设置给Dialog
			dialog.show();//显示对话框
			break;
		case R.id.ll_work_time:
			dialog = new Dialog(this, R.style.MyDialog);
			view = getLayoutInflater().inflate(R.layout.length_service_diloag, null);//得到加载view
			final CheckBox rb_radiobutton1 = (CheckBox)view.findViewById(R.id.rb_radiobutton1);
			final CheckBox rb_radiobutton2= (CheckBox)view.findViewById(R.id.rb_radiobutton2);
			final CheckBox rb_radiobutton3= (CheckBox)view.findViewById(R.id.rb_radiobutton3);
			final TextView tv_textview3= (TextView)view.findViewById(R.id.tv_textview3);
			final TextView tv_textview4= (TextView)view.findViewById(R.id.tv_textview4);
			final TextView tv_textview5= (TextView)view.findViewById(R.id.tv_textview5);
			Button bt_ok_year = (Button)view.findViewById(R.id.bt_ok_year);	
			
			// These listeners keep at most one of the three year checkboxes checked. Checking any
			// one clears the other two.
			rb_radiobutton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						rb_radiobutton2.setChecked(false);
						rb_radiobutton3.setChecked(false);
					}
					
				}
			});
			rb_radiobutton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						rb_radiobutton1.setChecked(false);
						rb_radiobutton3.setChecked(false);
					}
					
				}
			});
			
			rb_radiobutton3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						rb_radiobutton1.setChecked(false);
						rb_radiobutton2.setChecked(false);
					}
					
				}
			});
			bt_ok_year.setOnClickListener(new OnClickListener() {
				
				private String lengName;

				@Override
				public void onClick(View v) {
					if (!rb_radiobutton1.isChecked() && !rb_radiobutton2.isChecked() && !rb_radiobutton3.isChecked()) {
						ToastUtils.toast("请选择年限");
					} else{						
						if(rb_radiobutton1.isChecked()){
							lengName = tv_textview3.getText().toString().trim();
							dialog.cancel();
						}else if(rb_radiobutton2.isChecked()){
							lengName = tv_textview4.getText().toString().trim();
							dialog.cancel();
						}else if(rb_radiobutton3.isChecked()){
							lengName = tv_textview5.getText().toString().trim();
							dialog.cancel();
						}
					} 
					// Like the type dialog, this runs even after the warning toast. It then writes
					// the previous lengName, or null the first time.
					tv_leng_year.setText(lengName);
				}
			});
			dialog.setContentView(view);//将布局设置给Dialog
			dialog.show();//显示对话框
			break;
		case R.id.ll_specialty_direction:
			// The result comes back in onActivityResult under request 100, as a "bundle" extra
			// holding "SelectedMajorId" and "SelectedMajorName".
			startActivityForResult(new Intent(this,OneLevelMajorActivity.class), 100);
			ActivityList.activityList.add(this);
			break;
		case R.id.ll_attestation_case:
			startActivity(new Intent(this, CaseAttestation.class));// 认证案例
			ActivityList.activityList.add(this);//添加到销毁集合
			break;
		case R.id.ll_synopsis:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Passes the description loaded from the server, which is null if the load has not
			// finished. The reply comes back under request 101 as "selfComment".
			bundle.putString("comment", getSelfComment);
			intent.putExtra("bundle",bundle);
			intent.setClass(this, LawMyIntroduceActivity.class);
			startActivityForResult(intent,101);// 认证律简介
			ActivityList.activityList.add(this);
			break;
		default:
			break;
		}
	}
	/**
	 * The album button starts request 1 and the camera button starts request 2. The camera writes
	 * to 1.jpg in external storage, and both paths end in startPhotoZoom.
	 */
	private void ShowPickDialog() { // 选择提示的对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.choose_picture_dialog, null);
		Button buttonone = (Button) contentView.findViewById(R.id.but_picture_store);
		Button buttontwo = (Button)contentView.findViewById(R.id.but_take_picture);

		final AlertDialog dialog = builder.create();
		dialog.setView(contentView, 0, 0, 0, 0);
		buttonone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//从相册里面取照片
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		});
		buttontwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//直接调用相机拍照
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "1.jpg")));
				startActivityForResult(intent, 2);
			}
		});
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A request code of 0 skips all handling, including the call to super.
		if (requestCode != 0) {
			// This first switch handles CropHelper's own request codes. The second switch below
			// handles the local codes 1, 2, 3, 100 and 101, and both switches run for every
			// non-zero code.
			switch (requestCode) {
			case CropHelper.REQUEST_ALBUM: // 返回 图库图片
				mCropHelper.getDataFromAlbum(data);
				LogUtil.i("onActivityResult", "接收到图库图片");
				break;
			case CropHelper.REQUEST_CAMERA: // 返回 拍照图片
				mCropHelper.getDataFromCamera(data);
				LogUtil.i("onActivityResult", "接收到拍照图片");
				break;
			case CropHelper.REQUEST_CROP: // 返回 裁剪图片
				if (data != null && data.getParcelableExtra("data") != null) {
					Bitmap photo = data.getParcelableExtra("data");
					riv_avatar.setImageBitmap(photo);
					FbbApplication.portraitBitmap = photo;
					// The pattern gives a 14-digit timestamp, so each crop is saved under a new
					// name of the form <14 digits>.png.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String dateString = formatter.format(curDate);
					
					try{
						// upLoadImage runs only if saveFile returns normally, and it sends the
						// file saveFile just assigned to myCaptureFile.
						saveFile(photo, dateString+".png");
						upLoadImage();
					}catch (IOException e) {
						e.printStackTrace();
					}
					mCropHelper.savePhoto(data, OSUtils.getSdCardDirectory() + "/myHead.png");
				}
				break;
			default:
				break;
			}

			switch (requestCode) {
			// 如果是直接从相册获取
			case 1:
				try {
					// resultCode is not checked here. When the picker returns no data,
					// data.getData() throws, and the empty catch swallows it.
					startPhotoZoom(data.getData());
				} catch (Exception e) {
				}
				break;
			// 如果是调用相机拍照时
			case 2:
				File temp = new File(Environment.getExternalStorageDirectory() + "/1.jpg");
				// Always crops 1.jpg, the file the camera intent in ShowPickDialog was asked to
				// write.
				startPhotoZoom(Uri.fromFile(temp));
				break;
			// 取得裁剪后的图片
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case 100:
				if (data != null) {
					Bundle bundle = data.getBundleExtra("bundle");
					// Replaces the saved domain id, so the next submit includes
					// bean.lawyerChildrenDomainId.
					lawyerChildrenDomainId = bundle.getString("SelectedMajorId");//专业
					SelectedMajorName = bundle.getString("SelectedMajorName");//专业名称
					tv_agreements.setText(SelectedMajorName);
				}
				break;
			case 101:
				if (data != null) {
					//只用更新自我说明就可以
					Bundle bundle = data.getBundleExtra("bundle");
					selfComment = bundle.getString("selfComment");
					tv_status_word.setText(selfComment);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			
			riv_avatar.setImageDrawable(drawable);
			
			FbbApplication.portraitBitmap = photo;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String dateString = formatter.format(curDate);
			try{
				saveFile(photo, dateString+".png");
				upLoadImage();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传服务器图片
	 */
	private void upLoadImage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", myCaptureFile);
		if (null == progressDialog) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "Appupload.action", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// 加载失败
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject allResult = new JSONObject(responseInfo.result);
					String url = allResult.getString("url");
					// The server returns a relative "url", which is prefixed with BASE_URL. For
					// example, "up/a.png" becomes BASE_URL + "up/a.png". The result is saved so
					// the next submit sends it as bean.portraitImageUrl.
					portrait_image_url = ConfigUtils.BASE_URL + url;
					SharePreUtil.saveStringData(getApplicationContext(), "portraitImageUrl", portrait_image_url);
					bitmapUtils.display(riv_avatar, portrait_image_url);// 头像图片地址
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the progress dialog closes even when the reply is
				// not valid JSON.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		});
	}

	/**
	 * 把应用图标保存到 ALBUM_PATH 目录下的 2.png
	 */
	private void storePicToLocal()
	{
		// Saving through saveFile also repoints myCaptureFile at 2.png.
		Resources res	=	getResources();//使用getResources获取Resources 对象
		Bitmap photo = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
		try {
			saveFile(photo, "2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	/**
	* 保存文件到本地那
	 * @throws IOException 
	* */
	public void saveFile(Bitmap bm, String fileName) throws IOException 
	{
		// mkdir creates only the last directory level, so the external storage root must already
		// exist.
		File dirFile = new File(ALBUM_PATH);
		if(!dirFile.exists())
		{              	//检查文件根目录如果么有，那么就先新建一个根目录
			dirFile.mkdir();
		}
		// The field is assigned before writing, so it points at the new path even if the write
		// below fails.
		myCaptureFile = new File(ALBUM_PATH+fileName);
		
		try 
		{
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// PNG is lossless, so Bitmap.compress ignores the quality argument of 80.
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
			bos.close();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			LogUtil.e(TAG, "图片没有了");
		}
	}
	// 地理编码结果监听
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null or failed result the user sees a toast, and latitude and longitude keep their
		// previous values.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Concatenating with "" turns the double coordinates into their decimal string form.
		latitude = result.getLocation().latitude +"";
		longitude = result.getLocation().longitude +"";
	}

	/**
	 * Required by the listener interface. This activity only sends forward geocode requests, so
	 * nothing is handled here.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}
	
}
