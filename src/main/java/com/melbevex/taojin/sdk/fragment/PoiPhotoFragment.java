/*
 * Manages up to three photos for one point of interest, shown in three PhotoView slots. A capture
 * writes to temp.jpg on external storage through a FileProvider URI. onActivityResult decodes it
 * at half size, passes it through CommonUtil.cutByScreen, and appends both bitmaps to two parallel
 * lists before posting a redraw. setmPoiId reloads both lists from a per-id directory, and deletes
 * remove one index from each list. Every redraw calls mPoiPhotoListener, so setmPoiPhotoListener
 * must be called before the first photo or id arrives.
 */
package com.melbevex.taojin.sdk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.TextView;
import android.widget.Toast;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.view.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Poi类型的图片编辑
 */
public class PoiPhotoFragment extends Fragment implements PhotoView.PoiViewOnClickListener {
	private View view;
	private PhotoView mPhotoView1;
	private PhotoView mPhotoView2;
	private PhotoView mPhotoView3;
	/**
	 * Bitmaps after cutByScreen, shown in the slots; index i is slot i and always pairs with index
	 * i of mBitmapList.
	 */
	private List<Bitmap> mPOIBitmapList = new ArrayList<Bitmap>();
	/**
	 * Decoded bitmaps before trimming, kept in step with mPOIBitmapList and handed out by
	 * getmBitmapList.
	 */
	private List<Bitmap> mBitmapList = new ArrayList<Bitmap>();

	/**
	 * Set by setmPoiId; the preview dialog opens only while it is non-null.
	 */
	private String mPoiId;
	private PoiPhotoListener mPoiPhotoListener;
	private TextView mTypeTextView;

	// 预览弹出窗口
	private Dialog winDialog;
	/**
	 * Latest decoded and trimmed bitmaps, recycled in onDestroy.
	 */
	private Bitmap newBitmap,bitmap;
	/**
	 * Called at the end of every slot redraw.
	 */
	public interface PoiPhotoListener {
		void poiphoto();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.poiphoto_layout, container, false);
		mPhotoView1 = (PhotoView) view.findViewById(R.id.id_photoview1);
		mPhotoView2 = (PhotoView) view.findViewById(R.id.id_photoview2);
		mPhotoView3 = (PhotoView) view.findViewById(R.id.id_photoview3);

		// Only the first slot starts visible; the redraw reveals the next empty slot as photos are
		// added.
		mPhotoView2.setVisibility(View.INVISIBLE);
		mPhotoView3.setVisibility(View.INVISIBLE);

		mPhotoView1.setmPoiViewOnClickListener(this);
		mPhotoView2.setmPoiViewOnClickListener(this);
		mPhotoView3.setmPoiViewOnClickListener(this);

		// Slot positions 0 to 2 equal list indices and come back as num in photo and delete.
		mPhotoView1.setmPosition(0);
		mPhotoView2.setmPosition(1);
		mPhotoView3.setmPosition(2);

		mTypeTextView = (TextView) view.findViewById(R.id.id_poitype);

