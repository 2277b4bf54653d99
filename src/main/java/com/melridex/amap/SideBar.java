/*
 * Draws a vertical strip of group labels and, when one is touched or dragged over, scrolls an
 * attached ListView to the list position stored with that label. The strip is split into equal
 * rows: the measured height divided by the number of labels. That row height is worked out lazily
 * in updateVisibility and onTouchEvent, and again on every onDraw. When rows would be shorter than
 * the minimum height, drawing stops and a first touch is declined. setGroupedLabels and
 * setListView must be called before the user touches the strip.
 */
package com.melridex.amap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melridex.mbsmap.MBSGroupedItem;

import java.util.ArrayList;

/**
 * 
 * @ClassName: SideBar
 * @Description:  分组标签索引条，点击或滑动时将列表定位到对应分组
 *
 */
public class SideBar extends View {
	/**
	 * Labels in top-to-bottom order; each gives the drawn text mLabel and the list position
	 * mIndex.
	 */
	private ArrayList<MBSGroupedItem> groupedLabels = null;
	/**
	 * Zero means the row height has not been worked out yet.
	 */
	private int itemHeight = 0;
	private int minItemHeight = 16;
	private ListView listView;
	
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 16 density-independent units to pixels, e.g. densityDpi 320 gives 16 * 320 /
		// 160 = 32 px.
		minItemHeight = (int) (minItemHeight * getResources().getDisplayMetrics().densityDpi / 160f);
	}
	
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		minItemHeight = (int) (minItemHeight * getResources().getDisplayMetrics().densityDpi / 160f);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
    public void setGroupedLabels(ArrayList<MBSGroupedItem> labels) {
        // A null list is ignored, so the previous labels stay in place.
        if (labels != null) {
        	groupedLabels = labels;
        }
    }
    
    /**
     * Makes the bar visible only when each label fits at the minimum height, and never hides it;
     * e.g. a height of 480 with 20 labels gives rows of 24, which a 32 px minimum rejects.
     */
    public void updateVisibility() {
    	if (itemHeight == 0 && groupedLabels != null && groupedLabels.size() > 0) {
    		itemHeight = this.getMeasuredHeight() / groupedLabels.size();
    	}
    	if (itemHeight == 0 || itemHeight < minItemHeight) {
    		return;
    	} else {
    		this.setVisibility(View.VISIBLE);
    		this.invalidate();
    	}
    }
    
    //触摸事件处理    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	super.onTouchEvent(event);
        int y = (int) event.getY(); 
        if (itemHeight <= 0) {
        	// Returning false here declines the gesture, so the move events that follow are not
        	// delivered to this view.
        	itemHeight = this.getMeasuredHeight() / groupedLabels.size();
        	if (itemHeight < minItemHeight) {
        		return false;
        	}
        }
        if (itemHeight > 0) {
	        // Integer division maps the touch to a row, e.g. y = 130 with rows of 24 gives row 5.
	        int idx = y / itemHeight;
	        if (groupedLabels == null) {
	        	return true;
	        }
	        int len = groupedLabels.size();
	        // Clamps drags past either end of the strip to the first or last label.
	        if (idx >= len) {
	            idx = len - 1;
	        } else if (idx < 0) {
	            idx = 0;
	        }  
	        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {  
	        	int index = groupedLabels.get(idx).mIndex;
	        	// A position of -1 means the label has no list entry, so the list is not scrolled.
	        	if (index == -1) {
	        		return true;
	        	} else {
	        		listView.setSelection(index);
	        	}
	        }  
        }
        // Consuming the event keeps move events coming while the finger slides along the strip.
        return true;  
    }    
      
    @Override
    protected void onDraw(Canvas canvas) {
    	
    	if (groupedLabels != null && groupedLabels.size() > 0) {
    		// Recomputed on each draw so that a change in measured height after layout takes
    		// effect.
    		itemHeight = this.getMeasuredHeight() / groupedLabels.size();
    		if (itemHeight < minItemHeight) {
    			return;
    		}
    	}
        //按水平中心逐行绘制各分组标签
        Paint paint = new Paint();    
        paint.setColor(0xffbbbbbb);    
        paint.setTextSize(20);  
        paint.setTextAlign(Paint.Align.CENTER);
        
        float widthCenter = getMeasuredWidth() / 2;  
        
        if (groupedLabels != null && groupedLabels.size() > 0) {
	        for (int i = 0; i < groupedLabels.size(); i++) {    
	            // Text is centred horizontally, with its baseline on the bottom edge of row i, at
	            // (i + 1) * itemHeight; rows of 24 put the first baseline at 24 and the third at
	            // 72.
	            canvas.drawText(String.valueOf(groupedLabels.get(i).mLabel), widthCenter, itemHeight + (itemHeight * i), paint);    
	        }    
        }
        super.onDraw(canvas);    
    }
    
}
