/*
 * Starts a QQ share from the caller's activity. fillBundle copies the content fields into a
 * bundle, and launchShare notifies start and opens CMQQShareActivity with that bundle as extras.
 * The bitmap travels through ShareBitmapCacher under an int key, and the share key goes along so
 * the activity can tag its result broadcasts.
 */
package com.jalnovio.share.util.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.ShareBitmapCacher;

/**
 * QQ分享
 */
public class CMQQShare extends BaseShare {

	private Activity activity;

	private Bundle params = new Bundle();

	@Override
	public BaseShare buildParams() {
		return this.fillBundle();
	}

	@Override
	public BaseShare share() {
		return this.launchShare();
	}

	protected CMQQShare(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public static CMQQShare newInstance(Activity activity) {

		return new CMQQShare(activity);
	}

	public CMQQShare fillBundle() {
		// 传递参数
		int itemKey = ShareBitmapCacher.getInstance().addBitmap(image);
		this.params.putInt("imagebitmap", itemKey);
		this.params.putString("imageurl", imageUrl);

		this.params.putString("reflink", targetUrl);

		this.params.putString("text", summary);

		this.params.putString("title", this.title);

		this.params.putString("share.onlykey", buildShareKey());

		return this;
	}

	public CMQQShare launchShare() {
		this.notifyShareStart();

		Intent intent = new Intent(activity, CMQQShareActivity.class);
		intent.putExtras(params);
		// buildParams must come before share, or the activity starts with an empty bundle.
		this.activity.startActivity(intent);
		return this;
	}

	@Override
	public String getShareType() {
		return "QQ";
	}

}
