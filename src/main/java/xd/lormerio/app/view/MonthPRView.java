/*
 * Draws one subject's vertical chart bar: a bar bitmap centred in the view, the labels 100, 50 and
 * 0 to its right, a marker line placed by floatText as a percentage, and the subject name near the
 * bottom. The view's size comes from the screen width, read once at construction, and not from
 * layout specs. Callers set the value, name and background colour resource, and each onDraw pass
 * paints them in a fixed order.
 */
package xd.lormerio.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lormerio.core.library.util.ApplicationUtil;

import xd.lormerio.app.R;

public class MonthPRView extends View {

	private int width = 180;
	private int height = 295;
	private int leftMargin = 10;

	private Paint textPaint;
	private int floatText = 0;
	private int bw, bh;
	private String subjectName = "  ";
	private int textMargin = 8;
	/**
	 * Holds a colour resource id, not a colour value; onDraw resolves it through getResources().
	 */
	private int currentBackGroundColor = R.color.white;
	private int screnWidth;

	public MonthPRView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MonthPRView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
	}
	
	public MonthPRView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		textPaint = new Paint();
		textPaint.setColor(getResources().getColor(R.color.gray));
		textPaint.setTextSize(getResources().getDimension(R.dimen.subject_float_text_size_temp));
		textPaint.setAntiAlias(true);
		
		// The context is cast to Activity for the screen lookup, so any other context throws
		// ClassCastException. Example: a 1080-pixel-wide screen gives a view of 180 x 294.
		screnWidth = ApplicationUtil.getScreenWH((Activity)context)[0];
		width = screnWidth/6;
		height = screnWidth * 3/11;
	}

	
	public int getFloatText() {
		return floatText;
	}

	public void setFloatText(int floatText) {
		this.floatText = floatText;
	}
	
	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		// Null or empty names become two spaces, so the first-character measurement in
		// drawSubjectName always has a character to read.
		this.subjectName = TextUtils.isEmpty(subjectName) ? "  " : subjectName;
	}

	public int getCurrentBackGroundColor() {
		return currentBackGroundColor;
	}

	public void setCurrentBackGroundColor(int currentBackGroundColor) {
		this.currentBackGroundColor = currentBackGroundColor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The measure specs passed in are overridden; the size is always the one init computed
			// from the screen width.
			setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The background must be painted first. drawChartbar must run before the labels and the
		// marker, because it sets bw and bh, which their positions read.
		canvas.drawColor(getResources().getColor(currentBackGroundColor));

		drawChartbar(canvas);
		drawNumberHundred(canvas);
		drawNumberSixty(canvas);
		drawNumberZero(canvas);

		drawFloatLineAndNumber(canvas);

		drawSubjectName(canvas);
	}

	private void drawSubjectName(Canvas canvas) {

		Paint TextPaint = new Paint();
		TextPaint.setTextSize(getResources().getDimension(R.dimen.subject_text_size_temp));
		TextPaint.setColor(Color.BLACK);

		String text = subjectName;
		int[] wh = measureTextWidthHeight(text, TextPaint);
		int textWidth = measureTextWidth(text, TextPaint);
		// Centres the name horizontally and lifts its baseline above the bottom edge by the height
		// of one character.
		int left = (width - textWidth) / 2;
		int top = height - wh[1];
		canvas.drawText(text, left, top, TextPaint);
	}
	
	private void drawPRText(Canvas canvas){
		String text = "牛值";
		Paint TextPaint = new Paint();
		int[] wh = measureTextWidthHeight(text, TextPaint);
		canvas.drawText(text, 2, height - wh[1] - 2, textPaint);
	}

	private void drawChartbar(Canvas canvas) {
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.chartbar_month);
		// These are cached for the label and marker methods that onDraw calls after this one.
		bw = b.getWidth();
		bh = b.getHeight();
		canvas.drawBitmap(b, (width - bw) / 2, (height - bh) / 2, new Paint());
	}

	private void drawNumberZero(Canvas canvas) {
		String zero = "0";
		canvas.drawText(zero, (width + bw) / 2 + leftMargin, (height + bh) / 2,
				textPaint);
	}

	private void drawNumberSixty(Canvas canvas) {
		String sixty = "50";
		// Places the middle label halfway down the bar. For example, height 294 and bh 200 give 47
		// + 100 = 147.
		canvas.drawText(sixty, (width + bw) / 2 + leftMargin, (float)((height - bh) / 2 + bh * 0.5),
				textPaint);
	}

	private void drawNumberHundred(Canvas canvas) {
		String hundred = "100";
		canvas.drawText(hundred, (width + bw) / 2 + leftMargin,
				(height - bh) / 2, textPaint);
	}

	private void drawFloatLineAndNumber(Canvas canvas) {
		// Maps floatText onto the bar, with 100 at the top and 0 at the bottom. With a bar top of
		// 47, bh 200 and floatText 75, y is 47 + 200*25/100 = 97. Values outside 0 to 100 land off
		// the bar.
		int twice = (height - bh) / 2 + bh * (100 - floatText) / 100; // 浮动线y轴
		int lineLeft = 0;
		Bitmap b = null;
		Paint floatTextPaint = new Paint(textPaint);
		floatTextPaint.setTextSize(getResources().getDimension(R.dimen.line_size));
		// Values of 50 and above pick the yellow line bitmap and lower values the red one; both
		// branches set the text colour to black.
		if (floatText >= 50) {
			b = BitmapFactory.decodeResource(getResources(),
					R.drawable.chartline_yellow_month);
			floatTextPaint.setColor(getResources().getColor(R.color.black));
		} else {
			b = BitmapFactory.decodeResource(getResources(),
					R.drawable.chartline_red_month);
			floatTextPaint.setColor(getResources().getColor(R.color.black));
		}
		// 右边线的位置
		lineLeft = (width + bw) / 2 - b.getWidth();
		// 画线
		canvas.drawBitmap(b, lineLeft, twice, new Paint());
		// 画数字
		int tw = measureTextWidth(floatText + "", textPaint);
		// x is the midpoint between the bar's left edge and the marker's left edge, minus half the
		// text width. The text's baseline sits on the marker line.
		canvas.drawText(floatText + "",
				((width - bw) / 2 + lineLeft) / 2 - tw / 2, twice, floatTextPaint);// 浮动线上的数字
	}

	private int measureTextWidth(String text, Paint p) {
		Rect rect = new Rect();
		p.getTextBounds("abcd", 0, 1, rect);
		// The width comes from measureText on the given paint, so it follows that paint's text
		// size.
		return (int) p.measureText(text);
	}

	private int[] measureTextWidthHeight(String text, Paint p) {
		Paint pFont = new Paint();
		Rect rect = new Rect();
		//拿到字符串的长宽，最好是先设置好字体，默认的要不然不准确
		pFont.getTextBounds(text, 0, 1, rect);
		int strwid = rect.width();
		int strhei = rect.height();
		
		int[] wh = new int[]{strwid,strhei};
		
		return wh;
	}

}
