/*
 * Shows a dialog of share targets and passes the chosen one to LocationShareAct. showChoicesDialog
 * runs ShareInfoTask, which builds the target rows off the main thread while a cancelable waiting
 * dialog is shown. If the task is not cancelled, the listener stores the POI and bitmap, builds an
 * adapter over the rows and shows the list dialog with this object as its click handler. Each row
 * holds a title, an icon resource and a numeric mode, which onItemClicked reads back. mPoi and
 * mBitmap are shared state, so a click acts on whatever the last completed task stored.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.data.POI;
import com.jalnovio.share.util.tool.ShareClientChecker;
import com.jalnovio.share.util.wechat.WechatShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * <br>功能简述:选择分享方式,出现微信,QQ,微博,短信等选项
 * 
 * */
public class ChoicesLayout implements CustomSimpleListDialog.OnDialogListItemClicked{
	/** context */
	private Context mContext;
	/** 共享类 */
	private LocationShareAct mShare = null;
    /**POI*/
    private POI mPoi = null;
    /**微信共享*/
    private WechatShare mWechatShare = null;
    private ShareHelper mShareHelper;
    private Bitmap mBitmap;
	
	public ChoicesLayout(Context context) {
		mContext = context;
		mShare = new LocationShareAct(mContext);
		mWechatShare = WechatShare.create(mContext);	
	}
	
	@Override
	public boolean onItemClicked(DialogInterface dialog, AdapterView<?> parent,
			View view, int position, long id) {
		// The mode comes from the clicked row's map rather than from its position, because which
		// rows exist depends on the installed clients.
		@SuppressWarnings("unchecked")
		int mode = Integer.parseInt(((Map<String, Object>) parent.getItemAtPosition(position)).get("mode").toString());
		dialog.dismiss();
		// With no POI and no bitmap a plain recommendation is sent. With a POI the location is
		// shared in the chosen mode.
		if (mPoi == null && mBitmap == null) {
			mShare.recommandFriend(mode);
		} else if(mPoi != null) {
			mShare.locationShare(mPoi, mode);
		} else {
			switch (position) {
			default:
				break;
			}
		}
		return false;
	}
	
    public void showChoicesDialog(final POI poi, final Bitmap bm) {
    	
    			AsyncTaskExecutor.execute(new ShareInfoTask(mContext,new ShareInfoTask.OnShareInfoPrepareListenner() {
					
					@Override
					public void onDone(List<Map<String, Object>> shareInfoList) {
						// These are set only when the task completes, so a cancelled task leaves
						// the POI and bitmap from the previous showing in place.
						mShareHelper = new ShareHelper(mContext);
						mPoi = poi;
						mBitmap = bm;
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.choicelist, null);
						view.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						String title = (mPoi == null ? mContext
								.getString(R.string.rec_mode) : mContext
								.getString(R.string.share_mode));
						SimpleAdapter shareAdapter ;
						if (mBitmap != null) {
							// With a bitmap the first row is dropped. That is the Moments row when
							// WeChat is installed, otherwise the QQ friends row, or the Weibo row
							// when neither client is installed.
							shareInfoList.remove(0);
							shareAdapter = new SimpleAdapter(
									mContext,
									shareInfoList,
									R.layout.dialog_simple_list_item_img,
									new String[] { "title", "img" }, new int[] {
											R.id.txt_info, R.id.img_ava });
						} else {
							shareAdapter = new SimpleAdapter(
									mContext,
									shareInfoList,
									R.layout.dialog_simple_list_item_img,
									new String[] { "title", "img" }, new int[] {
											R.id.txt_info, R.id.img_ava });
						}
						
						CustomSimpleListDialog dlg = CmccListDialogBuilder.buildeSimpleListDialog(
								mContext, title, shareAdapter, ChoicesLayout.this);
						dlg.setCancelText(R.string.Cancel);
						dlg.activeButton(DialogInterface.BUTTON_NEGATIVE);
						dlg.show();
						}
				}));
    			
	}
    
    /**
     * As a static nested class, its only links to the caller are the context and the listener it
     * is given.
     */
    static class ShareInfoTask extends AsyncTask<Void, Void, List<Map<String, Object>>>{
    	Context mContext = null;
    	OnShareInfoPrepareListenner  mShareInfoPrepareListenner;
    	CustomWaitingDialog mWaitingDialog = null;
		public ShareInfoTask(Context context,OnShareInfoPrepareListenner shareInfoPrepareListenner) {
			this.mContext = context;
			mShareInfoPrepareListenner = shareInfoPrepareListenner;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.posshare_submiting, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so
					// no share dialog is built.
					cancel(true);
				}
			});
			mWaitingDialog.show();
		}
		
		@Override
		protected List<Map<String, Object>> doInBackground(Void... params) {
			List<Map<String, Object>> shareInfoList = new ArrayList<Map<String, Object>>();
			// WeChat and QQ rows are added, in that order, only when their clients are installed.
			// The Weibo and SMS rows are always appended last, so the list has 2, 4 or 6 rows.
			boolean wechatClientInstalled = ShareClientChecker.isWechatInstalled(mContext);
			if (wechatClientInstalled) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("title", "朋友圈");
				item.put("img", R.drawable.share_icon_wechatmoment);
				item.put("mode", 4);
				shareInfoList.add(item);

				item = new HashMap<String, Object>();
				item.put("title", "微信");
				item.put("img", R.drawable.share_icon_wechat);
				item.put("mode", 3);
				shareInfoList.add(item);
			}

			boolean qqClientInstalled = ShareClientChecker.isQqInstalled();
			
			if (qqClientInstalled) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("title", "QQ好友");
				item.put("img", R.drawable.share_icon_qq);
				item.put("mode", 5);
				shareInfoList.add(item);

				item = new HashMap<String, Object>();
				item.put("title", "QQ空间");
				item.put("img", R.drawable.share_icon_qzone);
				item.put("mode", 6);
				shareInfoList.add(item);
			}

			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", "新浪微博");
			item.put("img", R.drawable.share_icon_weibo);
			item.put("mode", 2);
			shareInfoList.add(item);

			item = new HashMap<String, Object>();
			item.put("title", "短信");
			item.put("img", R.drawable.share_icon_message);
			item.put("mode", 1);
			shareInfoList.add(item);
			return shareInfoList;
		}
		
		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			super.onPostExecute(result);
			// The waiting dialog is dismissed before the listener runs, so it never overlaps the
			// share dialog.
			mWaitingDialog.dismiss();
			if (!isCancelled() && mShareInfoPrepareListenner != null) {
				mShareInfoPrepareListenner.onDone(result);
			}
		}
		
		public interface OnShareInfoPrepareListenner{
			void onDone(List<Map<String, Object>> shareInfoList);
		}
    }
}
