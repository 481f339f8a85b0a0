/*
 * Draws an animated progress ring. Each onDraw draws a translucent blue stroke arc from the top of
 * the circle, sweeping mSweep degrees, plus a black-and-red round cap at the start and at the end.
 * It then advances mSweep by SWEEP_INC and calls invalidate, repeating until mSweep passes the
 * target set by setRate. The geometry is centred on the screen width rather than the view width,
 * and all sizes are raw pixels.
 */
package xd.lormerio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 试题报告圆形图
 * 
 *
 */
public class ExamReportCircleView extends View {

    private static final float START_INC = 15;
    /**
     * Degrees the sweep grows on each drawn frame.
     */
    private static final float SWEEP_INC = 2;

    private float mSweep;
    /**
     * Canvas angles are measured clockwise from three o'clock, so -90 starts the arc at twelve
     * o'clock.
     */
    private float mStart = -90;
    /**
     * Target sweep in degrees; mSweep is compared against it directly.
     */
    private float rate = 0.0f;
    private RectF mBigOval;
    private RectF[] mOvals;
    private int mBigIndex;
    private Paint[] mPaints;
    private boolean[] mUseCenters;

    private int width;  //屏幕宽度
    
    private int circleWidth = 50; //圆环的宽度
    private int bigCircle = 300; //大圆的宽度或者半径
    
    private Paint mFramePaint;

    Paint paint = new Paint();

    public ExamReportCircleView(Context context) {
        super(context);
        init();
    }

    public ExamReportCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExamReportCircleView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        // Guard so the paints and ovals are built only once.
        if (mPaints == null) {
        	DisplayMetrics dm = ExamReportCircleView.this.getResources().getDisplayMetrics();
        	width = dm.widthPixels;
        	
            mPaints = new Paint[4];
            mUseCenters = new boolean[4];
            mOvals = new RectF[4];

            mPaints[0] = new Paint();
            mPaints[0].setAntiAlias(true);
            mPaints[0].setStyle(Paint.Style.FILL);
            mPaints[0].setColor(0xFF000000);
            mUseCenters[0] = false;

            mPaints[1] = new Paint(mPaints[0]);
            mPaints[1].setColor(0xFFFF0000);
            mUseCenters[1] = true;

            mPaints[2] = new Paint(mPaints[0]);
            mPaints[2].setStyle(Paint.Style.STROKE);
            mPaints[2].setStrokeWidth(circleWidth);
            mPaints[2].setColor(0x880000FF);
            mUseCenters[2] = false;

            mPaints[3] = new Paint(mPaints[2]);
            mPaints[3].setColor(0x88888888);
            mUseCenters[3] = true;

            // A 300 px box centred horizontally, lowered by circleWidth/2 so the 50 px stroke is
            // not clipped at the top. With a width of 1080, the box is left 390, top 25, right
            // 690, bottom 325.
            mBigOval = new RectF(width/2-bigCircle/2,
                    circleWidth/2+0,
                    width/2+bigCircle/2,
                    (bigCircle+circleWidth/2));

            // A 50 px square centred on (width/2, 25), the top point of the ring where the arc
            // starts; this is the start cap.
            mOvals[0] = new RectF(width/2-circleWidth/2,
                    0,
                    width/2+circleWidth/2,
                    circleWidth);

            mOvals[1] = new RectF(90, 270, 150, 330);
            mOvals[2] = new RectF(170, 270, 230, 330);
            mOvals[3] = new RectF(250, 270, 310, 330);

            mFramePaint = new Paint();
            mFramePaint.setAntiAlias(true);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(0);
        }
    }

    private void createCircle(float start, float sweep){

    }

    /**
     * The oval, useCenter and paint arguments are used, but the angles always come from mStart and
     * mSweep.
     */
    private void drawArcs(Canvas canvas, RectF oval, boolean useCenter,
                          Paint paint) {
        canvas.drawArc(oval, mStart, mSweep, useCenter, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintShanxing(canvas);
    }

    /**
     * 动态画扇形
     * @param canvas
     */
    private void paintShanxing(Canvas canvas) {
        // Index 2 selects the translucent blue 50 px stroke paint.
        mBigIndex = 2;
        // Sweeping 180 degrees clockwise from -90 fills the right half black; from 90 it fills the
        // left half red.
        canvas.drawArc(mOvals[0], -90, 180, true, mPaints[0]);
        canvas.drawArc(mOvals[0], 90, 180, true, mPaints[1]);

        drawArcs(canvas, mBigOval, false, mPaints[mBigIndex]);

        // End-cap centre on a circle of radius 300/2 = 150. The angle runs clockwise from the
        // top, so y is subtracted. At mSweep 90, x is 150 and y is 0.
        double angleRadians = ((mSweep*Math.PI)/180);
        final int RADIUS = bigCircle/2;
        int x = (int) (RADIUS*(Math.sin(angleRadians))); //屏幕左上角为原点
        int y = (int) (RADIUS*(Math.cos(angleRadians)));

        // The box is centred on the point at distance RADIUS from the ring centre, whose y is
        // (300+50)/2 = 175. At mSweep 0, x is 0 and y is 150, so the centre is (width/2, 25),
        // exactly over the start cap.
        RectF tempRFS = new RectF(width/2+x-circleWidth/2, 
        		(bigCircle+circleWidth)/2-y-circleWidth/2, 
        		width/2+x+circleWidth/2, 
        		(bigCircle+circleWidth)/2-y+circleWidth/2);
        canvas.drawArc(tempRFS, mSweep+(-90), 180, false, mPaints[0]);
        canvas.drawArc(tempRFS, mSweep+90, 180, false, mPaints[1]);

        // Example with rate 90: frames draw 0, 2, ..., 90, then 92. After the frame drawn at 92,
        // mSweep is clamped to 90 without another invalidate.
        if(mSweep > rate) {
            mSweep = rate;
        } else {
            mSweep += SWEEP_INC;
            invalidate();
        }
    }
    
    public void setRate(float rate) {
        this.rate = rate;
    }
}
