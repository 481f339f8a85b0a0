/*
 * Draws a gauge dial: a 200-degree arc from 170 to 370 degrees, symmetric about straight up, with
 * 51 small ticks, 11 big ticks labelled 0 to 100, an inner background ring, a progress ring over
 * it and a rotated pointer bitmap at the progress position. Styled attributes set colours and
 * sizes once in the constructor, and setProgress clamps the value and schedules a redraw. onDraw
 * caches the centre and radius on its first pass, then paints ticks, labels, rings and pointer in
 * that order, so later layers sit on top.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import xd.lormerio.app.R;

public class RoundProgressBar extends View {
	private Bitmap bitmap_new;
	private Paint paint;// 用于画大刻度
	private Paint paint2;// 用于画小刻度 空心圆
	private Paint paint3;// 刻度上的数字
	private Paint paint4;// 圆环paint
	private Paint paint5;// 进度圆环paint
	private Paint paint6;
	private Paint paint7;
	private Paint paint8;// 指针
	private Paint paint9;
	/**
	 * Start angle in canvas degrees, measured clockwise from three o'clock; the sweep is 540 minus
	 * twice this, 200 degrees, so the dial is symmetric about 270, which is straight up.
	 */
	private int qishi_jiaodu = 170;
	/**
	 * Sweep in degrees of each tick arc, thin enough that each tick draws as a short radial bar.
	 */
	private float kedu_kuan = 0.7f;
	private float jiaodu_zhi; // 进度圆的角度
	private String string_pingjia = "优秀";

	private int drawable_id = R.drawable.cpjg_zhizhen1;

	public void setPingjia_size(float pingjia_size) {
		this.pingjia_size = pingjia_size;
	}

	public void setBaifenbi(float baifenbi) {
		this.baifenbi = baifenbi;
	}

	public void setDakedu_color(int dakedu_color) {
		this.dakedu_color = dakedu_color;
	}

	private int centre;// 圆心的坐标
	private int radius;// 半径
	private float small_jiaodu;
	private int xiaokedu_color;// 小刻度的颜色
	private int dakedu_color;// 大刻度的颜色
	private float da_jiaodu;// 大刻度间隔的角度
	private int jinduyuan_color;// 进度圆环的颜色

	private int textColor;
	private float baifenbi;
	private float pingjia_size;
	/**
	 * 圆环的宽度
	 */
	private float roundWidth;
	/**
	 * 小刻度宽度
	 */
	private float roundWidth_samll;
	/**
	 * 刻度上数字的大小
	 */
	private float textkedu_Size;
	private int max; // 最大刻度
	private boolean textIsDisplayable; // 是否显示中间的进度
	private int style; // 样式
	private int progress;// 当前进度

	public static final int STROKE = 0;
	public static final int FILL = 1;

	public void setJinduyuan_color(int jinduyuan_color) {
		this.jinduyuan_color = jinduyuan_color;
	}

	public void setTextkedu_Size(float textkedu_Size) {
		this.textkedu_Size = textkedu_Size;
	}

	public void setString_pingjia(String string_pingjia) {
		this.string_pingjia = string_pingjia;
	}

	public void setDrawable_id(int drawable_id) {
		this.drawable_id = drawable_id;
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		paint = new Paint();
		paint2 = new Paint();
		paint3 = new Paint();
		paint4 = new Paint();
		paint5 = new Paint();
		paint6 = new Paint();
		paint7 = new Paint();
		paint8 = new Paint();
		paint9 = new Paint();

		TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.KeDuQuan, defStyle, 0);
		// 获取自定义属性和默认值
		xiaokedu_color = mTypedArray.getColor(1, Color.GREEN);
		dakedu_color = mTypedArray.getColor(2, Color.GREEN);
		textColor = mTypedArray.getColor(10, Color.WHITE);
		jinduyuan_color = mTypedArray.getColor(3, Color.RED);
		baifenbi = mTypedArray.getColor(6, 60);
		pingjia_size = mTypedArray.getColor(7, 35);
		textkedu_Size = mTypedArray.getDimension(9, 15);
		roundWidth = mTypedArray.getDimension(5, 30);
		roundWidth_samll = mTypedArray.getDimension(8, 20);
		max = mTypedArray.getInteger(12, 100);
		textIsDisplayable = mTypedArray.getBoolean(13, true);
		style = mTypedArray.getInt(14, 0);
		mTypedArray.recycle();

		jiaodu_jisuan();

	}

	public RoundProgressBar(Context context) {
		this(context, null);

	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public void setKeDuColor(int color) {
		this.xiaokedu_color = color;
	}

	private void jiaodu_jisuan() {
		// With a start of 170 the half-sweep is 100 degrees, giving 4 degrees between small ticks
		// and 20 between big ones; 51 small and 11 big ticks then cover exactly 0 to 200 degrees.
		small_jiaodu = (270 - qishi_jiaodu) / 25f;
		da_jiaodu = (270 - qishi_jiaodu) / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Centre and radius are cached on the first draw from the width alone; the centre's x and
		// y are both half the width, so the dial fits a square at the top of the view. The radius
		// puts the middle of the big-tick band half a ring width inside the edge.
		if (centre == 0) {
			centre = getWidth() / 2; // 获取圆心的x坐标
			radius = (int) (centre - (roundWidth / 2)); // 圆环的半径
		}
		
		initText(canvas);// 刻度旁边的内容
		initxiaoKeDu(canvas);// 初始化小刻度
		initBigKeDu(canvas);// 初始化大刻度
		initkeDuNum(canvas);// 初始化刻度上的数字
		initYuanHuan(canvas);// 初始化圆环
		initPic(canvas);// 初始化指针

	}

	private void initPic(Canvas canvas) {

		paint8.setAntiAlias(true);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), drawable_id);
		bitmap = small(bitmap);
		int centre_xiao = getWidth() / 2;// 圆心的x坐标
		int radius_xiao;
		// The pointer sits 120 pixels inside the tick radius, with a small extra shift for
		// progress 1 to 40.
		if(progress<=40 && progress>0){
			radius_xiao = (int) (centre_xiao - (roundWidth / 2)) - 120+8;//指针微调
		}else{
			radius_xiao = (int) (centre_xiao - (roundWidth / 2)) - 120-3;//指针微调
		}

		// Progress maps to a canvas angle; for example 50 gives 100 degrees and pAngle 270, the
		// top, where the bitmap is used unrotated.
		float angle = jisuan_jiaodu(progress);
		int pAngle = (int) (qishi_jiaodu + angle);
		float x = 0;
		float y = 0;
		float rotation;
		// Each branch places the point on a circle of radius radius_xiao using the angle reduced
		// into its quadrant, with screen y growing downward. In every branch the net rotation
		// works out to pAngle minus 270, so the upward-pointing bitmap turns to follow the arc;
		// for example pAngle 170 gives -100 and 370 gives 100.
		if (pAngle <= 180) {

			float dy = (float) Math.sin(Math.PI * (180 - pAngle) / 180)
					* radius_xiao;
			float dx = (float) Math.cos(Math.PI * (180 - pAngle) / 180)
					* radius_xiao;

			x = centre - dx;
			y = centre + dy;
			
			rotation = 270 - pAngle;
			
			bitmapRotate(bitmap, -rotation);

		} else if (pAngle == 270) {

			float measureText = paint3.measureText("50");
			x = centre;
			y = centre - radius_xiao;
			bitmap_new = bitmap;
			
		} else if (pAngle > 180 && pAngle < 270) {

			float dy = (float) Math.sin(Math.PI * (pAngle - 180) / 180)
					* radius_xiao;
			float dx = (float) Math.cos(Math.PI * (pAngle - 180) / 180)
					* radius_xiao;

			x = centre - dx;
			y = centre - dy;
			
			rotation = (270 - pAngle);
			
			bitmapRotate(bitmap, -rotation);
			
		} else if (pAngle > 270 && pAngle <= 360) {

			float dy = (float) Math.sin(Math.PI * (360 - pAngle) / 180)
					* radius_xiao;
			float dx = (float) Math.cos(Math.PI * (360 - pAngle) / 180)
					* radius_xiao;

			x = centre + dx;
			y = centre - dy;
			
			rotation = (360 - pAngle);
			
			bitmapRotate(bitmap, 90 -rotation);
			
		} else if (pAngle > 360 && pAngle < 450) {

			float dy = (float) Math.sin(Math.PI * (pAngle - 360) / 180)
					* radius_xiao;
			float dx = (float) Math.cos(Math.PI * (pAngle - 360) / 180)
					* radius_xiao;

			x = centre + dx;
			y = centre + dy;
			
			rotation = (pAngle - 270);
			
			bitmapRotate(bitmap, rotation);
			
		}
		// Draws the rotated copy, offset by half the size of the scaled bitmap.
		canvas.drawBitmap(bitmap_new, x- bitmap.getWidth() / 2,  y - bitmap.getHeight() / 2, paint8);
	}
	/**
	 * Returns a new bitmap scaled to 0.8 of the source in both directions, with filtering.
	 */
	private static Bitmap small(Bitmap scrBitmap)  
    {  
		
		// 尺寸缩放到原来的0.8倍
        float rate = 0.8f;  
          
        Matrix matrix = new Matrix();  
        matrix.postScale(rate, rate);  
        Bitmap resizeBmp = Bitmap.createBitmap(scrBitmap, 0, 0,  
        scrBitmap.getWidth(),  
        scrBitmap.getHeight(),  
        matrix,  
        true);  
        return resizeBmp;  
    } 
	
	/**
	 * Stores the result in bitmap_new instead of returning it; initPic draws that field
	 * afterwards.
	 */
	private void bitmapRotate(Bitmap bitmap,float degrees) {  
        Matrix matrix = new Matrix();  
        matrix.postRotate(degrees);  
        bitmap_new = Bitmap.createBitmap(bitmap, 0, 0,  
                bitmap.getWidth(), bitmap.getHeight(), matrix,  
                true); 
    }

	private void initYuanHuan(Canvas canvas) {

		paint4.setColor(xiaokedu_color);
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setStrokeWidth(roundWidth / 2);
		paint4.setAntiAlias(true);

		paint5.setColor(jinduyuan_color);
		paint5.setStyle(Paint.Style.STROKE);
		paint5.setStrokeWidth(roundWidth / 2);
		paint5.setAntiAlias(true);

		int centre_xiao = getWidth() / 2;// 圆心的x坐标
		int radius_xiao = (int) (centre_xiao - (roundWidth / 2));
		// Both rings share a radius 120 pixels inside the tick circle and are half a ring width
		// thick.
		radius_xiao = radius_xiao - 120;
		RectF oval = new RectF(centre_xiao - radius_xiao, centre_xiao
				- radius_xiao, centre_xiao + radius_xiao, centre_xiao
				+ radius_xiao);

		// The background ring spans the full 200-degree sweep; the progress ring starts at the
		// same angle but spans only jiaodu_zhi.
		float jiaodu = 540 - qishi_jiaodu * 2;
		jiaodu_zhi = jisuan_jiaodu(progress);

		canvas.drawArc(oval, qishi_jiaodu, jiaodu, false, paint4);
		canvas.drawArc(oval, qishi_jiaodu, jiaodu_zhi, false, paint5);

	}

	private float jisuan_jiaodu(float process) {

		int jiaodu = 540 - qishi_jiaodu * 2;
		// Integer division gives a whole number of degrees per progress unit, 2 for a 200-degree
		// sweep, so progress 100 fills the dial. The scale is fixed at 100 units whatever max is.
		float meifen = jiaodu / (100);
		return process * meifen;

	}

	private void initkeDuNum(Canvas canvas) {

		int centre_xiao = getWidth() / 2;// 圆心的x坐标
		int radius_xiao = (int) (centre_xiao - (roundWidth / 2));
		radius_xiao = radius_xiao - 60;
		RectF oval = new RectF(centre_xiao - radius_xiao, centre_xiao
				- radius_xiao, centre_xiao + radius_xiao, centre_xiao
				+ radius_xiao);

		paint3.setStrokeWidth(10);
		paint3.setColor(xiaokedu_color);
		paint3.setTextSize(textkedu_Size);
		paint3.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		paint3.setAntiAlias(true);

		// Only the width of the current percentage text is measured; every label is shifted left
		// by half that width.
		int percent = (int) (((float) progress / (float) max) * 100);
		float textWidth = paint3.measureText(percent + ""); // 测量字体宽度，用于让数字在刻度位置居中

		// Labels go at the big-tick angles 170, 190 up to 370 and read 0 to 100. The label 50, at
		// exactly 270 when i is 5, has its own branch, and the labels at 290 to 350 sit 5 pixels
		// lower.
		for (int i = 0; i < 11; i++) {

			int jiaodu = i * (int) da_jiaodu;
			int pAngle = qishi_jiaodu + jiaodu;// 封装传参的角度

			float x = 0;
			float y = 0;

			if (pAngle < 180) {

				float dy = (float) Math.sin(Math.PI * (180 - pAngle) / 180)
						* radius_xiao;
				float dx = (float) Math.cos(Math.PI * (180 - pAngle) / 180)
						* radius_xiao;

				x = centre - dx;
				y = centre + dy;

			} else if (pAngle == 270) {

				x = centre;
				y = centre - radius_xiao;

			} else if (pAngle > 180 && pAngle < 270) {

				float dy = (float) Math.sin(Math.PI * (pAngle - 180) / 180)
						* radius_xiao;
				float dx = (float) Math.cos(Math.PI * (pAngle - 180) / 180)
						* radius_xiao;

				x = centre - dx;
				y = centre - dy;

			} else if (pAngle > 270 && pAngle < 360) {

				float dy = (float) Math.sin(Math.PI * (360 - pAngle) / 180)
						* radius_xiao;
				float dx = (float) Math.cos(Math.PI * (360 - pAngle) / 180)
						* radius_xiao;

				x = centre + dx;
				y = centre - dy + 5;

			} else if (pAngle > 360 && pAngle < 450) {

				float dy = (float) Math.sin(Math.PI * (pAngle - 360) / 180)
						* radius_xiao;
				float dx = (float) Math.cos(Math.PI * (pAngle - 360) / 180)
						* radius_xiao;

				x = centre + dx;
				y = centre + dy;

			}
			canvas.drawText((i * 10) + "", x - textWidth / 2, y, paint3);
			
		}

	}

	private void initxiaoKeDu(Canvas canvas) {

		paint2.setStrokeWidth(roundWidth_samll); // 设置圆环的宽度
		paint2.setColor(xiaokedu_color);
		paint2.setAntiAlias(true); // 消除锯齿

		// Insetting by half the width difference makes small ticks share the inner edge of the big
		// ticks and stop short outward. With the defaults 30 and 20 the inset is 5, so big ticks
		// span radius-15 to radius+15 and small ones radius-15 to radius+5.
		float kuandu = (roundWidth - roundWidth_samll) / 2f;

		RectF oval = new RectF(centre - radius + kuandu, centre - radius
				+ kuandu, centre + radius - kuandu, centre + radius - kuandu);

		// Only the STROKE style draws small ticks; any other style leaves them out.
		switch (style) {
		case STROKE: {
			paint2.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < 51; i++) {
				int jiaodu = i * (int) small_jiaodu;
				canvas.drawArc(oval, qishi_jiaodu + jiaodu, kedu_kuan, false,
						paint2);
			}
			break;
		}

		}

	}

	private void initBigKeDu(Canvas canvas) {

		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(dakedu_color);
		paint.setAntiAlias(true); // 消除锯齿

		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STROKE: {

			paint.setStyle(Paint.Style.STROKE);

			// 11 big ticks at 20-degree steps cover the 200-degree sweep from 170.
			for (int i = 0; i < 11; i++) {
				int a = i * (int) da_jiaodu;
				canvas.drawArc(oval, qishi_jiaodu + a, kedu_kuan, false,
						paint);
			}
			break;
		}
		case FILL: {
			break;
		}
		}

	}

	private void initText(Canvas canvas) {

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are clamped to max. postInvalidate lets this
		// be called off the UI thread.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

}
