/*
 * Builds a vertical list of POI category blocks. Each addCategoryView call inflates one block
 * holding an icon, a colored title and a CategoryItemsView grid for the same category index, then
 * appends it. A title click reaches the listener through onClick, which passes the title TextView
 * kept as the block's tag. Clicks on grid items go to the listener reference copied into each
 * grid.
 */
package com.autonavi.minimap.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.PoiCategories;

/** 本地页面--美食、购物等Layout */
public class CategoriesView extends LinearLayout implements View.OnClickListener {
	/**
	 * Icons and title colors are parallel arrays of 13 entries read with the same index.
	 * addCategoryView therefore accepts only 0 to 12, and both arrays must change together.
	 */
	private int[] categoryDrable = { R.drawable.drive_child, R.drawable.bus_child,
			R.drawable.food,
			R.drawable.entertainment, R.drawable.bank, R.drawable.hotel,
			R.drawable.shopping,
			R.drawable.tour, R.drawable.medical_care,
			R.drawable.education_for_employment,
			R.drawable.payment_hall, R.drawable.government_office,
			R.drawable.micro_living };
	private int[] categoryColor = { R.color.shopping, R.color.hotel, R.color.food,
			R.color.entertainment, R.color.bank, R.color.hotel,
			R.color.shopping,
			R.color.tour, R.color.medical_care,
			R.color.education_for_employment,
			R.color.payment_hall, R.color.government_office,
			R.color.micro_living };

	public CategoryItemClickListener listener;
	/**
	 * Overwritten by each addCategoryView call, so it refers only to the most recently added
	 * block.
	 */
	private View mCategoryLeftLayout;

	public CategoriesView(Context context) {
		super(context);
	}

	public CategoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The clicked view is a block's left layout, whose tag is its title TextView. The
			// title's own tag holds the Integer category index.
			listener.onItemClickListener((TextView) v.getTag());
		}
	}

	/**
	 * Call setItemClickListener first. The grid copies the listener reference current at this
	 * moment and does not see a later replacement.
	 */
	public void addCategoryView(int index) {
		FrameLayout categoryLayout = (FrameLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.category_item, null);
		LinearLayout.LayoutParams categoryParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		categoryParam.gravity = Gravity.CENTER;

		mCategoryLeftLayout = categoryLayout
				.findViewById(R.id.category_left_layout);
		ImageView mImgLeft = (ImageView) categoryLayout
				.findViewById(R.id.category_left_img);
		TextView tvLeft = (TextView) categoryLayout
				.findViewById(R.id.category_left_tx);
		CategoryItemsView categoryItem = (CategoryItemsView) categoryLayout
				.findViewById(R.id.category_item_linearlayout);

		mImgLeft.setImageResource(categoryDrable[index]);
		tvLeft.setText(PoiCategories.categoryLeftList[index]);
		tvLeft.setTextColor(getResources().getColor(categoryColor[index]));
		tvLeft.setTag(index);

		categoryItem.setItemClickListener(listener);
		categoryItem.addItemView(index);

		mCategoryLeftLayout.setTag(tvLeft);
		mCategoryLeftLayout.setOnClickListener(this);
		addView(categoryLayout, categoryParam);
	}

	public void setItemClickListener(CategoryItemClickListener ml) {
		this.listener = ml;
	}

	public interface CategoryItemClickListener {
		void onItemClickListener(TextView view);

	}
}
