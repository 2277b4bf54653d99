/*
 * Lists three kinds of history (search, navigation and where-you-are), each with a clear button
 * that asks for confirmation in a dialog, clears that store and refreshes the list. Map cache
 * clearing runs in DelAllSysCache on a background thread: it deletes downloaded maps and cache
 * folders, which are the internal cache dir when external storage is not mounted and otherwise
 * folders under the jalnovio directory on external storage. A cancellable progress dialog is shown
 * meanwhile; cancelling it sets deleteFlag to false, which the delete loops check, and the
 * thread's message to mHandler dismisses the dialog. isCacheEmpty checks nearly the same folders
 * that DelAllSysCache deletes.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.da.DaSetWhereYou;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.bean.SuggestBean;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.util.SuggestBeanUtil;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.fromto.NaviFromToHistoryRecorder;
import com.autonavi.minimap.searchhistory.SearchHistoryRecoder;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清除历史记录
 */
public class MemoryClearActivity extends BaseActivity {
	/**
	 * volatile because the dialog's cancel listener writes it on the UI thread while the deletion
	 * thread reads it.
	 */
	volatile boolean			 deleteFlag		= true; // 为 false 时停止删除
	/**
	 * Static, so it outlives this activity instance; set to true after a cache clear finishes or
	 * is cancelled.
	 */
	public static boolean	  hasClear;
	private SearchHistoryRecoder mHistorySaver;

