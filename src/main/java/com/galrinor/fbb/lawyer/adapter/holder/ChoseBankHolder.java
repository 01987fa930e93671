/*
 * Holds one row's two text views and its image view, each null until assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ChoseBankHolder {
    public TextView tv_bankname;
    public TextView tv_code;
    public ImageView iv_card;
}
