/*
 * Draws a bus line as a vertical grey track with mSize evenly spaced, numbered station dots, one
 * of which can be highlighted red, and overlays bus icons at fractional station positions. Callers
 * set the station count with setSize, the highlighted index with addBusDistanceMinIndex, and bus
 * positions with clearBus and addBusPos. onDraw reads all three on every pass. Pixel sizes come
 * from dip constants through dpToPixel, and the bus bitmap and its width are loaded once and then
 * cached.
 */
package com.autonavi.minimap.busline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.jalnovio.R;

import java.util.ArrayList;
import java.util.List;

public class BusDraw extends View{
    /**
     * Station count. Every vertical measure in onDraw divides the view height by it, so it must be
     * set before the first draw.
     */
    private int mSize = 0;
    private Context mContext = null;
    // 设置站点圆点显示效果
    private final float DEFAULT_BUS_STATION_CIRCLE_RADIUS_DIP = 3.8f ; // 表示站点圆点的半径
    private final float DEFAULT_BUS_STATION_CIRCLE_BORDER_DIP = 2.8f ; // 表示站点圆点外边框的宽度

    // 表示公交线路纵线的粗细
    private final float DEFAULT_BUS_LINE_WIDTH_DIP = 4.6f ;
    private final int BUSLINE_COLOR = Color.parseColor("#d7d7d7"); // 表示公交线路纵线的颜色
    private final int BUSLINE_DISTANCE = Color.parseColor("#ffff0000"); // 表示最近站点的高亮颜色
    private final int BACKGROUND_COLOR = Color.parseColor("#f4f4f4");
    private Paint mPaint;
    
    /**
     * A negative value means the density has not been read yet; dpToPixel fills it in once.
     */
    float dpScale = -0.1f;
    /**
     * The highlight index is held as text and parsed on every draw; null means no highlight.
     */
    String mDistanceMinIndex = null;
    
    /**
     * Positions are in station units: 0 is the first dot and 1.5 lies halfway between the second
     * and third.
     */
    List<Float> mBusPosList = new ArrayList<Float>();      
    
    private Bitmap mBusBitMap = null;
    /**
     * Stays -1 until the first bus is drawn, then keeps 40% of the view width as measured at that
     * moment.
     */
    private float mBusBitMapWidth = -1;
    
    public BusDraw(Context context) {
        this(context, null);
    }

    public BusDraw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BusDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
         mPaint = new Paint();
    }    
    
    public void setSize(int iSize){
        this.mSize = iSize;
    }
    
    private float dpToPixel(float dp) {
        if(dpScale < 0.0f){
            dpScale = mContext.getResources().getDisplayMetrics().density;
        }
        
        // Adds 0.5 as if rounding but returns a float, so nothing is truncated; at density 2, 4.6
        // dip gives 9.7.
        return (dp * dpScale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);

        // 画纵线 圆点白线圈圆点
        float lineWidth          = dpToPixel(DEFAULT_BUS_LINE_WIDTH_DIP);
        float circleBorderWidth  = dpToPixel(DEFAULT_BUS_STATION_CIRCLE_BORDER_DIP);
       
        float circleBorderRadius = dpToPixel(5.2f);
        float circleRadius       = dpToPixel(DEFAULT_BUS_STATION_CIRCLE_RADIUS_DIP);

        // Each station gets an equal band of height/mSize, with its dot at the band's centre.
        // Height 600 with 10 stations gives space 60, the first dot at 30 and the last at 570,
        // which is also where the track starts and ends.
        float top      = (float)getMeasuredHeight() / mSize / 2.0f;
        float bottom   = getMeasuredHeight() - top;
        float centerX  = getMeasuredWidth() / 2f; 
        float space    = (float)getMeasuredHeight() / mSize;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias( true );//抗锯齿
        mPaint.setColor(BUSLINE_COLOR);
        // The track is stroked at half the dip line width.
        mPaint.setStrokeWidth(lineWidth / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerX, top, centerX, bottom, this.mPaint);
           
         // 画站点的圈圈
         float yCircle = top;
         for (int i = 0; i < mSize; i++) {
             // Each station draws a ring, then a fill, then a white number, so the number stays on
             // top. The ring (radius 5.2 dip, stroke of border plus 2 px) and the fill share the
             // highlight colour.
             mPaint.setColor(BUSLINE_COLOR);
             if (mDistanceMinIndex != null && i == Integer.parseInt(mDistanceMinIndex)) {
                 mPaint.setColor(BUSLINE_DISTANCE);
             }
             mPaint.setStrokeWidth(circleBorderWidth+2.00f);
             mPaint.setStyle(Paint.Style.STROKE);
             canvas.drawCircle(centerX , yCircle , circleBorderRadius , mPaint);
             
             mPaint.setStrokeWidth(0);
             mPaint.setStyle(Paint.Style.FILL);
             mPaint.setColor(BUSLINE_COLOR);
             if (mDistanceMinIndex != null && i == Integer.parseInt(mDistanceMinIndex)) {
                 mPaint.setColor(BUSLINE_DISTANCE);
             }
             canvas.drawCircle(centerX , yCircle , circleRadius , mPaint);
            
             mPaint.setColor(Color.WHITE);
             mPaint.setStyle(Paint.Style.FILL);
             mPaint.setTextSize(20f);//设置文本大小

             mPaint.setTextAlign( Paint.Align.CENTER );//设置是从中央开始显示字体的
             // Numbers are 1-based. The +7 px offset lowers the baseline so the 20 px text sits
             // near the dot's centre.
             canvas.drawText( (i+1) + "", centerX, yCircle + 7, mPaint );
             yCircle += space;
         }
         
         // Bus icons are drawn last, over the dots. A position p maps to p*space+top; for example,
         // 2.5 with space 60 and top 30 gives y 180, between the third and fourth dots.
         for (float busPos : mBusPosList) {
             drawBusImage( canvas,centerX ,busPos * space+top );
         }
    }
  
    public void clearBus() {
        this.mBusPosList.clear();
    }
    
    /**
     * Positions accumulate until clearBus is called; this method does not trigger a redraw.
     */
    public void addBusPos(float busPos) {
        this.mBusPosList.add(Float.valueOf(busPos));
    }
    
    public void setBusPosition( float busPos ) {
    }
    
    public void addBusDistanceMinIndex(int distance) {
        this.mDistanceMinIndex = String.valueOf(distance);
    }
    
    public void drawBusImage(Canvas mCanvas, float startx, float starty) {
        if ( mBusBitMap == null ) {
            mBusBitMap = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.realtimebus );
        }
        
        if ( mBusBitMapWidth < 0 ) {
            mBusBitMapWidth = getMeasuredWidth() * 0.40f;
        }
        float offsetFactor = mBusBitMapWidth / 2;
        // The bitmap is scaled into a square with side mBusBitMapWidth, centred on the given
        // point.
        Rect f = new Rect((int)(startx - offsetFactor),(int)(starty - offsetFactor), (int)(startx + offsetFactor),(int)(starty + offsetFactor));
        mCanvas.drawBitmap(mBusBitMap, null, f, null);
    }
    

}
