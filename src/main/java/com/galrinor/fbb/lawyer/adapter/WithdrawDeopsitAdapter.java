/*
 * Feeds an AdapterView, such as a list, with withdrawal records held in an in-memory list. Callers
 * change that list through removeAll, addItem, addAll or pullRefresh, and each of these ends with
 * notifyDataSetChanged so the view redraws. getCount and getItem read the same list. getView turns
 * one record into a row, reusing row views through a holder stored in the view's tag.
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
import com.galrinor.fbb.lawyer.adapter.holder.WithdrawHolder;
import com.galrinor.fbb.lawyer.bean.FbbLawWithdrawDeposit;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDeopsitAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and reused for every new row that getView
     * inflates.
     */
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * This list is the only data source: the getters and getView read it, and the four mutators
     * change it in place. It starts empty, so a new adapter shows no rows.
     */
    private ArrayList<FbbLawWithdrawDeposit> arrayList = new ArrayList<FbbLawWithdrawDeposit>();

    public WithdrawDeopsitAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public void removeAll() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    public void addItem(FbbLawWithdrawDeposit item) {
        arrayList.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows, unlike pullRefresh, which replaces them. A null list throws
     * NullPointerException from ArrayList.addAll.
     */
    public void addAll(List<FbbLawWithdrawDeposit> lawWithdrawDeposits) {
        arrayList.addAll(lawWithdrawDeposits);
        notifyDataSetChanged();
    }

    /*
    * 刷新的时候使用 从0开始加载
    * */
    public void pullRefresh(List<FbbLawWithdrawDeposit> listItems) {
        // Clearing first and notifying only once at the end means the view sees one change,
        // straight from the old rows to the new ones.
        this.arrayList.clear();
        this.arrayList.addAll(listItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are added, removed or
        // refreshed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        WithdrawHolder holder;
        // A null view means there is no recycled row. The code inflates a new row and looks up its
        // seven child views once, caching them in a new holder.
        if (view == null) {
            holder = new WithdrawHolder();
            view = this.mInflater.inflate(R.layout.activity_withdraw_deposit, null);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            holder.iv_bank = (ImageView) view.findViewById(R.id.iv_bank);
            holder.tv_which_bank = (TextView) view.findViewById(R.id.tv_which_bank);
            holder.tv_card = (TextView) view.findViewById(R.id.tv_bankcard);
            holder.tv_date_ask = (TextView) view.findViewById(R.id.tv_date_ask);
            holder.tv_date_get = (TextView) view.findViewById(R.id.tv_date_get);
            // Storing the holder in the tag lets the else branch fetch it on recycled rows without
            // calling findViewById again.
            view.setTag(holder);
        } else {
            holder = (WithdrawHolder) view.getTag();
        }
        FbbLawWithdrawDeposit lawWithdrawDeposit = (FbbLawWithdrawDeposit) getItem(position);
        holder.tv_money.setText(lawWithdrawDeposit.getAmount());
        holder.tv_status.setText(lawWithdrawDeposit.getStatus());
        // The status becomes a label: ONGOING shows the in-progress text and SUCCESS shows the
        // success text. Any other value, null included, shows the failure text.
        if("ONGOING".equals(lawWithdrawDeposit.getStatus())){
            holder.tv_status.setText("提现中");
        }else if("SUCCESS".equals(lawWithdrawDeposit.getStatus())){
            holder.tv_status.setText("提现成功");
        }else{
            holder.tv_status.setText("提现失败");
        }
        holder.tv_which_bank.setText(lawWithdrawDeposit.getBankName());
        holder.tv_card.setText(lawWithdrawDeposit.getBankAccount());
        // Bank names must match exactly, and at most one branch can match; a name outside these
        // four shows none (a recycled row's icon is cleared first).
        holder.iv_bank.setBackgroundResource(0);
        if("中国农业银行".equals(lawWithdrawDeposit.getBankName())){
            holder.iv_bank.setBackgroundResource(R.drawable.nongye_bank);
        }if("中国招商银行".equals(lawWithdrawDeposit.getBankName())){
            holder.iv_bank.setBackgroundResource(R.drawable.zhaoshang_bank);
        }if("中国建设银行".equals(lawWithdrawDeposit.getBankName())){
            holder.iv_bank.setBackgroundResource(R.drawable.jianshe_bank);
        }if("中国工商银行".equals(lawWithdrawDeposit.getBankName())){
            holder.iv_bank.setBackgroundResource(R.drawable.gongshang_bank);
        }

        // The end time goes to tv_date_get and dpstime goes to tv_date_ask; both overwrite
        // whatever a recycled row showed before.
        holder.tv_date_get.setText(lawWithdrawDeposit.getEndTime());
        holder.tv_date_ask.setText(lawWithdrawDeposit.getDpstime());
        return view;
    }
}
