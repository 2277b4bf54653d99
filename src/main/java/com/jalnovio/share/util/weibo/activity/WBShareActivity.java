/*
 * Activity that reads the share content from its Intent extras, builds a Weibo message from it and
 * hands it to the Weibo SDK share handler as soon as it is created. When a result comes back,
 * onNewIntent passes it to doResultIntent with this class as the callback. The callback methods
 * each broadcast a success, cancel or failed intent keyed by the share key. pendingFinish closes
 * the activity on the next resume after a result, and onDestroy always broadcasts an end intent.
 */
package com.jalnovio.share.util.weibo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.valvonor.www.cmsharelibrary.R;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.jalnovio.share.util.tool.ShareIntentFactory;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WBShareActivity extends BaseShareActivity implements WbShareCallback{

	private String refLink = "";
	private String text = "";
	private String title = "";
	private Bitmap bitmap = null;
	private String imageUrl = "";
	/**
	 * Set once a result intent arrives and checked in onResume.
	 */
	private boolean pendingFinish = false;

	WbShareHandler shareHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiboshare);
		// The extras must be read before shareWeibo runs, because shareWeibo uses the fields they
		// fill.
		readIntentExtras(getIntent().getExtras());
		shareHandler = new WbShareHandler(this);
		shareHandler.a();
		shareWeibo();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The flag is set before the result is handled, so the onResume that follows closes this
		// activity.
		pendingFinish = true;
		shareHandler.doResultIntent(intent, this);
	}

    @Override
    protected void onResume(){
        super.onResume();
        if (pendingFinish) finish();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent on every destroy, whether or not a success, cancel or failed broadcast came first.
		LocalBroadcastManager
				.getInstance(this)
				.sendBroadcast(
						ShareIntentFactory
								.createEndIntent(getShareKey()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the success broadcast only to local receivers, keyed so that a listener can match it
	 * to its own share.
	 */
	@Override
	public void a() {
		LocalBroadcastManager
				.getInstance(this)
				.sendBroadcast(
						ShareIntentFactory
								.createSuccessIntent(getShareKey()));
	}

	/**
	 * Sends the cancel broadcast for this share key.
	 */
	@Override
	public void b() {
		LocalBroadcastManager
				.getInstance(this)
				.sendBroadcast(
						ShareIntentFactory
								.createCancelIntent(getShareKey()));
	}

	/**
	 * Sends the failed broadcast for this share key.
	 */
	@Override
	public void c() {
		LocalBroadcastManager
				.getInstance(this)
				.sendBroadcast(
						ShareIntentFactory
								.createFailedIntent(getShareKey()));
	}

	public void shareWeibo() {
		// The message carries an image only if a bitmap was found and has not been recycled. It
		// carries text only if at least one of link, title or text is not blank, so a share with
		// neither sends an empty message.
		WeiboMultiMessage message = new WeiboMultiMessage();
		// 添加配图
		if (bitmap != null && !bitmap.isRecycled()) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
            message.imageObject = imageObject;
		}

		// 分享中是否有文字
		if (!ShareStringUtils.isBlank(
				refLink, true)
				|| !ShareStringUtils.isBlank(title,
				true)
				|| !ShareStringUtils.isBlank(text,
				true)) {
			TextObject textObject = new TextObject();
			// Each text value is set only when it is not blank, so a blank value leaves its field
			// at the TextObject default.
			if (!ShareStringUtils.isBlank(
					refLink, true)) {
                textObject.a = (refLink);
			}
			if (!ShareStringUtils.isBlank(
					text, true)) {
                textObject.g = (text);
			}
			if (!ShareStringUtils.isBlank(
					title, true)) {
                textObject.d = (title);
			}
            message.textObject = textObject;
		}

		shareHandler.shareMessage(message, false);
	}

	private void readIntentExtras(Bundle extras) {
		// Bundle.getString returns null for a missing key, which replaces the empty-string
		// defaults.
		refLink = extras.getString("reflink");
		title = extras.getString("title");
		imageUrl = extras.getString("imageurl");
		text = extras.getString("text");
		// -1 is the default when the key is absent; only ids of 0 or more are looked up in the
		// cacher.
		int imageId = extras.getInt("imagebitmap", -1);
		if (imageId > -1) {
			bitmap = ShareBitmapCacher.getInstance()
					.takeBitmap(imageId);
		}
	}

}
