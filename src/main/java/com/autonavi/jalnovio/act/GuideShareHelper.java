/*
 * Lets the user share a voice-guide point of interest by SMS, Weibo, WeChat chat or Moments, QQ or
 * QZone. showSelectDialog lists the targets from getData, showing the chat and QQ entries only
 * when those clients are installed. A pick in OnGuideShareSelectListener builds the share URL,
 * title and text into fields and dispatches on the item's mode. QQ and QZone need an image file
 * path, so creatFile writes or reuses an icon PNG on external storage and asks the media scanner
 * to scan it. Only in the scan callback does it share, reading the fields set earlier by the
 * listener.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.QZoneSahre;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatMomentsShare;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.weibo.WeiboShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 语音导游分享功能帮助
 */
public class GuideShareHelper {

	/**
	 * Mode values stored under "mode" in each list row. The switch in OnGuideShareSelectListener
	 * uses the same numbers as literal cases, so the two must stay in step.
	 */
	private int ChoicesModeOne = 1; // 短信
	private int ChoicesModeTwo = 2; // 微博
	private int ChoicesModeThree = 3; // 微信
	private int ChoicesModeFour = 4; // 朋友圈
	private int ChoicesModeFive = 5; // QQ
	private int ChoicesModeSix = 6; // Q空间
	private Activity mActivity;
	private BaseShare mWechatShare;

	/**
	 * 分享结果参数，在每次分享之前确定
	 */
	private String mShareTitle = "";
	private String mShareText = "";
	private String mShareUrl = "";
	/** 构造函数中初始化 */

	private Context mContext;
	/**
	 * 这一组key为用户分享的url中增补的key名称
	 */
	public static final String KEY_POIID = "id";
	public static final String KEY_CITY = "city";
	/**
	 * Base of every share link. mShareUrl appends KEY_POIID, "=" and mPoiId to it.
	 */
	public static final String KEY_SHARE_URL = "http://share.example:8888/cmwap/html/guide.html?";
	/**
	 * Intent 过程中传递的poiName,poiId
	 */
	private String mPoiName = "";
	private String mPoiId = "";
	private String mCityCode = "";

	/**
	 * Used both to look for an existing icon file and as the name written by insertImageToFile.
	 */
	private static final String FILEIMAGE_NAME = "recommend.png";
	/**
	 * 构造函数 需要输入 分享使用的Activity,poiName,poiId,cityCode
	 * 
	 * @param mactivity
	 * @param poiName
	 * @param poiId
	 * @param cityCode
	 */
	public GuideShareHelper(Activity mactivity, String poiName, String poiId,
			String cityCode) {
		// The same Activity serves as context for resources, dialogs and share clients.
		mActivity = mactivity;
		mContext = mactivity;
		mPoiName = poiName;
		mPoiId = poiId;
		mCityCode = cityCode;
		mWechatShare = WechatShare.create(mActivity);
	}

