/*
 * Builds a compound item view: a 30dp square image centred horizontally, with a title centred
 * beneath it. Both sit in an inner RelativeLayout that is added to this layout. Every constructor
 * calls initView, which adds whatever getView builds. getView also stores the image and text
 * children in fields, and initItem later writes to them, so it only works after construction has
 * run getView.
 */
package com.galrinor.fbb.lawyer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.utils.DensityUtil;

public class IconView extends RelativeLayout {

    private TextView tv_ItemTitle;
    private ImageView iv_ItemPic;
    /**
     * The image carries this id so that the title's BELOW rule can find it as a sibling inside the
     * same inner layout.
     */
    private int IMAGE_VIEW_ID = 0x00ff0001;

    public IconView(Context context) {
        super(context);
        initView(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        addView(getView(context));
    }

    /**
     * Each call creates a new inner layout and reassigns both child fields to its views, whether
     * or not the result is added.
     */
    public View getView(Context context) {
        RelativeLayout rLy_item = new RelativeLayout(context);
        RelativeLayout.LayoutParams rLy_ItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rLy_item.setLayoutParams(rLy_ItemParams);

        iv_ItemPic = new ImageView(context);
        RelativeLayout.LayoutParams rLy_ItemPicParams = new LayoutParams(DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30));
        iv_ItemPic.setId(IMAGE_VIEW_ID);
        rLy_ItemPicParams.addRule(CENTER_HORIZONTAL);
        iv_ItemPic.setLayoutParams(rLy_ItemPicParams);
        rLy_item.addView(iv_ItemPic);

        tv_ItemTitle = new TextView(context);
        RelativeLayout.LayoutParams rLy_ItemTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rLy_ItemTitleParams.addRule(CENTER_HORIZONTAL);
        rLy_ItemTitleParams.addRule(BELOW, IMAGE_VIEW_ID);
        // The title sits 9dp below the image's bottom edge.
        rLy_ItemTitleParams.topMargin = DensityUtil.dip2px(context, 9);
        tv_ItemTitle.setLayoutParams(rLy_ItemTitleParams);
        // getDimension already returns a scaled pixel value, so the size is given in raw pixels to
        // avoid scaling it a second time.
        tv_ItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.DIMEN_15PX));
        tv_ItemTitle.setTextColor(0xff505050);
        rLy_item.addView(tv_ItemTitle);

        return rLy_item;
    }

    /**
     * 初始化条目控件的内容：图片和标题
     *
     * @param title    标题
     * @param drawable 图片
     */
    public void initItem(String title, Drawable drawable) {
        // A null argument leaves the current title or image as it is, so either one can be updated
        // alone.
        if (title != null) {
            tv_ItemTitle.setText(title);
        }
        if (drawable != null) {
            // The drawable is set as a background, so it is stretched to fill the 30dp square.
            iv_ItemPic.setBackgroundDrawable(drawable);
        }

    }

}
