/*
 * Holds the single text view of one row, null until assigned.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.TextView;

public class ProfessionClassHolder {
    public TextView tv_civil;
}
