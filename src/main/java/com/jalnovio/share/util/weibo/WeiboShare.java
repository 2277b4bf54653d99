/*
 * Builds a Weibo share from the fields inherited from BaseShare and launches WBShareActivity to
 * send it. buildParams copies those fields into a Bundle under fixed keys, and share passes that
 * Bundle on as Intent extras. buildParams must therefore run before share, or the activity
 * receives an empty Bundle.
 */
package com.jalnovio.share.util.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.jalnovio.share.util.weibo.activity.WBShareActivity;

public class WeiboShare extends BaseShare {
	private Activity activity;
	/**
	 * Filled by buildParams and read by share; it lives as long as this object, so a second
	 * buildParams overwrites the same keys.
	 */
	private Bundle extras = new Bundle();

	protected WeiboShare(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public static WeiboShare create(Activity activity) {
		return new WeiboShare(activity);
	}

	@Override
	public BaseShare buildParams() {
		// The bitmap itself never goes into the Bundle; only the id returned by the cacher does,
		// and WBShareActivity takes the bitmap back by that id.
		int bitmapId = ShareBitmapCacher.getInstance().addBitmap(image);
		extras.putInt("imagebitmap", bitmapId);
		extras.putString("imageurl", imageUrl);
		extras.putString("reflink", targetUrl);
		extras.putString("text", this.summary);
		extras.putString("title", title);
		extras.putString("share.onlykey", buildShareKey());
		return this;
	}

	@Override
	protected String getShareType() {
		return "WEIBO";
	}

	@Override
	public BaseShare share() {
		// Start is signalled before the activity is launched, while the outcome is reported later
		// by the activity's broadcasts.
		notifyShareStart();
		Intent intent = new Intent(activity, WBShareActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
		return this;
	}
}
