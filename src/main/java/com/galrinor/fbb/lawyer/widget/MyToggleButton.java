/*
 * A bitmap-drawn on/off switch whose slider position maps to a flag held in a static field shared
 * by all instances and saved under the "closeOrOpen" preference. initView loads that preference,
 * placing the slider at maxLeft when on and at 0 when off. A tap toggles the flag through onClick,
 * while a drag moves the slider via flushView and, on release, snaps it to whichever half it ended
 * in. flushStatus saves the flag, positions the slider, starts or stops JPush delivery to match
 * and redraws.
 */
package com.galrinor.fbb.lawyer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

public class MyToggleButton extends View implements View.OnClickListener {

    private Paint paint;
    private Bitmap backgroundBitmap;
    private Bitmap slideBitmap;
    private int beginValue = 0;
    private float slideLeft;
    /**
     * The rightmost slider offset, set once in initView; onTouchEvent and flushStatus treat it as
     * the "on" position.
     */
    private int maxLeft;
    /**
     * 默认是打开状态(true)
     */
    private static boolean curStatu = true;
    private Bitmap openBitmap;
    private Bitmap closeBitmap;
    /**
     * Set on each ACTION_DOWN and cleared once a move strays more than 5px from the down point.
     * onClick toggles only while it is still set, and ACTION_UP snaps only after it has been
     * cleared, so a tap and a drag never both act.
     */
    private boolean isClickenable = false;
    private float startX;
    private float lastX;

    public MyToggleButton(Context context) {
        super(context);
        initView();
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Reads the shared static flag, so it reflects the last value loaded or set by any instance.
     */
    public static boolean getCondition() {
        return curStatu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always takes exactly the background bitmap's
        // size.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When beginValue is 0, openBitmap is drawn only with the slider exactly at 0; any other
        // offset draws closeBitmap.
        if (beginValue == 0) {
            if (slideLeft == 0.0f) {
                canvas.drawBitmap(openBitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(closeBitmap, 0, 0, paint);
            }
        } else {
            canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        }

        // The slider is drawn last, over the track, shifted horizontally by slideLeft.
        canvas.drawBitmap(slideBitmap, slideLeft, 0, paint);

    }

    private void initView() {
        paint = new Paint();
        paint.setColor(Color.YELLOW);
        paint.setAntiAlias(true);
        backgroundBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.close_pic);
        slideBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.choose_pic);
        // Example: a 100px background and a 50px slider give maxLeft 100 - 50 + 3 = 53.
        maxLeft = backgroundBitmap.getWidth() - slideBitmap.getWidth() + 3;
        slideLeft = maxLeft;
        openBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.open_pic);
        closeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close_pic);

        setOnClickListener(this);
        //根据闭合状态移动到不同的位置
        curStatu = SharePreUtil.getBooleanData(FbbApplication.instance, "closeOrOpen", true);
        // The stored state, which defaults to true, overrides the maxLeft position set just above.
        if (curStatu) {
            slideLeft = maxLeft;
        } else {
            slideLeft = 0.0f;
        }

    }

    @Override
    public void onClick(View v) {
        if (isClickenable) {
            curStatu = !curStatu;
            flushStatus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Calling super lets View detect taps and fire onClick; returning true keeps the rest of
        // the gesture coming here.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastX stays at the down point for the drag threshold, while startX moves with
                // each event to give step-by-step deltas.
                lastX = startX = event.getRawX();
                isClickenable = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = event.getRawX();
                // dX is the distance since the previous event, not since the down point, because
                // startX is reset after each move.
                float dX = newX - startX;
                if (Math.abs(event.getRawX() - lastX) > 5) {
                    isClickenable = false;
                }
                flushView(dX);
                startX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                if (!isClickenable) {
                    // maxLeft / 2 is integer division: with maxLeft 53 the midpoint is 26, so
                    // slideLeft 26.0 snaps off and 26.5 snaps on.
                    if (slideLeft > maxLeft / 2) {
                        curStatu = true;
                        //将当前状态保存到配置
                        SharePreUtil.saveBooleanData(FbbApplication.instance, "closeOrOpen", curStatu);
                    } else if (slideLeft <= maxLeft / 2) {
                        curStatu = false;
                        //将当前状态保存到配置
                        SharePreUtil.saveBooleanData(FbbApplication.instance, "closeOrOpen", curStatu);
                    }
                    flushStatus();
                }
                break;
            default:
        }
        return true;
    }

    private void flushView(float dis) {
        //dis变大，slideLeft就会增大；但是slideLeft会越界。我们可以
        //根据slideLeft设置状态
        slideLeft += dis;
        // Clamps slideLeft to the range 0 to maxLeft; for example, 50 plus a 10px step with
        // maxLeft 53 gives 60, which is cut back to 53.
        if (slideLeft < 0) {
            slideLeft = 0;
        }
        if (slideLeft >= maxLeft) {
            slideLeft = maxLeft;
        }

        //更新界面（调用OnDraw函数）
        invalidate();
    }

    private void flushStatus() {
        //根据状态curStatu，刷新

        if (curStatu) {
            slideLeft = maxLeft;
            //将当前状态保存到配置
            SharePreUtil.saveBooleanData(FbbApplication.instance, "closeOrOpen", curStatu);
            // Turning the switch on resumes push delivery for the application, and turning it off
            // stops it.
            JPushInterface.resumePush(FbbApplication.instance);
        } else {
            slideLeft = 0.0f;
            //将当前状态保存到配置
            SharePreUtil.saveBooleanData(FbbApplication.instance, "closeOrOpen", curStatu);
            JPushInterface.stopPush(FbbApplication.instance);
        }
        beginValue = 0;

        //更新界面（调用OnDraw函数）
        invalidate();
    }


}
