/*
 * Feeds a list of StreetSdVo entries to PhotoView cells and passes each cell's button events on to
 * one ImageButtonListener. SimpleAdapter is given null data, and count, item and view all come
 * from this adapter's own list instead. Each PhotoView reports clicks back to this adapter, which
 * forwards them. setmImageButtonListener must therefore be called before any cell is clicked.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.views.view.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewAdapter extends SimpleAdapter implements
		PhotoView.PoiViewOnClickListener {
	private List<StreetSdVo> mPOIBitmapList = new ArrayList<StreetSdVo>();
	private Context mContext;
	private int mResouse;
	private String[] mFrom;
	private int[] mTo;

	public interface ImageButtonListener {
		void photo(boolean isFirstPortrait_, int pos);

		void rephoto(int pos);

		void delete(int pos);
	}

	private ImageButtonListener mImageButtonListener;

	public PhotoViewAdapter(Context context,
			List<StreetSdVo> mPOIBitmapList_, int resource, String[] from,
			int[] to) {
		super(context, null, resource, from, to);
		mContext = context;
		mPOIBitmapList = mPOIBitmapList_;
		mResouse = resource;
		mFrom = from;
		mTo = to;
	}

	public int getCount() {
		return mPOIBitmapList.size();
	}

	public Object getItem(int position) {
		return mPOIBitmapList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoView photoView;
		photoView = new PhotoView(mContext);

		photoView.setmPoiViewOnClickListener(this);
		photoView.setmPosition(position);
		// Image data is shown only when the list holds more than one entry and this entry is
		// non-null, so a one-entry list shows every cell empty. Filled cells pass 0 to
		// setmDelImageButton and a number of position+2 to setNo (position 0 gives 2). Empty cells
		// pass 4.
		if (mPOIBitmapList.size() > 1) {
			if(mPOIBitmapList.get(position) != null){
				photoView.setmPhotoImageView(mPOIBitmapList.get(position).getPic());
				photoView.setmDelImageButton(0);
				photoView.setNo(position+2);
			}else{
				photoView.setmPhotoImageView(null);
				photoView.setmDelImageButton(4);
			}
		} else {
			photoView.setmPhotoImageView(null);
			photoView.setmDelImageButton(4);
		}
		return photoView;
	}

	/**
	 * Only swaps the reference. The caller must notify the adapter for the cells to be rebuilt.
	 */
	public void setmPOIBitmapList(List<StreetSdVo> mPOIBitmapList_) {
		mPOIBitmapList = mPOIBitmapList_;
	}

	public void setmImageButtonListener(
			ImageButtonListener mImageButtonListener_) {
		mImageButtonListener = mImageButtonListener_;
	}

	@Override
	public void photo(boolean isFirstPortrait_, int pos) {
		mImageButtonListener.photo(isFirstPortrait_, pos);
	}

	@Override
	public void rephoto(boolean isFirstPortrait_, int pos) {
		// Rephoto is forwarded only for a filled slot under the same rule getView uses, and the
		// portrait flag is dropped.
		if (mPOIBitmapList.size() > 1) {
			if(mPOIBitmapList.get(pos) != null){
					mImageButtonListener.rephoto(pos);
			}
		}
	}

	@Override
	public void delete(int pos) {
		mImageButtonListener.delete(pos);
	}
}
