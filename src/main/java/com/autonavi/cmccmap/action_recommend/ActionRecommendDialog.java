package com.autonavi.cmccmap.action_recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.action_recommend.ActionRecommendCell;
import com.autonavi.jalnovio.action_recommend.ActionRecommendDetailActivity;
import com.autonavi.jalnovio.action_recommend.ActionRecommendManager;

import java.util.List;

/**
 * 启动后弹出的活动推荐：可左右翻看已下载的活动图片，点击图片打开活动详情，右上角关闭。
 */
public class ActionRecommendDialog extends Dialog {

	private final List<ActionRecommendCell> mCells;

	public ActionRecommendDialog(Context context) {
		super(context, R.style.custom_dialog);
		mCells = ActionRecommendManager.getInstance().getCells();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(getContext());
		ViewPager pager = new ViewPager(getContext());
		pager.setAdapter(new CellPagerAdapter());
		int size = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
		root.addView(pager, new FrameLayout.LayoutParams(size, size));
		TextView close = new TextView(getContext());
		close.setText("×");
		close.setTextSize(24);
		close.setPadding(24, 8, 24, 8);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setContentView(root);
	}

	private class CellPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final ActionRecommendCell cell = mCells.get(position);
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(BitmapFactory.decodeFile(cell.getLocalPath()));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					Intent intent = new Intent(getContext(), ActionRecommendDetailActivity.class);
					intent.putExtra("linkurl", cell.getLinkURL());
					intent.putExtra("imageurl", cell.getImageURL());
					getContext().startActivity(intent);
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
