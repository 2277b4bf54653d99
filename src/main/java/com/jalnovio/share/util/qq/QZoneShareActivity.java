/*
 * Activity that receives a QZone share request, reads the extras written by QZoneSahre.fillBundle
 * into fields and passes them to a QZoneShareInner helper, which builds and sends the share from
 * onCreate.
 */
package com.jalnovio.share.util.qq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.tencent.tauth.Tencent;

public class QZoneShareActivity extends BaseShareActivity {

	private String link = "";
	private String text = "";
	private String title = "";
	private Bitmap bitmap = null;
	private String imageUrl = "";

	public QZoneShareInner shareHelper;
	public Tencent tencent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The helper is created first because shareNow uses it.
		shareHelper = QZoneShareInner.newInstance(this);
		this.readArguments(this.getIntent().getExtras());
		this.shareNow();
	}

	private void readArguments(Bundle bundle) {

		link = bundle.getString("reflink");
		text = bundle.getString("text");
		title = bundle.getString("title");
		imageUrl = bundle.getString("imageurl");
		int itemKey = bundle.getInt("imagebitmap", -1);
		// A missing "imagebitmap" extra reads as -1 and leaves bitmap null, so no cache lookup
		// happens.
		if (itemKey > -1) {
			bitmap = ShareBitmapCacher.getInstance().takeBitmap(itemKey);
		}
	}

	/**
	 * 将分享结果交给Tencent SDK处理，然后关闭该Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.getListener());
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Adds nothing to the default key handling.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 立即分享
	 */
	public void shareNow() {

		// buildParams has to run before share, because share reads the same target URL to pick its
		// call.
		this.shareHelper.setTitle(title).setSummary(text).setImage(bitmap)
				.setTargetUrl(link).setImageUrl(imageUrl).buildParams().share();
	}

}
