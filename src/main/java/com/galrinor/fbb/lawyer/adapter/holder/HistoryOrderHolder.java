/*
 * Holds public references to one row's views, including a rounded avatar, a whole-row layout and a
 * button. It has no logic, and every field is null until assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class HistoryOrderHolder {
    public RoundImageView riv_avatar;
    public LinearLayout ll_whole_bg;
    public TextView tv_names;
    public TextView tv_time;
    public TextView tv_location;
    public TextView tv_data;
    public TextView tv_content;
    public Button bt_cui_dan;
}
