/*
 * Builds WeChat share requests for text, web pages and images, and sends them through the single
 * IWXAPI created in the constructor. Each public share method first checks that the WeChat client
 * is installed; if it is not, it only shows a toast. For web pages and images with a non-empty
 * URL, Glide loads the picture asynchronously while the shared waiting dialog is visible, and the
 * SimpleTarget builds and sends the request once the bitmap arrives. With a null or empty URL, a
 * bundled drawable is decoded synchronously and the request is sent at once. Thumbnails travel as
 * PNG bytes, and every request gets a type-prefixed timestamp as its transaction id.
 */
package com.autonavi.jalnovio.share.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 微信分享工具类
 */
public class IWXShareHelper {
	/**
	 * Used for toasts, Glide loads and resource decoding, so it must stay valid while an
	 * asynchronous load is pending.
	 */
	private Context mContext;
	private final String WEIXINAPP_ID = "YOUR_WEIXIN_APP_ID";
	private IWXAPI wxApi;
	/**
	 * Image thumbnails are scaled to exactly 180 by 180 pixels, so the aspect ratio is not kept: a
	 * 1080x720 picture becomes 180x180.
	 */
	private static final int THUMB_SIZE = 180;
	/**
	 * Used both as the buffer size of the streams in imageToBitMap and as the chunk size in copy.
	 */
	private static final int IMGSIZE = 2048;

	/**
	 * One dialog is built once and reused by every Glide load: it is shown before the load, and
	 * the listener dismisses it on success or failure.
	 */
	CustomWaitingDialog mDialog;

	public IWXShareHelper(Context context) {
		mContext = context;
		wxApi = WXAPIFactory.createWXAPI(context, WEIXINAPP_ID);
		mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context, "加载中",
				true, null);
	}

	/**
	 * 发送文本内容的消息
	 */
	public void shareText(String context, boolean shareToFriend) {
		// Without an installed client nothing is sent, and the caller gets no return value telling
		// it so.
		if (wxApi.isWXAppInstalled()) {
			WXTextObject textObj = new WXTextObject();
			textObj.text = context;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = context;

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;
			// true selects WXSceneTimeline and false selects WXSceneSession; the web page and
			// image paths use the same mapping.
			req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;

			wxApi.sendReq(req);
		} else {
			Toast.makeText(mContext, "请确认是否安装微信客户端",
					Toast.LENGTH_SHORT).show(); // 未安装
		}
	}

	/**
	 * 发送网页内容的消息
	 */
	public void shareWebPage(final String httpUrl, final boolean shareToFriend,
			final String webImgUrl, final String shareTitle,
			final String shareText) {
		if (wxApi.isWXAppInstalled()) {
			// A null or empty URL skips the network load and falls back to the bundled
			// recommend_icon drawable.
			if (webImgUrl != null && !webImgUrl.equals("")) {
				SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = httpUrl;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = shareTitle;
						msg.description = shareText;

						// The full downloaded bitmap is PNG-encoded as the thumbnail without
						// scaling, unlike the image path, which scales to THUMB_SIZE first.
						msg.thumbData = bmpToByteArray(bitmap);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;

						wxApi.sendReq(req);
					}
				};
				// Must come before the load starts, because the listener may dismiss it as soon as
				// Glide answers.
				mDialog.show();
				Glide.with(mContext).load(webImgUrl).asBitmap()
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								mDialog.dismiss();
								// Returning false lets Glide carry on with its normal handling;
								// because the target overrides only onResourceReady, a failed load
								// sends no request.
								return false;
							}

							@Override
							public boolean onResourceReady(
									Bitmap resource, String model,
									Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								mDialog.dismiss();
								// Returning false lets Glide still deliver the bitmap to
								// simpleTarget, which is where the request is actually sent.
								return false;
							}
						}).into(simpleTarget);

			} else {
				// 默认分享图片
				Bitmap bmp = getImageResourse(R.drawable.recommend_icon);

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = httpUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareText;
				// The drawable is used at its decoded size here, with no THUMB_SIZE scaling.
				msg.thumbData = bmpToByteArray(bmp);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;

				wxApi.sendReq(req);
			}

		} else {
			Toast.makeText(mContext, "请确认是否安装微信客户端",
					Toast.LENGTH_SHORT).show(); // 未安装
		}
	}

	public void shareImage(String imageUrl, final boolean shareToFriend) {
		if (wxApi.isWXAppInstalled()) {
			if (imageUrl != null && !imageUrl.equals("")) {
				SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						// The full bitmap becomes the shared image, while a separately scaled copy
						// serves as the thumbnail.
						WXImageObject imgObj = new WXImageObject(bitmap);

						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;

						// The filter flag true gives smoother scaling at a little extra cost.
						Bitmap thumbImg = Bitmap.createScaledBitmap(bitmap,
								THUMB_SIZE, THUMB_SIZE, true);
						msg.thumbData = bmpToByteArray(thumbImg);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = msg;
						req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneTimeline
								: SendMessageToWX.Req.WXSceneSession;
						wxApi.sendReq(req);

					}
				};
				mDialog.show();
				Glide.with(mContext).load(imageUrl).asBitmap()
						.listener(new RequestListener<String, Bitmap>() {
							@Override
							public boolean onException(Exception e,
									String model, Target<Bitmap> target,
									boolean isFirstResource) {
								mDialog.dismiss();
								return false;
							}

							@Override
							public boolean onResourceReady(
									Bitmap resource, String model,
									Target<Bitmap> target,
									boolean isFromMemoryCache,
									boolean isFirstResource) {
								mDialog.dismiss();
								return false;
							}
						}).into(simpleTarget);

			} else {
                // 默认分享图片
                Bitmap bmp = getImageResourse(R.drawable.recommend_icon);
                // Same message layout as the network branch, but built synchronously from the
                // bundled drawable.
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                Bitmap thumbImg = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
                        THUMB_SIZE, true);

                msg.thumbData = bmpToByteArray(thumbImg);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = shareToFriend ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                wxApi.sendReq(req);
			}

		} else {
			Toast.makeText(mContext, "请确认是否安装微信客户端",
					Toast.LENGTH_SHORT).show(); // 未安装
		}
	}

	/**
	 * PNG is lossless, so Android ignores the quality value of 100; a failure in close is only
	 * printed, and the bytes already collected are still returned.
	 */
	private static byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Appends the current milliseconds to the type, so "img" at 12345 ms gives "img12345"; a null
	 * type yields the digits alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 从图片url获取BitMap
	 */
	public Bitmap imageToBitMap(String url) {
		// Blocks on network I/O, so it must not run on the Android main thread; it returns null on
		// any IOException or when the bytes are not a decodable image.
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		try {
			URL u = new URL(url);
			bis = new BufferedInputStream(u.openStream(),
					IMGSIZE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(out, IMGSIZE);
			copy(bis, bos);
			// Without this flush, bytes still held in the 2048-byte buffer would be missing from
			// out, and the decoded image would be truncated.
			bos.flush();
			byte[] data = out.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Only the input stream is closed; the output side wraps an in-memory array.
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 获取项目中的图片
	 */
	public Bitmap getImageResourse(int resId) {
		// Decodes at the density-scaled size; returns null if the resource cannot be decoded as a
		// bitmap.
		Bitmap bitmapOrg = BitmapFactory.decodeResource(
				mContext.getResources(), resId);
		return bitmapOrg;
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] b = new byte[IMGSIZE];
		int read;
		// Reads up to IMGSIZE bytes at a time until read returns -1 at end of stream, writing only
		// the bytes actually read.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

}
