/*
 * Keeps one index, currentItem, into the adapter's items; setAdapter and the drag handler change
 * it only through setCurrentItem, which notifies the listeners and redraws. onMeasure and onDraw
 * share one row height, twice the text size, so the view is five rows tall and draws two rows
 * above and two below the current one around its middle. setCyclic only changes how out-of-range
 * indexes are treated, both in setCurrentItem and when drawing.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.adapter.WheelAdapter;
import xd.lormerio.app.listener.OnWheelChangedListener;

/**
 * 滚轮选择控件: shows the adapter's items in a column with the current one in the middle
 * (followed by the label). Dragging up or down moves one item per row height; with setCyclic(true)
 * the items wrap around at both ends. Every change of the current item is reported to the
 * changing listeners with the old and the new index.
 */
public class WheelView extends View {
	/** 文字大小 (sp) */
	public int TEXT_SIZE = 18;
	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastTouchY;
	private float dragged;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new adapter keeps the current index when the new items still hold it, else the current
	 * item moves to the last item (so day 31 becomes day 28 when the month turns to February).
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// With an empty new adapter the call below gets -1 and returns at once, so currentItem
		// keeps its old value. Example: index 30 and a new count of 28 give setCurrentItem(27),
		// and listeners hear (30, 27).
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out of range indexes wrap around on a cyclic wheel and are ignored on another one.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Java's % keeps the sign of the dividend, hence the second + count: with count
				// 12, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 13 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// currentItem is updated before the loop, so a listener that calls getCurrentItem
			// already sees the new index.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float getTextSizePx() {
		return TEXT_SIZE * getResources().getDisplayMetrics().scaledDensity;
	}

	private float getItemHeight() {
		return getTextSizePx() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: TEXT_SIZE 18 with scaledDensity 2 gives 36 px text and 72 px rows, so the
		// wanted size is 180 x 360 px; resolveSize then fits that to the parent's specs.
		int height = (int) (getItemHeight() * VISIBLE_ITEMS);
		int width = (int) (getTextSizePx() * 5);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		itemPaint.setTextSize(getTextSizePx());
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// VISIBLE_ITEMS / 2 is integer division, so i runs from -2 to 2, with 0 as the current
		// row.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text = text + label;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size moves the baseline down so the glyphs sit about
			// centred on their row.
			float baseline = centerY + i * itemHeight + getTextSizePx() / 3;
			canvas.drawText(text, getWidth() / 2f, baseline, itemPaint);
		}
		itemPaint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, itemPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, itemPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragged = 0;
			// Returning true on ACTION_DOWN is what makes the following moves arrive here. The
			// parent is asked not to intercept them, so a scrolling container cannot take over the
			// drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			float itemHeight = getItemHeight();
			// 向上拖动一行, 显示下一项
			while (dragged <= -itemHeight) {
				// Example: with 72 px rows, a 150 px upward drag gives dragged -150, which means
				// two steps forward with -6 left over. At the last item of a non-cyclic wheel the
				// steps are ignored, but the distance is still consumed.
				dragged += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (dragged >= itemHeight) {
				dragged -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
