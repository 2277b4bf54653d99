/*
 * Builds CustomSimpleListDialog instances, each with a list adapter, a title, a lead-image flag
 * and an item-click listener. The adapter is either an anonymous BaseAdapter over a String array,
 * a POI array or parallel image and text arrays, or one the caller supplies. Resource-ID overloads
 * turn the title ID into a string and delegate to the String overloads. The dialog is created and
 * configured inside a block that locks on one static object. Each built-in adapter keeps a view
 * holder in each row's tag, so a recycled row reuses its child views instead of searching for them
 * again.
 */
package com.autonavi.jalnovio.ui.dialog.factory;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog.OnDialogListItemClicked;
import com.autonavi.minimap.data.POI;

import java.text.DecimalFormat;

public class CmccListDialogBuilder {
	/**
	 * The lock is shared by every builder method in this class that creates a dialog, so dialogs
	 * from different threads are built one after another; it does not guard the dialogs after they
	 * are returned.
	 */
	private static byte[] synch = new byte[1];

	/**
	 * 用资源标识，构建一个带列表的对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param titleId
	 *            标题的资源标志
	 * @param items
	 *            列表选项数据项
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(Context context,
			int titleId, final String[] items,OnDialogListItemClicked listener) {
		// getString throws Resources.NotFoundException if titleId is not a string resource.
		return buildeSimpleListDialog(context, context.getString(titleId), items, listener);
	}
	
	/**
	 * 用资源标识，构建一个带列表的对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param titleId
	 *            标题的资源标志
	 * @param items
	 *            列表选项数据项
	 * @param index 列表中哪个选中
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSortSimpleListDialog(Context context,
			int titleId, final String[] items, final int index,OnDialogListItemClicked listener) {
		// index passes through unchanged; a value outside 0 to items.length - 1 matches no row, so
		// no row is highlighted.
		return buildeSortSimpleListDialog(context, context.getString(titleId), items, index,listener);
	}
	public static CustomSimpleListDialog buildeParkSimpleListDialog(Context context,
			int titleId, final POI[] pois, final boolean isShowImage, 
			OnDialogListItemClicked listener) {
		return buildeParkSimpleListDialog(context, context.getString(titleId), pois, isShowImage, listener);
	}
	public static CustomSimpleListDialog buildeParkSimpleListDialog(Context context,
			String title, final POI[] pois, final boolean isShowImage, 
			OnDialogListItemClicked listener) {
		
		synchronized (synch) {
			CustomSimpleListDialog dialog = new CustomSimpleListDialog(context);

			// The adapter reads the pois array passed in on every call, so element changes made
			// after build show up when rows are next drawn; a null element fails in getView.
			BaseAdapter adapter = new BaseAdapter() {
				// Half the width and height of the direction arrow drawable, used as the rotation
				// pivot; 0 means not yet measured, and once measured the values are reused for all
				// rows.
				private int mDirectionMatricX = 0,mDirectionMatricY = 0;
				// Pattern "0.0" keeps one decimal place, for example 1234 m becomes 1.234 and is
				// shown as "1.2".
				private DecimalFormat decimal = new DecimalFormat("0.0");
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					SimpleListItemViewHolder holder;
					// A new row is inflated and its child views are cached in a holder set as the
					// tag; a recycled convertView brings its holder back through getTag.
					if (convertView == null) {
						holder = new SimpleListItemViewHolder();
						convertView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.real_time_parking_layout, null);
						holder.txt_info = (TextView)convertView.findViewById(R.id.poi_name);
						holder.txt_destance = (TextView)convertView.findViewById(R.id.poi_destance);
						holder.txt_desc = (TextView)convertView.findViewById(R.id.poi_desc);
						holder.txt_addr = (TextView)convertView.findViewById(R.id.poi_address);
						holder.txt_hasPark = (TextView)convertView.findViewById(R.id.hasrunpark);
						holder.txt_number = (TextView)convertView.findViewById(R.id.rest_number);
						holder.img_direction = (ImageView)convertView.findViewById(R.id.direction_img);

						convertView.setTag(holder);
					} else {
						holder = (SimpleListItemViewHolder)convertView.getTag();
					}
					// Both branches set visibility because a recycled row keeps whatever
					// visibility it had for the previous POI.
					if(pois[position].hasRuntimePark()){
						holder.txt_number.setVisibility(View.VISIBLE);
						holder.txt_hasPark.setVisibility(View.VISIBLE);
					}else{
						holder.txt_number.setVisibility(View.GONE);
						holder.txt_hasPark.setVisibility(View.GONE);
					}
					// The pivot is measured from the drawable the layout puts in the direction
					// ImageView; getDrawable returns null if there is none.
					if(mDirectionMatricX == 0){
						mDirectionMatricX = holder.img_direction.getDrawable().getIntrinsicWidth()/2;
					}
					if(mDirectionMatricY == 0){
						mDirectionMatricY = holder.img_direction.getDrawable().getIntrinsicHeight()/2;
					}
					// 720 表示没有方向
					if(pois[position].degree == 720){
						holder.img_direction.setVisibility(View.GONE);
					}
					else{
						Matrix  matrix = new Matrix(); 
						// Rotates the arrow about its centre by 90 minus degree: degree 0 gives a
						// 90 degree clockwise turn, 90 gives none, 180 gives -90. Android applies
						// an image matrix only when the ImageView's scale type is MATRIX.
						matrix.postRotate(90 - pois[position].degree, mDirectionMatricX, mDirectionMatricY);
						holder.img_direction.setImageMatrix(matrix);
						// The arrow can still be hidden further down when the distance is
						// negative, so the distance check has to stay after this block.
						holder.img_direction.setVisibility(View.VISIBLE);
					}
					
					// The label is the 1-based position plus the POI name, for example position 0
					// with name "A" gives "1.A".
					holder.txt_info.setText((position + 1) + "." + getItem(position));
					holder.txt_desc.setText(pois[position].mAddr);
					// String concatenation prints a null field as "null".
					holder.txt_addr.setText(pois[position].mAdminname + " " + pois[position].mCityName + " " + pois[position].mProvincename);
					// Shows the remaining and total parking counts, such as "12/50". The text is
					// set even when the row hides it.
					holder.txt_number.setText(pois[position].getRuntimeParkLeftCount() + "/" + pois[position].getRuntimeParkTotal());
					int distance = pois[position].mDistance;
					// A negative distance hides both the distance text and the direction arrow. At
					// 1000 m or more the distance is shown in kilometres, so 1500 gives "1.5km";
					// below that it is shown in metres, so 850 gives "850m".
					if(distance >= 0){
						holder.txt_destance.setVisibility(View.VISIBLE);
						if(distance >= 1000){
							String number = decimal.format(distance/1000D);
							
							holder.txt_destance.setText(number + "km");
						}else{
							holder.txt_destance.setText(pois[position].mDistance + "m");
						}
					}
					else{
						holder.txt_destance.setVisibility(View.GONE);
						holder.img_direction.setVisibility(View.GONE);
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					// The row ID is its position, so the IDs do not stay with a POI if the array
					// is reordered.
					return position;
				}

				@Override
				public String getItem(int position) {
					// The POI name is the item that the label at row build time is made from.
					return pois[position].mName;
				}

				@Override
				public int getCount() {
					return pois.length;
				}

			};
			dialog.setListAdapter(adapter);
			dialog.setLeadImageShow(isShowImage);
			dialog.setTitle(title);
			dialog.setOnDialogListItemClicked(listener);
			return dialog;
		}
	}
	

	/**
	 * 用字符串，构建一个带列表的对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            对话框的标题
	 * @param items
	 *            列表选项数据项
	 * @param index 列表中哪个选中
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSortSimpleListDialog(Context context,
			String title, final String[] items, final int index,OnDialogListItemClicked listener) {
		// Same locking pattern as the other builders; the adapter captures items and index for
		// later getView calls.
		synchronized (synch) {
			CustomSimpleListDialog dialog = new CustomSimpleListDialog(context);

			BaseAdapter adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					SimpleListItemViewHolder holder;
					if (convertView == null) {
						holder = new SimpleListItemViewHolder();
						convertView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.dialog_simple_sort_list_item, null);
						holder.txt_info = (TextView)convertView.findViewById(R.id.poi_name);
						holder.img_choic = (ImageView)convertView.findViewById(R.id.choic_img);

						convertView.setTag(holder);
					} else {
						holder = (SimpleListItemViewHolder)convertView.getTag();
					}
					holder.txt_info.setText(getItem(position));
					// Every row sets both colour and check-image visibility, so a recycled row
					// that was highlighted before is reset to black with the image hidden.
					if(position == index) {
						holder.txt_info.setTextColor(context.getResources().getColor(R.color.navi_start));
						holder.img_choic.setVisibility(View.VISIBLE);
					}else {
						holder.txt_info.setTextColor(context.getResources().getColor(R.color.black));
						holder.img_choic.setVisibility(View.GONE);
					}
					return convertView;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public String getItem(int position) {
					return items[position];
				}

				@Override
				public int getCount() {
					return items.length;
				}

			};
			dialog.setListAdapter(adapter);
			// List rows carry their own check image, so the dialog's lead image is turned off.
			dialog.setLeadImageShow(false);
			dialog.setTitle(title);
			dialog.setOnDialogListItemClicked(listener);
			return dialog;
		}
	}


	/**
	 * 用字符串，构建一个带列表的对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            对话框的标题
	 * @param items
	 *            列表选项数据项
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(Context context,
			String title, final String[] items,OnDialogListItemClicked listener) {
		// Same locking pattern; the adapter captures items by reference.
		synchronized (synch) {
			CustomSimpleListDialog dialog = new CustomSimpleListDialog(context);

			BaseAdapter adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = null;
					SimpleListItemViewHolder holder;
					if (convertView == null) {
						holder = new SimpleListItemViewHolder();
						view = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.dialog_simple_list_item, null);
						// The root of this row layout is itself the TextView, so the holder stores
						// the inflated view as txt_info.
						holder.txt_info = (TextView)view;
						view.setTag(holder);
					} else {
						holder = (SimpleListItemViewHolder)convertView.getTag();
						view = convertView;
					}
					holder.txt_info.setText(getItem(position));
					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public String getItem(int position) {
					return items[position];
				}

				@Override
				public int getCount() {
					return items.length;
				}

			};
			dialog.setListAdapter(adapter);
			dialog.setLeadImageShow(false);
			dialog.setTitle(title);
			dialog.setOnDialogListItemClicked(listener);
			return dialog;
		}
	}

	/**
	 * 用自定义适配器，构建一个带列表的对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param titleId
	 *            标题的资源标志
	 * @param adapter
	 *            列表适配器项
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(Context context,
			int titleId, BaseAdapter adapter,OnDialogListItemClicked listener) {
		// The title ID goes straight to setTitle(int) instead of through getString. The adapter is
		// supplied by the caller and is not wrapped.
		synchronized (synch) {
			CustomSimpleListDialog dialog = new CustomSimpleListDialog(context);
			dialog.setListAdapter(adapter);
			dialog.setLeadImageShow(false);
			dialog.setTitle(titleId);
			dialog.setOnDialogListItemClicked(listener);
			return dialog;
		}
	}
	
	/**
	 * 用自定义适配器，构建一个带列表的对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            对话框的标题
	 * @param adapter
	 *            列表适配器项
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(Context context,
			String title, BaseAdapter adapter,OnDialogListItemClicked listener) {
		// The two image-list overloads delegate here, so their dialogs are also created under the
		// lock.
		synchronized (synch) {
			CustomSimpleListDialog dialog = new CustomSimpleListDialog(context);
			dialog.setListAdapter(adapter);
			dialog.setLeadImageShow(false);
			dialog.setTitle(title);
			dialog.setOnDialogListItemClicked(listener);
			return dialog;
		}
	}

	/**
	 * 用字符串构建一个带图片对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            对话框的标题
	 * @param imgs
	 *            图片数据项
	 * @param items
	 *            列表字符串数据项
	 * @param listener
	 *            点击列表选项时的监听器
	 * @return 返回一个自定义的对话框
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(Context context,
			String title, final int imgs[], final String[] items,
			OnDialogListItemClicked listener) {
		// The adapter is created outside the lock; only the dialog creation in the delegated
		// overload is locked. The row count comes from items, so imgs must be at least as long as
		// items or getView throws ArrayIndexOutOfBoundsException.
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SimpleListItemViewImgHolder holder;
				if (convertView == null) {
					holder = new SimpleListItemViewImgHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.dialog_simple_list_item_img, null);
					holder.txt_info = (TextView)convertView
							.findViewById(R.id.txt_info);
					holder.img_ava = (ImageView)convertView
							.findViewById(R.id.img_ava);
					convertView.setTag(holder);
				} else {
					holder = (SimpleListItemViewImgHolder)convertView.getTag();
				}
				holder.txt_info.setText(getItem(position));
				// imgs holds drawable resource IDs that are loaded for each row as it is drawn.
				holder.img_ava.setImageResource(imgs[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public String getItem(int position) {
				return items[position];
			}

			@Override
			public int getCount() {
				return items.length;
			}

		};
		return buildeSimpleListDialog(context, title, adapter, listener);
	}

	/**
	 * Same as the resource-ID image overload, but with Drawable objects; imgs must again be at
	 * least as long as items.
	 */
	public static CustomSimpleListDialog buildeSimpleListDialog(Context context,
			String title, final Drawable imgs[], final String[] items,
			OnDialogListItemClicked listener) {
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SimpleListItemViewImgHolder holder;
				if (convertView == null) {
					holder = new SimpleListItemViewImgHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.dialog_simple_list_item_img, null);
					holder.txt_info = (TextView)convertView
							.findViewById(R.id.txt_info);
					holder.img_ava = (ImageView)convertView
							.findViewById(R.id.img_ava);
					convertView.setTag(holder);
				} else {
					holder = (SimpleListItemViewImgHolder)convertView.getTag();
				}
				holder.txt_info.setText(getItem(position));
				holder.img_ava.setImageDrawable(imgs[position]);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public String getItem(int position) {
				return items[position];
			}

			@Override
			public int getCount() {
				return items.length;
			}

		};
		return buildeSimpleListDialog(context, title, adapter, listener);
	}
}
