/*
 * Shows the step-two photos of one road section in a draggable grid and lets the user shoot,
 * preview, retake, delete and reorder them. Photos live as files in a per-road folder on external
 * storage. After every change, ReadFromSdcard rescans that folder on a background thread and hands
 * the list to readSdHandler, which refills mPOIBitmapList on the main thread and refreshes the
 * adapter. Shooting starts in addPoi, which records the target number in mPosition and opens the
 * camera; onActivityResult then saves the result under that number. setmVO must be called before
 * the fragment resumes, since every scan and save reads the road id from mVO.
 */
package com.melbevex.taojin.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.adapter.PhotoViewAdapter;
import com.melbevex.taojin.sdk.views.view.DragGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 照相
 */
public class StreetStepTwoFragment extends Fragment implements PhotoViewAdapter.ImageButtonListener,
		com.melbevex.taojin.sdk.views.view.DragGridView.OnChanageListener {
	// 图片列表
	private List<StreetSdVo> mPOIBitmapList = new ArrayList<StreetSdVo>();
	private LinearLayout mLayout;// fragment布局
	private TextView mGpsTextView;// gps位置错误提示
	private DragGridView mDragGridView;// photoview
	private PhotoViewAdapter mPhotoViewAdapter;// 适配器

	/**
	 * Number passed as the photo's name when saving in onActivityResult. photo() sets it for a new
	 * shot and rephoto() for a retake, so it must not change between starting the camera and
	 * receiving the result.
	 */
	private int mPosition = 0;// 照片的位置序号
	private Dialog winDialog;// 预览的dialog
	/**
	 * Both isenable and mLocatepass must be true for addPoi to open the camera; otherwise the GPS
	 * error text is shown instead.
	 */
	private boolean isenable = false;// 是否可以照相
	private String mId;// 用户id
	private boolean mLocatepass = false;// 是否定位成功
	private PhototwoListener mPhototwoListener;// 监听
	private SectionVo mVO;// 街景实体类
	/**
	 * Set in onDestroy so that readSdHandler drops scan results arriving after the fragment is
	 * gone.
	 */
	private boolean mFinishded = false;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.streetsteptwo_layout, container, false);
		mLayout = (LinearLayout) mView.findViewById(R.id.id_content);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The grid comes from a separate layout and is attached to mLayout by ChangeView, which
		// empties mLayout first.
		View viewdrag = layoutInflater.inflate(R.layout.gradview_layout, null);
		mDragGridView = (DragGridView) viewdrag.findViewById(R.id.id_draggridview);
		mGpsTextView = (TextView) mView.findViewById(R.id.id_photoerror);
		ChangeView();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rescans on every resume; onActivityResult runs before onResume, so a photo just saved
		// from the camera is picked up by this scan.
		new ReadFromSdcard().start();
	}

	@Override
	public void onDestroy() {
		mFinishded = true;
		super.onDestroy();
	}

	// 读取sd卡上图片
	// -----------------------------------------------------------------------------------------------------
	class ReadFromSdcard extends Thread {
		/**
		 * Builds a fresh list rather than touching mPOIBitmapList, which is only replaced on the
		 * main thread by readSdHandler.
		 */
		public void run() {
			List<StreetSdVo> list = new ArrayList<StreetSdVo>();
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(Environment.getExternalStorageDirectory().toString() + "/jiebian/pjd/"
							+ mVO.getRoadId());
					if (dir.exists()) {
						for (File f : dir.listFiles()) {
							// File names carry five fields separated by '=': number, x, y, id and
							// step. A name with fewer fields throws here, and the catch below ends
							// the scan with whatever was collected so far.
							String[] mSdName = f.getName().split("=");
							String num = mSdName[0];
							String x = mSdName[1];
							String y = mSdName[2];
							String id = mSdName[3];
							String step = mSdName[4];
							if (step.equalsIgnoreCase("2")) {// 只读取步骤2上的图片
								StreetSdVo mStreetSdVo = new StreetSdVo();
								mStreetSdVo.setNum(num);
								mStreetSdVo.setX(x);
								mStreetSdVo.setY(y);
								mStreetSdVo.setId(id);
								mStreetSdVo.setStep(step);
								if (f != null && f.getAbsolutePath() != null) {
									// Each full-size bitmap is turned into a thumbnail and
									// recycled at once, so only thumbnails stay in memory; a file
									// that fails to decode is still listed, with no picture.
									Bitmap bitmapTmp = BitmapFactory.decodeFile(f.getAbsolutePath());
									if (bitmapTmp != null) {
										mStreetSdVo.setPic(CommonUtil.thumbnails(bitmapTmp, getActivity()));
										bitmapTmp.recycle();
									}
									list.add(mStreetSdVo);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sorting uses StreetSdVo's natural order, and the resulting list positions become the
			// grid indexes used by delete, swap and preview.
			Collections.sort(list);
			// Example: 13 photos give 14 entries with the null add button last; at 14 photos no
			// button is appended.
			if (list.size() < 14) {// 如果照片的数量不足14张，则添加一个加号按钮
				list.add(null);
			}
			// The handler was created with the fragment on the main thread, so the list is applied
			// there.
			readSdHandler.obtainMessage(0, list).sendToTarget();
			super.run();
		}
	}

	// 加载gradview
	// -----------------------------------------------------------------------------------------------------
	private void ChangeView() {
		mLayout.removeAllViews();
		// The adapter is built over the same mPOIBitmapList object that readSdHandler later
		// refills. This fragment is registered for taps (photo, delete, rephoto) and for drags
		// (onChange).
		mPhotoViewAdapter = new PhotoViewAdapter(getActivity(), mPOIBitmapList, R.layout.photo_layout, new String[] {
				"item_image", "item_Num" }, new int[] { R.id.id_photo, R.id.id_no });
		mDragGridView.setAdapter(mPhotoViewAdapter);
		mPhotoViewAdapter.setmImageButtonListener(this);// 监听点击事件
		mDragGridView.setOnChangeListener(this);// 监听拖动事件
		mLayout.addView(mDragGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * 设置图片实体类
	 * 
	 * @param mPOIBitmapList
	 */
	public void setmPOIBitmapList(List<StreetSdVo> mPOIBitmapList) {
		// Replaces the list reference; an adapter already built in ChangeView keeps the old list
		// until the next scan result reaches setAddPhotoIamgeBackgroud.
		this.mPOIBitmapList = mPOIBitmapList;
	}

	@Override
	public void onChange(int from, int to) {
		// Renames the files first, then rescans, so the grid shows the new names instead of being
		// reordered in memory.
		swap(from, to);
		new ReadFromSdcard().start();
	}

	@Override
	public void delete(int i) {
		// Index i is a grid position in mPOIBitmapList; the grid is reloaded only when the
		// deletion reports success.
		if (CommonUtil.deletePhoto(mPOIBitmapList.get(i), mVO)) {
			new ReadFromSdcard().start();
		}
	}

	@Override
	public void photo(boolean state, int i) {
		mGpsTextView.setVisibility(View.GONE);
		if (state) {
			// state true means the add button was tapped. The size counts the null placeholder, so
			// with 3 photos the list holds 4 entries and the new photo gets number 5.
			mPosition = mPOIBitmapList.size() + 1;
			addPoi(mPosition);
		} else {
			showPreviewDialog(i);
		}
	}

	@Override
	public void rephoto(int i) {
		// A retake reuses grid index i as the number to save under.
		addPoi(i);

	}

	/**
	 * 设置是否可照：true为可照
	 * 
	 * @param isenable
	 */
	public void setIsenable(boolean isenable) {
		this.isenable = isenable;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param mId
	 */
	public void setmId(String mId) {
		this.mId = mId;
	}

	/**
	 * 预览图
	 * 
	 * @param i
	 */
	// ---------------------------------------------------------------------------------------------------
	private void showPreviewDialog(final int i) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.prephoto_layout, null);
		// Kept in winDialog so that both click handlers below can dismiss it.
		winDialog = new Dialog(getActivity(), R.style.myDialogTheme);
		ImageView mPhotoView = (ImageView) layout.findViewById(R.id.id_photo);
		ImageButton mDelete = (ImageButton) layout.findViewById(R.id.id_delete);
		mPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				winDialog.dismiss();
			}
		});
		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletes entry i, the same index the preview was opened for, and reloads only if
				// the file was removed; the dialog closes either way.
				if (CommonUtil.deletePhoto(mPOIBitmapList.get(i), mVO)) {
					new ReadFromSdcard().start();
				}
				winDialog.dismiss();
			}
		});
		mPhotoView.setImageBitmap(mPOIBitmapList.get(i).getPic());
		winDialog.setContentView(layout);
		winDialog.show();
	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * 定位失败或者没有坐标，则不能照像
	 */
	public void setmLocatepass(boolean mLocatepass) {
		this.mLocatepass = mLocatepass;
	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * 回调接口，便于向外传值。
	 */
	// ---------------------------------------------------------------------------------------------------
	public static interface PhototwoListener {
		public void phototwo(boolean state);
	}

	public void setmPhototwoListener(PhototwoListener mPhototwoListener) {
		this.mPhototwoListener = mPhototwoListener;
	}

	// ---------------------------------------------------------------------------------------------------
	/**
	 * 设置适配器
	 * 
	 * @param mPhotoViewAdapter
	 */
	public void setmPhotoViewAdapter(PhotoViewAdapter mPhotoViewAdapter) {
		this.mPhotoViewAdapter = mPhotoViewAdapter;
	}

	/**
	 * 得到图片
	 * 
	 * @return 图片列表
	 * */
	public List<StreetSdVo> getmPOIBitmapList() {
		return mPOIBitmapList;
	}

	/**
	 * 设置图片路段实体
	 * 
	 * @param mVO
	 */
	public void setmVO(SectionVo mVO) {
		this.mVO = mVO;
	}

	// 调用相机拍照
	// -----------------------------------------------------------------------------------------------------
	private void addPoi(final int i) {
		mPosition = i;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (isenable && mLocatepass) {
				// The camera writes the full image to temp.jpg on external storage through a
				// FileProvider content URI, with read permission granted. Request code 0 is what
				// onActivityResult checks for.
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				File out = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				Uri outuri = FileProvider.getUriForFile(getActivity(),"com.melbevex.streetgold.fileprovider", out);
				getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, outuri);
				startActivityForResult(getImageByCamera, 0);
			} else {
				// A GPS_LOCATE_STATE other than 1 selects location_error2. Otherwise
				// location_error4 is used only when Constants.isDISTANCE() is true; in any other
				// case the view keeps the text it already had.
				if (Constants.GPS_LOCATE_STATE != 1) {
					mGpsTextView.setText(getResources().getString(R.string.location_error2));
				} else if (Constants.isDISTANCE()) {
					mGpsTextView.setText(getResources().getString(R.string.location_error4));
				}
				mGpsTextView.setVisibility(View.VISIBLE);
			}
		} else {
			Toast dialog = Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG);
			dialog.show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler readSdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Results arriving after onDestroy are dropped, so no views of a destroyed fragment
			// are touched.
			if (mFinishded) {
				return;
			}
			List<StreetSdVo> list = (List<StreetSdVo>) msg.obj;
			mPOIBitmapList.clear();
			mPOIBitmapList.addAll(list);
			// With no photos the list holds only the placeholder (size 1), so the listener gets
			// true only once at least one photo exists.
			if(mPOIBitmapList.size()>1){
				mPhototwoListener.phototwo(true);
			}
			setAddPhotoIamgeBackgroud(mPOIBitmapList);
			super.handleMessage(msg);
		};
	};

	@SuppressLint("ShowToast")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request 0, data is replaced with a new Intent, because the camera may return null
		// when EXTRA_OUTPUT is used. A cancelled capture is ignored, so a leftover temp.jpg is not saved.
		if (requestCode == 0) {
			data = new Intent();
		}
		if (data == null) {
			return;
		}
		if (requestCode != 0 || resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			File source = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			Uri am = FileProvider.getUriForFile(getActivity(),"com.melbevex.streetgold.fileprovider", source);
			if (source.exists()) {
				BitmapFactory.Options opts = null;
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// inSampleSize 2 halves width and height, and RGB_565 uses 2 bytes per pixel. A
				// 4000x3000 shot therefore decodes to 2000x1500, about 6 MB instead of 48 MB at
				// full size in ARGB_8888.
				opts.inSampleSize = 2;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				// The file is read back through the same content URI the camera was given, and the
				// stream is closed in finally even if decoding throws.
				InputStream in = getActivity().getContentResolver().openInputStream(am);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, opts);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				boolean state = false;
				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					// The cropped image is saved with mPosition as its number, the current GPS
					// coordinates, the user id and step "2", which is the step ReadFromSdcard
					// filters on.
					bitmap = CommonUtil.cutByScreen(bitmap, am.toString());
					state = CommonUtil.savePjd(bitmap, mVO.getRoadId(), String.valueOf(mPosition),
							Constants.getGPS_LOCATION_X(), Constants.getGPS_LOCATION_Y(), mId, "2");// 将裁剪后的图片保存到sd卡中
					if (!state) {
						Toast.makeText(getActivity(), "保存图片失败，请重试~", Toast.LENGTH_SHORT).show();
					}
				}
				// temp.jpg is removed whether or not decoding or saving worked, and the listener
				// gets the save result; a missing file reports false.
				source.delete();
				mPhototwoListener.phototwo(state);
			} else {
				mPhototwoListener.phototwo(false);
			}
		} catch (FileNotFoundException e) {
			// Failing to open the stream is only logged, and the listener is not called in that
			// case.
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 刷新图片
	 * 
	 * @param mPOIBitmapList
	 *            图片列表
	 */
	// ---------------------------------------------------------------------------------------------------
	private void setAddPhotoIamgeBackgroud(List<StreetSdVo> mPOIBitmapList) {
		// The adapter is handed the same list object, so later refills of mPOIBitmapList reach it
		// after notifyDataSetChanged.
		mPhotoViewAdapter.setmPOIBitmapList(mPOIBitmapList);
		mPhotoViewAdapter.notifyDataSetChanged();
	}

	public int getNum() {
		// Counts the null placeholder too, matching the number photo() assigns to a new shot.
		return mPOIBitmapList.size() + 1;
	}

	public void setNum() {
		// Sets nothing directly; it starts a rescan, and the count then follows from the refreshed
		// list.
		new ReadFromSdcard().start();
	}

	// -----------------------------------------------------------------------------------------------------
	/**
	 * 交换sd卡上名称
	 * 
	 * @param fromid
	 * @param toid
	 */
	private void swap(int fromid, int toid) {
		// Both entries must be non-null, so dragging to or from the add-button placeholder renames
		// nothing; otherwise the two photos' numbers are swapped on storage.
		if (mPOIBitmapList.size() > 0 && mPOIBitmapList.get(fromid) != null && mPOIBitmapList.get(toid) != null
				&& toid < mPOIBitmapList.size() && fromid < mPOIBitmapList.size()) {
			String fromtxt = mPOIBitmapList.get(fromid).getNum();
			String totxt = mPOIBitmapList.get(toid).getNum();
			CommonUtil.swapPhoto(getActivity(), fromtxt, totxt, mVO);
		}
	}
}
