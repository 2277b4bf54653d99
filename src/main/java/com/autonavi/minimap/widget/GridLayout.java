package com.autonavi.minimap.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格布局
 *
 */
public class GridLayout extends ViewGroup{
	/**
	 * This constant means that it will fit as many columns as possible.
	 */
	public static final int AUTO_FIT = -1;

	/**
	 * This mode means no stretching should be done to fill the extra space on the right.
	 */
	public static final int NO_STRETCH = 0;

	/**
	 * This mode means stretching is done by increasing the size of each column
	 * by the same amount.
	 */
	public static final int STRETCH_COLUMN_WIDTH = 2;

	/**
	 * This mode means stretching is done by increasing the width of each horizontal column spacing.
	 */
	public static final int STRETCH_SPACING = 1;

	/**
	 * This mode means stretching is done by increasing the width of the horizontal column spacing,
	 * counting the space on both outer sides as well.
	 */
	public static final int STRETCH_SPACING_UNIFORM = 3;

	/**
	 * Column width, row height and spacings are derived in determineColumns; the mRequested values
	 * are its inputs.
	 */
	private int mColumnWidth;
	private int mRowHeight;
	private int mMinColumns;
	private int mNumColumns = AUTO_FIT;
	private int mNumRows = 0;
	private int mHorizontalSpacing = 0;
	private int mRequestedHorizontalSpacing = 0;
	private int mRequestedVerticalSpacing = 0;
	private int mVerticalSpacing = 0;
	private int mStretchMode = STRETCH_COLUMN_WIDTH;
	private int mRequestedColumnWidth;
	private int mRequestedNumColumns = AUTO_FIT;
	private View mReferenceView = null;
	private View mReferenceViewInSelectedRow = null;
	private int mGravity = Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL;
	private final Rect mTempRect = new Rect();
	private int mWidth = 0;
	private int mHeight = 0;
	
	/**
	 * Never assigned in this class, so they stay 0; the View's own padding is not read.
	 */
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	
	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**设置最少列数*/
	public void setMinColumns(int numcolumns) {
		// Setters only store values; they apply at the next measure, and no relayout is requested.
		mMinColumns = numcolumns;

	}
	/**设置横间距*/
	public void setHorizontalSpacing(int spacing) {
		mRequestedHorizontalSpacing = spacing;
	
	}
	/**设置竖间距*/
	public void setVerticalSpacing(int spacing) {
		mRequestedVerticalSpacing = spacing;
	}
	
	@Override
	public void addView(View child) {
		super.addView(child);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first child, measured unconstrained, sets the column width for all children; with no
		// children the size from super.onMeasure stands.
		View child = getChildAt(0);
		if(child != null){
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mRequestedColumnWidth = child.getMeasuredWidth();
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
			mWidth = mWidth - paddingLeft - paddingRight;
			mHeight = mHeight - paddingTop - paddingBottom;
			determineColumns(mWidth);
			int childCount = getChildCount();
			int numRows = 0;
			// Rows round up: 7 children in 3 columns make 3 rows. GONE children are counted too.
			if(childCount % mNumColumns == 0){
				numRows = childCount/mNumColumns;
			}
			else{
				numRows = childCount/mNumColumns + 1;
			}
			// Example: 3 columns of 100 with spacing 10 measure 320 wide, plus padding.
			mWidth = paddingLeft + paddingRight + mNumColumns*mColumnWidth + (mNumColumns - 1) * mHorizontalSpacing;
			mHeight = paddingTop + paddingBottom + numRows*mRowHeight + (numRows-1) * mVerticalSpacing;
			setMeasuredDimension(mWidth, mHeight);
			
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = paddingLeft;
		int height = paddingRight;
		int vwidth = mColumnWidth;
		int vheight = mRowHeight;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
			child.layout(width, height, width + vwidth, height + vheight);
			width += vwidth + mHorizontalSpacing;
			// Wraps once the next start passes mWidth: with 100-wide columns, spacing 10 and
			// mWidth 320, the fourth child would start at 330 and moves to the next row.
			if (width > mWidth) {
				width = paddingLeft;
				height += vheight + mVerticalSpacing;
			}
		}
	}
	
