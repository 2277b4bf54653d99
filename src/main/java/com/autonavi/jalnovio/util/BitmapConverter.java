/*
 * Produces downsampled, upright images from a path, reusing BitmapCompressor's subsampled decode
 * and BitmapRotator's orientation lookup and rotation. compressBitmapFile writes the result beside
 * the source with a "_c" suffix and returns that path. compressBitmapFileInBytes returns a bitmap
 * re-decoded from the encoded bytes, and bitmapToBase64 encodes a bitmap at full quality. Each
 * intermediate bitmap is recycled once it has been replaced.
 */
package com.autonavi.jalnovio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapConverter {
	public static final String compressBitmapFile(int widthMax, int heightMax,
			float qualityRate, String path, boolean isPng) throws IOException {
		int degree = BitmapRotator.getPictureFileDegree(path);
		Bitmap returnBitmap = getOriginBitmap(widthMax, heightMax, path, isPng);
		
		// Only a positive degree triggers rotation; the unrotated bitmap is recycled after the
		// rotated copy exists.
		if (degree > 0) {
			// 旋转到正方向
			Bitmap returnBitmap2 = BitmapRotator.rotateBitMap(returnBitmap,
					degree);
			returnBitmap.recycle();
			returnBitmap = returnBitmap2;
		}
		// 写入文件
		File resultFile = new File(path + "_c");
		// An existing "_c" file is reused and overwritten from the start, since FileOutputStream
		// truncates it.
		resultFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(resultFile);
		int quality = 100;
		// Quality is scaled to 100 and clamped to 1..100; PNG encoding ignores the quality hint.
		int percent = (int) (quality * qualityRate);
		if (percent > 1) {
			if (percent > 100)
				percent = 100;
		} else {
			percent = 1;
		}
		// 二次压缩
		returnBitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
				percent, fos);
		fos.flush();
		fos.close();
		returnBitmap.recycle();
		return resultFile.getAbsolutePath();
	}
	
	public static String bitmapToBase64(Bitmap bitmap, boolean isPng) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
				100, baos);
		// Base64.DEFAULT inserts line breaks into long output.
		String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		return encoded;
	}
	
	private static final Bitmap getOriginBitmap(int widthMax, int heightMax,
			String path, boolean isPng) {
		// 第一次压缩
		Bitmap returnBitmap = BitmapCompressor.compressBitmapByOutSize(
				widthMax, heightMax, path, isPng);
		return returnBitmap;
	}
	
	/**
	 * 按尺寸和质量压缩图片，并旋转到正方向
	 */
	public static final Bitmap compressBitmapFileInBytes(int widthMax,
			int heightMax, float qualityRate, String path, boolean isPng)
			throws IOException {
		int degree = BitmapRotator.getPictureFileDegree(path);

		Bitmap returnBitmap = getOriginBitmap(widthMax, heightMax, path, isPng);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		int percent = (int) (quality * qualityRate);
		if (percent > 1) {
			if (percent > 100)
				percent = 100;
		} else {
			percent = 1;
		}
		// 二次压缩
		returnBitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
				percent, baos);
		byte[] resultBuffer = baos.toByteArray();

		// The source can be recycled here because the encoded bytes no longer depend on it.
		// Rotation is then applied to the re-decoded bitmap rather than before encoding.
		returnBitmap.recycle();
		Bitmap finalBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(resultBuffer));
		if (degree > 0) {
			// 旋转到正方向
			Bitmap returnBitmap2 = BitmapRotator.rotateBitMap(finalBitmap,
					degree);
			finalBitmap.recycle();
			finalBitmap = returnBitmap2;
		}

		return finalBitmap;
	}
}
