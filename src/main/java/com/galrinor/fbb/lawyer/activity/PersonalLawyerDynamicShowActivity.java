/*
 * Shows a paged feed of lawyer updates (name, portrait, text, time, image grid) fetched as a JSON
 * array from the AppFbbLawyerDynamicsQuery.action endpoint. Three paths share one request shape
 * and one list, lawyerDynamicItems: getLawyerDynamic (run from onResume) and pull-to-refresh both
 * reload page 1 and replace the list, while load-more appends the next page. LawyerDynamicAdapter
 * renders that list and gives each row a MyGridAdapter for its images. Tapping an image opens a
 * full-screen browser and sets isPrePic so that returning does not reload the feed.
 */
package com.galrinor.fbb.lawyer.activity;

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
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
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

/***
 *律师动态
 */

public class PersonalLawyerDynamicShowActivity extends BaseActivity{
	private ImageView iv_em;
	private LinearLayout ll_return;
	private LinearLayout ll_add;
	private DisplayMetrics dm;
	Context context;
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	LawyerDynamicAdapter lawyerDynamicAdapter;
	private PullableListView listView ;
	private PullToRefreshLayout ptrl;
	/**
	 * Backing list for LawyerDynamicAdapter, shared by all three request paths: the page-1 paths
	 * clear it before filling, load-more only appends, so the adapter must be notified or reset
	 * after each change.
	 */
	List<LawyerDynamicItem> lawyerDynamicItems;
	/**
	 * When the value is "person", every request adds a lawyerId taken from the stored "userId"
	 * preference; any other value, including null, sends no lawyerId.
	 */
	private String from;// 区别跳转过来的来源人还是律师
	/**
	 * 1-based page number sent as pageNo; reset to 1 by the page-1 paths and moved forward by
	 * load-more.
	 */
	private int currentPage;
	private String signal;
	private boolean isFirstIn=true;
	/**
	 * One-shot flag: set true just before the image browser opens, so the next onResume skips
	 * getLawyerDynamic, and then cleared there so later resumes reload again.
	 */
	private boolean isPrePic=false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			listView.requestLayout();
			lawyerDynamicAdapter.notifyDataSetChanged();
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_lawyer_dynamic_show_activity);
		from=paras.getString("from");
		lawyerDynamicAdapter = new LawyerDynamicAdapter();
		currentPage=1;
		lawyerDynamicItems = new ArrayList<>();

		listView = (PullableListView)findViewById(R.id.content_view);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Both callbacks build the same POST query as getLawyerDynamic (optional lawyerId, pageNo,
		// pageSize 8) and must end by calling refreshFinish or loadmoreFinish, which the layout
		// needs to leave its refreshing or loading state; every branch below does so, failures
		// included.
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Refresh always restarts at page 1, so a later load-more asks for page 2 whatever
				// was loaded before.
				currentPage = 1;
				RequestParams params = new RequestParams();
				if ("person".equals(from)) {
					params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
				}
				params.addQueryStringParameter("pageNo", currentPage+"");
				// Page size is fixed at 8 in all three requests; for example, pageNo 3 asks for
				// items 17 to 24 of the feed.
				params.addQueryStringParameter("pageSize", "8");

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.toast("网络异常");
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(TAG, responseInfo.result);
						if (responseInfo.result != null) {
							try {
								if (responseInfo.result != null) {
									JSONArray allresult = new JSONArray(responseInfo.result);
									// On an empty page 1 the list container is hidden and the
									// empty image shown; a non-empty refresh does not switch them
									// back here, only getLawyerDynamic does.
									if (allresult.length()==0){
										ptrl.setVisibility(View.GONE);
										iv_em.setVisibility(View.VISIBLE);

									}
									// Clearing before the loop makes refresh a replacement, not an
									// append, so rows loaded by earlier load-more calls are
									// dropped.
									lawyerDynamicItems.clear();
									for (int i = 0; i < allresult.length(); i++) {
										LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
										JSONObject jsonObject = (JSONObject) allresult.opt(i);
										lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
										lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
										lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
										lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));
										try {
											// imageNameList arrives as a string holding a JSON
											// array of relative image names. Its own try keeps a
											// bad or missing list from dropping the whole item: on
											// failure urlList is not assigned here, and
											// MyGridAdapter treats a null list as zero images.
											JSONArray jsonArray=new JSONArray(jsonObject.getString("imageNameList"));
											lawyerDynamicItem.urlList=new ArrayList<String>();
											for (int j = 0; j < jsonArray.length(); j++) {
												lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
												System.out.println("jsonArray.get(j).toString()=="+jsonArray.get(j).toString());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										lawyerDynamicItems.add(lawyerDynamicItem);
									}
								}
								// The adapter is already attached by getLawyerDynamic, so
								// notifying it is enough to redraw after the list was changed in
								// place.
								listView.requestLayout();
								lawyerDynamicAdapter.notifyDataSetChanged();
								pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
							} catch (JSONException e) {
								e.printStackTrace();
								lawyerDynamicAdapter.notifyDataSetChanged();
								// A malformed top-level response is sent through onFailure, which
								// shows the network toast and finishes the refresh, so the spinner
								// never stays open.
								onFailure(new HttpException(e), e.getMessage());
							}
						}else{
							ToastUtils.toast("网络异常");
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}

					}
				});
			}



			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// Page is advanced before the request so that pageNo names the page being asked
				// for, for example 1 becomes 2 on the first load-more.
				currentPage += 1;
				RequestParams params = new RequestParams();
				if ("person".equals(from)) {
					params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
				}
				params.addQueryStringParameter("pageNo", currentPage+"");
				params.addQueryStringParameter("pageSize", "8");

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.toast("网络异常");
						// Stepping back undoes the early increment, so the next load-more asks for
						// the same page again; for example, a failed request for page 3 leaves
						// currentPage at 2.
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
									// An empty page only shows a toast and keeps currentPage, so
									// if page 3 comes back empty the next load-more asks for page
									// 4.
									if (allresult.length()==0){
										ToastUtils.toast("没有更多数据了");
									}
									for (int i = 0; i < allresult.length(); i++) {
										LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
										JSONObject jsonObject = (JSONObject) allresult.opt(i);
										lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
										lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
										lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
										lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));
										try {
											JSONArray jsonArray=new JSONArray(jsonObject.getString("imageNameList"));
											lawyerDynamicItem.urlList=new ArrayList<String>();
											for (int j = 0; j < jsonArray.length(); j++) {
												lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
												System.out.println("jsonArray.get(j).toString()=="+jsonArray.get(j).toString());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Items are appended after the existing rows, keeping
										// server order across pages.
										lawyerDynamicItems.add(lawyerDynamicItem);
									}
								}
								listView.requestLayout();
								lawyerDynamicAdapter.notifyDataSetChanged();
								pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} catch (JSONException e) {
								e.printStackTrace();
								lawyerDynamicAdapter.notifyDataSetChanged();
								// Here onFailure also decrements currentPage, so a response that
								// cannot be parsed is retried as the same page.
								onFailure(new HttpException(e), e.getMessage());
							}
						}else{
							ToastUtils.toast("网络异常");
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}

					}
				});
			}

		});
		// initView fills iv_em, which the callbacks above use; this works because the callbacks
		// run only after a network reply, by which time onCreate has finished.
		initView();
		context=this;
		dm = new DisplayMetrics();
		// dm must be filled before dipToPx is called, since that method reads dm.density.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LawyerDynamicItem lawyerDynamicItem=new LawyerDynamicItem();
		lawyerDynamicItem.imageUrl="http://img.my.csdn.net/uploads/201407/26/1406383264_4787.jpg";
		lawyerDynamicItem.message="今天你在和谁金光闪闪可贷款等半年卡卡卡卡卡卡";
		lawyerDynamicItem.name="张三";
		lawyerDynamicItem.urlList=new ArrayList<>();
		lawyerDynamicItem.urlList.add("http://img.my.csdn.net/uploads/201407/26/1406383264_8243.jpg");
		lawyerDynamicItem.urlList.add("http://a.hiphotos.baidu.com/image/pic/item/18d8bc3eb13533fae206ea2cabd3fd1f41345b7b.jpg");
		lawyerDynamicItem.urlList.add("http://g.hiphotos.baidu.com/image/pic/item/1ad5ad6eddc451da9f2e8e8cb5fd5266d11632f8.jpg");
		lawyerDynamicItem.urlList.add("http://c.hiphotos.baidu.com/image/pic/item/b3b7d0a20cf431ad99736b5d4836acaf2edd9834.jpg");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate loads page 1 and binds the adapter; returning from the
		// image browser skips the reload, so the list and scroll position stay as they were.
		if(!isPrePic){
			getLawyerDynamic();
		}
		isPrePic=false;
	}


	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirstIn) {
			isFirstIn = false;
		}
	}

	private void initListView() {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			items.add("这里是item " + i);
		}
		MyAdapter adapter = new MyAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				Toast.makeText(
						PersonalLawyerDynamicShowActivity.this,
						"LongClick on " + parent.getAdapter()
								.getItemId(position), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Toast.makeText(
						PersonalLawyerDynamicShowActivity.this,
						" Click on " + parent.getAdapter()
								.getItemId(position), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	private void initView(){
		iv_em=(ImageView) findViewById(R.id.iv_em) ;
		ll_return=(LinearLayout) findViewById(R.id.ll_return);
		ll_add=(LinearLayout) findViewById(R.id.ll_add);

		ll_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inetnt=new Intent();
				inetnt.setClass(PersonalLawyerDynamicShowActivity.this, HostActivity.class);
				PersonalLawyerDynamicShowActivity.this.startActivity(inetnt);
			}
		});

		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonalLawyerDynamicShowActivity.this.finish();
			}
		});

	}

	class ViewHolderDynamic{
		private TextView tv_name,tv_message;
		private RoundImageView riv_avatar;
		private GridView image_selector;
		private TextView tv_time;
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncation; for example, 3 dip at density
	 * 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, where plain truncation would give 4.
	 */
	public int dipToPx(int dip) {
		return (int) (dip * dm.density + 0.5f);
	}
	/**
	 * Reads lawyerDynamicItems directly, so getCount follows the list size at each layout; getItem
	 * is not used by the row code, which indexes the list itself.
	 */
	class LawyerDynamicAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return lawyerDynamicItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return  position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolderDynamic holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// child views are cached in a ViewHolderDynamic stored as the view tag to avoid
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolderDynamic();
				convertView = View.inflate(getApplicationContext(), R.layout.lawyer_dynamic_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.riv_avatar = (RoundImageView) convertView.findViewById(R.id.riv_avatar);
				holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				holder.image_selector = (GridView) convertView.findViewById(R.id.image_selector);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolderDynamic) convertView.getTag();
			}
			holder.tv_name.setText(lawyerDynamicItems.get(position).getName());
			ImageLoaderUtils.setAsynImg(context,
					lawyerDynamicItems.get(position).getImageUrl(),
					holder.riv_avatar, R.drawable.fbb_logo,
					R.drawable.aver_da, R.drawable.aver_da);
			holder.tv_message.setText(lawyerDynamicItems.get(position).getMessage());

			// A fresh MyGridAdapter is attached on every bind, because a recycled row's grid would
			// otherwise still show the images of the item it was first built for.
			holder.image_selector.setAdapter(new MyGridAdapter(lawyerDynamicItems.get(position).getUrlList(), context));


				holder.tv_time.setText(lawyerDynamicItems.get(position).getTime());

			// The listener is replaced on every bind so it captures this row's position; a
			// listener left over from the row's earlier use would open another item's images.
			holder.image_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
					isPrePic = true;
					Intent intent = new Intent(PersonalLawyerDynamicShowActivity.this, ImageBrowserActivity.class);
					List<ImageBean> imagesList = new ArrayList<ImageBean>();
					for (int i = 0; i < lawyerDynamicItems.get(position).getUrlList().size(); i++) {
						// Image names are relative, so each one is prefixed with BASE_URL, the
						// same way MyGridAdapter builds its thumbnails; the browser receives the
						// full list plus the tapped index as its start position.
						imagesList.add(new ImageBean(ConfigUtils.BASE_URL + lawyerDynamicItems.get(position).getUrlList().get(i)));
					}
					intent.putExtra("images", (Serializable) imagesList);
					intent.putExtra("position", itemPosition);
					intent.putExtra("isdel", true);
					// Launched for a result with request code 1110 and the "isdel" extra set to
					// true.
					startActivityForResult(intent, 1110);
				}
			});
			return convertView;
		}
	}


	/**
	 * Loads page 1 behind a progress dialog, replaces the list, sets which of the list and the
	 * empty image is visible, and attaches the adapter; run from onResume, so it also reloads
	 * whenever the screen comes back into view, except after the image browser.
	 */
	void getLawyerDynamic(){
		RequestParams params = new RequestParams();
		if ("person".equals(from)) {
			params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
		}
		currentPage=1;
		params.addQueryStringParameter("pageNo", "1");
		params.addQueryStringParameter("pageSize", "8");

		HttpUtils http = new HttpUtils();
		// The dialog is created on first use and then reused for later loads, since this method
		// runs on every resume.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}

		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				LogUtil.i(TAG, responseInfo.result);
				if (responseInfo.result != null) {
					try {
						if (responseInfo.result != null) {
							JSONArray allresult = new JSONArray(responseInfo.result);
							// Unlike refresh, both states are set here, so a later non-empty load
							// brings the list back after an empty one.
							if (allresult.length()==0){
								ptrl.setVisibility(View.GONE);
								iv_em.setVisibility(View.VISIBLE);
							}else{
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
									JSONArray jsonArray=new JSONArray(jsonObject.getString("imageNameList"));
									lawyerDynamicItem.urlList=new ArrayList<String>();
									for (int j = 0; j < jsonArray.length(); j++) {
										lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
										System.out.println("jsonArray.get(j).toString()=="+jsonArray.get(j).toString());
									}
								} catch (Exception e) {
									System.out.println("e.toString()===="+e.toString());
								}

								lawyerDynamicItems.add(lawyerDynamicItem);
							}
						}
						signal="true";
						// Setting the adapter, instead of only notifying it, is what first
						// attaches it to the list; later loads reattach the same instance, which
						// also rebuilds all rows.
						listView.setAdapter(lawyerDynamicAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
						lawyerDynamicAdapter.notifyDataSetChanged();
					}
				}else{
					ToastUtils.toast("网络异常");
				}

			}
		});
	}

	/**
	 * Adapter for one item's image grid, holding that item's list of relative image names; rows
	 * are recycled through MyGridViewHolder tags, as in LawyerDynamicAdapter.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private ArrayList<String> urlList;
		private LayoutInflater mLayoutInflater;

		public MyGridAdapter(ArrayList<String> urlList,Context context) {
			this.urlList = urlList;
			this.mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list, left when imageNameList could not be parsed, counts as zero cells, so
			// the grid stays empty instead of failing.
			return (urlList == null) ? 0 : urlList.size();
		}

		@Override
		public String getItem(int position) {
			return urlList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.gridview_item,
						parent, false);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}
			String url = getItem(position);
			// Thumbnails load asynchronously from BASE_URL plus the relative name, matching the
			// URLs passed to the image browser, with placeholder, error and empty drawables for
			// each state.
			ImageLoaderUtils.setAsynImg(context,
					ConfigUtils.BASE_URL + url,
					viewHolder.imageView, R.drawable.fbb_logo,
					R.drawable.ic_error, R.drawable.ic_empty);
			LogUtil.i(TAG, "ConfigUtils.BASE_URL+url=http://203.0.113.10:8081/fbb/"+url);


			return convertView;
		}

		private class MyGridViewHolder {

			ImageView imageView;
		}
	}

}
