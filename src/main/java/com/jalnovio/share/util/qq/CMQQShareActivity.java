/*
 * Activity that receives a QQ share request, copies its extras into a CMQQShareInner helper and
 * sends the share at once from onCreate. When the activity result comes back it is handed to the
 * Tencent instance with the helper's listener, and the activity then closes.
 */
package com.jalnovio.share.util.qq;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.tencent.tauth.Tencent;

public class CMQQShareActivity extends BaseShareActivity {
	private String link = "";
	private String text = "";
	private String title = "";
	private Bitmap bitmap = null;
	private String imageUrl = "";

	public CMQQShareInner shareHelper;
	private Tencent tencent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both the Tencent instance and the helper must exist before shareNow runs and before
		// onActivityResult uses them.
		tencent = Tencent.createInstance(BaseConstant.getQQAppId(), this);
		shareHelper = CMQQShareInner.newInstance(this);

		readArguments(this.getIntent().getExtras());

		/**
		 * 分享到QQ
		 */
		this.shareNow();
	}

	private void readArguments(Bundle bundle) {

		link = bundle.getString("reflink");
		text = bundle.getString("text");
		title = bundle.getString("title");
		imageUrl = bundle.getString("imageurl");
		int itemKey = bundle.getInt("imagebitmap", -1);
		// Only a key above -1 is looked up; -1 is the default when the extra is absent.
		if (itemKey > -1) {
			bitmap = ShareBitmapCacher.getInstance().takeBitmap(itemKey);
		}
	}

	private void shareNow() {
		shareHelper.setImageUrl(imageUrl).setImage(bitmap).setTargetUrl(link)
				.setSummary(text).setTitle(title).buildParams().share();
	}

	/**
	 * 将分享结果交给Tencent SDK处理，然后关闭该Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		tencent.onActivityResultData(requestCode, resultCode, data, shareHelper.getListener());
		this.finish();
	}

}
