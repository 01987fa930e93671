/*
 * Fills a list of CommentInfo rows, each showing a phone text and the comment content. Items come
 * in through addItem and addAll and are cleared by removeAll, each with a redraw. getCount follows
 * the list size, but getView picks the comment for each row at random from the whole list. Row
 * contents can therefore change every time a row is bound.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.CommentInfoHolder;
import com.galrinor.fbb.lawyer.bean.CommentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LawyerCommentAdatper extends BaseAdapter {

	private ArrayList<CommentInfo> arrayList = new ArrayList<CommentInfo>();
	private Context mContext;
	private LayoutInflater mInflater;

	public LawyerCommentAdatper(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		this.arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(CommentInfo commentInfo) {
		this.arrayList.add(commentInfo);
		this.notifyDataSetChanged();
	}

	public void addAll(List<CommentInfo> commentInfos) {
		this.arrayList.addAll(commentInfos);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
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
		CommentInfoHolder commentInfoHolder;
		// The tag carries the holder between binds of a recycled row.
		if (convertView == null) {
			commentInfoHolder = new CommentInfoHolder();
			convertView = mInflater.inflate(R.layout.item_comment, null);
			convertView.setTag(commentInfoHolder);
		} else {
			commentInfoHolder = (CommentInfoHolder) convertView.getTag();
		}

		// The views are looked up on every bind, not only at inflation, so recycled rows also
		// repeat findViewById.
		commentInfoHolder.tv_phone = (TextView) convertView
				.findViewById(R.id.number);
		commentInfoHolder.tv_text = (TextView) convertView
				.findViewById(R.id.comment);

		// Each row shows a randomly chosen comment, not the one at its position
		Random random = new Random();
		// A new Random is made on each bind. nextInt needs a positive bound, and it gets one here
		// because getView is reached only when getCount, which is this size, is above zero. With
		// three comments it returns 0, 1 or 2, so scrolling back to a row can show a different
		// comment.
		int radomComment = random.nextInt(arrayList.size());
		CommentInfo commentInfo = arrayList.get(radomComment);

		commentInfoHolder.tv_phone.setText(commentInfo.getCommentPhone());
		commentInfoHolder.tv_text.setText(commentInfo.getCommentContent());
		return convertView;
	}
}
