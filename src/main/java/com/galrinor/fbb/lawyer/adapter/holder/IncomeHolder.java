/*
 * Holds one row's rounded avatar and four text views, with no logic; each field is null until
 * assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.TextView;

import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class IncomeHolder {
    public RoundImageView riv_avatar;
    public TextView tv_time;
    public TextView tv_today;
    public TextView tv_money;
    public TextView tv_service;
}
