/*
 * Caches the seven views of one withdrawal row. WithdrawDeopsitAdapter.getView assigns every field
 * once per new row and stores the holder as that row's tag.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class WithdrawHolder {
    public TextView tv_money;
    public TextView tv_status;
    public ImageView iv_bank;
    public TextView tv_which_bank;
    public TextView tv_card;
    public TextView tv_date_ask;
    public TextView tv_date_get;
}
