/*
 * Shows recommended apps of the public type in a grid and lets the user open or download them. On
 * create, a check request fetches the current public app list. Stored apps missing from that list
 * are deleted, and a detail request is sent for each listed app that is not stored with the same
 * update time. Each detail result is saved and posted to myHandler, which adds it to the grid.
 * onResume rebuilds the grid from the database, and a tap either launches an installed app or
 * offers a download that runs through the shared downloadtask and its progress dialog prDlg.
 */
package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MspMoreDetectionUrlConfig;
import com.autonavi.jalnovio.config.MspMoreObtainUrlConfig;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.dm.DmDataStorage;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.more.ApkDownloader;
import com.autonavi.jalnovio.net.hmp.AppRecRequester;
import com.autonavi.jalnovio.net.hmp.AppRecRequester.AppRecInfo;
import com.autonavi.jalnovio.net.hmp.AppRecRequester.AppRecResponseInfo;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp.CommandCode;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp.HmpListener;
import com.autonavi.jalnovio.net.msp.AppInfo;
import com.autonavi.jalnovio.net.msp.AppInfo.AppType;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp.MspListener;
import com.autonavi.cmccmap.net.msp.MoreCheckRequester;
import com.autonavi.jalnovio.net.msp.MoreDetailRequester;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.widget.AppItemAdapter;
import com.autonavi.jalnovio.widget.GridAppItemAdapter;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppRecActivity extends BaseActivity implements
		MineTitleBarLayout.OnBackClickListener {

	MineTitleBarLayout mTitleBar = null;
	GridView mGridView;
	Bitmap mBitmap;

	/**
	 * When true, detail results delivered through myHandler are no longer added to the grid; the
	 * shown code only reads it.
	 */
	private boolean mbStoped = false;

	/**
	 * Rows of "Name", "Icon" and "Url" gathered page by page in requestReLoadApp, backing
	 * mAdapter.
	 */
	private ArrayList<HashMap<String, String>> mArray = new ArrayList<HashMap<String, String>>();
	/**
	 * Each entry maps "name" to the app name and "appinfo" to the AppInfo; list order matches grid
	 * positions, so the click listener indexes it directly by position.
	 */
	private ArrayList<HashMap<String, Object>> mRecAppListArray = new ArrayList<HashMap<String, Object>>();
	private GridAppItemAdapter gridBodyAdapter;

	private AppItemAdapter mAdapter;
	ImageView mImageView;
	Activity mActivity;

	private ProgressBarStyleDialog progressDialog;
	private ProgressBarStyleDialog prDlg;
	/**
	 * Null means no download is active; the download button creates a task only while this is
	 * null, and every error or stop path destroys the task and sets this back to null.
	 */
	private ApkDownloader downloadtask = null;
	private AppRecRequester appRecRequester;
	/**
	 * Looked up in DmDataStorage under the intent's "NotifierKey" extra; stays null when the extra
	 * is absent.
	 */
	private OrderSync.Notifier mNotifier;

	/**
	 * Sends the public-app check request and, on an ok result, reconciles the database with the
	 * returned list before fetching details only for apps that are new or changed.
	 */
	private void processUserInfo(UserInfo userInfo, RequestInfo requestInfo) {
		MoreCheckRequester moreManRequester = new MoreCheckRequester(this,
				MspMoreDetectionUrlConfig.getInstance().getConfig(), userInfo,
				requestInfo, AppType.recommendApp);
		MoreCheckRequester recCheckReq = new MoreCheckRequester(this,
				MspMoreDetectionUrlConfig.getInstance().getConfig(), userInfo,
				requestInfo, AppType.publicApp);
		MspListener<AppInfo[]> listener = new MspListener<AppInfo[]>() {

			@Override
			public void onIOException(IOException e) {
				// Failures of a request that was aborted are silent; any other failure shows a
				// toast.
				if (!recCheckReq.isAborted()) {
					toastRequestError();
				}
			}

			@Override
			public void onFinished(HttpResponseMsp<AppInfo[]> response) {
				MspListener<AppInfo> listener;
				AppInfo input[] = response.getInput();
				ResultCode resultCode = response.getResultCode();
				// A null input ends the callback whatever the result code; a non-ok code with
				// input is routed to onIOException, so the user sees the same toast as for a
				// network failure.
				if (input != null) {
					if (resultCode == ResultCode.ok) {

						// 获取全部的相关推荐应用时
						DbContext dbc = DbContextHelper
								.getMainDbContext(userInfo.getContext()
										.getApplicationContext());
						// Schedules deletion of stored public apps whose IDs are absent from this
						// response before the per-app loop runs.
						checkAppinfo(input, AppType.publicApp);

						for (int i = 0; i < input.length; i++) {
							MoreDetailRequester moreDetailRequester = new MoreDetailRequester(
									AppRecActivity.this,
									MspMoreObtainUrlConfig.getInstance()
											.getConfig(), userInfo,
									requestInfo, input[i]);
							AppInfo originalInput = dbc.get(input[i]);
							// Stored records act as a cache keyed by update time. For example, a
							// stored "A" against a returned "B" deletes the record by name and
							// treats the app as missing, so its details are fetched again; equal
							// times skip the request.
							if (originalInput != null
									&& !originalInput.getUpdateTime().equals(
											input[i].getUpdateTime())) {
								AppInfo toDeleteObj = new AppInfo(dbc);
								toDeleteObj.setAppName(originalInput
										.getAppName());
								dbc.delete(toDeleteObj);
								originalInput = null;
							}

							if (originalInput == null) {
								listener = new MspListener<AppInfo>() {

									@Override
									public void onIOException(IOException e) {
										if (!moreDetailRequester.isAborted()) {

										}
									}

									@Override
									public void onFinished(
											HttpResponseMsp<AppInfo> response) {
										AppInfo input_t = response.getInput();
										// A null body also returns here, so nothing is saved or
										// posted.
										if (input_t == null || input_t.getAppPkgName().equals(
												MapStatic.app.getPackageName())) {// 跳过本应用
											return;
										}
										// Saved before posting, so a later rebuild from the
										// database in onResume includes the app even if the
										// handler skips it.
										input_t.saveData();
										// what 0 is the only message GridHeightHandler acts on.
										Message msg = new Message();
										msg.what = 0;
										msg.obj = input_t;
										myHandler.sendMessage(msg);
									}
								};
								moreDetailRequester.request(listener,
										Looper.myLooper());
							}

						}
					} else {
						onIOException(new MspProtocolException(
								"result code error, resultCode=" + resultCode));
					}
				}
			}
		};

		// The check request is given the looper of the calling thread, which for the call from
		// onCreate is the main thread.
		recCheckReq.request(listener, Looper.myLooper());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apprec);
		initView();
		// The initial grid comes from the database in onResume, which runs after this; results of
		// this request are added as they arrive.
		requestRecApp();
	}

	@Override
	protected void handleIntent(Intent it) {

	}

	@Override
	public void onGoBack() {
		goBack();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.grid_body);
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(this);
	}

	/**
	 * Reads the optional notifier from the intent, then starts the check with the current user
	 * info and login request info.
	 */
	private void requestRecApp() {
        DbContext dbc = DbContextHelper.getMainDbContext(this.getApplicationContext());
        AppInfo condition = new AppInfo(dbc);
        dbc.getList(condition);

		String key = getIntent().getStringExtra("NotifierKey");

        if (key != null) {
            mNotifier = (OrderSync.Notifier) DmDataStorage.getInstance().getData(key);
		}

		processUserInfo(UserInfoManager.instance().getUserInfo(),
				LoginManager.instance().getRequestInfo());
	}

	/**
	 * Receives saved detail results from processUserInfo and appends those of the public type to
	 * the grid on this handler's thread.
	 */
	class GridHeightHandler extends Handler {
		public GridHeightHandler() {
			super();
		}

		public GridHeightHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				AppInfo appinfo = (AppInfo) msg.obj;

				// Detail results of any other type are stored but never shown here.
				if (!mbStoped && appinfo.getAppType().equals(AppType.publicApp)) {
					addOneApp(appinfo);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps repeated resumes from duplicating grid entries.
		resetGrids();
		initAppGrids();
	}

	/**
	 * Adds each stored public app in the order the database returns them; every addOneApp call
	 * rebuilds the adapter.
	 */
	private void initAppGrids() {
		DbContext dbc = DbContextHelper.getMainDbContext(this.getApplicationContext());
		for(AppInfo appInfo: dbc.getList(new AppInfo(dbc))){
			if(appInfo.getAppType().equals(AppType.publicApp)){
				addOneApp(appInfo);
			}
		}
	}

	private void resetGrids() {
		mRecAppListArray.clear();
		if(gridBodyAdapter != null){
			gridBodyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Position indexes mRecAppListArray, whose order matches the adapter built in addOneApp.
	 */
	AdapterView.OnItemClickListener mAppGridListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			mGridView.setSelection(position);

			HashMap<String, Object> item = mRecAppListArray.get(position);
			final AppInfo appinfo = (AppInfo) item.get("appinfo");
			final String packageName = appinfo.getAppPkgName();
			PackageInfo packageInfo = null;
			// A NameNotFoundException leaves packageInfo null, which sends the tap to the download
			// branch below.
			try {
				packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (packageInfo != null) {//打开已安装的软件
				if (packageName.length() > 0) {
					Intent i = getPackageManager().getLaunchIntentForPackage(
							packageName);
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity; the tap then does nothing.
					if (i != null) {
						i.setAction(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						startActivity(i);
					}
				}
			} else {//检查下载属性
				final CustomSimpleDialog appTypeDlg = CmccDialogBuilder.buildDialog(AppRecActivity.this);
				appTypeDlg.setTitle(appinfo.getAppName() + "简介");
				// With no description text, the dialog shows the no_description layout instead of
				// a message.
				if(appinfo.getAppInfo() == null){
					LayoutInflater factory = LayoutInflater.from(appTypeDlg.getContext());
					View noDesView = factory.inflate( R.layout.no_description, null);
					appTypeDlg.setView(noDesView);
				}else{
					appTypeDlg.setMessage(appinfo.getAppInfo());
				}
		        	appTypeDlg.setSureButton("下载", new DialogInterface.OnClickListener() {
		        		
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// An existing task is kept as is; a new one is created only when none
							// is active, using this app's package name and download URL.
							if(downloadtask == null){
						    	DbContext mainDbc = DbContextHelper.getMainDbContext(getApplicationContext());
						    	downloadtask = new ApkDownloader(mainDbc,appinfo.getAppPkgName(),appinfo.getAppDownURL());
						    }
                            // Each tap builds a fresh progress dialog; prDlg and
                            // app_download_progress_dlg then refer to the same object.
                            prDlg = createDoAPKDownPDlg(appinfo.getAppName());
                            prDlg.setPositiveButton("停止下载",
                					new View.OnClickListener() {
                						@Override
                						public void onClick(View v) {
                							// With a task active, stopping only pauses it and asks
                							// for confirmation; with none, the dialog is simply
                							// closed.
                							if (downloadtask != null) {
                                                downloadtask.pauseDownloadTask();
                                                showConfirmExitDlg(appinfo.getAppName(), false);
                							} else {
                                                prDlg.dismiss();
                							}
                						}
                					});
                            if (!prDlg.isShowing()) {
                				showDialog(prDlg);
                			}
                            downloadtask
								.registerTaskListener(new TaskListener() {
									@Override
									public void onDownloading(long downloading) {
										Long adnFileSize = downloadtask.getTotalSize();
										if (adnFileSize != null) {
											// Progress is a whole percent; for example, 2,500,000
											// of 10,000,000 bytes gives 0.25 × 100 = 25. A null
											// total size leaves the bar unchanged.
											int per = (int) (((double) downloading / (double) adnFileSize) * 100);
                                            prDlg.setProgress(per);
										}

									}

									@Override
									public void onNetworkError(IOException e, Integer taskIndex) {
                                        dismissDialog(prDlg);
                                        // An APN type of -1 shows the data_error message; any
                                        // other value shows the generic connection message.
                                        if(MapStatic.getAPNType() == -1){
                                        	Toast.makeText(AppRecActivity.this, getString(R.string.data_error), Toast.LENGTH_LONG).show();
                                        }else{
                                        	Toast.makeText(AppRecActivity.this, "网络暂时无法连接，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                        // Destroying and clearing the task lets the next download
                                        // button press create a new one.
                                        downloadtask.destoryDownloadTask();
                                        downloadtask = null;
									}

									@Override
									public void onFinished() {
                                        dismissDialog(prDlg);
                                        // The save path is read before the task reference is
                                        // dropped; the installer is then opened with a file URI
                                        // and the APK MIME type.
                                        String installFilePath = downloadtask.getSavePath();
                                        downloadtask = null;
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setDataAndType(Uri.parse("file://"
												+ installFilePath),
												"application/vnd.android.package-archive");
										startActivity(intent);
									}

									@Override
									public void onFileError(IOException e) {
                                        dismissDialog(prDlg);
                                        downloadtask.destoryDownloadTask();
                                        downloadtask = null;
										showFileErrorDialog();
									}
								});
							// Started only after the listener is registered, so that progress,
							// completion and error callbacks reach it.
							downloadtask.startDownloadTask();
						}
		        	});
		        	appTypeDlg.setCancelText("取消");
                	appTypeDlg.show();
			}
		}
	};

    ProgressBarStyleDialog app_download_progress_dlg = null;

    /**
     * Offers one OK button that destroys any active task and dismisses and forgets the progress
     * dialog; there is no cancel button.
     */
    private void showFileErrorDialog() {
        CustomSimpleDialog errorDlg = CmccDialogBuilder.buildDialog(this);
        errorDlg.setTitle(R.string.exit);
        errorDlg.setMessage(R.string.tip_exit_file_error_app);
        errorDlg.setSureButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(downloadtask != null){
					downloadtask.destoryDownloadTask();
				}
				dialog.dismiss();
				downloadtask = null;
                getAppDownloadProgressDlg().dismiss();
                resetAppDownloadProgressDlg();
			}
        });
        errorDlg.setCancelText(null);
        errorDlg.show(); 
	}

    /**
     * Builds progress dialog type 5 from the app's dialog factory, with max 100 so setProgress
     * takes the percent computed while downloading.
     */
    private ProgressBarStyleDialog createDoAPKDownPDlg(String name) {
        final String sname = name;
        app_download_progress_dlg = (ProgressBarStyleDialog) App.getDialogFactory()
                .getDialog(5, this);
        app_download_progress_dlg
                .setProgressStyle(2);
        app_download_progress_dlg.setTitle("正在"
                + (("下载\u201C")) + sname + "\u201D");
        app_download_progress_dlg.setMax(100);
        app_download_progress_dlg.setFootViewVisible(true);
        app_download_progress_dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean result = true;
                switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Only the key-down half of Back pauses and asks for confirmation; the key-up
                    // half returns false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (downloadtask != null) {
                            downloadtask.pauseDownloadTask();
                            showConfirmExitDlg(sname, false);
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        result = false;
                    }
                    break;
                // Search is consumed so it does nothing while the dialog is shown; every other key
                // is left unhandled.
                case KeyEvent.KEYCODE_SEARCH:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
                }
                return result;
            }
        });
        // Touching outside cannot close the dialog, so it ends only through Back, the stop button
        // or a task callback.
        app_download_progress_dlg.setCanceledOnTouchOutside(false);
        return app_download_progress_dlg;
    }

    public ProgressBarStyleDialog getAppDownloadProgressDlg() {
        return app_download_progress_dlg;
    }
    
    private void resetAppDownloadProgressDlg() {
        app_download_progress_dlg = null;
    }
    
    /**
     * Continue restarts the task and re-shows prDlg; stop destroys the task, deletes the partial
     * file only when doDeleteFile is true, and dismisses and forgets the progress dialog.
     */
    private void showConfirmExitDlg(String name, final boolean doDeleteFile) {
        CustomSimpleDialog confirmExit = CmccDialogBuilder.buildDialog(this);
        confirmExit.setTitle("温馨提示");
        confirmExit.setMessage("要停止对 \"" + name + "\" 的下载吗？");
        confirmExit.setSureButton("继续下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                        if (downloadtask != null) {
                            downloadtask.startDownloadTask();
                        }
                        if(!prDlg.isShowing()){
                        	showDialog(prDlg);
                        }
                    }
                });
        confirmExit.setCancelButton("停止下载",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (downloadtask != null) {
                        	if (doDeleteFile) {
                                downloadtask.getFile().delete();
							}
                            downloadtask.destoryDownloadTask();
                            downloadtask = null;
                        }
                        
                        dialog.dismiss();
                    	if( app_download_progress_dlg != null ){
                            getAppDownloadProgressDlg().dismiss();
                    	}
                    	resetAppDownloadProgressDlg();
                    }});
        confirmExit.show();
    }
	
	/**
	 * Created with no looper argument while the activity is constructed, so it is bound to that
	 * thread's looper.
	 */
	GridHeightHandler myHandler = new GridHeightHandler();

	/**
	 * Fetches recommended apps 10 per page starting at mIndex and requests the next page after
	 * each one. For example, with sumIndex 3 and a start of 1, pages 1, 2 and 3 are requested and
	 * the progress dialog is dismissed after page 3.
	 */
	public void requestReLoadApp(short mIndex) {

		AppRecRequester.AppRecRequestParam param = new AppRecRequester.AppRecRequestParam();
		param.index = mIndex;
		param.num = 10;
		appRecRequester = new AppRecRequester(this, param);
		HmpListener<AppRecResponseInfo> myListener = new HmpListener<AppRecResponseInfo>() {

			@Override
			public void onFinished(int httpStatusCode, CommandCode hmpCode,
					AppRecResponseInfo info) {
				if (httpStatusCode == 200 && hmpCode == CommandCode.ok) {
					for (AppRecInfo infoIcon : info.mAppRecInfo){
						HashMap<String, String> hash = new HashMap<String, String>();
						hash.put("Name", infoIcon.name);
						hash.put("Icon", infoIcon.icon);
						hash.put("Url", infoIcon.url);
						mArray.add(hash);
					}
					if (info.index < info.sumIndex)
						requestReLoadApp((short) (info.index + 1));
					else
						try {
							// The dismiss is skipped while finishing, and any exception from it is
							// ignored.
							if (!AppRecActivity.this.isFinishing())
								dismissDialog(progressDialog);
						} catch (Exception e) {
						}
					// The adapter and click listener are rebuilt after every page, including pages
					// that trigger another request.
					mAdapter = new AppItemAdapter(AppRecActivity.this, mArray);
					mGridView.setAdapter(mAdapter);
					mGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mGridView.setSelection(position);
									HashMap<String, String> dicData = mArray
											.get(position);
									String strUrl = dicData.get("Url");
									// The stored "Url" is opened with a plain ACTION_VIEW intent.
									loadUrl(strUrl);
								}

								private void loadUrl(String strUrl) {
									Uri uri = Uri.parse(strUrl);
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									startActivity(it);
								}
							});
				} else {
					onIOException(new IOException(
							"httpStatus or hmpCode error, " + "httpStatus="
									+ httpStatusCode + ";" + "hmpCode="
									+ hmpCode));
				}
			}

			@Override
			public void onIOException(IOException e) {
				// The progress dialog is dismissed on every failure, but the toast appears only
				// when the request was not aborted.
				dismissDialog(progressDialog);
				if (!appRecRequester.isAborted()) {
					toastRequestError();
				}
			}
		};

		appRecRequester.request(myListener, Looper.myLooper());
	}

	/**
	 * Tells the user a request failed: no network when there is no APN, else a server error.
	 */
	private void toastRequestError() {
		String message = getString(R.string.request_error_server);
		if (-1 == MapStatic.getAPNType())
			message = getString(R.string.data_error);
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Appends one entry and replaces the grid's adapter with a new one sorted by time in
	 * descending order, then re-attaches the click listener.
	 */
	public void addOneApp(AppInfo info) {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		hash.put("name", info.getAppName());
		hash.put("appinfo", info);
		mRecAppListArray.add(hash);
		gridBodyAdapter = new GridAppItemAdapter(this, mRecAppListArray, 0, 0);
		gridBodyAdapter.setTimeDesOrder();
		mGridView.setAdapter(gridBodyAdapter);
		mGridView
				.setOnItemClickListener(mAppGridListener);
	}

	/**
	 * Filled by checkAppinfo and read later by the runnable it posts; cleared at the start of
	 * every check.
	 */
	public ArrayList<AppInfo> mdeleteList = new ArrayList<AppInfo>();

	/**
	 * Collects stored apps of appType whose ID is absent from input and deletes them by name on
	 * myHandler's thread, then rebuilds the grid. For example, stored public IDs 1, 2 and 3
	 * against input IDs 1 and 3 delete only app 2.
	 */
	public void checkAppinfo(AppInfo input[], AppType appType) {
		if (input == null) {
			return;
		}
		DbContext dbc = DbContextHelper
				.getMainDbContext(UserInfoManager.instance().getUserInfo()
						.getContext().getApplicationContext());
		List<AppInfo> appList = dbc.getList(new AppInfo(dbc));
		mdeleteList.clear();
		if (appList != null && appList.size() > 0) {
			for (AppInfo app : appList) {
				if (app.getAppType() == appType
						&& isContains(input, app) == false) {
					mdeleteList.add(app);
				}

			}
		}
		// Nothing is posted when no stored app needs removal, so the grid is left alone.
		if (mdeleteList.size() > 0) {
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					DbContext dbc = DbContextHelper
							.getMainDbContext(UserInfoManager.instance()
									.getUserInfo().getContext()
									.getApplicationContext());
					dbc.getList(new AppInfo(dbc));
					for (AppInfo app : mdeleteList) {
						AppInfo toDeleteObj = new AppInfo(dbc);
						toDeleteObj.setAppName(app.getAppName());
						dbc.delete(toDeleteObj);
					}
					if (mdeleteList.size() > 0) {
						resetGrids();
						initAppGrids();
					}
				}
			});
		}
	}

	/**
	 * Linear scan comparing app IDs with equals; it returns true on the first match and false for
	 * an empty input.
	 */
	private boolean isContains(AppInfo[] input, AppInfo dbData) {
		boolean isTrue = false;
		for (AppInfo appInfo : input) {
			if (appInfo.getAppId().equals(dbData.getAppId())) {
				isTrue = true;
				break;
			}
		}
		return isTrue;
	}

}