	/**
	 * Computes the number of columns in the grid over the given amount of horizontal space, given the number of columns requested and the width requested for each one. 
	 * Adjust also the width and the spacing between them depending on the stretch mode if there is any extra horizontal space leftover.
     * 
     * @return 
     * Whether the requested number of columns fits in the available width
	 */
	private boolean determineColumns(int availableSpace) {
		final int requestedHorizontalSpacing = mRequestedHorizontalSpacing;
		final int stretchMode = mStretchMode;
		final int requestedColumnWidth = mRequestedColumnWidth;
		boolean didNotInitiallyFit = false;
        
		// AUTO_FIT fits n columns with n-1 gaps: (330 + 10) / (100 + 10) = 3 columns.
		if (mRequestedNumColumns == AUTO_FIT) {
            // 计算一行显示item数，如果分配的空间不够，则计算一行内的数目时要去掉多余的额外的分割线
            final int columnPitch = requestedColumnWidth + requestedHorizontalSpacing;
            mNumColumns = columnPitch > 0 ? (availableSpace + requestedHorizontalSpacing) / 
                	columnPitch : 1;
        } else {
            mNumColumns = mRequestedNumColumns;
        }
        
        // At least one column, even if one does not fit.
        if (mNumColumns <= 0) {
            mNumColumns = 1;
        }
        // 在stretch模式确定区域需要留白的横向列间距和当前view横向宽度
        switch (stretchMode) {
        case NO_STRETCH:
            // Nothing to do
            mColumnWidth = requestedColumnWidth;
            mHorizontalSpacing = requestedHorizontalSpacing;
            break;

        default:
            // Negative when the columns overflow; the stretch below then shrinks widths or
            // spacing.
            int leftOverSpace = availableSpace - (mNumColumns * requestedColumnWidth) - 
                    ((mNumColumns - 1) * requestedHorizontalSpacing);

            if (leftOverSpace < 0) {
            	didNotInitiallyFit = true;
            }
            switch (stretchMode) {

            case STRETCH_COLUMN_WIDTH:                                  
            	// Integer division drops the remainder: 10 leftover over 3 columns adds 3 each,
            	// leaving 1 pixel unused.
            	mColumnWidth = requestedColumnWidth + leftOverSpace / mNumColumns;    
                mHorizontalSpacing = requestedHorizontalSpacing;
                break;

            case STRETCH_SPACING:
            	mColumnWidth = requestedColumnWidth;
                if (mNumColumns > 1) {
                    mHorizontalSpacing = requestedHorizontalSpacing + leftOverSpace / (mNumColumns - 1);  
                } else {
                    mHorizontalSpacing = requestedHorizontalSpacing + leftOverSpace;       
                }
                break;

            case STRETCH_SPACING_UNIFORM:         
            	mColumnWidth = requestedColumnWidth;
                if (mNumColumns > 1) {
                    // Divides by n+1 because the two outer sides get a gap too.
                    mHorizontalSpacing = requestedHorizontalSpacing + leftOverSpace / (mNumColumns + 1);   
                } else {
                    mHorizontalSpacing = requestedHorizontalSpacing + leftOverSpace;     
                }
                break;
            }	
            break;
        }
        
        if (mMinColumns != 0 && mNumColumns < mMinColumns) {      
        	mNumColumns = mMinColumns;
            // The minimum wins over fit: widths shrink so mMinColumns columns share
            // availableSpace.
            mColumnWidth = (availableSpace - (mNumColumns - 1) * requestedHorizontalSpacing) / mNumColumns;
            mHorizontalSpacing = requestedHorizontalSpacing;
        }
        
        // Cells are square.
        mRowHeight = mColumnWidth;
        if(mRequestedVerticalSpacing == 0){
        	// Vertical spacing defaults to twice the horizontal one.
        	mVerticalSpacing = mHorizontalSpacing * 2;
        }
        else{
        	mVerticalSpacing = mRequestedVerticalSpacing;
        }
        return didNotInitiallyFit;
	}
	
	
}
