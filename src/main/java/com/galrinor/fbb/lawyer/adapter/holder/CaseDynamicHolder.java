/*
 * Groups public references to the views of one case-dynamic row, using the widget's RoundImageView
 * for the avatar and a CheckBox for status. It holds no logic, and every field stays null until
 * the code that builds the row assigns it.
 */
package com.galrinor.fbb.lawyer.adapter.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class CaseDynamicHolder {
    public RoundImageView mRivAvatar;                   //头像
    public TextView mTvName;                            //律师名称
    public TextView mTvTime;                            //时间
    public TextView mTvContent;                         //动态内容
    public CheckBox mCbCaseStatus;                      //案件状态
    public TextView mTvDate;                            //截至日期
    public TextView mTvPrice;                           //案件标价
    public TextView mTvAddressDetail;                   //详细地址
    public ImageView mIvCasesYype;                       //案件主要图片
}
