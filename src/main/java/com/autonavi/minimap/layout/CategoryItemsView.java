/*
 * Lays out the child entries of one category as rows of three clickable text cells with divider
 * images. Each row is a horizontal LinearLayout appended to this vertical container. addItemView
 * works out the row count from the category's child list, then fills full rows with
 * addNomalLayoutView and a shorter final row with addSpecialConditionLayoutView. setLayout,
 * setHorizontalImg and setVerticalImg first build the row and divider views that those methods
 * read. A click on any cell passes that TextView to whichever listener is set at the time of the
 * click.
 */
package com.autonavi.minimap.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.PoiCategories;

/** 本地页面--美食、购物等的Item */
public class CategoryItemsView extends LinearLayout implements View.OnClickListener {
	public CategoriesView.CategoryItemClickListener listener;
	private ImageView mImgHorizontal;
	private LinearLayout mLayout;
	private ImageView mImgVertical;
	/**
	 * These three LayoutParams are static. The first instance's constructor creates them, and
	 * every row and cell in every instance reuses them afterwards.
	 */
	private static LinearLayout.LayoutParams mHorizontalParam;
	private static LinearLayout.LayoutParams mLayoutParams;
	private static LinearLayout.LayoutParams mTextViewParam;
	private final int CATEGORY_THREE_ITEM = 0;
	// 根据分类配置的每行有几项 默认配置为3项
	private final int COLUMNS = 3;

	public CategoryItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParam();
		setImageParam();
		setParam();
	}

	public CategoryItemsView(Context context) {
		super(context);
		setLayoutParam();
		setImageParam();
		setParam();
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClickListener((TextView) v);
		}
	}

	/** 返回当前行数 */
	private int getRows(int categoryNo) {
		// Entry 0 of a child list is never displayed, so length - 1 items are laid out. With 8
		// entries, 7 items give 7 / 3 = 2 full rows.
		return (PoiCategories.categoryChildList[categoryNo].length - 1)
				/ COLUMNS;
	}

	/** 返回最后一行的项数 */
	private int getLastRowSum(int categoryNo) {
		// Counts the cells in the short final row: 7 items give 7 % 3 = 1, while 6 items give 0
		// and no short row.
		return (PoiCategories.categoryChildList[categoryNo].length - 1)
				% COLUMNS;
	}

	/** 设置水平分割线的参数 */
	private static void setImageParam() {
		if (mHorizontalParam == null) {
			mHorizontalParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mHorizontalParam.setMargins(5, 0, 5, 0);
		}
	}

	/** 设置线性布局的参数 */
	private static void setLayoutParam() {
		if (mLayoutParams == null) {
			mLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mLayoutParams.gravity = Gravity.CENTER;
			mLayoutParams.setMargins(0, 10, 0, 10);
		}
	}

	/** 设置TextView的布局参数 */
	private void setParam() {
		if (mTextViewParam == null) {
			mTextViewParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			mTextViewParam.gravity = Gravity.CENTER;
		}
	}

	/** 添加水平分割线 需要时添加 */
	private void setHorizontalImg(int i, int rows) {
		mImgHorizontal = new ImageView(getContext());
		mImgHorizontal.setBackgroundResource(R.drawable.category_split_h);
		// Only the last row's divider is hidden. INVISIBLE still keeps its space in the layout.
		if (i != rows - 1) {
			mImgHorizontal.setVisibility(View.VISIBLE);
		} else {
			mImgHorizontal.setVisibility(View.INVISIBLE);
		}
	}

	/** 添加垂直分割线 需要时添加 */
	private void setVerticalImg(int column, int index) {
		mImgVertical = new ImageView(getContext());
		mImgVertical.setImageResource(R.drawable.category_split_v);
		// Hidden after the final cell of a row, where column equals that row's cell count.
		if (column != index) {
			mImgVertical.setVisibility(View.VISIBLE);
		} else {
			mImgVertical.setVisibility(View.INVISIBLE);
		}
	}

	/** 添加一个Layout */
	private void setLayout() {
		mLayout = new LinearLayout(getContext());
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER);
	}

	/** 获得位于布局上的TextView */
	private TextView getCategory(int categoryNo, int i, int j) {
		TextView mCategory = new TextView(getContext());
		mCategory.setTextSize(13);
		mCategory.setTextColor(getResources().getColor(R.color.darkgray_color));
		mCategory.setBackgroundResource(R.drawable.common_whiteback_selector);
		mCategory.setPadding(0, 15, 0, 15);
		// Row i and column j (1 to 3) read entry i * 3 + j, so row 0 shows entries 1 to 3 and row
		// 1 shows entries 4 to 6.
		mCategory.setText(PoiCategories.categoryChildList[categoryNo][i * 3 + j]);
		// The tag carries the category number, so the listener can tell which category the clicked
		// TextView belongs to.
		mCategory.setTag(categoryNo);
		mCategory.setGravity(Gravity.CENTER);
		mCategory.setOnClickListener(this);
		return mCategory;
	}

	/** 添加到布局中去 */
	private void addLayoutItemView() {
		addView(mLayout, mLayoutParams);
		addView(mImgHorizontal, mHorizontalParam);
	}

	/** 添加子分类项TextView */
	private void addCategoryTextView(int categoryNo, int i, int j) {
			mLayout.addView(getCategory(categoryNo, i, j),
					mTextViewParam);
			// Each cell is followed by the divider built by the setVerticalImg call just before
			// it, so a full row holds 6 child views.
			mLayout.addView(mImgVertical);
	}

	/** 添加特殊情况的布局 */
	private void addSpecialConditionLayoutView(int categoryNo, int i) {
		for (int j = 1; j <= getLastRowSum(categoryNo); j++) {
			setVerticalImg(j, getLastRowSum(categoryNo));
			addCategoryTextView(categoryNo, i, j);
		}
		// A short final row gets no horizontal divider after it.
		addView(mLayout, mLayoutParams);
	}

	/** 添加普通布局的内容 */
	private void addNomalLayoutView(int categoryNo, int i) {
		for (int j = 1; j <= COLUMNS; j++) {
			setVerticalImg(j, COLUMNS);
			addCategoryTextView(categoryNo, i, j);
		}
		addLayoutItemView();
	}

	/** 添加一项Item */
	public void addItemView(int categoryNo) {
		int rows;
		// Leftover items add one row: 7 items give 2 + 1 = 3 rows, while 6 give 2. A list holding
		// only entry 0 gives 0 rows. An empty list gives one empty row, because -1 % 3 is -1.
		if (getLastRowSum(categoryNo) != 0) {
			rows = 1 + getRows(categoryNo);
		} else {
			rows = getRows(categoryNo);
		}
		for (int i = 0; i < rows; i++) {
			// The row and its horizontal divider must be built before either add method runs,
			// since both read mLayout and mImgHorizontal.
			setLayout();
			setHorizontalImg(i, rows);
			// Only a short final row reaches index getRows, because with no remainder the loop
			// ends at getRows - 1. With 7 items, row 2 holds entry 7 alone.
			if (i == getRows(categoryNo)) {
				addSpecialConditionLayoutView(categoryNo, i);
				break;
			}
			addNomalLayoutView(categoryNo, i);
		}
	}

	public void setItemClickListener(CategoriesView.CategoryItemClickListener ml) {
		this.listener = ml;
	}
}
