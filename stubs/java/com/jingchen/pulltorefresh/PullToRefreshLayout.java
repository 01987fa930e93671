// Stand-in for the pull-to-refresh layout library: a pull down at the top refreshes, a pull up at the bottom loads more.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.jingchen.pulltorefresh.pullableview.Pullable;

public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;

	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private int state = IDLE;
	private float downY;
	private boolean canDown, canUp;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * The result is ignored and nothing is drawn, whereas the library shows a success or failure
	 * message in its header before hiding it.
	 */
	public void refreshFinish(int result) {
		if (state == REFRESHING) {
			state = IDLE;
		}
	}

	public void loadmoreFinish(int result) {
		if (state == LOADING) {
			state = IDLE;
		}
	}

	private Pullable content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				return (Pullable) child;
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Pullable content = content();
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			canDown = content != null && content.canPullDown();
			canUp = content != null && content.canPullUp();
			break;
		case MotionEvent.ACTION_MOVE:
			if (content != null && state == IDLE && ((dy > 0 && canDown) || (dy < 0 && canUp))) {
				((View) content).setTranslationY(dy / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The content springs straight back on release, whereas the library keeps it pulled
			// open while refreshing or loading.
			if (content != null) {
				((View) content).setTranslationY(0);
			}
			float threshold = 60 * getResources().getDisplayMetrics().density;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == IDLE && listener != null) {
				if (dy > threshold && canDown) {
					state = REFRESHING;
					listener.onRefresh(this);
				} else if (dy < -threshold && canUp) {
					state = LOADING;
					listener.onLoadMore(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
