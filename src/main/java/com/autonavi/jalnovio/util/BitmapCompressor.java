/*
 * Shrinks images in two ways: power-of-two subsampling while decoding, so oversized pixels are
 * never loaded, and a JPEG round trip at a clamped quality. The path form subsamples first and
 * encodes after. The Bitmap form encodes first and then subsamples the JPEG bytes.
 */
package com.autonavi.jalnovio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	public final static Bitmap compressBitmapByOutSize(int widthMax,
			int heightMax, String path, boolean isPng) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; // 仅解析
		if (isPng) {// png
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		} else {
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		BitmapFactory.decodeFile(path, opts);
		int inSampleSize = 1;
		// The sample size doubles while half of the sampled size still exceeds a bound, so the
		// result can be up to twice the bound. For example, a 4000x3000 image with 1000x1000
		// bounds stops at 2, because 4000/2/2 = 1000 is not above 1000, and decodes at about
		// 2000x1500.
		while (opts.outWidth / inSampleSize / 2 > widthMax
				|| opts.outHeight / inSampleSize / 2 > heightMax) {
			inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}
	
	public final static Bitmap compressBitmap(int widthMax, int heightMax, float qualityRate, String path, boolean isPng) {
		// 第一次压缩
		Bitmap returnBitmap = compressBitmapByOutSize(widthMax, heightMax, path, isPng);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		// qualityRate is scaled to 100 and clamped to 1..100, so 0.75 gives 75, 0 gives 1 and 1.5
		// gives 100.
		int percent = (int)(quality * qualityRate);
		if (percent > 1) {
		    if (percent > 100) percent = 100;
		} else {
		    percent = 1;
		}
		// 二次压缩
		returnBitmap.compress(Bitmap.CompressFormat.JPEG, percent, baos);
		byte[] resultBuffer = baos.toByteArray();
		
		Bitmap finalBitmap = BitmapFactory.decodeByteArray(resultBuffer, 0, resultBuffer.length);
		
		return finalBitmap;
	}
	
	public final static Bitmap compressBitmap(int widthMax, int heightMax, float qualityRate, Bitmap orgBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		int percent = (int)(quality * qualityRate);
		if (percent > 1) {
		    if (percent > 100) percent = 100;
		} else {
		    percent = 1;
		}
		// 二次压缩
		orgBitmap.compress(Bitmap.CompressFormat.JPEG, percent, baos);
		
		// 继续压缩到指定大小
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; // 仅解析
		BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opts);
		
		int inSampleSize = 1;
		while (opts.outWidth / inSampleSize / 2 > widthMax
				|| opts.outHeight / inSampleSize / 2 > heightMax) {
			inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = inSampleSize;
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size(), opts);
	}
}
