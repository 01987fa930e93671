/*
 * Draws adapter items as a vertical wheel: the current item sits in the band between the two
 * centre lines, and scrollingOffset shifts every item by pixels. Finger drags feed doScroll
 * directly, while flings and animated setCurrentItem calls run a Scroller stepped by scrollStep on
 * the main-thread handler. Every doScroll converts the accumulated offset into whole-item steps
 * that change currentItem and notify listeners. When motion ends, justify animates the remaining
 * offset to zero, and the justifying flag stops that snap from starting another one.
 */
package com.galrinor.fbb.lawyer.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.galrinor.fbb.lawyer.widget.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轴选择控件：画出适配器中当前项及其上下可见的项，手指拖动或快速滑动时滚动，
 * 当前项改变时通知监听者，停下时对齐到最近的项
 */
public class WheelView extends View {
	/**
	 * Length in ms of the snap-back and of animated setCurrentItem scrolls.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Delay between animation steps, about 60 steps per second.
	 */
	private static final int FRAME_MS = 16;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 36;
	/**
	 * Fling bounds for the Scroller, wide enough that a fling ends by friction, or at a list end
	 * through doScroll when not cyclic.
	 */
	private static final int FLING_LIMIT = 0x7FFFFFF;

	private NumericWheelAdapter viewAdapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/** 各项相对其本位向下移动的像素 */
	private int scrollingOffset;
	/**
	 * Measured lazily from item 0 by getItemHeight; 0 means not measured yet, and setViewAdapter
	 * sets it back to 0.
	 */
	private int itemHeight;
	/**
	 * One view reused by the adapter for every row drawn; each row is measured, laid out and drawn
	 * before the next rebinds it.
	 */
	private View cachedView;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Scroller position at the previous step; every run starts from 0, so this is reset before
	 * each startScroll or fling.
	 */
	private int lastScrollY;
	/**
	 * True while the running animation is a snap-back or an animated setCurrentItem, so its end
	 * does not call justify again.
	 */
	private boolean justifying;
	private final Paint linePaint = new Paint();

	private final Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			// Only the change since the last step goes to doScroll, because doScroll adds to
			// scrollingOffset.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Reposts until the Scroller is done; a finished fling then snaps to the nearest item
			// through justify, while a finished snap only clears the flag.
			if (more && !scroller.isFinished()) {
				handler.postDelayed(this, FRAME_MS);
			} else if (!justifying) {
				justify();
			} else {
				justifying = false;
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch cancels any running fling or snap, so the finger takes over at the
				// current offset.
				stopScrolling();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous minus the current position, so negating it makes a
				// downward drag a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				justifying = false;
				// The fling runs on Y from 0, and scrollStep turns its positions into deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -FLING_LIMIT, FLING_LIMIT);
				handler.postDelayed(scrollStep, FRAME_MS);
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		viewAdapter = adapter;
		itemHeight = 0;
		cachedView = null;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项；animated为真且控件已显示时滚动过去
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// An index out of range is ignored unless cyclic, where it wraps: -1 among 12 items
		// becomes 11.
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = wrap(index, count);
		}
		// Current and aligned means nothing to do; the current index with offset left over is
		// still scrolled into line.
		if (index == currentItem && scrollingOffset == 0) {
			return;
		}
		if (animated && getHeight() > 0) {
			int distance = index - currentItem;
			// Cyclic moves take the shorter way round: from 1 to 11 among 12 items, distance 10
			// exceeds 6 and becomes -2.
			if (cyclic && Math.abs(distance) > count / 2) {
				distance += distance > 0 ? -count : count;
			}
			stopScrolling();
			justifying = true;
			lastScrollY = 0;
			// The distance is minus steps times item height, less the current offset, so the last
			// doScroll lands on index with offset 0; justifying is set beforehand so the end of
			// this scroll does not snap again.
			scroller.startScroll(0, 0, 0, -distance * getItemHeight() - scrollingOffset, SCROLL_DURATION);
			handler.postDelayed(scrollStep, FRAME_MS);
		} else {
			// Without animation, or before layout, the item changes at once and listeners hear it
			// immediately.
			stopScrolling();
			scrollingOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes touches, so they do not reach views behind it.
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops the parent from taking over the gesture, for example a scrolling container
			// catching vertical moves.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// An ACTION_UP the detector did not treat as a fling, such as a slow release, snaps to the
		// nearest item here; a fling snaps when scrollStep finishes it.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		if (itemsCount() > 0) {
			// Width is the last item's unconstrained width plus horizontal padding.
			View item = viewAdapter.getItem(itemsCount() - 1, null, null);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			width += item.getMeasuredWidth();
		}
		// Height fits visibleItems rows plus padding; 5 rows of 36dp at density 2 give 360px plus
		// padding.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int width = getWidth();
		// top is the upper edge of the centre row; rows run from -half to +half, one beyond
		// visibleItems/2 on each side, so a row scrolling in is already painted (5 visible items
		// draw 7 rows).
		int top = getHeight() / 2 - h / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			View item = viewAdapter.getItem(index, cachedView, null);
			cachedView = item;
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, h);
			canvas.save();
			// Each row sits i row heights from the centre row, shifted by scrollingOffset, so an
			// offset of h/2 places the current item half a row lower.
			canvas.translate(0, top + i * h + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		// The two lines frame the centre row and mark the selection.
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + h, width, top + h, linePaint);
	}

	/**
	 * 各项移动delta像素，越过半项时改变当前项
	 */
	private void doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		int offset = scrollingOffset + delta;
		// The offset is rounded to whole items: with h 100 and offset 160, steps is 2, so current
		// 5 becomes 3 and the offset becomes -40, the new item sitting 40px above centre.
		int steps = Math.round((float) offset / h);
		int pos = currentItem - steps;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0 || pos >= count) {
			// When not cyclic, going past an end pins to that end, keeps only the steps available
			// and stops any fling.
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
			scroller.forceFinished(true);
		}
		offset -= steps * h;
		// At the first item no downward offset, and at the last no upward offset, is kept, so the
		// list cannot be pulled past its ends.
		if (!cyclic && (pos == 0 && offset > 0 || pos == count - 1 && offset < 0)) {
			offset = 0;
		}
		scrollingOffset = offset;
		changeCurrentItem(pos);
		invalidate();
	}

	/** 滚动停下后对齐到当前项 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Scrolling by -scrollingOffset brings the offset to 0; an offset under half an item keeps
		// the current item, since doScroll already rounded it.
		scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION);
		handler.postDelayed(scrollStep, FRAME_MS);
	}

	private void stopScrolling() {
		// Removing the posted step matters as much as finishing the Scroller, or a pending
		// scrollStep would run once more and call justify.
		handler.removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		justifying = false;
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		// Listeners hear only real changes, with the old and new index.
		if (old == index) {
			return;
		}
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		// Item 0 is measured unconstrained; with no adapter or a zero height the fallback of 36dp
		// in pixels is cached until the adapter changes.
		if (itemHeight == 0 && itemsCount() > 0) {
			View item = viewAdapter.getItem(0, null, null);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			itemHeight = item.getMeasuredHeight();
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	private static int wrap(int index, int count) {
		// Java's % keeps the sign, so adding count and taking % again maps -1 among 5 to 4, and 7
		// to 2.
		return (index % count + count) % count;
	}
}
