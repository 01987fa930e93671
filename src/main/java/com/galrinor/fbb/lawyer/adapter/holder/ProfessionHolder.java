/*
 * Holds one row's text view and checkbox, both null until assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.CheckBox;
import android.widget.TextView;

public class ProfessionHolder {
    public TextView tv_civil;
    public CheckBox cb_checkbox;
}
