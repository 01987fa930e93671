/*
 * Holds three text views of one row, each null until assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.TextView;

public class DocumentHolder {
    public TextView tv_name;
    public TextView tv_message;
    public TextView tv_money;
}