	/**
	 * Deletes the contents of a directory but not the directory itself; a missing path or a plain
	 * file is left untouched. deleteFlag is checked after each entry, so a cancel stops before the
	 * next one.
	 */
	private void delFile(String strFilePath) {
		File file = new File(strFilePath);
		if (file.exists()) {// 判断文件是否存在
			if (file.isDirectory()) {
			
				File[] files = file.listFiles();
				// listFiles returns null when the directory cannot be read.
				if (files == null || files.length == 0) {
					return;
				}
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						DelDirectory(files[i]);
					} else
						// 删除文件
						files[i].delete();
					if (deleteFlag == false) {
						break;
					}
				}
			}
		}
	}
	/**
	 * Depth-first: files are deleted, subdirectories recursed into, then the directory itself is
	 * deleted. deleteFlag is checked only before deleting a file, and returning from a nested call
	 * ends only that level, so a parent can still go on to its next subdirectory.
	 */
	private void DelDirectory(File path) {
			
			File[] files = path.listFiles();
			if (files == null) {
				return;
			}
			if (files.length == 0) {
				// 删除文件夹
				path.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					if (deleteFlag) {
						// 删除文件
						files[i].delete();
					} else {
						return;
					}
				} else if (files[i].isDirectory()) {
					DelDirectory(files[i]);
				}
			}
			// File.delete removes a directory only when it is empty, so this succeeds only if
			// every child was removed.
			path.delete(); // 删除文件夹
		
	}

	public ProgressBarStyleDialog mProgressDialog;
	private clistAdapter			madpter;
	private MineTitleBarLayout mTitleBar = null;
	/**
	 * Shared by row 1's enable check and its confirm handler.
	 */
	private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.memoryclear);
		InitView();
	}

	public void InitView() {
		mTitleBar = (MineTitleBarLayout)findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			
			@Override
			public void onGoBack() {
				goBack();
			}
		});
		ListView clearlist = (ListView) findViewById(R.id.clear_List);
		// A footer at most 1 pixel high with a white background, placed after the last row.
		TextView tv = new TextView(this);
		tv.setMaxHeight(1);
		tv.setBackgroundColor(android.graphics.Color.WHITE);
		clearlist.addFooterView(tv);
		ArrayList<String> strlist = new ArrayList<String>();
		
		// The order sets the row positions 0, 1 and 2 that getView's switch uses.
		strlist.add("搜索历史记录");
		strlist.add("导航历史记录");
		strlist.add("你在哪里历史记录");
		
		madpter = new clistAdapter(this, strlist);

		clearlist.setAdapter(madpter);
	}

	class clistAdapter extends BaseAdapter {
		private ArrayList<String>	mlistIterm	= null;
		public Context				mContext	= null;

		public clistAdapter(Context context, ArrayList<String> list) {
			this.mlistIterm = list;
			this.mContext = context;

		}

		public int getCount() {
		
			return mlistIterm.size();
		}

		public Object getItem(int position) {
		
			return mlistIterm.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on each call, and the button's enabled state is read from its
		 * store each time, so notifyDataSetChanged after a clear disables that button.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			View v = mInflater.inflate(R.layout.setting_listitem2, null);
			v.findViewById(R.id.RightImge).setVisibility(View.GONE);
			v.findViewById(R.id.right_btn_layout).setVisibility(View.VISIBLE);
			v.findViewById(R.id.content_info).setVisibility(View.GONE);
			TextView tvLable = (TextView) v.findViewById(R.id.content_title);
			Button clearBtn = (Button) v.findViewById(R.id.right_btn);
			tvLable.setText(mlistIterm.get(position));
			switch (position) {
			case 0:
				{
					// Stored in the field so the confirm handler below clears the same recorder.
					mHistorySaver = SearchHistoryRecoder.getInstance();
					SuggestBean[] beans = SuggestBeanUtil.parseHistory2SuggestBean(mHistorySaver.getWords());
					// Disabled only for a non-null empty array; a null result leaves the button
					// enabled.
					if (beans != null && beans.length == 0) {
						clearBtn.setEnabled(false);
					}
					clearBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							CmccDialogBuilder.buildCommonDialog(MemoryClearActivity.this,
									R.string.alert_tip,
									R.string.clear_search_history, R.string.cancel,
									R.string.delete_all, null, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											mHistorySaver.clearHistory();
											Toast.makeText(MemoryClearActivity.this, "搜索历史记录已清空", Toast.LENGTH_SHORT).show();
											notifyDataSetChanged();
										}
									}).show();
						}
					});
					break;
				}
			case 1:
			{
					List<NaviFromToBean> list = mHistoryRecorder.loadHistory();
					// A null or empty history disables the button.
					if (list == null || list.size() <= 0) {
						clearBtn.setEnabled(false);
					}
					
					clearBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							CmccDialogBuilder.buildCommonDialog(MemoryClearActivity.this,
									R.string.alert_tip,
									R.string.clear_end_point, R.string.cancel,
									R.string.delete_all, null, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											mHistoryRecorder.clearHistory();
											dialog.dismiss();
											Toast.makeText(MemoryClearActivity.this, "导航历史记录已清空", Toast.LENGTH_SHORT).show();
											notifyDataSetChanged();
										}
									}).show();
						}
					});
				break;
			}
			case 2:
			{
				// Read only to decide the button state; the confirm handler creates its own
				// instance to clear.
				DaSetWhereYou mWHereYou = new DaSetWhereYou(mContext);
				if (mWHereYou.getHistoryList().size() <= 0) {
					clearBtn.setEnabled(false);
				}
				
				clearBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						CmccDialogBuilder.buildCommonDialog(MemoryClearActivity.this,
								R.string.alert_tip,
								R.string.clear_where_are_you, R.string.cancel,
								R.string.delete_all, null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										DaSetWhereYou mWHereYou = new DaSetWhereYou(mContext);
										mWHereYou.clearHistory();
										notifyDataSetChanged();
									}
								}).show();
					}
				});
				
				break;
			}
			}
			return v;
		}
	}

	/**
	 * Dismisses and drops the progress dialog for any message; msg.what is not used.
	 */
	private Handler	mHandler	 = new Handler() {
									 @Override
									 public void handleMessage(Message msg) {
										 if (mProgressDialog != null) {
											 dismissDialog(mProgressDialog);
											 mProgressDialog = null;
										 }
										 switch (msg.what) {
										 default:
											 break;
										 }
									 }
								 };

	/**
	 * True when the path does not exist or its listing has no entries.
	 */
	private boolean isFileEmpty(String path) {
		boolean ret = true;

		File file = new File(path);
		if (file.exists()) {
			String[] list = file.list();
			ret = (list.length == 0);
		}
		return ret;
	}

	/**
	 * Without mounted external storage, only the internal cache dir is checked. Otherwise the
	 * jalnovio folders on external storage are checked, and && stops at the first folder that is
	 * not empty.
	 */
	private boolean isCacheEmpty() {
		boolean ret = true;

		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			String cachePath = this.getCacheDir().toString() + "/";
			ret = ret && isFileEmpty(cachePath);
		} else {
			File directory = Environment.getExternalStorageDirectory();
			// Falls back to /sdcard when the external storage directory is null or missing.
			String sdCardPath = "/sdcard";
			if (directory != null && directory.exists()) {
				sdCardPath = directory.toString();
			}

			sdCardPath += "/jalnovio";
			
			ret = ret && isFileEmpty(sdCardPath + "/mini_mapv3/");
			ret = ret && isFileEmpty(sdCardPath + "/mini_mapv2/");
			ret = ret && isFileEmpty(sdCardPath + "/mini_tmap/");
			ret = ret && isFileEmpty(sdCardPath + "/mini_vmap/");
			ret = ret && isFileEmpty(sdCardPath + "/mini_bmap/");
			
			ret = ret && isFileEmpty(sdCardPath + "/imagecache/");
		}
		return ret;
	}

	public void DelAllSysCache() {
		final Thread td = new Thread() {
			@Override
			public void run() {
				// 在线地图的清除
				mapStatic.getMapDownloadManager(true).DeleteAllMap();

				// Picks the same storage branch as isCacheEmpty; under mini_mapv3 only the vmap
				// subfolder is cleared.
				String state = Environment.getExternalStorageState();
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					delFile(MemoryClearActivity.this.getCacheDir().toString() + "/");
					// Tells the UI thread to dismiss the progress dialog.
					Message msg = mHandler.obtainMessage(1001);
					mHandler.sendMessage(msg);
				} else {
					File directory = Environment.getExternalStorageDirectory();
					String sdCardPath = "/sdcard";
					if (directory != null && directory.exists()) {
						sdCardPath = directory.toString();
					}

					sdCardPath += "/jalnovio";

					delFile(sdCardPath + "/mini_mapv3/vmap");
					delFile(sdCardPath + "/mini_mapv2/");
					delFile(sdCardPath + "/mini_tmap/");
					delFile(sdCardPath + "/mini_vmap/");
					delFile(sdCardPath + "/mini_bmap/");
					
					delFile(sdCardPath + "/imagecache/");
					
					Message msg = mHandler.obtainMessage(1001);
					mHandler.sendMessage(msg);
				}

				// Set even when a cancel stopped deletion early.
				hasClear = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Adapter and toast calls must run on the UI thread, hence runOnUiThread.
						madpter.notifyDataSetChanged();
						Toast.makeText(MemoryClearActivity.this, "地图缓存已清空",Toast.LENGTH_SHORT).show();
					}
				});
				hasClear = true;
			}
		};
		td.start();
		// 提示
		if (mProgressDialog == null) {
			mProgressDialog = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(3,
					this);
			// 设置信息
			mProgressDialog.setMessage(R.string.ic_delete_cache);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling has an effect only while the thread is still running; it stops
					// the loops at their next deleteFlag check.
					if (td != null && td.isAlive()) {
						deleteFlag = false;
					}
				}
			});
		}
		// Shown after the thread has started, so the thread's dismiss message can arrive before
		// this line runs.
		showDialog(mProgressDialog);

	}

	@Override
	protected void handleIntent(Intent intent) {
	}
}
