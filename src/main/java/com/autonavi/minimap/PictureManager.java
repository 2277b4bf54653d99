/*
 * Starts the camera, gallery and system crop screens, then loads a captured JPEG, shrinks it
 * toward 480x800, turns it upright from its EXIF orientation and saves a smaller JPEG under the
 * report directory. startCamera tells the camera to write to OUT_FILE_ORIGINAL. getCameraBitmap
 * reads that file, which sets the shared degree field that getBitmap and createScaleedbitmap then
 * apply, and writes the result to OUT_FILE, which getReportBitmap returns as bytes.
 * setImageFromUri turns a picked image's Uri into a file path through MediaStore and opens the
 * crop screen for it.
 */
package com.autonavi.minimap;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PictureManager {
	public static final int IMAGE_MAX_WIDTH = 480;
	public static final int IMAGE_MAX_HEIGHT = 800;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PictureManager instance = null;

	private PictureManager() {
	}

	public static PictureManager getInstance() {
		if (null == instance) {
			instance = new PictureManager();
		}
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setImageFromUri(Uri uri, Activity activity) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = null;
		// From 4.4 on, a document id looks like "type:number", and the part after the colon is
		// used as the MediaStore _ID. Any failure, such as an id with no colon, falls back to
		// querying the Uri directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				String wholeID = DocumentsContract.getDocumentId(uri);
				String id = wholeID.split(":")[1];
				actualimagecursor = activity.getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								proj, MediaStore.Images.Media._ID + "=?",
								new String[] { id }, null);
			} catch (Exception e) {
				actualimagecursor = activity.getContentResolver().query(uri,
						proj, null, null, null);
			}
		} else {
			// 4.4以下系统调用方法
			actualimagecursor = activity.getContentResolver().query(uri, proj,
					null, null, null);
		}
		String img_path = null;
		// A null cursor or a null path column throws NullPointerException, and an empty cursor
		// returns early; in all three cases no crop starts. The finally block closes the cursor on
		// every path.
		try {
			int actual_image_column_index = actualimagecursor
					.getColumnIndex(MediaStore.Images.Media.DATA);

			if (!actualimagecursor.moveToFirst()) {
				return;
			}

			img_path = actualimagecursor.getString(actual_image_column_index)
					.toString();
		} catch (NullPointerException e) {
			return;
		} finally {
			if (null != actualimagecursor) {
				actualimagecursor.close();
			}
		}
		File file = new File(img_path);
		doCropPhoto(file, activity);
	}

	/**
	 * 调用裁剪界面，失败时提示
	 */
	public void doCropPhoto(File f, Activity activity) {
		try {

			Intent intent = getCropImageIntent(Uri.fromFile(f), activity);
			// The caller's onActivityResult must handle request code 10 to receive the crop
			// result.
			activity.startActivityForResult(intent, 10);
		} catch (Exception e) {
			ToastUtil.makeToast(activity,
					activity.getResources().getString(R.string.publish_fail), 1).show();
		}
	}

	public static final int ICON_SIZE = 90; // 图标的大小

	/**
	 * Asks for a square 1:1 crop scaled to 240x240 and for the cropped bitmap to come back in the
	 * result data.
	 */
	public static Intent getCropImageIntent(Uri photoUri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	public static Bitmap decodeUriAsBitmap(String imgPath) {
		return BitmapFactory.decodeFile(imgPath);
	}

	/**
	 * Set by readBitmap and read by createScaleedbitmap. A direct createScaleedbitmap call
	 * therefore rotates by the orientation of the last file read, and a failed read keeps the
	 * previous value.
	 */
	private int degree;

	/**
	 * Resolved once, when the class loads, against the external storage root.
	 */
	public static final String REPORTDIR = Environment
			.getExternalStorageDirectory() + "/jalnovio/reportimg";
	public static final String OUT_FILE = REPORTDIR + "/cameraScale.jpg";
	public static final String OUT_FILE_ORIGINAL = REPORTDIR + "/original_camera.jpg";

	public void startCamera(Context context, int requestcode) {
		if (context != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File mediaStorageDir = new File(REPORTDIR);
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdirs();
			}

			// The camera writes the full-size photo here, and getCameraBitmap reads this same
			// path, so it only gives a fresh result after a capture. context must be an Activity,
			// or the cast throws.
			File file = new File(OUT_FILE_ORIGINAL);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			((Activity) context).startActivityForResult(intent, requestcode);
		}
	}

	public void pickPhoto(Context context, int requestcode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, requestcode);
	}

	public Bitmap getCameraBitmap() {
		// Returns null when the original file is missing or can't be decoded. Otherwise the
		// scaled, rotated bitmap is also saved to OUT_FILE at JPEG quality 85.
		Bitmap bitmap = readBitmap(OUT_FILE_ORIGINAL);
		if (bitmap != null) {
			compressCameraFile(bitmap, OUT_FILE);
		}
		// Re-reads the saved copy only if the decoded bitmap has been recycled.
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = readBitmap(OUT_FILE);
		}

		return bitmap;
	}

	@Deprecated
	public Bitmap getAlbumBitmap() {
		// Same flow as getCameraBitmap, but the copy is saved at quality 80.
		Bitmap bitmap = readBitmap(OUT_FILE_ORIGINAL);
		if (bitmap != null) {
			compressAlbumFile(bitmap, OUT_FILE);
		}
		if (bitmap != null && bitmap.isRecycled()) {
			bitmap = readBitmap(OUT_FILE);
		}

		return bitmap;
	}

	private Bitmap readBitmap(String filename) {
		Bitmap bitmap = null;
		try {
			File f = new File(filename);
			FileInputStream in = new FileInputStream(f);
			// Buffers the whole file into memory before decoding. A missing file throws before
			// degree is updated, and every exception yields null.
			byte[] buffer = new byte[128];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				while ((len = in.read(buffer)) > -1) {
					baos.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			byte[] byteArray = baos.toByteArray();
			baos.close();

			degree = getBitmapDegree(filename);
			bitmap = getBitmap(byteArray);
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * 解码图片数据，按最大宽高采样并缩放
	 */
	private Bitmap getBitmap(byte[] data) {
		try {
			float SCALED_SIZE = 1F;
			if (data != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();

				// The first pass reads only the dimensions and allocates no pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				BitmapFactory.Options options1 = new BitmapFactory.Options();
				// inSampleSize is 2 raised to round(log2(max side / 800)). For a 3264x2448 image:
				// 3264/800 = 4.08, log2 is about 2.03, which rounds to 2, so the sample size is 4
				// and the decode is about 816x612. For 1000x500: log2(1.25) is about 0.32, which
				// rounds to 0, so there is no subsampling.
				if (options.outHeight > IMAGE_MAX_HEIGHT
						|| options.outWidth > IMAGE_MAX_WIDTH) {
					// 该值会影响options1.outHeight 和 options1.outWidth
					options1.inSampleSize = (int) Math
							.pow(
									2,
									(int) Math.round(Math.log(IMAGE_MAX_HEIGHT
											/ (double) Math.max(
													options.outHeight,
													options.outWidth))
											/ Math.log(0.5)));
				} else {
					// An image already within 480x800 is still decoded at half size in each
					// direction, with density scaling turned off.
					options1.inScaled = false;
					options1.inDensity = 0;
					options1.inTargetDensity = 0;
					options1.inSampleSize = 2;
				}
				Bitmap imagebitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length, options1);

				// Extra scaling applies only when both sides still exceed the limits, and the
				// ratios are compared with integer division. For a portrait decode of 816 tall by
				// 612 wide, 816/800 and 612/480 both give 1, so the width ratio 480/612 (about
				// 0.784) is used, giving about 640x480.
				if (options1.outHeight > IMAGE_MAX_HEIGHT
						&& options1.outWidth > IMAGE_MAX_WIDTH) {
					if (options1.outHeight / IMAGE_MAX_HEIGHT > options1.outWidth
							/ IMAGE_MAX_WIDTH) {// 按照高的比例
						SCALED_SIZE = IMAGE_MAX_HEIGHT / (float) options1.outHeight;
					} else {
						SCALED_SIZE = IMAGE_MAX_WIDTH / (float) options1.outWidth;
					}
					if (SCALED_SIZE == 0) {
						SCALED_SIZE = 1F;
					}
				}
				// If decoding returned null, the NullPointerException here is caught and getBitmap
				// returns null. Running out of memory also returns null.
				return createScaleedbitmap(imagebitmap, SCALED_SIZE);
			}

		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}
		return null;
	}

	/**
	 * 根据比例进行定量缩放
	 * 
	 * 
	 * @param bitmap
	 * @param scaleSize
	 */
	public Bitmap createScaleedbitmap(Bitmap bitmap, float scaleSize) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		// Scaling comes before rotation. createBitmap sizes the new bitmap to the transformed
		// bounds, so a 90 or 270 degree turn swaps width and height. The true argument turns on
		// filtering.
		Matrix matrix = new Matrix();
		// 可进行放大、缩小
		matrix.postScale(scaleSize, scaleSize);
		matrix.postRotate(degree);
		Bitmap scaleedbitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return scaleedbitmap;
	}

	public void compressCameraFile(Bitmap bitmap, String fileName) {
		if (bitmap == null || fileName == null || fileName.equals("")) {
			return;
		}
		File file = new File(fileName);
		// Whatever sits at fileName is removed and recreated empty before the JPEG bytes are
		// written.
		file.mkdirs();
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole JPEG is built in memory first. A write failure is swallowed and can leave
			// an empty file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}
	
	public void compressAlbumFile(Bitmap bitmap, String fileName) {
		if (bitmap == null || fileName == null || fileName.equals("")) {
			return;
		}
		File file = new File(fileName);
		file.mkdirs();
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality 80, lower than the 85 used for camera photos.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			FileOutputStream fos = new FileOutputStream(fileName);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the bytes of OUT_FILE, so it only has content after getCameraBitmap or
	 * getAlbumBitmap has saved it. Returns null if the file is missing or unreadable.
	 */
	public byte[] getReportBitmap() {
		File f = new File(OUT_FILE);
		boolean exit = f.exists();
		try {
			if (exit) {
				InputStream inputStream = new FileInputStream(f);
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len = 0;
					while ((len = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					return baos.toByteArray();
				} finally {
					inputStream.close();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取拍摄的照片旋转的角度，用于重新矫正图像的角度之用
	 * 
	 * @param photoUri
	 * @return
	 */
	private int getBitmapDegree(String photoUri) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(photoUri);
			// 获取图片的旋转方向
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three rotate orientations give a nonzero angle. Flipped or transposed
			// orientations, a missing tag and unreadable files all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotate = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			default:
				break;
			}

		} catch (IOException e) {
			rotate = 0;
		}
		return rotate;

	}

}
