/*
 * onDraw divides the view height evenly among the labels in b and highlights the one at index
 * choose. dispatchTouchEvent maps the touch y to an index, stores it in choose and redraws.
 * Lifting or cancelling clears the choice and hides the text view.
 */
package xd.lormerio.app.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母索引条: draws A to Z and #, one under the other. While a finger is on it, the
 * letter under the finger is highlighted and shown in the TextView given by setTextView.
 */
public class SideBar extends View {
	/**
	 * Public and mutable; both the row height and the touch mapping read b.length, so changing the
	 * array changes both.
	 */
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	// 选中的字母, -1 为没有
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division leaves the spare pixels below the last label: a height of 560 gives
		// rows of 20 with 20 pixels left over.
		int singleHeight = height / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			paint.setAntiAlias(true);
			paint.setTextSize(singleHeight * 0.8f);
			paint.setFakeBoldText(i == choose);
			float xPos = width / 2 - paint.measureText(b[i]) / 2;
			// Each label is drawn on a baseline at the bottom of its row; row 0's baseline is at
			// singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(b[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// 点击y坐标所占总高度的比例*b数组的长度就等于点击b中的个数
		final int c = (int) (event.getY() / getHeight() * b.length);
		// Example: with height 540, y 100 gives 100 / 540 * 27 = 5, which is "F". y 600 gives 30,
		// which is out of range and ignored; a y slightly above the top truncates toward zero and
		// still selects "A".
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c >= 0 && c < b.length && c != choose) {
			choose = c;
			if (mTextDialog != null) {
				mTextDialog.setText(b[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true without calling super takes every touch, so onTouchEvent and any touch
		// listener on the bar never see the events.
		return true;
	}
}
