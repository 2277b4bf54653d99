/*
 * Handles the single first-step photo for a road section. Each resume and each delete starts a
 * ReadFromSdcard thread that scans /jiebian/pjd/<roadId> for a file named num=x=y=id=step with num
 * and step both 1, then posts the result to readSdHandler. The handler drops results from scans
 * superseded by sequence number or that arrive after onDestroy, stores mData, reports the id and
 * redraws. Capture needs isenable and mLocatepass; the photo is saved through CommonUtil.savePjd
 * under the naming the scan looks for. setmVO must be called before resume, because the scan reads
 * the road id.
 */
package com.melbevex.taojin.sdk.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.views.view.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍拍街第一步<br>
 * 
 */
// 实现通用点击Click的接口
public class StreetStepOneFragment extends Fragment implements PhotoView.PoiViewOnClickListener {
	private PhotoView mPhotoView;
	/**
	 * Set in onDestroy so scan results arriving later are dropped.
	 */
	private boolean mFinishded= false;
	// 预览弹出窗口
	private Dialog winDialog;
	private PhotoOneListener mPhotoOneListener;
	/**
	 * The step-1 record found by the last accepted scan; null means no photo.
	 */
	private StreetSdVo mData;
	/**
	 * Reused when saving so a retake keeps the same id; generated in onActivityResult if still
	 * null.
	 */
	private String mId;
	private SectionVo mVO;
	private boolean isenable = false;
	private boolean mLocatepass = false;
	// Number of the latest scan, read and written on the main thread only
	private int mScanSeq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.streetstepone_layout, container, false);
		mPhotoView = (PhotoView) view.findViewById(R.id.id_photoview);
		mPhotoView.setmPoiViewOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		// Every resume starts a fresh scan, including the one after returning from the camera,
		// which picks up the newly saved file.
		ReadFromSdcard read = new ReadFromSdcard();
		read.start();
		super.onResume();
	}

	class ReadFromSdcard extends Thread {
		// Scans are numbered on the main thread; only the latest one's result is applied.
		private final int mSeq = ++mScanSeq;

		@Override
		public void run() {
			StreetSdVo found = null;
			try {

				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获取SD卡中当前路段目录下的所有文件
					File file = new File(Environment.getExternalStorageDirectory().toString() + "/jiebian/pjd/"
							+  mVO.getRoadId());

					if (file.exists() == true) {
						File[] filesInDerectory = file.listFiles();
						for (File sdf : filesInDerectory) {

							// A name such as 1=120.5=30.2=abc=1 splits into num 1, x, y, id abc
							// and step 1. Fewer than five parts throws, and the outer catch then
							// ends the scan with whatever was found.
							String[] strId = sdf.getName().split("=");
							String num = strId[0];
							String x = strId[1];
							String y = strId[2];
							String id = strId[3];
							String step = strId[4];
							// mId takes the id of every file examined, not only the matching one.
							mId=id;
							if (num.equalsIgnoreCase("1")) {
								if (step.equalsIgnoreCase("1")) {
									// 确定上传的步骤
									found = new StreetSdVo();
									found.setNum(num);
									found.setX(x);
									found.setY(y);
									found.setId(id);
									found.setStep(step);
									
									if(sdf!=null&&sdf.getAbsolutePath()!=null){
										Bitmap bitmap1 = BitmapFactory.decodeFile(sdf.getAbsolutePath());
										if (bitmap1 != null) {
											// Only a thumbnail is kept in the record; the full
											// decode is recycled right after.
											found.setPic(CommonUtil.thumbnails(bitmap1, getActivity()));
										}
										bitmap1.recycle();
									}
									
					                  // The first match in listFiles order wins.
					                  break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted even when nothing matched, with a null obj; arg1 carries this scan's number.
			readSdHandler.obtainMessage(0, mSeq, 0, found).sendToTarget();
			super.run();
		}
	}

	public void setmVO(SectionVo mVO) {
		this.mVO = mVO;
	}

	public void setIsenable(boolean isenable) {
		this.isenable = isenable;
	}

	// 回调接口
	public interface PhotoOneListener {
		void photoone(boolean enable);

		void Id(String id);
	}

	public boolean ismLocatepass() {
		return mLocatepass;
	}

	public void setmLocatepass(boolean mLocatepass) {
		this.mLocatepass = mLocatepass;
	}

	public void setmPhotoOneListener(PhotoOneListener listener) {
		this.mPhotoOneListener = listener;
	}

	// 读取完成后刷新界面
	private Handler readSdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(mFinishded){
				return;
			}
			// A scan superseded by a newer one is ignored.
			if (msg.arg1 != mScanSeq) {
				return;
			}
			// A null result keeps the previous mData, which is why delete clears mData before
			// rescanning.
			if (msg.obj != null) {
				mData = (StreetSdVo) msg.obj;
			}
			if (mData != null && mData.getStep().equalsIgnoreCase("1")) {
				mId=mData.getId();
				mPhotoOneListener.Id(mId);
			}
			// Every accepted result redraws and notifies the listener.
			setAddPhotoIamgeBackgroud();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		mFinishded= true;
		super.onDestroy();
	}

	@Override
	public void delete(int num) {
		// A rescan starts only when CommonUtil.deletePhoto reports success.
		if (CommonUtil.deletePhoto(mData, mVO)) {
			mData = null;
			ReadFromSdcard read = new ReadFromSdcard();
			read.start();
		}
	}

	@Override
	public void photo(boolean isAdd, int num) {
		if (isAdd == true) {
			addPoi();
		} else {
			showPreviewDialog(num);
		}
	}

	@Override
	public void rephoto(boolean isAdd, int num) {
		// 重拍
		if (mData != null) {
			if (mData.getPic() != null) {
				if (isAdd == true) {
					addPoi();
				}
			}
		}
	}

	// 增加PhotoView
	private void addPoi() {
		// 判断SDCard存在与否
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// 已允许拍照且定位校验通过
			if (isenable && mLocatepass) {
				// 拍照
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

				File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
				Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.melbevex.streetgold.fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
				startActivityForResult(intent, 0);
			} else {
				// A locate state other than 1 shows one message; otherwise a distance failure
				// shows another. If neither applies, the text is left as it was but still made
				// visible.
				if (Constants.GPS_LOCATE_STATE != 1) {
					mPhotoView.getmGpsTextView().setText(getResources().getString(R.string.location_error2));
				} else if (Constants.isDISTANCE()) {
					mPhotoView.getmGpsTextView().setText(getResources().getString(R.string.location_error4));
				}
				mPhotoView.getmGpsTextView().setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(getActivity(), "\u8bf7\u786e\u8ba4\u5df2\u7ecf\u63d2\u5165SD\u5361", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is replaced for request code 0, so a cancelled capture is stopped by the resultCode
		// check below, not by the null check.
		if (requestCode == 0) {
			data = new Intent();
		}
		if (data == null) {
			return;
		}
		Bitmap bitmap;
		// 只处理拍照
		if (requestCode != 0 || resultCode != Activity.RESULT_OK) {
			return;
		}

		try {// 显示细图
			File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.melbevex.streetgold.fileprovider", file);
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inSampleSize = 2;// 压缩原图片
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 像素16位
				InputStream in = getActivity().getContentResolver().openInputStream(fileUri);
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
					// 缩放原图
					Bitmap location = CommonUtil.cutByScreen(bitmap, fileUri.toString());

					if (mId == null) {
						// The new id is road id + Constants.getTELENUMBER() + currentTimeMillis
						// from index 8, so a 13-digit millisecond value contributes its last five
						// digits.
						mId = mVO.getRoadId() + Constants.getTELENUMBER() + String.valueOf(System.currentTimeMillis()).substring(8);
						mPhotoOneListener.Id(mId);
					}
					// 保存点位图片
					if (!CommonUtil.savePjd(location, mVO.getRoadId(), "1", Constants.getGPS_LOCATION_X(),
							Constants.getGPS_LOCATION_Y(), mId, "1")) {
						Toast.makeText(getActivity(), "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5~", Toast.LENGTH_SHORT).show();
					}
					// temp.jpg is deleted only after a successful decode.
					file.delete();
				}
			} else {
				Toast.makeText(getActivity(), "\u4fdd\u5b58\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5~", Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setAddPhotoIamgeBackgroud() {

		// A stored thumbnail shows the photo with its X and reports true; otherwise the slot is
		// cleared and false is reported.
		if (mData != null && mData.getPic() != null) {
			mPhotoView.setmPhotoImageView(CommonUtil.thumbnails(mData.getPic(), getActivity()));
			mPhotoView.setmDelImageButton(View.VISIBLE);// 显示X
			mPhotoView.setNo(1);
			mPhotoOneListener.photoone(true);

		} else {
			mPhotoView.setmPhotoImageView(null);
			mPhotoView.setmDelImageButton(View.INVISIBLE);// 不显示x
			mPhotoView.setNo(0);
			mPhotoOneListener.photoone(false);
		}
	}

	/*
	 * 显示图片视窗
	 */
	private void showPreviewDialog(int pos) {
		// 创建弹出窗口
		View showImg = getActivity().getLayoutInflater().inflate(R.layout.prephoto_layout, null);
		// The preview reads mData's fields, so it needs a current record; it shows the full-size
		// file, not the thumbnail.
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
				// The dialog closes only when the delete succeeds.
				if (CommonUtil.deletePhoto(mData, mVO)) {
					mData = null;
					ReadFromSdcard read = new ReadFromSdcard();
					read.start();
					winDialog.dismiss();
				}
			}
		});

		File file = new File(Environment.getExternalStorageDirectory().toString() + "/jiebian/pjd/"
				+ mVO.getRoadId() + "/");

		// The file name is rebuilt from mData with num fixed at 1, so it matches the file the scan
		// picked.
		String realName = "1" + "=" + mData.getX() + "=" + mData.getY() + "=" + mData.getId() + "=" + mData.getStep();
		if (file.exists()) {

			File[] filesInDerectory = file.listFiles();
			for (File sdf : filesInDerectory) {
				// Matched without regard to case, then decoded at full size.
				if (sdf.getName().equalsIgnoreCase(realName)) {
					Bitmap bitmap = BitmapFactory.decodeFile(sdf.getPath());
					image.setImageBitmap(bitmap);
					break;
				}
			}
		}

		winDialog.setContentView(showImg);
		winDialog.show();

	}
}
