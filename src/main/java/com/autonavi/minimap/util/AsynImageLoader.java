/*
 * Loads images by URL through three tiers: an in-memory cache held by mNettingImageHS, a disk
 * cache directory chosen at construction, and the network. loadBitmap and loadBitmapByNetwork
 * start an asynchronous MNImageDataProvider request and report the outcome later as handler
 * messages: 1000 for an error, 1001 for a cancel, 1002 for success and 1003 for progress.
 * loadBitmapSync instead downloads and decodes on the calling thread. Disk entries are named by
 * the MD5Tool digest of the URL, so writers and readers must use the same URL string. Decoding
 * goes through a bounds pass and then a subsampled pass.
 */
package com.autonavi.minimap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;

import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.minimap.net.ImageGetterCallBack;
import com.autonavi.minimap.protocol.ImageRequestor;
import com.autonavi.minimap.protocol.ImageResponse;
import com.autonavi.minimap.protocol.MNImageDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

/**
 * 带缓存的 网络图片下载
 */
public class AsynImageLoader {
	/**
	 * Static, so it is shared by every loader instance and reassigned by each constructor through
	 * checkFileData.
	 */
	private static File cacheFileDir; // 缓冲文件夹
	/**
	 * Pixel limit on either side; a larger image is decoded with a power-of-two inSampleSize.
	 */
	private final int IMAGE_MAX_SIZE = 1024;  // 定义图片加载大小

	ImageGetterCallBack mImageGetterCallBack; // 回调类
	Context mContext; // 上下文

	/**
	 * Holds only the most recently started asynchronous request; each network load replaces it.
	 */
	MNImageDataProvider imageProvider; // 图片下载处理
	/**
	 * Set by cancelLoadBitmapSync and read only in downloadImage; it stays set until it is cleared
	 * with false.
	 */
	private boolean mIsCancelled = false;

	/**
	 * 初始化
	 */
	public AsynImageLoader(Context context) {
		this.mContext = context;
		// 初始化默认数据
		mNettingImageHS = new NettingImageHs();
		// Must run after mContext is assigned, because the fallback directory comes from
		// mContext.getCacheDir().
		checkFileData(); // 准备缓存文件夹
	}

	/**
	 * 设置回调函数
	 * 
	 * @param callBack
	 */
	public void setCallBack(ImageGetterCallBack callBack) {
		this.mImageGetterCallBack = callBack;
	}