		return view;
	}

	@Override
	public void onDestroy() {
		// The lists are nulled here, so setmPoiId, delete and the redraw must not run after
		// onDestroy.
		mPOIBitmapList.clear();
		mPOIBitmapList = null;
		mBitmapList.clear();
		mBitmapList = null;

		if (newBitmap != null) {
			newBitmap.recycle();
		}

		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * mTypeTextView is assigned in onCreateView, so this must run after the view exists.
	 */
	public void setType(String type) {
		mTypeTextView.setText(type);
	}

	/**
	 * Grants read and write on fileUri to every activity that can handle the capture intent, so
	 * whichever camera app opens can write the photo.
	 */
	private void grantUriPermission(Context context, Intent intent, Uri fileUri) {
		// 注意这里的intent表示你要开启的app的intent
		List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	private void addPoi() {
		// 增加PhotoView：判断SDCard存在与否
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// A stale temp.jpg is removed first, so that the file's existence in onActivityResult
			// means a new capture was written.
			String filePath =Environment.getExternalStorageDirectory() + "/temp.jpg";

			File tempFile = new File(filePath);
			if (tempFile.exists()) {
				tempFile.delete();
			}
			Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.melbevex.streetgold.fileprovider", tempFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);

			// 授予能处理该intent的应用读写Uri的权限
			grantUriPermission(getActivity(),intent, contentUri);
			// Request code 0 is the value onActivityResult checks for.
			startActivityForResult(intent, 0);
		} else {
			// Shown when external storage is not mounted.
			Toast.makeText(getActivity(), "\u8bf7\u786e\u8ba4\u5df2\u7ecf\u63d2\u5165SD\u5361", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 0, data is replaced by an empty Intent, so the null check below stops
		// only other codes. resultCode is never read; whether temp.jpg exists decides if a photo
		// is added.
		if (requestCode == 0) {
			data = new Intent();
		}
		if (data == null) {
			return;
		}


		try {
			File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.melbevex.streetgold.fileprovider", file);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				// inSampleSize 2 halves each side: a 4000x3000 photo decodes to 2000x1500, and at
				// 2 bytes per RGB_565 pixel that is 6,000,000 bytes.
				options.inSampleSize = 2;// 压缩原图片
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 像素16位
				InputStream in = getActivity().getContentResolver().openInputStream(fileUri);
				try {
					bitmap = BitmapFactory.decodeStream(in, null,
							options);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// Both bitmaps must be non-empty before either is added, which keeps the two lists
				// the same length.
				if (bitmap != null && getBitmapSize(bitmap)>0) {
					newBitmap = CommonUtil.cutByScreen(bitmap, fileUri.toString());
					if(newBitmap != null && getBitmapSize(newBitmap)>0){
						mPOIBitmapList.add(newBitmap);
						mBitmapList.add(bitmap);
					}

				}
				// Deleting the capture stops a later cancelled capture from adding this photo
				// again.
				file.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
		// The redraw is posted even when nothing was added, so the slots always reflect the lists.
		Message msg = AddPhotoHandler.obtainMessage();
		AddPhotoHandler.sendMessage(msg);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Picks the byte count the running API offers. On the oldest path a 2000x1500 RGB_565 bitmap
	 * gives 4000 row bytes times 1500 = 6,000,000.
	 */
	public int getBitmapSize(Bitmap bitmap){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			//API 19后使用getAllocationByteCount获取Bitmap分配内存
			return bitmap.getAllocationByteCount();
		}else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
			//API 12后使用getByteCount获取Bitmap分配内存
			return bitmap.getByteCount();
		}
		//更早版本使用getRowBytes（Bitmap一行所占的内存）乘以高度
		return bitmap.getRowBytes()*bitmap.getHeight();
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment.
	 */
	Handler AddPhotoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAddPhotoIamgeBackgroud();
		}
	};

	/**
	 * With n photos, slots 1 to n show them with their X, and slot n+1 (when n is below 3) is
	 * visible and empty. A size above 3 matches no case and leaves the slots unchanged, but the
	 * listener is still called.
	 */
	private void setAddPhotoIamgeBackgroud() {
		switch (mPOIBitmapList.size()) {
		case 0:
			mPhotoView1.setVisibility(View.VISIBLE);
			mPhotoView2.setVisibility(View.INVISIBLE);
			mPhotoView3.setVisibility(View.INVISIBLE);
			mPhotoView1.setmPhotoImageView(null);
			mPhotoView2.setmPhotoImageView(null);
			mPhotoView3.setmPhotoImageView(null);

			mPhotoView1.setmDelImageButton(View.INVISIBLE);// 隐藏X
			mPhotoView2.setmDelImageButton(View.INVISIBLE);// 隐藏X
			mPhotoView3.setmDelImageButton(View.INVISIBLE);// 隐藏X
			break;
		case 1:
			mPhotoView1.setVisibility(View.VISIBLE);
			mPhotoView2.setVisibility(View.VISIBLE);
			mPhotoView3.setVisibility(View.INVISIBLE);
			mPhotoView1.setmPhotoImageView(mPOIBitmapList.get(0));
			mPhotoView2.setmPhotoImageView(null);
			mPhotoView3.setmPhotoImageView(null);

			mPhotoView1.setmDelImageButton(View.VISIBLE);// 显示X
			mPhotoView2.setmDelImageButton(View.INVISIBLE);// 隐藏X
			mPhotoView3.setmDelImageButton(View.INVISIBLE);// 隐藏X
			break;
		case 2:
			mPhotoView1.setVisibility(View.VISIBLE);
			mPhotoView2.setVisibility(View.VISIBLE);
			mPhotoView3.setVisibility(View.VISIBLE);
			mPhotoView1.setmPhotoImageView(mPOIBitmapList.get(0));
			mPhotoView2.setmPhotoImageView(mPOIBitmapList.get(1));
			mPhotoView3.setmPhotoImageView(null);

			mPhotoView1.setmDelImageButton(View.VISIBLE);// 显示X
			mPhotoView2.setmDelImageButton(View.VISIBLE);// 显示X
			mPhotoView3.setmDelImageButton(View.INVISIBLE);// 隐藏X
			break;
		case 3:
			mPhotoView1.setVisibility(View.VISIBLE);
			mPhotoView2.setVisibility(View.VISIBLE);
			mPhotoView3.setVisibility(View.VISIBLE);
			mPhotoView1.setmPhotoImageView(mPOIBitmapList.get(0));
			mPhotoView2.setmPhotoImageView(mPOIBitmapList.get(1));
			mPhotoView3.setmPhotoImageView(mPOIBitmapList.get(2));

			mPhotoView1.setmDelImageButton(View.VISIBLE);// 显示X
			mPhotoView2.setmDelImageButton(View.VISIBLE);// 显示X
			mPhotoView3.setmDelImageButton(View.VISIBLE);// 显示X
			break;
		}
		mPoiPhotoListener.poiphoto();
	}

	@Override
	public void rephoto(boolean isAdd,int num) {

	}

	@Override
	public void photo(boolean isAdd,int num) {
		// isAdd true starts the camera; false previews the photo in slot num.
		if (isAdd == true) {
			addPoi();
		} else {
			showPreviewDialog(num);
		}
	}

	@Override
	public void delete(int num) {
		// The same index is removed from both lists so they stay paired.
		mPOIBitmapList.remove(num);
		mBitmapList.remove(num);
		setAddPhotoIamgeBackgroud();
	}

	/*
	 * 显示图片视窗
	 */
	private void showPreviewDialog(int pos) {
		// 创建弹出窗口
		View showImg = getActivity().getLayoutInflater().inflate(R.layout.prephoto_layout, null);
		winDialog = new Dialog(getActivity(), R.style.myDialogTheme);

		// 绑定图片显示控件
		ImageView image = (ImageView) showImg.findViewById(R.id.id_photo);
		ImageButton delButton = (ImageButton) showImg.findViewById(R.id.id_delete);

		// 加载图片的点击处理
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				winDialog.dismiss();
			}
		});

		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos is the slot captured when the dialog was built.
				mPOIBitmapList.remove(pos);
				mBitmapList.remove(pos);
				setAddPhotoIamgeBackgroud();
				winDialog.dismiss();

			}
		});

		// With no id set, the dialog is built but never shown.
		if (mPoiId != null) {
			Bitmap map = mPOIBitmapList.get(pos);

			BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), map);
			image.setBackgroundDrawable(drawable);
			winDialog.setContentView(showImg);
			winDialog.show();
		}
	}

	public void setmPoiPhotoListener(PoiPhotoListener listener) {
		this.mPoiPhotoListener = listener;
	}

	public void setmPoiId(String id) {
		this.mPoiId = id;

		// Both lists are emptied, then refilled from every file in the id's directory in listFiles
		// order. Each file is decoded at full size and then trimmed.
		mPOIBitmapList.clear();
		mBitmapList.clear();
		String dbpath = Environment.getExternalStorageDirectory().toString() + "/jiebian/"; // sd卡的路径
		String path = dbpath + id;
		File file = new File(path);
		if (file.exists()) {
			File[] filesInDerectory = file.listFiles();
			if ((filesInDerectory != null) && (filesInDerectory.length > 0)) {
				for (File sdf : filesInDerectory) {
					Bitmap bitmap = BitmapFactory.decodeFile(sdf.getAbsolutePath());
					//缩放原图
					newBitmap = CommonUtil.cutByScreen(bitmap, Uri.parse(Constants.TEMP_IMAGE_FILE_LOCATION).toString());
					mPOIBitmapList.add(newBitmap);
					mBitmapList.add(bitmap);
				}
			}
		}
		// The redraw runs even when the directory is missing, showing empty slots.
		setAddPhotoIamgeBackgroud();
	}

	/**
	 * Returns the live list, so callers see later adds and deletes.
	 */
	public List<Bitmap> getmBitmapList() {
		return mBitmapList;
	}
}
