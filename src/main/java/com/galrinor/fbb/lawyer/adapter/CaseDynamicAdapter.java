/*
 * Renders case orders as list rows. The type icon comes from one adapter-wide order type, not from
 * each item. A status checkbox and label are derived from each item's status and service type.
 * Each row also shows an asynchronously loaded avatar, several text fields and a formatted price.
 * Tapping a row puts that item into the shared Bundle and opens CaseDetailActivity, so the context
 * passed in must be a BaseActivity.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.home.CaseDetailActivity;
import com.galrinor.fbb.lawyer.adapter.holder.CaseDynamicHolder;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbCaseInfo;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CaseDynamicAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Applies to every row; changing it through setType does not notify, so rows already on screen
	 * keep their old icon until the list redraws.
	 */
	private String mOrderType;
	private LayoutInflater mInflater;
	/**
	 * One Bundle is shared by all rows; each tap overwrites its "FbbCaseInfo" entry and passes
	 * along any extras the caller put in.
	 */
	private Bundle mParas;
	private ArrayList<FbbCaseInfo> arrayList = new ArrayList<FbbCaseInfo>();

	public CaseDynamicAdapter(Context context, Bundle paras, String orderType) {
		mOrderType = orderType;
		mParas = paras;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setType(String type) {
		mOrderType = type;
	}

	public void removeAll() {
		arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void pullRefresh(List<FbbCaseInfo> items) {
		arrayList.clear();
		arrayList.addAll(items);
		this.notifyDataSetChanged();
	}

	public void addItem(FbbCaseInfo caseItem) {
		arrayList.add(caseItem);
		this.notifyDataSetChanged();
	}

	public void addAll(List<FbbCaseInfo> caseItems) {
		arrayList.addAll(caseItems);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaseDynamicHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CaseDynamicHolder();
			convertView = mInflater.inflate(R.layout.item_cases_dynamic, null);
			viewHolder.mIvCasesYype = (ImageView) convertView.findViewById(R.id.iv_cases_type);
			viewHolder.mCbCaseStatus = (CheckBox) convertView.findViewById(R.id.cb_case_status);
			viewHolder.mRivAvatar = (RoundImageView) convertView.findViewById(R.id.riv_avatar);
			viewHolder.mTvAddressDetail = (TextView) convertView.findViewById(R.id.tv_address_detail);
			viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CaseDynamicHolder) convertView.getTag();
		}
		final FbbCaseInfo fbbCaseInfo = (FbbCaseInfo) getItem(position);
		
		// The listener is set on every bind because a recycled view must point at the item now in
		// that row, which the final local captures.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParas.putSerializable("FbbCaseInfo", fbbCaseInfo);
				((BaseActivity) mContext).invokeActivity(CaseDetailActivity.class, null, mParas, 0);
			}
		});
		// Only these three order types set an icon here.
		if ("LAW_CONSULT".equals(mOrderType)) {
			viewHolder.mIvCasesYype.setBackgroundResource(R.drawable.cases_type_consult_icon);
		} else if ("LAW_APPOINTMENT".equals(mOrderType)) {
			viewHolder.mIvCasesYype.setBackgroundResource(R.drawable.cases_type_appointment_icon);
		} else if ("LAW_DOCUMENT".equals(mOrderType)) {
			viewHolder.mIvCasesYype.setBackgroundResource(R.drawable.cases_type_doc_icon);
		}

		
			// The default label is chosen by status alone: "FINISHED" gives unchecked "已服务", and
			// anything else gives checked "服务中". Both status and service type must be non-null.
			if (fbbCaseInfo.getStatus().equals("FINISHED")) {
				viewHolder.mCbCaseStatus.setChecked(false);
				viewHolder.mCbCaseStatus.setText("已服务");
			} else {
				viewHolder.mCbCaseStatus.setChecked(true);
				viewHolder.mCbCaseStatus.setText("服务中");
			}
			// The service type is matched by suffix, and its branch overrides the default set
			// above. For example, status "FINISHED" with a type ending in "LAW_DOCUMENT" shows
			// "服务中", because a document order counts as served only when its status is
			// "DOWNLOADED".
			if (fbbCaseInfo.getServiceType().endsWith("LAW_CONSULT")
					|| fbbCaseInfo.getServiceType().endsWith("LAW_APPOINTMENT")) {
				if (fbbCaseInfo.getStatus().equals("FINISHED")) {
					viewHolder.mCbCaseStatus.setChecked(false);
					viewHolder.mCbCaseStatus.setText("已服务");
				} else {
					viewHolder.mCbCaseStatus.setChecked(true);
					viewHolder.mCbCaseStatus.setText("服务中");
				}
			} else if (fbbCaseInfo.getServiceType().endsWith("LAW_DOCUMENT")) {
				if (fbbCaseInfo.getStatus().equals("DOWNLOADED")) {
					viewHolder.mCbCaseStatus.setChecked(false);
					viewHolder.mCbCaseStatus.setText("已服务");
				} else {
					viewHolder.mCbCaseStatus.setChecked(true);
					viewHolder.mCbCaseStatus.setText("服务中");
				}
			}
		
		// 头像
		ImageLoaderUtils.setAsynImg(mContext, fbbCaseInfo.getUserAvatar(), viewHolder.mRivAvatar, R.drawable.fbb_logo,
				R.drawable.avatar_occupy, R.drawable.avatar_occupy);

		viewHolder.mTvAddressDetail.setText(fbbCaseInfo.getAddress());
		viewHolder.mTvContent.setText(fbbCaseInfo.getContent());
		viewHolder.mTvDate.setText(fbbCaseInfo.getOrderDate());
		viewHolder.mTvName.setText(fbbCaseInfo.getUsername());
		viewHolder.mTvTime.setText(fbbCaseInfo.getOrderTime());
		// The case_price string resource is the format pattern, and the price is its single
		// argument, so the pattern's specifier must suit the type getPrice returns.
		viewHolder.mTvPrice.setText(String.format(mContext.getResources().getString(R.string.case_price), fbbCaseInfo.getPrice()));
		return convertView;
	}

}