	/**
	 * 获取本地SD卡缓存文件夹
	 */
	private void checkFileData() {
		// Uses external storage under jalnovio/imagecache when it is mounted, otherwise the app
		// cache directory's imgcache; the result of mkdir is not checked.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			cacheFileDir = mContext.getCacheDir();
			cacheFileDir = new File(cacheFileDir, "imgcache");
			if (!cacheFileDir.exists()) {
				cacheFileDir.mkdir();
			}
		} else {
			File sdcardPath = Environment.getExternalStorageDirectory();
			File path = new File(sdcardPath, "jalnovio");

			if (!path.exists()) {
				path.mkdir();
			}

			File cachePath = new File(path, "imagecache");

			if (!cachePath.exists()) {
				cachePath.mkdir();
			}
			cacheFileDir = cachePath;
		}
	}

	/**
	 * 从SD卡中获取缓存
	 */
	public Bitmap getFromCacheFile(String imageUrl) {
		Bitmap bitmap = null;
		try {
			// The file name is the digest of the URL, so a URL cached by putImageDataToDisk is
			// found here; any exception, including a read or decode failure, yields null.
			String md5MagicString = MD5Tool.toMD5(imageUrl, false);
			File imgFile = new File(cacheFileDir, md5MagicString);
			if (imgFile.exists()) {

				FileInputStream fis = new FileInputStream(imgFile);
				// 从流获取字节数组
				byte readBuffer[] = new byte[128];
				int readCount = 0;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads the whole file in 128-byte chunks before decoding, since getBitmap needs a
				// byte array for both decode passes.
				while ((readCount = fis.read(readBuffer)) > -1) {
					baos.write(readBuffer, 0, readCount);
				}
				readBuffer = null;
				byte[] retArray = baos.toByteArray();
				baos.close();
				baos = null;
				fis.close();
				fis = null;
				bitmap = getBitmap(retArray);
				return bitmap;
			}
		} catch (Exception e) {

		}
		return bitmap;
	}

	/**
	 * 得到本地图片的绝对路径
	 */
	public String getImageUrlFromCache(String imageURL){
		// Returns the absolute path only when the cached file already exists, otherwise null;
		// nothing is downloaded.
		String md5MagicString = MD5Tool.toMD5(imageURL, false);
		File imgFile = new File(cacheFileDir, md5MagicString);
		if (!imgFile.exists()) {
			return null;
		}
		return imgFile.getAbsolutePath();
	}


	/**
	 * 删除本地SD卡缓存和内存缓存
	 * 
	 * @param imageURL
	 */
	public boolean delateBitmap(String imageURL) {
		boolean result = false;
		String md5MagicString = MD5Tool.toMD5(imageURL, false);
		// The memory entry is dropped first; the result is true only if the disk file existed and
		// File.delete succeeded.
		mNettingImageHS.deleteCache(imageURL);
		File imgFile = new File(cacheFileDir, md5MagicString);
		if (imgFile.exists()) {
			try {
				// 若文件删除成功，返回true，否则为false
				result = imgFile.delete();
			} catch (Exception e) {
				e.toString();
			}
		}
		return result;
	}

	public Bitmap loadBitmap(String imageURL) {
		// Returns a bitmap from memory or disk at once; on a double miss it starts a network
		// request and returns null, and the image arrives later as a 1002 message.
		Bitmap bitmap = mNettingImageHS.getFromMemCache(imageURL);
		if (bitmap == null) {

			bitmap = getFromCacheFile(imageURL);
			if (bitmap != null) {
				mNettingImageHS.putBitmapMem(imageURL, bitmap);
				// After a disk hit the bitmap is stored in memory and read back, so the caller
				// gets the instance the memory cache holds whenever one is available.
				Bitmap Temp = mNettingImageHS.getFromMemCache(imageURL);
				if (Temp != null) {
					bitmap = Temp;
					Temp = null;
				}
			} else {

				// 当网络访问缓存中没有的时 加入访问网络的列表中（姑且一个线程）
				if (!mNettingImageHS.exits(imageURL)) {
					// Registers the current callback only for a URL not yet registered, so a
					// repeated request does not add a second entry.
					mNettingImageHS.addItem(imageURL, mImageGetterCallBack);
				}

				// Each call builds a fresh requestor, response and provider; the provider replaces
				// imageProvider, so cancelDetailNetwork reaches only this latest one.
				ImageRequestor requestor = new ImageRequestor(imageURL);
				ImageResponse response = new ImageResponse();

				imageProvider = new MNImageDataProvider(mContext);

				imageProvider.setRequestor(requestor);
				imageProvider.setResponseor(response);

				NetImageLoaderCallBack mNetCallBack = new NetImageLoaderCallBack(
						imageURL);

				imageProvider.setNetDataCallBack(mNetCallBack);
				imageProvider
						.setScheduleCallBack(new MNImageDataProvider.ScheduleInterface() {
							@Override
							public void onNotify(String url, int nSchedule) {
								// Progress is not delivered on the provider's thread; it is
								// wrapped with the URL and posted to the handler as message 1003.
								NetBitmapGetterMessage bgm = new NetBitmapGetterMessage();
								bgm.nSchedule = nSchedule;
								bgm.url = url;
								Message msg = mNettingImageHS.getHandler()
										.obtainMessage(
												1003,
												bgm);
								mNettingImageHS.getHandler().sendMessage(msg);
							}
						});

				imageProvider.startNetRequestor();

				bitmap = null;
			}
		}
		return bitmap;
	}

	public void loadBitmapByNetwork(String imageURL) {
		// Same asynchronous request path as loadBitmap's miss branch, but it skips both cache
		// checks and always goes to the network.
		if (!mNettingImageHS.exits(imageURL)) {
			mNettingImageHS.addItem(imageURL, mImageGetterCallBack);
		}

		ImageRequestor requestor = new ImageRequestor(imageURL);
		ImageResponse response = new ImageResponse();

		imageProvider = new MNImageDataProvider(mContext);

		imageProvider.setRequestor(requestor);
		imageProvider.setResponseor(response);

		NetImageLoaderCallBack mNetCallBack = new NetImageLoaderCallBack(
				imageURL);

		imageProvider.setNetDataCallBack(mNetCallBack);
		imageProvider
				.setScheduleCallBack(new MNImageDataProvider.ScheduleInterface() {
					@Override
					public void onNotify(String url, int nSchedule) {
						NetBitmapGetterMessage bgm = new NetBitmapGetterMessage();
						bgm.nSchedule = nSchedule;
						bgm.url = url;
						Message msg = mNettingImageHS.getHandler()
								.obtainMessage(1003,
										bgm);
						mNettingImageHS.getHandler().sendMessage(msg);
					}
				});

		imageProvider.startNetRequestor();
	}

	public void cancelDetailNetwork() {
		// Cancels only a running request and then clears the field, so a second call does nothing.
		if (imageProvider != null && imageProvider.isRunning()) {
			imageProvider.cancel();
			imageProvider = null;
		}
	}

	/**
	 * 加载指定url 的图片 优先考虑内存 文件加载 这里同步加载 直接返回一个bitmap
	 * 
	 * @param imageURL
	 * @return
	 */
	public Bitmap loadBitmapSync(String imageURL) {
		// Blocking variant: memory, then disk, then a download on the calling thread. It returns
		// null on any failure, when the data cannot be decoded, or while mIsCancelled is set.
		Bitmap bitmap = mNettingImageHS.getFromMemCache(imageURL);
		if (bitmap == null) { 
			bitmap = getFromCacheFile(imageURL);
			if (bitmap != null) {
				mNettingImageHS.putBitmapMem(imageURL, bitmap);
				Bitmap Temp = mNettingImageHS.getFromMemCache(imageURL);
				if (Temp != null) {
					bitmap = Temp;
					Temp = null;
				}
			} else { 
				// downloadImage has already written the raw bytes to disk before this decode, so a
				// later getFromCacheFile can find them.
				byte[] bytes = downloadImage(imageURL);
				if (bytes != null) {
					try {
						/**
						 * 第一次主要是为了取得宽高信息
						 */
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
								options);
						/**
						 * 第二次才是创建图片资源
						 */
						BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
						int size = 1;
						if (options.outHeight > IMAGE_MAX_SIZE
								|| options.outWidth > IMAGE_MAX_SIZE) {
							// For example, a longest side of 3000 gives log(1024/3000)/log(0.5) ≈
							// 1.55, which rounds to 2, so inSampleSize is 4; a longest side of
							// 2000 gives ≈ 0.97, which rounds to 1, so the size is 2.
							double i = Math.log(IMAGE_MAX_SIZE
									/ (double) Math.max(options.outHeight,
											options.outWidth))
									/ Math.log(0.5);
							size = (int) Math.pow(2,
									(int) Math.round(i));
						} 
						bitmapOptions.inSampleSize = size;
						bitmap = BitmapFactory.decodeByteArray(bytes, 0,
								bytes.length, bitmapOptions);
						if (bitmap != null) {
							// Only a successful decode is cached in memory; an OutOfMemoryError or
							// any other exception falls through to the null result.
							mNettingImageHS.putBitmapMem(imageURL, bitmap); 
							return bitmap;
						}
					} catch (OutOfMemoryError e) { 
						 bitmap = null;
					} catch (Exception e) { 
						 bitmap = null;
					}
				}
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * 下载网络图片，生成byte数组
	 * 
	 * @param link
	 *            图片的url
	 * @return 图片数据
	 */
	private byte[] downloadImage(String link) {
		// Returns null for a null link, when no HTTP task can be created, on any exception, or
		// when mIsCancelled is set after the read.
		byte[] imageData = null;
		InputStream is = null;
		OutputStream os = null;
		if (link != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IHttpTask httpPost = null;
			try {
				httpPost = HttpTaskFactoryOM.instance().createHttpTask(mContext, link);

				if (httpPost == null)
					return imageData;

				// 30-second connection timeout.
				httpPost.setConnectionTimeOut(30* 1000);
				httpPost.getHttpRequest().getHeader()
						.put("Content-Type", "application/x-www-form-urlencoded");
				is = httpPost.request().getInputStream();
				// 从流获取字节数组
				byte readBuffer[] = new byte[128];
				int readCount = 0;
				while ((readCount = is.read(readBuffer)) > -1) {
					baos.write(readBuffer, 0, readCount);
				}
				readBuffer = null;
				imageData = baos.toByteArray();
				// The bytes are written to disk even when mIsCancelled then discards them from the
				// return value.
				putImageDataToDisk(link, imageData);
				if(mIsCancelled){
					imageData = null;
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}finally{
				// Each close and abort has its own try so one failure does not skip the others;
				// aborting the task releases the connection after success or failure.
				try {
					baos.close();
				} catch (Exception e) {
				}
				if(os != null){
					try {
						os.close();
					} catch (Exception e) {
					}
					os = null;
				}
				if(is != null){
					try {
						is.close();
					} catch (Exception e) {
					}
					is = null;
				}
				if(httpPost != null){
					try {
						httpPost.abort();
					} catch (Exception e) {
					}
					httpPost = null;
				}
			}
		}
		return imageData;
	}

	/**
	 * 将网络图片的图片数据写入本地SDCARD卡中的指定路径
	 * 
	 * @param imageURL
	 *            图片的url
	 * @param value
	 *            数据流
	 */
	private void putImageDataToDisk(String imageURL, byte[] value) {
		String md5MagicString = null;
		FileOutputStream fos = null;
		try {
			// An existing file for the same URL is overwritten; failures are swallowed and leave
			// no caller-visible signal.
			md5MagicString = MD5Tool.toMD5(imageURL, false);
			File imgFile = new File(cacheFileDir, md5MagicString);
			fos = new FileOutputStream(imgFile);
			fos.write(value);
			fos.flush();
			fos.close();
			fos = null;
		} catch (Exception e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
				fos = null;
			}
		}
	}

	private Bitmap getBitmap(byte data[]) {
		try{
			// Returns null for null input and turns OutOfMemoryError or other exceptions into null
			// rather than letting them propagate.
			if (data == null) {
				return null;
			}
			Bitmap bitmap = null;
			/**
			 * 第一次主要是为了取得宽高信息
			 */
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			/**
			 * 第二次才是创建图片资源
			 */
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			int size = 1;
			if (options.outHeight > IMAGE_MAX_SIZE
					|| options.outWidth > IMAGE_MAX_SIZE) {
				double i = Math.log(IMAGE_MAX_SIZE
						/ (double) Math.max(options.outHeight, options.outWidth))
						/ Math.log(0.5);
				size = (int) Math.pow(2, (int) Math.round(i));
			} else {
				// Small images are decoded at their stored pixel size, with Android's density
				// scaling turned off.
				bitmapOptions.inScaled = false;
				bitmapOptions.inDensity = 0;
				bitmapOptions.inTargetDensity = 0;
			}

			bitmapOptions.inSampleSize = size;
			bitmap = BitmapFactory
					.decodeByteArray(data, 0, data.length, bitmapOptions);
			return bitmap;
		}catch (OutOfMemoryError error) {
			return null;
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * Receives the provider's results for a single URL and turns each outcome into a handler
	 * message carrying a NetBitmapGetterMessage.
	 */
	class NetImageLoaderCallBack implements MNNetDataCallBack {
		String mImageURL = null;

		public NetImageLoaderCallBack(String imageURL) {
			mImageURL = imageURL;
		}

		@Override
		public void onNetCanceled(Requestor requestor) {
			// Cancel is reported as 1001 with a null bitmap, keyed by the requestor's URL.
			NetBitmapGetterMessage bgm = new NetBitmapGetterMessage();
			bgm.bitmap = null;
			bgm.url = requestor.getURL();
			Message msg = mNettingImageHS.getHandler().obtainMessage(
					1001, bgm);
			mNettingImageHS.getHandler().sendMessage(msg);
		}

		@Override
		public void onNetDataError(Requestor requestor, Responsor responsor) {
			// Errors are reported as 1000 with a null bitmap; onNetDataReceived also routes decode
			// failures here.
			NetBitmapGetterMessage bgm = new NetBitmapGetterMessage();
			bgm.bitmap = null;
			bgm.url = requestor.getURL();
			Message msg = mNettingImageHS.getHandler().obtainMessage(
					1000, bgm);
			mNettingImageHS.getHandler().sendMessage(msg);
		}

		@Override
		public void onNetDataFinished(Requestor requestor) {
		}

		@Override
		public void onNetDataReceived(Requestor requestor, Responsor responsor) {
			// Assumes the provider was given an ImageResponse, which loadBitmap and
			// loadBitmapByNetwork always set.
			ImageResponse imgResp = (ImageResponse) responsor;
			byte[] bytes = imgResp.imageData;
			Bitmap b = getBitmap(bytes);
			// Data that fails to decode is not cached and is reported as an error (1000) for this
			// URL.
			if (b != null) {
				putImageDataToDisk(requestor.getURL(), bytes); 
				NetBitmapGetterMessage bgm = new NetBitmapGetterMessage();
				bgm.bitmap = b;
				// Success is keyed by the URL this callback was built with, while the error and
				// cancel messages use requestor.getURL().
				bgm.url = mImageURL;
				Message msg = mNettingImageHS.getHandler().obtainMessage(
						1002, bgm);
				mNettingImageHS.getHandler().sendMessage(msg);
			} else {
				onNetDataError(requestor, responsor);
			}
		}

		@Override
		public void onNetProcess(Requestor requestor, Responsor responsor, int current,
				int total) {
		}
	}

	/**
	 * 按url做唯一的请求处理 及 回调函数
	 */
	private NettingImageHs mNettingImageHS; // HS 和回调函数

	/**
	 * Only affects downloadImage, and therefore loadBitmapSync; asynchronous requests are stopped
	 * with cancelDetailNetwork instead.
	 */
	public void cancelLoadBitmapSync(boolean mIsCancelled) {
		this.mIsCancelled = mIsCancelled;
	}
}
