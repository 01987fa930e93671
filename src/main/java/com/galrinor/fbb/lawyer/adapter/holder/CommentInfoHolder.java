/*
 * Holds two text views of one row, each null until assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.TextView;

public class CommentInfoHolder {
    public TextView tv_phone;
    public TextView tv_text;
}