	/* 显示分享平台选择Dialog */
	public void showSelectDialog() {
		// Rows come from getData. The adapter binds each map's "title" and "img" keys to the row's
		// text and image views; the "mode" key is read only on click.
		String title = mActivity.getString(R.string.share_mode);
		// 自定义view
		View view = LayoutInflater.from(mActivity).inflate(R.layout.choicelist,
				null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		List<String> contentList = new ArrayList<String>();
		List<Map<String, Object>> listdata = getData();
		SimpleAdapter adapter = new SimpleAdapter(mActivity, listdata,
				R.layout.dialog_simple_list_item_img, new String[] { "title",
						"img" },
				new int[] { R.id.txt_info, R.id.img_ava });
		CustomSimpleListDialog listDialog = CmccListDialogBuilder.buildeSimpleListDialog(mActivity,
				title, adapter, new OnGuideShareSelectListener());
		listDialog.setCancelText(R.string.cancel);
		listDialog.activeButton(-2);
		listDialog.show();
	}

	/* 微信分享 */
	private void shareWechat(Activity ac, String shareUrl, String shareTitle,
			String shareText, Bitmap bitmap) {
		// Each call builds a fresh share object from the given activity and hands it the decoded
		// icon bitmap.
		BaseShare wechatshare = WechatShare.create(ac);
		wechatshare.setImage(bitmap).setTargetUrl(shareUrl)
				.setTitle(shareTitle).setSummary(shareText).buildParams();
		wechatshare.share();
	}

	/* 微信朋友圈分享 */
	private void shareWechatMoment(Activity ac, String shareUrl,
			String shareTitle, String shareText, Bitmap bitmap) {
		// Moments gets the title and text joined by a newline as its title, with the text repeated
		// as the summary.
		BaseShare wechatmomentshare = WechatMomentsShare.create2(ac);
		wechatmomentshare.setImage(bitmap).setTargetUrl(shareUrl)
				.setTitle(shareTitle + "\n" + shareText).setSummary(shareText)
				.buildParams();
		wechatmomentshare.share();

	}

	/* 微博分享 */
	private void shareWeiBo(Activity ac, String shareUrl, String shareTitle,
			String shareText, Bitmap bitmap) {
		BaseShare weibosahre = WeiboShare.create(ac);
		weibosahre.setImage(bitmap).setTitle(shareTitle)
				.setSummary(shareText).setTargetUrl(shareUrl).buildParams();
		weibosahre.share();
	}

	/* 短信分享 */
	private void shareMsg(String content) {

		// SMS goes through SendShareMessageActivity, with the whole message under the "CONTENT"
		// extra.
		Intent intent = new Intent(mActivity, SendShareMessageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("CONTENT", content);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/* QQ好友分享 */
	private void shareQQ(String shareUrl, String imagPath, String shareTitle,
			String shareText) {
		// Takes a file path rather than a bitmap; the path comes from the media-scan callback.
		BaseShare qqsahre = CMQQShare.newInstance(mActivity);
		qqsahre.setImageUrl(imagPath);
		qqsahre.setTargetUrl(shareUrl);
		qqsahre.setTitle(shareTitle);
		qqsahre.setSummary(shareText);
		qqsahre.buildParams();
		qqsahre.share();
	}

	/* QQ空间分享 */
	private void shareQZone(String shareUrl, String imatPath,
			String shareTitle, String shareText) {
		BaseShare qzonesahre = QZoneSahre.newInstance(mActivity);
		qzonesahre.setImageUrl(imatPath);
		qzonesahre.setTargetUrl(shareUrl);
		qzonesahre.setTitle(shareTitle);
		qzonesahre.setSummary(shareText);
		qzonesahre.buildParams();
		qzonesahre.share();
	}

	/**
	 * sharetype is 0 for QQ and 1 for QZone, a separate numbering from the list modes 5 and 6. The
	 * icon is decoded up front but written only when no recommend.png already exists in the
	 * AndmapImage directory.
	 */
	private void creatFile(final int sharetype) {
		File file = null;
		Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.recommend_icon);
		File dir = new File(Environment.getExternalStorageDirectory(),
				"AndmapImage");
		// A newly made directory cannot hold the file yet, so the icon is written straight away.
		if (!dir.exists()) {
			dir.mkdir();
			// 写入图片
			file = insertImageToFile(bitmap, dir);
		} else {
			// 寻找文件是否存在
			File filelist[] = dir.listFiles();
			// Linear search by exact file name; the first match is reused as is, without rewriting
			// it.
			if (filelist != null && filelist.length > 0) {
				for (int i = 0; i < filelist.length; i++) {
					if (filelist[i].getName().equals(FILEIMAGE_NAME)) {
						file = filelist[i];
						break;
					}
				}
				if (null == file) {
					// 创建文件
					file = insertImageToFile(bitmap, dir);
				}

			} else {
				// An empty or unlistable directory also leads to writing a new file.
				file = insertImageToFile(bitmap, dir);
			}
		}
		// A null file means the write failed, and nothing is shared.
		if (null != file) {
			scanfile(file, sharetype);
		}

	}

	private void scanfile(File file, final int sharetype) {
		/*
		 * 第一个参数：上下文(Context) 第二个参数：String[] paths, 需要监听的文件的路径 第三个参数：String[]
		 * mimeTypes, 显示指定需要扫描的多媒体文件的类型，与第二个参数配合使用，即第二个参数指定了扫描路径，第三个参数则指定了按照什么样的类型去扫描
		 * 系统会根据此参数去扫描指定路经下相应类型的文件 第四个参数：OnScanCompletedListener
		 * callback，Callback内容 当我们不确定文件是否扫描成功，或是想得到刚刚被扫描的文件的访问路径URI， 以通过此接口进行
		 */
		MediaScannerConnection.scanFile(mActivity, new String[] { file
				.getAbsolutePath() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(final String path, final Uri uri) {
						switch (sharetype) {
						case 0:
							// qq
							shareQQ(mShareUrl, path, mShareTitle, mShareText);
							break;
						case 1:
							// qzone
							shareQZone(mShareUrl, path, mShareTitle, mShareText);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 往sd卡写入图像
	 * 
	 * @return 图像文件
	 */
	private File insertImageToFile(Bitmap bitmap, File dir) {
		// This overwrites any existing file. null is returned when writing fails.
		// The quality of 100 is ignored for PNG.
		File file = new File(dir, FILEIMAGE_NAME);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			// An I/O failure after the file was opened removes the partial file before returning
			// null.
			file.delete();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Order shown: Moments, WeChat, QQ friends, QZone (each pair only if its client is installed),
	 * then Weibo and SMS, which are always present. So the list holds at least 2 and at most 6
	 * rows.
	 */
	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
		if (ShareClientChecker.isWechatInstalled(mContext)) {
			Map<String, Object> mapfive = new HashMap<String, Object>();
			mapfive.put("title", "朋友圈");
			mapfive.put("img", R.drawable.share_group);
			mapfive.put("mode", ChoicesModeFour);
			listdata.add(mapfive);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "微信");
			map.put("img", R.drawable.share_weixin);
			map.put("mode", ChoicesModeThree);
			listdata.add(map);
		}
		if (ShareClientChecker.isQqInstalled()) {
			Map<String, Object> mapsixth = new HashMap<String, Object>();
			mapsixth.put("title", "QQ好友");
			mapsixth.put("img", R.drawable.share_qq);
			mapsixth.put("mode", ChoicesModeFive);
			listdata.add(mapsixth);
			Map<String, Object> mapseven = new HashMap<String, Object>();
			mapseven.put("title", "QQ空间");
			mapseven.put("img", R.drawable.share_qzone);
			mapseven.put("mode", ChoicesModeSix);
			listdata.add(mapseven);
		}
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", "新浪微博");
		map5.put("img", R.drawable.share_weibo);
		map5.put("mode", ChoicesModeTwo);
		listdata.add(map5);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "短信");
		map1.put("img", R.drawable.share_message);
		map1.put("mode", ChoicesModeOne);
		listdata.add(map1);
		return listdata;

	}

	/**
	 * Handles a row tap: it sets the shared share fields first, then routes by mode.
	 */
	class OnGuideShareSelectListener implements CustomSimpleListDialog.OnDialogListItemClicked {

		@Override
		public boolean onItemClicked(DialogInterface dialog,
				AdapterView<?> parent, View view, int position, long id) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) parent
					.getItemAtPosition(position);

			// The mode is stored as an Integer, so toString plus parseInt recovers the same value,
			// for example 5 for QQ friends.
			int sharemode = Integer.parseInt(item.get("mode").toString());
			Bitmap bitmap = BitmapFactory.decodeResource(
					mActivity.getResources(), R.drawable.recommend_icon);
			// Example: mPoiId "B001" gives the base URL followed by id=B001. mShareText ends with
			// this same URL.
			mShareUrl = KEY_SHARE_URL + KEY_POIID + "=" + mPoiId;
			mShareTitle =  "分享：" + mPoiName + "语音导游";
			mShareText = mActivity.getString(R.string.guide_share_textst1)
					+ mPoiName + "，" + mActivity.getString(R.string.guide_share_textst2)
					+ mShareUrl;
			switch (sharemode) {
			case 1:
				// 短信
				shareMsg(mShareTitle + "。" + mShareText);
				break;
			case 2:
				// 微博
				shareWeiBo(mActivity, mShareUrl, mShareTitle, mShareText, bitmap);
				break;
			case 3:
				shareWechat(mActivity, mShareUrl, mShareTitle, mShareText, bitmap);
				break;
			case 4:
				shareWechatMoment(mActivity, mShareUrl, mShareTitle, mShareText, bitmap);
				break;
			case 5:
				// qq
				creatFile(0);
				break;
			case 6:
				// qzoon
				creatFile(1);
				break;
			default:
				break;
			}
			return false;
		}

	}
}
