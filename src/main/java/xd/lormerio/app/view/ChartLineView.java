/*
 * Draws a static chart frame: a vertical and a horizontal axis, each with a two-stroke arrowhead
 * and a text label, plus five tick labels 0, 25, 50, 75 and 100 up the vertical axis. All
 * coordinates are fixed pixel offsets. They are chosen by matching the stored width exactly
 * against 1920 or 1776, 800 and 1184, with a fallback layout for any other width. The dimensions
 * are read once in the constructor from static fields of TestReportActivity, so those fields must
 * be set before the view is created. onDraw then only reads them and rebuilds both paints on every
 * pass.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import xd.lormerio.app.R;
import xd.lormerio.app.activity.TestReportActivity;
import xd.lormerio.app.activity.TestReportTJTActivity;

public class ChartLineView extends View{

	public int screentHeight = 0 ;
	public int screentWidth = 0 ;
	private Canvas localCanvas_sline , localCanvas_hline ;
	private Paint paint_draw_text = new Paint();
	private Paint paint_draw_line = new Paint();
	
	private Context mContext = null ;
	private TestReportTJTActivity mTestReportTJTActivity = null ;
	public ChartLineView(TestReportTJTActivity _TestReportTJTActivity, Context context) {
		super(context);
		mContext = context ;
		mTestReportTJTActivity = _TestReportTJTActivity ;
		// The width field takes TestReportActivity.height_screen and the height field takes
		// width_screen; every coordinate below is computed from these assigned values.
		screentWidth = TestReportActivity.height_screen ;
		screentHeight = TestReportActivity.width_screen ;
		DisplayMetrics metric = new DisplayMetrics();
		_TestReportTJTActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// This check picks the font size and axis offsets. The 1920 and 1776 widths share one
		// layout with a 110-pixel left margin and a 90-pixel bottom margin.
		if(screentWidth == 1920 || screentWidth == 1776){
			paint_draw_text = new Paint();
			paint_draw_text.setAntiAlias(false);
			paint_draw_text.setStrokeWidth(60.0f);
			paint_draw_text.setTextSize(40);
			paint_draw_text.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			paint_draw_line = new Paint();
			paint_draw_line.setStrokeWidth(3.0f);
			paint_draw_line.setAntiAlias(false);
			paint_draw_line.setTextSize(30);
			paint_draw_line.setColor(mContext.getResources().getColor( R.color.wrong_point_text));
			
			// Both canvas fields only alias the canvas passed to onDraw, so they are meaningful
			// only during this call.
			localCanvas_sline = canvas ;
			// The vertical axis runs from y=50 down to the bottom margin. The next two strokes go
			// from its top end (110,50) to (100,70) and (120,70), which forms an upward-pointing
			// arrowhead.
			localCanvas_sline.drawLine( 110 ,   50,   110,   screentHeight-90,  paint_draw_line);
			localCanvas_sline.drawLine( 110  ,   50,   100,    70,  paint_draw_line);
			localCanvas_sline.drawLine( 110 ,   50,   120,    70,  paint_draw_line);
			localCanvas_sline.drawText("牛值", 100, 40, paint_draw_text);
			
			localCanvas_hline = canvas ;
			// The horizontal axis ends at screentWidth-60. The two strokes start 20 pixels to its
			// left, one 10 pixels below and one 10 above, and form a right-pointing arrowhead.
			localCanvas_hline.drawLine( 110 ,   screentHeight-90,   screentWidth-60,   screentHeight-90,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-80,   screentWidth-60,    screentHeight-90,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-100,   screentWidth-60,    screentHeight-90,  paint_draw_line);
			localCanvas_hline.drawText("学科", screentWidth -100, screentHeight-100, paint_draw_text);
			
		}else if(screentWidth == 800){
			paint_draw_text = new Paint();
			paint_draw_text.setAntiAlias(false);
			paint_draw_text.setStrokeWidth(45.0f);
			paint_draw_text.setTextSize(25);
			paint_draw_text.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			paint_draw_line = new Paint();
			paint_draw_line.setStrokeWidth(3.0f);
			paint_draw_line.setAntiAlias(false);
			paint_draw_line.setTextSize(25);
			paint_draw_line.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			
			localCanvas_sline = canvas ;
			localCanvas_sline.drawLine( 55,   50,   55,   screentHeight-45,  paint_draw_line);
			localCanvas_sline.drawLine( 55  ,   50,   45,    70,  paint_draw_line);
			localCanvas_sline.drawLine( 55 ,   50,   65,    70,  paint_draw_line);
			localCanvas_sline.drawText("牛值", 55, 40, paint_draw_text);
			
			localCanvas_hline = canvas ;
			localCanvas_hline.drawLine( 55 ,   screentHeight-45,   screentWidth-60,   screentHeight-45,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-35,   screentWidth-60,    screentHeight-45,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-55,   screentWidth-60,    screentHeight-45,  paint_draw_line);
			localCanvas_hline.drawText("学科", screentWidth -60, screentHeight-45, paint_draw_text);
			
		}else if(screentWidth == 1184){
			paint_draw_text = new Paint();
			paint_draw_text.setAntiAlias(false);
			paint_draw_text.setStrokeWidth(60.0f);
			paint_draw_text.setTextSize(40);
			paint_draw_text.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			paint_draw_line = new Paint();
			paint_draw_line.setStrokeWidth(3.0f);
			paint_draw_line.setAntiAlias(false);
			paint_draw_line.setTextSize(30);
			paint_draw_line.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			
			localCanvas_sline = canvas ;
			localCanvas_sline.drawLine( 70,   50,   70,   screentHeight-60,  paint_draw_line);
			localCanvas_sline.drawLine( 70  ,   50,   60,    70,  paint_draw_line);
			localCanvas_sline.drawLine( 70 ,   50,   80,    70,  paint_draw_line);
			localCanvas_sline.drawText("牛值", 70, 50, paint_draw_text);
			
			localCanvas_hline = canvas ;
			localCanvas_hline.drawLine( 70 ,   screentHeight-60,   screentWidth-60,   screentHeight-60,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-50,   screentWidth-60,    screentHeight-60,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-70,   screentWidth-60,    screentHeight-60,  paint_draw_line);
			localCanvas_hline.drawText("学科", screentWidth -60, screentHeight-60, paint_draw_text);
			
		}else {
			// The fallback layout uses the same offsets as the 1184 branch; only the horizontal
			// label position differs.
			paint_draw_text = new Paint();
			paint_draw_text.setAntiAlias(false);
			paint_draw_text.setStrokeWidth(60.0f);
			paint_draw_text.setTextSize(40);
			paint_draw_text.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			paint_draw_line = new Paint();
			paint_draw_line.setStrokeWidth(3.0f);
			paint_draw_line.setAntiAlias(false);
			paint_draw_line.setTextSize(30);
			paint_draw_line.setColor(mContext.getResources().getColor(R.color.wrong_point_text));
			
			localCanvas_sline = canvas ;
			localCanvas_sline.drawLine( 70,   50,   70,   screentHeight-60,  paint_draw_line);
			localCanvas_sline.drawLine( 70  ,   50,   60,    70,  paint_draw_line);
			localCanvas_sline.drawLine( 70 ,   50,   80,    70,  paint_draw_line);
			localCanvas_sline.drawText("牛值", 70, 50, paint_draw_text);
			
			localCanvas_hline = canvas ;
			localCanvas_hline.drawLine( 70 ,   screentHeight-60,   screentWidth-60,   screentHeight-60,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-50,   screentWidth-60,    screentHeight-60,  paint_draw_line);
			localCanvas_hline.drawLine( screentWidth-80 ,   screentHeight-70,   screentWidth-60,    screentHeight-60,  paint_draw_line);
			localCanvas_hline.drawText("学科", screentWidth -80, screentHeight-80, paint_draw_text);
			
		}
		
		// Five tick labels i*25 give 0, 25, 50, 75 and 100, stepping up from the horizontal axis
		// by a fixed fraction of the height.
		for(int i = 0; i < 5; i++){
			if(screentWidth == 1920 || screentWidth == 1776){
				String label = String.valueOf(i * 25) ;
				float x = 0 ;
				// For a height of 1040, the step is 1040/5.2 = 200, so the labels sit at y = 950,
				// 750, 550, 350 and 150, and the first lies on the horizontal axis line.
				float y = screentHeight - 90 - i * (screentHeight / 5.2f) ;
				// x moves left as the label widens: one digit for 0, two for 25 to 75 and three
				// for 100. This keeps the numbers roughly right-aligned against the axis at x=110.
				if(i == 0){
					x = 85 ;
				}else if(i == 1 || i == 2 || i == 3){
					x = 60 ;
				}else{
					x = 40 ;
				}
				canvas.drawText(label, x, y, paint_draw_text);
			}else if(screentWidth == 800){
				String label = String.valueOf(i * 25) ;
				float x = 0 ;
				// This layout divides by 6.0 rather than 5.2, so the ticks are closer together; a
				// height of 480 gives a step of 80.
				float y = screentHeight - 45 - i * (screentHeight / 6.0f) ;
				if(i == 0){
					x = 30 ;
				}else if(i == 1 || i == 2 || i == 3){
					x = 20 ;
				}else{
					x = 5 ;
				}
				canvas.drawText(label, x, y, paint_draw_text);
			}else if(screentWidth == 1184){
				String label = String.valueOf(i * 25) ;
				float x = 0 ;
				// The baseline starts 55 pixels above the bottom, and the axis in this layout sits
				// 60 pixels above it, so the 0 label lands 5 pixels below the axis line.
				float y = screentHeight - 55 - i * (screentHeight / 5.2f) ;
				if(i == 0){
					x = 30 ;
				}else if(i == 1 || i == 2 || i == 3){
					x = 20 ;
				}else{
					x = 5 ;
				}
				canvas.drawText(label, x, y, paint_draw_text);
			}else {
				String label = String.valueOf(i * 25) ;
				float x = 0 ;
				float y = screentHeight - 55 - i * (screentHeight / 5.2f) ;
				if(i == 0){
					x = 40 ;
				}else if(i == 1 || i == 2 || i == 3){
					x = 20 ;
				}else{
					x = 5 ;
				}
				canvas.drawText(label, x, y, paint_draw_text);
			}
			
		}
		
	}
    /**
     * A public way to request a redraw; invalidate is meant to be called on the UI thread.
     */
    public  void toInvalidate(){
        invalidate();
    }
	
}
