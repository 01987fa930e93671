/*
 * Renders saved bank cards as list rows showing the bank name, the card code and a logo. The logo
 * is picked by an exact match on the Chinese bank name. The adapter owns its own ArrayList:
 * pullRefresh replaces the contents, addItem and addAll append, and removeAll empties it. Each of
 * these notifies the list so it redraws.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.ChoseBankHolder;
import com.galrinor.fbb.lawyer.bean.BankCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡适配器
 */
public class BankCardAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * addAll copies the caller's element references into this list, so later changes to the
	 * caller's list do not alter the rows.
	 */
	private ArrayList<BankCard> arrayList = new ArrayList<BankCard>();

	public BankCardAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void pullRefresh(List<BankCard> bankcards) {
		arrayList.clear();
		arrayList.addAll(bankcards);
		this.notifyDataSetChanged();
	}
	
	public void addItem(BankCard card) {
		arrayList.add(card);
		this.notifyDataSetChanged();
	}

	public void addAll(List<BankCard> cards) {
		arrayList.addAll(cards);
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
		// The ID is just the position, so it shifts whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoseBankHolder viewHolder;
		// Views are inflated only when none is being recycled; recycled views reuse the holder
		// stored in their tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ChoseBankHolder();
			convertView = mInflater.inflate(R.layout.item_bankcard, null);
			viewHolder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
			viewHolder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
			viewHolder.iv_card = (ImageView)convertView.findViewById(R.id.iv_card);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChoseBankHolder) convertView.getTag();
		}
		BankCard card = (BankCard) getItem(position);
		viewHolder.tv_bankname.setText(card.getBankName());
		viewHolder.tv_code.setText(card.getBankCode());
		// The logo is cleared first because a recycled row may still show a previous card's logo;
		// a name that matches none of the checks below ends up with no image.
		viewHolder.iv_card.setBackgroundResource(0);
		// Matching is exact and case-sensitive, so a shorter name such as "建设银行" gets no logo.
		if ("中国建设银行".equals(card.getBankName())) {
			viewHolder.iv_card.setBackgroundResource(R.drawable.jianshe_bank);
		}
		if ("中国招商银行".equals(card.getBankName())) {
			viewHolder.iv_card.setBackgroundResource(R.drawable.zhaoshang_bank);
		}
		if ("中国农业银行".equals(card.getBankName())) {
			viewHolder.iv_card.setBackgroundResource(R.drawable.nongye_bank);
		}
		if ("中国工商银行".equals(card.getBankName())) {
			viewHolder.iv_card.setBackgroundResource(R.drawable.gongshang_bank);
		}
		return convertView;
	}
}
