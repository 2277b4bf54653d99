/*
 * Builds a toolbox screen of app entries, grouped into sections keyed by install-state strings
 * "0", "1" and "2", each section a MoreAPPItemWidget stacked in plug_in_view. initAppGrids
 * rebuilds everything from scratch: it clears the lookup maps, adds a built-in entry, makes sure
 * sections "1" and "2" exist, then loads saved AppInfo rows from the main database. On resume it
 * rebuilds, and on the first pre-draw it asks the server for recommended apps and then public
 * apps; new or changed entries have their details fetched, saved and handed to myHandler, which
 * adds them unless the activity has stopped. Tapping an entry opens a built-in feature, launches
 * an installed package, or offers to download the APK behind a progress dialog and then opens it
 * for install.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MspMoreDetectionUrlConfig;
import com.autonavi.jalnovio.config.MspMoreObtainUrlConfig;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.more.ApkDownloader;
import com.autonavi.jalnovio.net.msp.AppInfo;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.cmccmap.net.msp.MoreCheckRequester;
import com.autonavi.jalnovio.net.msp.MoreDetailRequester;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.widget.MoreAPPItemWidget;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.StreetViewRecommend;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 工具箱页面
 */
public class ToolBoxActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener{
	
	/**
	 * Requester for the recommended-app list; created in getcommandApp and aborted in onStop if it
	 * exists.
	 */
	MoreCheckRequester moreCheckRequester;
	/**
	 * Requester for the public-app list; created only after a successful recommended-app response,
	 * and aborted in onStop if it exists.
	 */
	MoreCheckRequester moreCheckPublicRequester;
	/**
	 * Maps a section's install-state key ("0", "1", "2") to the list of item maps shown in that
	 * section; the same list object is also stored in viewAppInfos.
	 */
	private HashMap<String, Object> appMap = new HashMap<String, Object>();
	/**
	 * Same keys as appMap, pointing to each section's GridView body.
	 */
	private HashMap<String, View> appGrids = new HashMap<String, View>();
	/**
	 * Same keys as appMap, pointing to the section widget; addOneApp uses it to append to a
	 * section that already exists.
	 */
	private HashMap<String, View> appWidgets = new HashMap<String, View>();
	/**
	 * Maps a section's GridView back to its item list, so the click listener can turn a clicked
	 * position into an AppInfo.
	 */
	private HashMap<GridView, Object> viewAppInfos = new HashMap<GridView, Object>();
	private CustomSimpleDialog description_page;
	/**
	 * Holds at most one download; null means no download is active. It is set back to null on
	 * finish, on network or file error, and on a confirmed stop.
	 */
	private ApkDownloader downloadtask = null;
	/**
	 * Set in onStop and cleared in onCreate and onResume; while true, GridHeightHandler drops
	 * incoming app details.
	 */
	private boolean mbStoped = false;
	/**
	 * Saved rows of one type that are absent from the latest server list; filled by checkAppinfo
	 * and read later by the runnable it posts.
	 */
	public ArrayList<AppInfo> mdeleteList = new ArrayList<AppInfo>();
	/**
	 * Progress dialog built by createDoAPKDownPDlg; it is the same object as prDlg until
	 * resetAppDownloadProgressDlg clears it.
	 */
	ProgressBarStyleDialog app_download_progress_dlg = null;
	private ProgressBarStyleDialog prDlg;
	private LinearLayout plug_in_view;
	private MineTitleBarLayout mTitleBar;
	/**
	 * Public apps added since the last reset, kept sorted by AppInfoComparator; addPublicApp shows
	 * only the first three when there are more than three.
	 */
	ArrayList<AppInfo> publicApplist = new ArrayList<AppInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared so details delivered through myHandler are accepted again.
		mbStoped = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_box);
		mTitleBar = (MineTitleBarLayout)findViewById(R.id.mine_title_bar_layout);
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setTitleName("工具箱");
		plug_in_view = (LinearLayout) findViewById(R.id.app_list);

		// onResume calls initAppGrids again, and each call starts from ResetAppGrids, so sections
		// are not stacked twice.
		initAppGrids();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Abort whichever list requests were started before marking the activity stopped.
		if (moreCheckRequester != null) {
			moreCheckRequester.abort();
		}
		if (moreCheckPublicRequester != null) {
			moreCheckPublicRequester.abort();
		}
		mbStoped = true;
		super.onStop();
	}
	/**
	 * 返回按钮
	 */
	public void onGoBack() {
		finish();
	}
	/**
	 * 加载APP布局
	 */
	private void initAppGrids() {
		// Clearing the maps and removing the views first stops repeated calls (from onResume, or
		// after deletions in checkAppinfo) from stacking duplicate sections.
		ResetAppGrids();
		
		DbContext db = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo()
				.getContext().getApplicationContext());
		// 从资源文件初始化数据
		AppInfo info2 = new AppInfo(db);
		info2.setAppName("你在哪里");
		info2.setAppImgId(R.drawable.more_app_where_are_you);
		info2.setAppSvn("1.1.1.1"); 
		info2.setUpdateTime(30130430152006L);
		info2.setStateOfInstall("0");
		addOneApp(info2);
		
		// Sections "1" and "2" are created empty so later addOneApp calls find them and append.
		// Creating them after "0" fixes the on-screen order as 0, 1, 2.
		if (appMap.get("1") == null) {
			MoreAPPItemWidget layout1 = new MoreAPPItemWidget(this, this, new ArrayList());
			layout1.setContent("未安装工具");
			layout1.setItemListener(mAppGridListener);
			ViewGroup.LayoutParams  params1= new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			plug_in_view.addView(layout1, params1);
			ArrayList list = new ArrayList();
			appMap.put("1", list);
			// The GridView is registered with the same list object that appMap holds, so a click
			// position indexes straight into this list.
			appGrids.put("1", layout1.getGridBody());
			appWidgets.put("1", layout1);
			viewAppInfos.put(layout1.getGridBody(), list);
		}
		if (appMap.get("2") == null) {
			MoreAPPItemWidget layout1 = new MoreAPPItemWidget(this, this, new ArrayList());
			layout1.setContent("精品推荐");
			layout1.setItemListener(mAppGridListener);
			ViewGroup.LayoutParams  params1= new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			plug_in_view.addView(layout1, params1);
			ArrayList list = new ArrayList();
			appMap.put("2", list);
			appGrids.put("2", layout1.getGridBody());
			appWidgets.put("2", layout1);
			viewAppInfos.put(layout1.getGridBody(), list);
		}
		
		// Each saved row goes through AddSingleApp, which recomputes the install state of
		// recommended apps and rebuilds the public section. Any exception from the database read
		// is swallowed, leaving only the built-in entry and the empty sections.
		try{
			List<Object> appInfoList = db.getList(new AppInfo(db));
			for(Iterator<Object> it = appInfoList.iterator(); it.hasNext();){
				AppInfo info = (AppInfo) it.next();
				AddSingleApp(info);
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * view复位
	 */
	private void ResetAppGrids() {
		// publicApplist is cleared too, so the public section is rebuilt only from rows loaded
		// after this reset.
		appMap.clear();
		appGrids.clear();
		appWidgets.clear();
		viewAppInfos.clear();
		plug_in_view.removeAllViews();	
		plug_in_view.postInvalidate();
		publicApplist.clear();
	}

	/**
	 * 添加view
	 */
	public void addOneApp(AppInfo info) {
		// Entries whose package name equals this app's own package are skipped. Entries with no
		// package name, like the built-in and "更多" tiles, always pass.
		if(info.getAppPkgName() == null || !info.getAppPkgName().equals(MapStatic.app.getPackageName())) {	
			// The first entry for a state key creates that section's widget with a one-item list,
			// titled by getStateOfInstallTitle, and registers it in all four maps.
			if (appMap.get(info.getStateOfInstall()) == null) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Each item is a map with "name" and "appinfo"; the click listener reads only
				// "appinfo".
				map.put("name", info.getAppName());
				map.put("appinfo", info);	
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				list.add(map);
				
				MoreAPPItemWidget layout1 = new MoreAPPItemWidget(this, this, list);
				layout1.setContent(info.getStateOfInstallTitle());
				layout1.setItemListener(mAppGridListener);
				ViewGroup.LayoutParams  params1= new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				plug_in_view.addView(layout1, params1);
				appMap.put(info.getStateOfInstall(), list);
				appGrids.put(info.getStateOfInstall(), layout1.getGridBody());
				appWidgets.put(info.getStateOfInstall(), layout1);
				viewAppInfos.put(layout1.getGridBody(), list);
			} else {
				// For a section that already exists, the entry and the section's shared list are
				// handed to the widget's updateLayout.
				ArrayList list = (ArrayList) appMap.get(info.getStateOfInstall());
				MoreAPPItemWidget layout1 = (MoreAPPItemWidget)appWidgets.get(info.getStateOfInstall());
				layout1.updateLayout(info, list);
			}
		}
	}
	
	/**
	 * 添加单个应用
	 */
	private void AddSingleApp(AppInfo info) {

		PackageInfo pi = null;
		// Recommended apps re-check their state only when it is null or "1". If PackageManager
		// finds the package, the state becomes "0", otherwise "1". For example, an entry saved as
		// "1" that the user has since installed moves to section "0".
		if (info.getAppType().equals(AppInfo.AppType.recommendApp)) {
			if (info.getStateOfInstall() == null ||info.getStateOfInstall().equals("1")) {
				try {
					// NameNotFoundException leaves pi null, which is treated as not installed.
					pi = getPackageManager().getPackageInfo(info.getAppPkgName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
				}
				if (pi != null) {
					info.setStateOfInstall("0");
				} else {
					info.setStateOfInstall("1");
				}
			}
			addOneApp(info);
			
		} else {
			// Any type other than recommendApp is forced into section "2". Each call re-sorts
			// publicApplist and rebuilds section "2" from it through addPublicApp.
			info.setStateOfInstall("2");
			ArrayList list = (ArrayList)appMap.get("2");
			addPublicAppList(info);
			addPublicApp(list);
		}
	}
	
	/**
	 * 点击事件
	 */
	AdapterView.OnItemClickListener mAppGridListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// viewAppInfos maps the clicked GridView to the list the widget displays, so position
			// selects the tapped entry.
			ArrayList appList = (ArrayList)viewAppInfos.get(adapterView);

			AppInfo info = (AppInfo)((HashMap<String, Object>)appList.get(position)).get("appinfo");
			// Built-in entries are matched by their literal name and version strings. "你在哪里" is
			// refused for users that are not isCmccUser; for the rest it forces a login and opens
			// whereAreYou on success.
			if (info.getAppSvn() == "1.1.1.1" && info.getAppName() == "你在哪里") {
				if (!UserInfoManager.instance().getUserInfo().isCmccUser()) {
					Toast.makeText(ToolBoxActivity.this, R.string.unsupported_error_end, Toast.LENGTH_SHORT).show();
				} else {
					// A failed login does nothing; whereAreYou repeats the user check after a
					// successful login.
					LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
						
						@Override
						public void onLoginSuccess() {
							whereAreYou();
						}
						
						@Override
						public void onLoginFailed() {
						}
					});
				}
			} else if (info.getAppSvn() == "1.1.1.1" && info.getAppName() == "街景推荐") {
				streetViewRecommend();
			} else if (info.getAppName() == "更多" && info.getAppType().equals(AppInfo.AppType.publicApp)) {
				appRec();
			} else {
				// Any other entry is launched if its package is installed; otherwise a description
				// dialog offers a download.
				String appPkgName = info.getAppPkgName();
				PackageInfo pi = null;
				try {
					PackageManager manager = getPackageManager();
					pi = manager
							.getPackageInfo(appPkgName, 0);
				} catch (PackageManager.NameNotFoundException e) {

				}
				if (pi != null) {
					// An empty package name is skipped. getLaunchIntentForPackage returns null for
					// a package with no launcher entry, and then nothing happens.
					if (appPkgName.length() > 0) {
						Intent intent = getPackageManager()
								.getLaunchIntentForPackage(appPkgName);

						if (intent != null) {
							//此处表示打开的是一个新程序，没有上一个页面跳入记录
							intent.setAction("android.intent.action.MAIN");
							intent.addCategory("android.intent.category.LAUNCHER");
							// NEW_TASK with RESET_TASK_IF_NEEDED starts the target app in its own
							// task rather than on top of this screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							startActivity(intent);
						}
					}	
				} else {
					description_page = CmccDialogBuilder.buildDialog(ToolBoxActivity.this);
					description_page.setTitle("“" + info.getAppName() + "”简介");

					// When there is no description text, the no_description layout is shown
					// instead of a message.
					if (info.getAppInfo() == null ) {
						LayoutInflater layoutInflater = LayoutInflater.from(description_page.getContext());
						final View noDescLayout = layoutInflater.inflate(R.layout.no_description, null);
						description_page.setView(noDescLayout);
					} else {
						description_page.setMessage(info.getAppInfo());
					}

					description_page.setSureButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();			
							// An existing downloadtask, for example a paused one, is reused.
							// Otherwise a new ApkDownloader is built from the tapped entry's
							// package and download URL.
							if (downloadtask == null) {
								DbContext db = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo()
										.getContext().getApplicationContext());
								downloadtask = new ApkDownloader(db,info.getAppPkgName(), info.getAppDownURL());
							}
							// Each download click builds a fresh progress dialog, which replaces
							// both prDlg and app_download_progress_dlg.
							prDlg = createDoAPKDownPDlg(info.getAppName());
							prDlg.setFootViewVisible(true);
							prDlg.setPositiveButton("停止下载", new View.OnClickListener() {

								public void onClick(View v) {

									// Stop pauses the task and asks for confirmation;
									// showConfirmExitDlg then resumes it or destroys it.
									if (downloadtask != null) {
										downloadtask.pauseDownloadTask();
										showConfirmExitDlg(info.getAppName(), false);
									} else {
										prDlg.dismiss();
									}
								}
							});

							if (!prDlg.isShowing()) {
								showDialog(prDlg);
							}
							downloadtask.registerTaskListener(new TaskListener() {
								@Override
								public void onDownloading(long progress) {
									// Progress updates are skipped until the total size is known.
									// Example: 512000 of 2048000 bytes gives 25.0, shown as 25 on
									// the 0–100 bar.
									Long maxsize = downloadtask.getTotalSize();
									if (maxsize == null)
										return;

									double result = (double) progress / maxsize.longValue() * 100.0;
									int res = (int) (result);
									prDlg.setProgress(res);
								}

								@Override
								public void onFinished() {									
									dismissDialog(prDlg);							
									// downloadtask is cleared before the installer starts, so the
									// next download creates a new task. The saved APK is opened
									// through a file URI with the package-archive MIME type.
									if (downloadtask != null) {
										String pathToApk = downloadtask.getSavePath();
										downloadtask = null;
										Intent installIntent = new Intent(Intent.ACTION_VIEW);
										installIntent.setDataAndType(Uri.parse("file://" + pathToApk),"application/vnd.android.package-archive");
										startActivity(installIntent);
									}
								}

								@Override
								public void onNetworkError(IOException e, Integer r) {
									dismissDialog(prDlg);									
									// When getAPNType returns -1, the data_error string is shown;
									// any other value shows a generic retry toast.
									if (MapStatic.getAPNType() == -1) {
										Toast.makeText(ToolBoxActivity.this, getString(R.string.data_error), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(ToolBoxActivity.this, "网络暂时无法连接，请稍后重试", Toast.LENGTH_LONG).show();
									}
									// The failed task is destroyed and cleared so a later download
									// starts fresh.
									downloadtask.destoryDownloadTask();
									downloadtask = null;
								}

								@Override
								public void onFileError(IOException e) {
									dismissDialog(prDlg);
									downloadtask.destoryDownloadTask();
									downloadtask = null;
									// The task is already destroyed here; the dialog only tells
									// the user and tidies up the progress dialog.
									showFileErrorDialog();
								}
							});					
							downloadtask.startDownloadTask();
						}
					});
					description_page.setCancelText("取消");
					showDialog(description_page);
				}
			}
		}
	};
	protected void whereAreYou() {
		// Repeats the user check, because this is also reached through the login callback.
		if (!UserInfoManager.instance().getUserInfo().isCmccUser()) {
			Toast.makeText(this, R.string.unsupported_error_end, Toast.LENGTH_SHORT).show();
		} else{
			Intent myAction = new Intent(this, WhereAreYouAct.class);
			startExistingActivity(myAction);
			// Records the action in the user-action log after opening the screen.
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION163);
		}

	}
	
	protected void streetViewRecommend() {
		Intent myAction1 = new Intent(this, StreetViewRecommend.class);		
		startExistingActivity(myAction1);

	}
	
	protected void appRec() {
		// The mobile NetworkInfo may be null, so it is null-checked. AppRecActivity opens only
		// when mobile or Wi-Fi reports CONNECTED; otherwise a data_error toast is shown.
		ConnectivityManager mCnnctMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprsInfo = mCnnctMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State state_gprs = gprsInfo == null ? null : gprsInfo.getState();
		NetworkInfo.State state_wifi = mCnnctMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state_gprs != NetworkInfo.State.CONNECTED && state_wifi != NetworkInfo.State.CONNECTED) {
			Toast.makeText(ToolBoxActivity.this, R.string.data_error, Toast.LENGTH_LONG).show();
		} else {		
			Intent myAction1 = new Intent(ToolBoxActivity.this, AppRecActivity.class);
			ToolBoxActivity.this.startActivity(myAction1);
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION169);
		}

	}
	
	private ProgressBarStyleDialog createDoAPKDownPDlg(String appName) {	
		// The dialog comes from the app-wide dialog factory and is cast to ProgressBarStyleDialog.
		// setMax(100) matches the percentage computed in onDownloading.
		app_download_progress_dlg = (ProgressBarStyleDialog) App
				.getDialogFactory().getDialog(5, ToolBoxActivity.this);
		app_download_progress_dlg.setFootViewVisible(true);					
		app_download_progress_dlg.setTitle("正在下载“" +appName + "”");
		app_download_progress_dlg
				.setProgressStyle(2);
		app_download_progress_dlg.setMax(100);
		app_download_progress_dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				// The Search key is consumed so it does nothing. Back on key-down behaves like the
				// Stop button. Other keys return false and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					ret = true;
				}
				// 物理返回键的处理
				else if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (downloadtask != null) {
						downloadtask.pauseDownloadTask();
						showConfirmExitDlg(appName, false);
					} else {
						dialog.dismiss();
					}
					ret = true;
				}
				return ret;
			}
		});
		// Touching outside does not dismiss the dialog, so a download is left only through the
		// stop confirmation.
		app_download_progress_dlg.setCanceledOnTouchOutside(false);
		return app_download_progress_dlg;
	}
	
	/**
	 * Both callers here pass false for doDeleteFile, so the partially downloaded file is kept.
	 */
	private void showConfirmExitDlg(String appName, final boolean doDeleteFile) {
		final CustomSimpleDialog dlg = CmccDialogBuilder.buildDialog(ToolBoxActivity.this); 
		dlg.setTitle("温馨提示");				  		
	    dlg.setMessage("要停止对 \"" + appName + "\" 的下载吗？");
	    // Continue restarts the paused task and shows prDlg again if it was hidden.
	    dlg.setSureButton("继续下载", new DialogInterface.OnClickListener() {		        	
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(downloadtask != null){
						downloadtask.startDownloadTask();
					}
					if(!prDlg.isShowing()){
						showDialog(prDlg);
					}
			}
		});
	    // Stop destroys the task and clears downloadtask, then dismisses and forgets the progress
	    // dialog so the next download builds a new one.
	    dlg.setCancelButton("停止下载", new DialogInterface.OnClickListener() {		        	
			public void onClick(DialogInterface dialog, int which) {
				if(downloadtask != null){
					if (doDeleteFile){
						downloadtask.getFile().delete();
					}
					downloadtask.destoryDownloadTask();
					downloadtask = null;
				}
				dialog.dismiss();
				if (app_download_progress_dlg != null) {
					getAppDownloadProgressDlg().dismiss();
				}
				resetAppDownloadProgressDlg();
			}
		});
	    showDialog(dlg);
	}
	
	/**
	 * Shown from onFileError after the task has been destroyed and cleared. Its OK handler
	 * destroys any task still present, then dismisses and forgets the progress dialog.
	 */
	private void showFileErrorDialog() {
		final CustomSimpleDialog dlg = CmccDialogBuilder.buildDialog(ToolBoxActivity.this); 
		dlg.setTitle(R.string.exit);				  		
	    dlg.setMessage(R.string.tip_exit_file_error_app);
	    dlg.setSureButton(R.string.ok, new DialogInterface.OnClickListener() {		        	
			public void onClick(DialogInterface dialog, int which) {
					if(downloadtask != null){
						
						downloadtask.destoryDownloadTask();
					}	
					dialog.dismiss();
					downloadtask = null;
					if (app_download_progress_dlg != null) {
						getAppDownloadProgressDlg().dismiss();
					}
					resetAppDownloadProgressDlg();
			}
		});
	    dlg.setCancelText(null);
	    showDialog(dlg);
	}
	
	/**
	 * Sorting after every insert keeps publicApplist ordered by AppInfoComparator, so
	 * addPublicApp's first three are always the first three in that order.
	 */
	private void addPublicAppList(AppInfo info) {
		publicApplist.add(info);
		Collections.sort(publicApplist, new AppInfoComparator());
	}
	
	/**
	 * Rebuilds the public section. It clears the shared list, then adds the first three apps plus
	 * a "更多" tile when there are more than three, or adds all of them otherwise. Example: five
	 * public apps give four tiles, three apps plus "更多". A null list, meaning there is no section
	 * "2", changes nothing.
	 */
	private void addPublicApp(ArrayList<HashMap<String, Object>> list) {
		if (list != null) {
			list.clear();
			if (publicApplist.size() > 3) {
				int i = 0;
				Iterator<AppInfo> iterator = publicApplist.iterator();
				while (iterator.hasNext()) {
					AppInfo appinfo = iterator.next();
					addOneApp(appinfo);
					i ++;
					if (i == 3) {
						break;
					}
				}
				
				DbContext db = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo()
						.getContext().getApplicationContext());
				// The "更多" tile has no package name, so addOneApp keeps it. Its publicApp type and
				// its name are what the click listener matches to open appRec.
				AppInfo info = new AppInfo(db);
				info.setAppName("更多");
				info.setAppImgId(R.drawable.more_rec_app);
				info.setAppType(AppInfo.AppType.publicApp);
				info.setStateOfInstall("2");
				info.setUpdateTime(30130430152006L);
				addOneApp(info);	
				
			} else {
				Iterator<AppInfo> iterator = publicApplist.iterator();
				while (iterator.hasNext()) {
					AppInfo appinfo = iterator.next();
					addOneApp(appinfo);
				}
			}
		}
	}
	
	public ProgressBarStyleDialog getAppDownloadProgressDlg() {
		return app_download_progress_dlg;
	}
	
	/**
	 * Forgetting the dialog makes the next download start from a dialog built by
	 * createDoAPKDownPDlg.
	 */
	private void resetAppDownloadProgressDlg() {
		app_download_progress_dlg = null;
	}

	@Override
	protected void handleIntent(Intent intent) {
		
	}
	@Override
	protected void onResume() {
		// Cleared before the rebuild so handler deliveries are accepted again after onStop.
		this.mbStoped = false;
		super.onResume();
		// Rebuilding on every resume picks up installs made elsewhere; for example, a recommended
		// entry moves from section "1" to "0" once its package is installed.
		initAppGrids();
		IntentFilter filter = new IntentFilter();
		filter.addAction("jalnovio.autonavi.notice.new");
		if (this.plug_in_view != null) {
			// The server refresh waits for the first pre-draw of the list, runs once, and removes
			// its listener. Returning false skips drawing that one frame. Exceptions from the user
			// or login lookups are swallowed, leaving the locally loaded list.
			this.plug_in_view.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						public boolean onPreDraw() {
							try {
								UserInfo userInfo = UserInfoManager.instance()
										.getUserInfo();
								RequestInfo requestInfo = LoginManager
										.instance().getRequestInfo();
								getcommandApp(userInfo, requestInfo);
							} catch (Exception e) {
							}
							ToolBoxActivity.this.plug_in_view.getViewTreeObserver().removeOnPreDrawListener(this);
							return false;
						}
					});
		}
	}

	/**
	 * Requests the recommended-app list, prunes saved rows the server no longer lists, fetches
	 * details for entries that are new or have a changed update time, and then chains to
	 * getpublicApp. The public request starts only after an ok response with a non-null payload.
	 */
	public void getcommandApp(final UserInfo userInfo,
			final RequestInfo requestInfo) {

		moreCheckRequester = new MoreCheckRequester(this,
				MspMoreDetectionUrlConfig.getInstance().getConfig(), userInfo,
				requestInfo,AppInfo.AppType.recommendApp);
		HttpTaskMsp.MspListener listener = new HttpTaskMsp.MspListener<AppInfo[]>() {

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onFinished(HttpResponseMsp<AppInfo[]> result) {
				// A null payload ends here, so public apps are not requested either.
				final AppInfo[] value = result.getInput();
				ResultCode resultCode = result.getResultCode();
				if (value == null)
					return;

				if (resultCode == ResultCode.ok) {
					DbContext db = DbContextHelper.getMainDbContext(userInfo
							.getContext().getApplicationContext());
					// checkAppinfo compares the saved rows of this type with the response; its
					// deletions run later on myHandler.
					checkAppinfo(value, AppInfo.AppType.recommendApp);
					for (int i = 0; i < value.length; i++) {
						final MoreDetailRequester moreDetailRequester = new MoreDetailRequester(
								ToolBoxActivity.this, MspMoreObtainUrlConfig
										.getInstance().getConfig(), userInfo,
								requestInfo, value[i]);
						// db.get looks up a saved row for value[i]. If its update time differs,
						// the row is deleted by app name and details are fetched again; if it is
						// equal, the saved row is kept and no request is made.
						AppInfo info = db.get(value[i]);
						if (info != null) {
							if (!info.getUpdateTime().equals(
									value[i].getUpdateTime())) {
								
								AppInfo btInfo = new AppInfo(db);
								btInfo.setAppName(info.getAppName());
								db.delete(btInfo);
								
								info = null;
							}
						}
						if (info == null) {
							moreDetailRequester.request(
									new HttpTaskMsp.MspListener<AppInfo>() {

										@Override
										public void onIOException(IOException e) {
											if (!moreDetailRequester
													.isAborted()) {
											}
										}

										@Override
										public void onFinished(
												HttpResponseMsp<AppInfo> result) {
											AppInfo appInfo = result.getInput();
											// Details for this app's own package are dropped.
											// Others are saved and posted to myHandler as what =
											// 1, where GridHeightHandler adds them to the grid.
											if (appInfo != null && !appInfo.getAppPkgName().equals(
													MapStatic.app.getPackageName())) {	
													appInfo.saveData();
													Message msg = new Message();
													msg.what = 1;
													msg.obj = appInfo;
													myHandler.sendMessage(msg);
											}
										}
									}, Looper.myLooper());
						}
					}
					// Public apps are requested after the detail requests for recommended apps
					// have been issued, not after they finish.
					ToolBoxActivity.this.getpublicApp(userInfo, requestInfo);
				} else {
					// A non-ok result code is passed to onIOException, which does nothing with it.
					onIOException(new MspProtocolException(
							"result code error, resultCode=" + resultCode));
				}
			}
		};
		// Callbacks are delivered on the calling thread's looper; from onPreDraw that is the UI
		// thread.
		moreCheckRequester.request(listener, Looper.myLooper());
	}
	
	/**
	 * Follows the same flow as getcommandApp for the publicApp type, except that nothing is
	 * chained after it.
	 */
	public void getpublicApp(final UserInfo userInfo,
			final RequestInfo requestInfo) {
		
		moreCheckPublicRequester = new MoreCheckRequester(this,
				MspMoreDetectionUrlConfig.getInstance().getConfig(), userInfo,
				requestInfo,AppInfo.AppType.publicApp);
		HttpTaskMsp.MspListener listener = new HttpTaskMsp.MspListener<AppInfo[]>() {

			@Override
			public void onIOException(IOException e) {
				if (!moreCheckPublicRequester.isAborted()) {
				}
			}

			@Override
			public void onFinished(HttpResponseMsp<AppInfo[]> result) {
				final AppInfo[] value = result.getInput();
				ResultCode resultCode = result.getResultCode();
				if (value == null)
					return;

				if (resultCode == ResultCode.ok) {
					DbContext db = DbContextHelper.getMainDbContext(userInfo
							.getContext().getApplicationContext());
					checkAppinfo(value, AppInfo.AppType.publicApp);
					for (int i = 0; i < value.length; i++) {
						final MoreDetailRequester moreDetailRequester = new MoreDetailRequester(
								ToolBoxActivity.this, MspMoreObtainUrlConfig
										.getInstance().getConfig(), userInfo,
								requestInfo, value[i]);
						AppInfo info = db.get(value[i]);
						if (info != null) {
							if (!info.getUpdateTime().equals(
									value[i].getUpdateTime())) {
								
								AppInfo btInfo = new AppInfo(db);
								btInfo.setAppName(info.getAppName());
								db.delete(btInfo);
								
								info = null;
							}
						}
						if (info == null) {
							moreDetailRequester.request(
									new HttpTaskMsp.MspListener<AppInfo>() {

										@Override
										public void onIOException(IOException e) {
											if (!moreDetailRequester
													.isAborted()) {
											}
										}

										@Override
										public void onFinished(
												HttpResponseMsp<AppInfo> result) {
											AppInfo appInfo = result.getInput();
											// 暂时不处理更多页面自己
											if (appInfo != null && !appInfo.getAppPkgName().equals(
													MapStatic.app.getPackageName())) {
												appInfo.saveData();							
												Message msg = new Message();
												msg.what = 1;
												msg.obj = appInfo;
												myHandler.sendMessage(msg);
											}
										}
									}, Looper.myLooper());
						}
					}
				} else {
					onIOException(new MspProtocolException(
							"result code error, resultCode=" + resultCode));
				}
			}
		};
		moreCheckPublicRequester.request(listener, Looper.myLooper());
	}
	
	/**
	 * Collects saved rows of the given type whose app id is missing from the server response. If
	 * any are found, a posted runnable deletes them by app name and rebuilds the grid. Exceptions
	 * are swallowed.
	 */
	public void checkAppinfo(final AppInfo[] value, AppInfo.AppType type) {
		try {
			if (value != null) {
				DbContext db = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo()
						.getContext().getApplicationContext());
				
				List<Object> appInfoList = db.getList(new AppInfo(db));
				mdeleteList.clear();
				if (appInfoList != null) {
					for(Iterator<Object> it = appInfoList.iterator(); it.hasNext();){
						AppInfo info = (AppInfo) it.next();
						if (info.getAppType() == type) {
							if (!isContains(value, info)) {
								mdeleteList.add(info);
							}
						}
					}
				}
				if (mdeleteList.size() > 0) {
					// The deletion runs later on myHandler's thread, after the current response
					// handler has returned.
					this.myHandler.post(new Runnable() {
						public void run() {
		
							DbContext db = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo()
									.getContext().getApplicationContext());
							for (AppInfo info : mdeleteList) {
								AppInfo btInfo = new AppInfo(db);
								btInfo.setAppName(info.getAppName());
								db.delete(btInfo);
							}
							
							// Rebuilding after the deletion removes the stale entries from the
							// screen.
							initAppGrids();
						}
					});
				}
			}
		} catch (Exception e) {			
		}
	}

	/**
	 * Scans value in order by getAppId equality and stops at the first match. An empty array
	 * returns false, so every saved row of that type is marked for deletion.
	 */
	private boolean isContains(AppInfo[] value, AppInfo info) {
		boolean isContains = false;
		for (AppInfo appInfo: value) {
			if (appInfo.getAppId().equals(info.getAppId())) {
				isContains = true; 
				break;
			}
		}
		
		return isContains;
	}
	
	/**
	 * Receives fetched AppInfo details as what = 1 and adds them to the grid; other message codes
	 * are ignored.
	 */
	class GridHeightHandler extends Handler {
		/**
		 * The no-argument Handler constructor binds to the looper of the constructing thread,
		 * which is the main thread here because the field is set when the activity is created.
		 */
		public GridHeightHandler() {

		}

		public GridHeightHandler(Looper looper) {
			super(looper);
		}
			
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				AppInfo info = (AppInfo)msg.obj;
				// Results arriving after onStop are dropped. Otherwise the entry is saved and
				// placed by AddSingleApp, which also recomputes its install state.
				if (!mbStoped) {
					info.saveData();
					AddSingleApp(info);
				}
				break;
			}
		}
	}
	/**
	 * Created with the activity; both the detail callbacks and checkAppinfo's deletion runnable
	 * are delivered through it.
	 */
	GridHeightHandler myHandler = new GridHeightHandler();
}
