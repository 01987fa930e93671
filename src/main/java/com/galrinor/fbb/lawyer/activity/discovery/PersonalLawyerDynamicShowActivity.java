/*
 * Shows a paged feed of lawyer update posts, each with a name, avatar, text, time and a grid of
 * images, fetched as a JSON array from one server action. onResume calls getLawyerDynamic, which
 * loads page 1 behind a progress dialog, rebuilds the shared lawyerDynamicItems list and attaches
 * LawyerDynamicAdapter. The pull-to-refresh listener either reloads page 1 into that same list or
 * appends the next page, then notifies the adapter. All three request paths share currentPage, and
 * when from is "person" each request is filtered by the userId stored in shared preferences.
 */
package com.galrinor.fbb.lawyer.activity.discovery;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jingchen.pulltorefresh.MyAdapter;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.LawyerDynamicItem;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.HostActivity;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*********
 * 展示律师动态
 *
 */
public class PersonalLawyerDynamicShowActivity extends BaseActivity {
	private Context context;
	private DisplayMetrics dm;
	private LinearLayout ll_return, ll_add;
	private String from;
	private PullableListView listView;
	private PullToRefreshLayout ptrl;
	private BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	private LawyerDynamicAdapter lawyerDynamicAdapter;
	/**
	 * Backing list read directly by LawyerDynamicAdapter; page-1 loads clear and refill it,
	 * load-more appends to it, and it is created in onCreate before any request can be sent.
	 */
	private List<LawyerDynamicItem> lawyerDynamicItems;
	private String signal;
	private ImageView iv_em;
	private boolean isFirstIn = true;
	/**
	 * One-based number of the page last requested; page-1 loads reset it to 1, load-more
	 * increments it before sending and decrements it again if that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Set by a grid image click just before the image browser opens, so the following onResume
	 * skips the reload and keeps the rows and pages already loaded.
	 */
	private boolean isPrePic = false;
	/**
	 * On any message, re-lays out the list and tells the adapter its data changed, the same two
	 * steps the refresh callbacks run inline.
	 */
	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			listView.requestLayout();
			lawyerDynamicAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The adapter and the item list are created before the refresh listener is attached, so
	 * neither is null when a callback runs; context and dm are only read later, when rows are
	 * bound or dipToPx is called.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_lawyer_dynamic_show);
		// paras is inherited from BaseActivity; the value "person" switches every request to the
		// signed-in lawyer's own posts.
		from = paras.getString("from");
		lawyerDynamicAdapter = new LawyerDynamicAdapter();
		lawyerDynamicItems = new ArrayList<>();
		listView = (PullableListView) findViewById(R.id.content_view);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// A pull-down always starts over from the first page, so a later load-more asks
				// for page 2.
				currentPage = 1;
				RequestParams params = new RequestParams();
				if ("person".equals(from)) {
					params.addQueryStringParameter("lawyerId",
							SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
				}
				params.addQueryStringParameter("pageNo", currentPage + "");
				// Page size is fixed at 8 in all three request paths, so the server pages line up
				// with currentPage.
				params.addQueryStringParameter("pageSize", 8 + "");
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.toast("网络异常");
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtil.i(TAG, responseInfo.result);
								if (responseInfo.result != null) {
									try {
										if (responseInfo.result != null) {
											JSONArray allresult = new JSONArray(responseInfo.result);
											// An empty first page hides the list and shows the
											// empty-state image; only getLawyerDynamic switches
											// them back.
											if (allresult.length() == 0) {
												ptrl.setVisibility(View.GONE);
												iv_em.setVisibility(View.VISIBLE);
											}
											// Clearing before the loop makes a refresh replace the
											// rows instead of appending duplicates of page 1.
											lawyerDynamicItems.clear();
											for (int i = 0; i < allresult.length(); i++) {
												LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
												JSONObject jsonObject = (JSONObject) allresult.opt(i);

												// getString throws JSONException when a key is
												// missing, which ends the whole page in the catch
												// below, after the rows already added.
												lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
												lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
												lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
												lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));

												// A missing or malformed imageNameList only leaves
												// urlList unset for this row; MyGridAdapter counts a
												// null list as zero images.
												try {
													JSONArray jsonArray = new JSONArray(
															jsonObject.getString("imageNameList"));
													lawyerDynamicItem.urlList = new ArrayList<>();
													for (int j = 0; j < jsonArray.length(); j++) {
														lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
														System.out.println(
																"jsonArray.get(j).toString()==" + jsonArray.get(j)
																		.toString());
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												lawyerDynamicItems.add(lawyerDynamicItem);
											}
										}
										listView.requestLayout();
										lawyerDynamicAdapter.notifyDataSetChanged();
										// The pull header is closed with SUCCEED on every path,
										// including network and parse failures.
										pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
									} catch (JSONException e) {
										e.printStackTrace();
										lawyerDynamicAdapter.notifyDataSetChanged();
										// Parse errors are sent through onFailure so they show the
										// same toast and close the refresh header the same way.
										onFailure(new HttpException(e), e.getMessage());
									}
								}else {
									ToastUtils.toast("网络异常");
									pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
							}
						});
			}

			@Override public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Incrementing before sending means a failure must undo it; for example, with page
				// 2 loaded the request asks for 3, a failure drops back to 2, and the next pull
				// asks for 3 again.
				currentPage++;
				RequestParams params = new RequestParams();
				if ("person".equals(from)) {
					params.addQueryStringParameter("lawyerId",
							SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
				}
				params.addQueryStringParameter("pageNo", currentPage + "");
				params.addQueryStringParameter("pageSize", 8 + "");
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtils.toast("网络异常");
								currentPage--;
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtil.i(TAG, responseInfo.result);
								if (responseInfo.result != null) {
									try {
										if (responseInfo.result != null) {
											JSONArray allresult = new JSONArray(responseInfo.result);
											// An empty page only shows a toast; the rows already
											// shown stay, and currentPage keeps the new value.
											if(allresult.length() == 0){
												ToastUtils.toast("没有更多数据了");
											}
											// No clear here, so the rows of the new page are
											// appended after those already shown.
											for (int i = 0; i < allresult.length(); i++) {
												LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
												JSONObject jsonObject = (JSONObject) allresult.opt(i);

												lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
												lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
												lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
												lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));

												try {
													JSONArray jsonArray = new JSONArray(
															jsonObject.getString("imageNameList"));
													lawyerDynamicItem.urlList = new ArrayList<>();
													for (int j = 0; j < jsonArray.length(); j++) {
														lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
														System.out.println(
																"jsonArray.get(j).toString()==" + jsonArray.get(j)
																		.toString());
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
												lawyerDynamicItems.add(lawyerDynamicItem);
											}
										}
										listView.requestLayout();
										lawyerDynamicAdapter.notifyDataSetChanged();
										pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									} catch (JSONException e) {
										e.printStackTrace();
										lawyerDynamicAdapter.notifyDataSetChanged();
										// Routing a parse error through onFailure also decrements
										// currentPage, so the same page is requested again on the
										// next pull.
										onFailure(new HttpException(e), e.getMessage());
									}
								}else {
									ToastUtils.toast("网络异常");
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								}
							}
						});
			}
		});
		// initView runs after setContentView, so findViewById resolves its views; it also sets
		// iv_em, which the empty-result branches need.
		initView();
		context = this;
		dm = new DisplayMetrics();
		//取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override protected void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, except on the return from the image browser (isPrePic,
		// cleared here), so coming back from the browser keeps the rows and pages already loaded.
		if (!isPrePic) {
			getLawyerDynamic();
		}
		isPrePic = false;
	}

	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only clears the flag on the first focus change.
		if (isFirstIn) {
			isFirstIn = false;
		}
	}

	/**
	 * Installs an adapter of 30 placeholder strings with toast click and long-click listeners,
	 * replacing whatever adapter the list had.
	 */
	private void initListView() {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			items.add("这里是item " + i);
		}
		MyAdapter adapter = new MyAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(PersonalLawyerDynamicShowActivity.this,
						"LongClick on " + parent.getAdapter().getItemId(position), Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(PersonalLawyerDynamicShowActivity.this,
						" Click on " + parent.getAdapter().getItemId(position), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Binds the empty-state image, makes the return button finish the activity and makes the add
	 * button open HostActivity.
	 */
	private void initView() {
		iv_em = (ImageView) findViewById(R.id.iv_em);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_add.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent inetnt = new Intent();
				inetnt.setClass(PersonalLawyerDynamicShowActivity.this, HostActivity.class);
				startActivity(inetnt);
			}
		});
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	//dip转px
	public int dipToPx(int dip) {
		// Rounds to the nearest pixel by adding 0.5 before truncating, for example 15 dip at
		// density 1.5 gives 22.5 + 0.5 = 23 px; dm must already be filled by onCreate.
		return (int) (dip * dm.density + 0.5f);
	}

	/**
	 * Initial and on-resume load of page 1; unlike the pull paths it shows a progress dialog, sets
	 * both visibility states and re-attaches the adapter instead of notifying it.
	 */
	void getLawyerDynamic() {
		RequestParams params = new RequestParams();
		if ("person".equals(from)) {
			params.addQueryStringParameter("lawyerId",
					SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
		}
		// The initial load always asks for page 1 with 8 rows, and load-more goes on from there.
		currentPage = 1;
		params.addQueryStringParameter("pageNo", 1 + "");
		params.addQueryStringParameter("pageSize", 8 + "");
		HttpUtils http = new HttpUtils();
		// The dialog is created once and reused for every later load.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params,
				new RequestCallBack<String>() {
					@Override public void onFailure(HttpException error, String msg) {
						// A network failure only closes the dialog, with no toast, and leaves the
						// list as it was.
						if (progressDialog.isShowing()) progressDialog.cancel();
					}

					@Override public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) progressDialog.cancel();
						LogUtil.i(TAG, responseInfo.result);
						if (responseInfo.result != null) {
							try {
								if (responseInfo.result != null) {
									JSONArray allresult = new JSONArray(responseInfo.result);
									// Both branches set visibility here, so a non-empty reload
									// brings the list back after an empty result.
									if (allresult.length() == 0) {
										ptrl.setVisibility(View.GONE);
										iv_em.setVisibility(View.VISIBLE);
									} else {
										ptrl.setVisibility(View.VISIBLE);
										iv_em.setVisibility(View.GONE);
									}
									lawyerDynamicItems.clear();
									for (int i = 0; i < allresult.length(); i++) {
										LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
										JSONObject jsonObject = (JSONObject) allresult.opt(i);

										lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
										lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
										lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
										lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));

										try {
											JSONArray jsonArray = new JSONArray(
													jsonObject.getString("imageNameList"));
											lawyerDynamicItem.urlList = new ArrayList<>();
											for (int j = 0; j < jsonArray.length(); j++) {
												lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
												System.out.println(
														"jsonArray.get(j).toString()==" + jsonArray.get(j).toString());
											}
										} catch (Exception e) {
											// A bad image list only prints the error; the row is
											// still added, with no images.
											System.out.println("e.toString()====" + e.toString());
										}
										lawyerDynamicItems.add(lawyerDynamicItem);
									}
								}
								signal = "true";
								// Re-attaching the adapter makes the list rebuild every row from
								// lawyerDynamicItems.
								listView.setAdapter(lawyerDynamicAdapter);
							} catch (JSONException e) {
								e.printStackTrace();
								lawyerDynamicAdapter.notifyDataSetChanged();
							}
						}else {
							ToastUtils.toast("网络异常");
						}
					}
				});
	}

	/**
	 * Binds rows straight from lawyerDynamicItems by position; getItem returns null, so code that
	 * needs a row's data indexes the list itself.
	 */
	class LawyerDynamicAdapter extends BaseAdapter {
		@Override public int getCount() {
			return lawyerDynamicItems.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the ViewHolderDynamic stored in the view tag and inflates a
		 * new row only when convertView is null.
		 */
		@Override public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolderDynamic holder;
			if (convertView == null) {
				holder = new ViewHolderDynamic();
				convertView = View.inflate(getApplicationContext(), R.layout.item_lawyer_dynamic, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.riv_avatar = (RoundImageView) convertView.findViewById(R.id.riv_avatar);
				holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				holder.image_selector = (GridView) convertView.findViewById(R.id.image_selector);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderDynamic) convertView.getTag();
			}
			holder.tv_name.setText(lawyerDynamicItems.get(position).getName());
			ImageLoaderUtils.setAsynImg(context, lawyerDynamicItems.get(position).getImageUrl(), holder.riv_avatar,
					R.drawable.avatar_occupy, R.drawable.avatar_occupy, R.drawable.avatar_occupy);
			holder.tv_message.setText(lawyerDynamicItems.get(position).getMessage());
			// A fresh grid adapter is set on every bind because a recycled row may still hold
			// another post's images.
			holder.image_selector
					.setAdapter(new MyGridAdapter(lawyerDynamicItems.get(position).getUrlList(), context));
			holder.tv_time.setText(lawyerDynamicItems.get(position).getTime());

			// The click listener is set again on each bind so it captures this row's position
			// rather than the one the recycled view first showed.
			holder.image_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// The flag is set before the browser starts, so the onResume that follows its
					// return skips the reload.
					isPrePic = true;
					Intent intent = new Intent(PersonalLawyerDynamicShowActivity.this, ImageBrowserActivity.class);
					List<ImageBean> imagesList = new ArrayList<>();
					// Every URL is prefixed with BASE_URL, as the grid thumbnails are, so the
					// clicked index points to the same image in the browser.
					for (int i = 0; i < lawyerDynamicItems.get(position).getUrlList().size(); i++) {
						imagesList.add(
								new ImageBean(ConfigUtils.BASE_URL + lawyerDynamicItems.get(position).getUrlList().get(i)));
					}
					intent.putExtra("images", (Serializable) imagesList);
					intent.putExtra("position", index);
					intent.putExtra("isdel", true);
					startActivityForResult(intent, 1110);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches the five child views of one feed row so rebinding skips findViewById.
	 */
	class ViewHolderDynamic {
		private TextView tv_name;
		private RoundImageView riv_avatar;
		private TextView tv_message;
		private GridView image_selector;
		private TextView tv_time;
	}

	/**
	 * Shows one post's images, which arrive as paths relative to BASE_URL; the list is kept as
	 * passed in, not copied.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private ArrayList<String> urlList;
		private LayoutInflater mLayoutInflater; //采用LayoutInflater方式加载Layout

		public MyGridAdapter(ArrayList<String> urlList, Context context) {
			this.urlList = urlList;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override public int getCount() {
			// A null list, left by a failed imageNameList parse, gives an empty grid instead of a
			// NullPointerException.
			return urlList == null ? 0 : urlList.size();
		}

		@Override public String getItem(int position) {
			return urlList.get(position);
		}

		@Override public long getItemId(int position) {
			return position;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			MyGridViewHolder viewHolder = null;
			if (null == convertView) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.item_gridview, parent, false);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			String url = getItem(position);
			// The three drawables are passed for the loading, error and empty states of the image
			// request.
			ImageLoaderUtils.setAsynImg(context, ConfigUtils.BASE_URL + url, viewHolder.imageView, R.drawable.fbb_logo,
					R.drawable.ic_error, R.drawable.ic_empty);

			LogUtil.i(TAG, "ConfigUtils.BASE_URL+url=http://203.0.113.1:8081/fbb/" + url);
			return convertView;
		}

		/**
		 * Holds the one ImageView of a grid cell so recycled cells skip findViewById.
		 */
		private class MyGridViewHolder {
			ImageView imageView;
		}
	}
}
