package com.autonavi.cmccmap.menu_util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.cmccmap.R;

import java.util.List;

/**
 * 更多菜单的宫格：图标 + 名称，点击打开，长按开始拖动排序。
 */
public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.ViewHolder> {

	public interface OnRecyclerViewClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position, ViewHolder viewHolder);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mIcon;
		TextView mName;

		public ViewHolder(View itemView) {
			super(itemView);
			mIcon = (ImageView) itemView.findViewById(R.id.menu_item_icon);
			mName = (TextView) itemView.findViewById(R.id.menu_item_name);
		}
	}

	private Context mContext;
	private List<GetMenuBeanLocal> mMenuList;
	private OnRecyclerViewClickListener mListener;

	public MenuItemAdapter(Context context, List<GetMenuBeanLocal> menuList) {
		mContext = context;
		mMenuList = menuList;
	}

	public List<GetMenuBeanLocal> getMenuList() {
		return mMenuList;
	}

	public void setOnClickListener(OnRecyclerViewClickListener listener) {
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.menu_item_grid, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		GetMenuBeanLocal item = mMenuList.get(position);
		holder.mName.setText(item.getHotword());
		String image = item.getImagebase64new();
		if (!TextUtils.isEmpty(image)) {
			byte[] bytes = Base64.decode(image, Base64.DEFAULT);
			holder.mIcon.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		} else {
			holder.mIcon.setImageDrawable(null);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mListener != null) {
					mListener.onItemLongClick(v, holder.getAdapterPosition(), holder);
				}
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return mMenuList == null ? 0 : mMenuList.size();
	}
}
