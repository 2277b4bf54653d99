/*
 * Builds a screen with two parts: a grid of services loaded by a server request for the switched
 * city, and a panel of app entries rebuilt from the main local database and then refreshed by two
 * server checks. Clicks on the service grid force a login, open a web page or start a themed POI
 * search, depending on the service and search types. On each resume the panel is rebuilt, and on
 * the next pre-draw the recommended-app check runs; its success chains the public-app check, and
 * fetched app details reach the panel through myHandler only while mbStoped is false. Tapping an
 * app launches it if installed; otherwise one shared ApkDownloader and a progress dialog download
 * it and hand the file to the installer. onStop aborts both check requests and sets mbStoped.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.map_config.MineMoreServiceRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.map_config.MineMoreServiceBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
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
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.widget.MoreAPPItemWidget;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.CustomKeywordQueryUtil;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 更多服务
 *
 */
public class ToolBoxFragment extends BaseFragment implements ToolBoxAdapter.OnHeightChangedListener, MineTitleBarLayout.OnBackClickListener {
    public static final String TAG_FRAGMENT = "ToolBoxFragment";
    public static ToolBoxFragment newInstance() {
        ToolBoxFragment f = new ToolBoxFragment();
        return f;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // Reset here as well as in onResume, so that myHandler can add apps again after an earlier
        // onStop set the flag.
        mbStoped = false;
        MineTitleBarLayout mineTitleBarLayout = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
        mineTitleBarLayout.setOnBackClickListener(this);
        mineTitleBarLayout.setTitleName(R.string.Title_MoreServer);
        mInstallGride = (GridView) view.findViewById(R.id.install_tools);
        plug_in_view = (LinearLayout) view.findViewById(R.id.app_list);
        // Both views are looked up first because initData uses mInstallGride and initAppGrids uses
        // plug_in_view. ResetAppGrids, called inside initAppGrids, calls removeAllViews on
        // plug_in_view and would throw if it were still null.
        initData();
        initAppGrids();
    }

    /**
     * Maps an install-state key to the item list behind the widget shown for that state.
     * initAppGrids registers only key "2", so addOneApp draws an entry only when its state is "2".
     */
    private HashMap<String, Object> appMap = new HashMap<String, Object>();
    /**
     * Uses the same keys as appMap and maps each one to its widget's grid view.
     */
    private HashMap<String, View> appGrids = new HashMap<String, View>();
    /**
     * Uses the same keys as appMap and maps each one to the MoreAPPItemWidget that addOneApp
     * updates.
     */
    private HashMap<String, View> appWidgets = new HashMap<String, View>();
    /**
     * Reverse lookup from a widget's grid to its item list, so mAppGridListener can turn the
     * clicked parent and position into that row's map.
     */
    private HashMap<GridView, Object> viewAppInfos = new HashMap<GridView, Object>();

    /**
     * Holds the service list from the last successful request and stays null until one arrives;
     * serverseClickListener ignores clicks while it is null. Grid positions match list positions
     * because the adapter is refreshed with this same list.
     */
    private List<MineMoreServiceBean> mMoreServerList;
    private LinearLayout plug_in_view;
    private GridView mInstallGride;
    private ToolBoxAdapter mToolBoxAdapter;

    /**
     * Sizes the grid to the full screen height and gives it an adapter with null data; the adapter
     * later reports its real height through onHeightChanged. The grid is shown and filled only
     * when the response holds a non-empty list. Null results, empty lists and errors leave it as
     * it is.
     */
    public void initData() {
        setGridViewHeight(getScreenHeight());
        mToolBoxAdapter = new ToolBoxAdapter(this, null);
        mInstallGride.setAdapter(mToolBoxAdapter);
        mInstallGride.setOnItemClickListener(serverseClickListener);//服务项目添加点击事件
        new MineMoreServiceRequesterBuilder(getActivity())
                .useSwitchCityCode()
                .build().request(new HttpTaskAp.ApListener<List<MineMoreServiceBean>>() {
            @Override
            public void onEnd() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<List<MineMoreServiceBean>> result) {
                if (result != null && result.getInput() != null) {
                    mMoreServerList = result.getInput();
                    if (mMoreServerList.size() != 0) {
                        mInstallGride.setVisibility(View.VISIBLE);
                        mToolBoxAdapter.refreshAdapter(mMoreServerList);
                    }
                }
            }

            @Override
            public void onError(Exception e, int errorCode) {

            }

            public void onIOException(IOException e) {

            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Only the two check requests are aborted. Detail requests already under way can still
        // finish, and mbStoped makes myHandler leave their apps out of the panel.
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
     * Rebuilds the app panel from scratch. ResetAppGrids empties every map and view, so the key
     * "2" check below always passes and a fresh widget is created on each call. Every AppInfo row
     * in the main database is then replayed through AddSingleApp. A null list returns early, and
     * any exception is swallowed, leaving whatever was added up to that point.
     */
    private void initAppGrids() {
        ResetAppGrids();
        DbContext context = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo().getContext().getApplicationContext());
        if (appMap.get("2") == null) {
            final MoreAPPItemWidget widget = new MoreAPPItemWidget(getActivity(), getActivity(), new ArrayList<HashMap<String, Object>>());
            widget.setContent("精品推荐");
            widget.setItemListener(mAppGridListener);
            android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
            plug_in_view.addView(widget, params);
            ArrayList<HashMap<String, Object>> item = new ArrayList<HashMap<String, Object>>();
            appMap.put("2", item);
            appGrids.put("2", widget.getGridBody());
            appWidgets.put("2", widget);

            // The same list object goes into appMap and viewAppInfos, so the list addPublicApp
            // refills is the one the click listener indexes by position.
            viewAppInfos.put(widget.getGridBody(), item);
        }
        try {
            List<AppInfo> appinfos = context.getList(new AppInfo(context));
            if (appinfos == null) {
                return;
            }
            for (AppInfo info : appinfos) {
                AddSingleApp(info);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Finds the clicked app through viewAppInfos and the row's "appinfo" entry. An installed
     * package is launched through its launcher intent; otherwise a description dialog offers to
     * download it.
     */
    AdapterView.OnItemClickListener mAppGridListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View v, int position, long id) {
            HashMap<String, Object> viewItem = (HashMap<String, Object>) ((ArrayList) viewAppInfos.get(parent)).get(position);;
            final AppInfo info = (AppInfo) viewItem.get("appinfo");
            final String appPkgName = info.getAppPkgName();
            // NameNotFoundException is the not-installed case; it leaves pi null, which sends
            // control to the download branch.
            PackageInfo pi = null;
            try {
                pi = getActivity().getPackageManager().getPackageInfo(appPkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // 存在则启动
            if (pi != null) {
                // An empty package name is never launched, and a package without a launch intent
                // is silently ignored.
                if (appPkgName.length() > 0) {
                    Intent resolveIntent = getActivity().getPackageManager().getLaunchIntentForPackage(appPkgName);
                    if (resolveIntent != null) {
                        resolveIntent.setAction(Intent.ACTION_MAIN);
                        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // setFlags replaces any flags on the intent returned by the package
                        // manager with these two.
                        resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(resolveIntent);
                    }
                }
            } else {
                CustomSimpleDialog dlg = CmccDialogBuilder.buildDialog(getActivity());
                dlg.setTitle("“" + info.getAppName() + "”简介");
                // When the app has no description text, the no_description layout is used as the
                // dialog body.
                if (info.getAppInfo() == null) {
                    View titleView = LayoutInflater.from(dlg.getContext())
                            .inflate(R.layout.no_description, null);
                    dlg.setView(titleView);
                } else {
                    dlg.setMessage(info.getAppInfo());
                }

                dlg.setSureButton("下载",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // An existing task is reused as it is. The field is set to null
                                // only when a download finishes, fails or is stopped.
                                if (downloadtask == null) {
                                    DbContext context = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo().getContext().getApplicationContext());
                                    downloadtask = new ApkDownloader(context, info.getAppPkgName(), info.getAppDownURL());
                                }
                                // Each click builds a new progress dialog, and building it also
                                // replaces app_download_progress_dlg. prDlg and that field
                                // therefore point at the same dialog until a stop or file error
                                // clears the field.
                                prDlg = createDoAPKDownPDlg(info.getAppName());
                                prDlg.setFootViewVisible(true);
                                // Stopping pauses the task and asks for confirmation instead of
                                // ending it; with no task, the dialog simply closes.
                                prDlg.setPositiveButton("停止下载", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (downloadtask != null) {
                                            downloadtask.pauseDownloadTask();
                                            showConfirmExitDlg(info.getAppName(), false);

                                        } else {
                                            prDlg.dismiss();
                                        }
                                    }
                                });

                                if (!prDlg.isShowing()) {
                                    prDlg.show();
                                }

                                downloadtask.registerTaskListener(new TaskListener() {
                                    public void onDownloading(long downloadSize) {
                                        Long totalSize = downloadtask.getTotalSize();
                                        if (totalSize != null) {
                                            // Progress is a whole percent that matches
                                            // setMax(100). For 512 of 2048 bytes, 512.0 / 2048 *
                                            // 100 = 25. The cast to double keeps the division
                                            // fractional, and a null total size skips the update.
                                            int progress = (int) (((double) downloadSize) / totalSize * 100);
                                            prDlg.setProgress(progress);
                                        }
                                    }

                                    public void onFinished() {
                                        prDlg.dismiss();
                                        if (downloadtask != null) {
                                            // The save path is read before the field is cleared,
                                            // then handed to IntentUriLauncher to install the
                                            // file.
                                            String appPath = downloadtask.getSavePath();
                                            downloadtask = null;
                                            // 下载完毕调用安装
                                            IntentUriLauncher.getInstance().installAppByUri(appPath, getActivity());
                                        }
                                    }

                                    public void onFileError(IOException e) {
                                        prDlg.dismiss();
                                        // A file error destroys the task and clears the field, so
                                        // the next download creates a new ApkDownloader.
                                        downloadtask.destoryDownloadTask();
                                        downloadtask = null;
                                        showFileErrorDialog();
                                    }

                                    public void onNetworkError(IOException e, Integer responseCode) {
                                        prDlg.dismiss();
                                        // An APN type of -1 selects the data_error string; any
                                        // other type gets the plain retry toast. Either way the
                                        // task is destroyed and cleared.
                                        if (MapStatic.getAPNType() == -1) {
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.data_error), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getActivity(), "网络暂时无法连接，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                        downloadtask.destoryDownloadTask();
                                        downloadtask = null;
                                    }
                                });

                                downloadtask.startDownloadTask();

                            }
                        });
                dlg.setCancelText("取消");
                dlg.show();
            }
        }

    };

    @Override
    public void onResume() {
        // The panel is rebuilt on every resume. The server checks wait for the first pre-draw of
        // plug_in_view, so they start once the rebuilt views are about to be drawn.
        mbStoped = false;
        super.onResume();

        initAppGrids();
        IntentFilter statusChangedFilter = new IntentFilter();
        statusChangedFilter.addAction("jalnovio.autonavi.notice.new");
        if (plug_in_view != null) {
            plug_in_view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // Any exception while reading user or login info or starting the request is
                    // swallowed, and the panel then keeps only the database entries.
                    try {
                        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
                        RequestInfo requestInfo = LoginManager.instance().getRequestInfo();
                        getcommandApp(userInfo, requestInfo);
                    } catch (Exception e) {
                    }
                    // The listener removes itself, so the checks run once per resume. Returning
                    // false cancels this draw pass.
                    plug_in_view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    /**
     * Kept as fields so that onStop can abort the requests in flight.
     */
    MoreCheckRequester moreCheckRequester;
    MoreCheckRequester moreCheckPublicRequester;

    /**
     * Checks the recommended-app list with the server. On a non-null list with ResultCode.ok, it
     * first drops database rows of that type that the server no longer lists. It then requests
     * details for each listed app that is missing locally or whose stored update time differs, and
     * finally chains getpublicApp. A null list ends the chain with nothing done. A non-ok code is
     * passed to this listener's empty onIOException, so the public check is skipped too.
     */
    public void getcommandApp(final UserInfo userInfo, final RequestInfo requestInfo) {
        moreCheckRequester = new MoreCheckRequester(getActivity(),
                MspMoreDetectionUrlConfig.getInstance().getConfig(), userInfo,
                requestInfo, AppInfo.AppType.recommendApp);

        HttpTaskMsp.MspListener<AppInfo[]> listener = new HttpTaskMsp.MspListener<AppInfo[]>() {

            public void onIOException(IOException e) {

            }

            @Override
            public void onFinished(HttpResponseMsp<AppInfo[]> result) {
                AppInfo[] prepareApks = result.getInput();
                ResultCode code = result.getResultCode();
                if (prepareApks != null) {
                    if (code == ResultCode.ok) {
                        DbContext context = DbContextHelper.getMainDbContext(userInfo.getContext().getApplicationContext());
                        checkAppinfo(prepareApks, AppInfo.AppType.recommendApp);

                        for (int i = 0; i < prepareApks.length; i++) {
                            final MoreDetailRequester moreDetailRequester = new MoreDetailRequester(
                                    getActivity(), MspMoreObtainUrlConfig.getInstance().getConfig(), userInfo,
                                    requestInfo, prepareApks[i]);
                            AppInfo out = context.get(prepareApks[i]);

                            // A stored row with a different update time is deleted by app name and
                            // treated as missing, so its details are fetched again. Equal times
                            // keep the stored row and skip the detail request.
                            if (out != null
                                    && !out.getUpdateTime().equals(prepareApks[i].getUpdateTime())) {
                                AppInfo info = new AppInfo(context);
                                info.setAppName(out.getAppName());
                                context.delete(info);
                                out = null;
                            }
                            if (out == null) {
                                moreDetailRequester.request(
                                        new HttpTaskMsp.MspListener<AppInfo>() {
                                            @Override
                                            public void onIOException(
                                                    IOException e) {
                                                if (moreDetailRequester.isAborted())
                                                    return;
                                            }

                                            @Override
                                            public void onFinished(
                                                    HttpResponseMsp<AppInfo> result) {
                                                AppInfo outApp = result
                                                        .getInput();
                                                // Details for this app's own package are dropped.
                                                // Any other app is saved and sent to myHandler as
                                                // what 1, which adds it to the panel on the
                                                // handler's thread.
                                                if (outApp != null && !outApp.getAppPkgName().equals(MapStatic.app.getPackageName())) {
                                                    outApp.saveData();
                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.obj = outApp;
                                                    myHandler.sendMessage(msg);
                                                }
                                            }
                                        }, Looper.myLooper());
                            }
                        }

                        // 请求公用APP
                        getpublicApp(userInfo, requestInfo);
                    } else {
                        onIOException(new MspProtocolException(
                                "result code error, resultCode=" + code));
                    }
                }
            }
        };
        // The calling thread's looper is passed along with the listener; getcommandApp is called
        // from the pre-draw callback, which runs on the UI thread.
        moreCheckRequester.request(listener, Looper.myLooper());
    }

    /**
     * Follows the same flow as getcommandApp, but for the public-app type and without a further
     * chained request. Its requester is stored separately so onStop can abort it, and its
     * onIOException returns early once that requester is aborted.
     */
    public void getpublicApp(final UserInfo userInfo, final RequestInfo requestInfo) {

        moreCheckPublicRequester = new MoreCheckRequester(
                getActivity(),
                MspMoreDetectionUrlConfig.getInstance().getConfig(),
                userInfo, requestInfo, AppInfo.AppType.publicApp);

        HttpTaskMsp.MspListener<AppInfo[]> listener = new HttpTaskMsp.MspListener<AppInfo[]>() {

            public void onIOException(IOException e) {
                if (moreCheckPublicRequester.isAborted())
                    return;
            }

            @Override
            public void onFinished(HttpResponseMsp<AppInfo[]> result) {
                AppInfo[] prepareApks = result.getInput();
                ResultCode code = result.getResultCode();
                if (prepareApks != null) {
                    if (code == ResultCode.ok) {
                        DbContext context = DbContextHelper.getMainDbContext(userInfo.getContext().getApplicationContext());
                        checkAppinfo(prepareApks, AppInfo.AppType.publicApp);

                        for (int i = 0; i < prepareApks.length; i++) {
                            final MoreDetailRequester moreDetailRequester = new MoreDetailRequester(
                                    getActivity(), MspMoreObtainUrlConfig.getInstance().getConfig(), userInfo,
                                    requestInfo, prepareApks[i]);
                            AppInfo out = context.get(prepareApks[i]);

                            if (out != null
                                    && !out.getUpdateTime().equals(prepareApks[i].getUpdateTime())) {
                                AppInfo info = new AppInfo(context);
                                info.setAppName(out.getAppName());
                                context.delete(info);
                                out = null;
                            }

                            if (out == null) {
                                moreDetailRequester.request(
                                        new HttpTaskMsp.MspListener<AppInfo>() {
                                            @Override
                                            public void onIOException(
                                                    IOException e) {

                                                if (moreDetailRequester.isAborted())
                                                    return;
                                            }

                                            @Override
                                            public void onFinished(
                                                    HttpResponseMsp<AppInfo> result) {
                                                AppInfo outApp = result
                                                        .getInput();
                                                if (outApp != null && !outApp.getAppPkgName().equals(MapStatic.app.getPackageName())) {
                                                    outApp.saveData();
                                                    Message msg = new Message();
                                                    msg.what = 1;
                                                    msg.obj = outApp;
                                                    myHandler.sendMessage(msg);
                                                }

                                            }

                                        }, Looper.myLooper());
                            }
                        }
                    } else {
                        onIOException(new MspProtocolException(
                                "result code error, resultCode=" + code));
                    }
                }
            }
        };
        moreCheckPublicRequester.request(listener, Looper.myLooper());
    }

    /**
     * Shared scratch list of stale rows. Each checkAppinfo call clears and refills it, and the
     * runnable that call posts reads it when the runnable runs, not when it is posted.
     */
    public ArrayList<AppInfo> mdeleteList = new ArrayList<AppInfo>();

    /**
     * Collects stored rows of the given type whose appId is absent from the server list, then
     * posts their deletion by app name and a panel rebuild to myHandler instead of doing them
     * inline. A null server array returns at once. An empty array marks every stored row of that
     * type: three recommended rows and a server answer of none give three deletions. Any exception
     * is swallowed.
     */
    public void checkAppinfo(final AppInfo[] infoAppList, final AppInfo.AppType appTpype) {

        try {
            if (infoAppList == null) {
                return;
            }
            DbContext context = DbContextHelper.getMainDbContext(UserInfoManager.instance().getUserInfo().getContext().getApplicationContext());
            List<AppInfo> appinfos = context.getList(new AppInfo(context));
            mdeleteList.clear();
            if (appinfos != null) {
                for (AppInfo appInfo : appinfos) {
                    if (appInfo.getAppType() == appTpype) {
                        if (!isContains(infoAppList, appInfo)) {
                            mdeleteList.add(appInfo);
                        }
                    }
                }
            }

            if (mdeleteList.size() > 0) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DbContext context = DbContextHelper.getMainDbContext(
                                UserInfoManager.instance().getUserInfo()
                                        .getContext()
                                        .getApplicationContext());
                        for (AppInfo appInfo : mdeleteList) {
                            AppInfo appinfo = new AppInfo(context);
                            appinfo.setAppName(appInfo.getAppName());
                            context.delete(appinfo);
                        }
                        // initAppGrids redraws the panel from the rows left in the database after
                        // the deletions.
                        initAppGrids();
                    }
                });
            }

        } catch (Exception e) {
        }
    }

    /**
     * Linear search that matches on appId only; update time and other fields are not compared.
     */
    private boolean isContains(AppInfo[] infoApps, AppInfo info) {
        boolean flag = false;
        for (AppInfo app : infoApps) {
            if (app.getAppId().equals(info.getAppId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 我在哪儿点击事件
     */
    protected void whereAreYou() {
        // Users for whom isCmccUser is false get the unsupported toast. Others open
        // WhereAreYouAct, and only that path logs the user action.
        if (!UserInfoManager.instance().getUserInfo().isCmccUser()) {
            Toast.makeText(getActivity(), R.string.unsupported_error_end, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), WhereAreYouAct.class));
            MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION163);
        }
    }

    /**
     * 服务项目点击事件
     */
    AdapterView.OnItemClickListener serverseClickListener = new AdapterView.OnItemClickListener() {
        // The click position indexes mMoreServerList directly. For "where_are_you", the tapped
        // view is disabled while the forced login runs and re-enabled on success or failure; only
        // success goes on to whereAreYou. The other listed types all go through selectNextPage
        // with their search type, and any unlisted type is ignored.
        @Override
        public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
            if (null != mMoreServerList) {
                switch (mMoreServerList.get(i).getService_type()) {
                    case "where_are_you":
                        view.setEnabled(false);
                        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
                            @Override
                            public void onLoginSuccess() {
                                view.setEnabled(true);
                                whereAreYou();
                            }

                            @Override
                            public void onLoginFailed() {
                                view.setEnabled(true);
                            }
                        });
                        break;
                    case "airport_bus":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "scenic_guide":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "scenic_ticket":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "hotel":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "bus":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "realtime_bus":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "subway":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "train":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "coach":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;
                    case "flight":
                        selectNextPage(mMoreServerList.get(i).getSearch_type(), i);
                        break;

                }
            }
        }
    };

    /**
     * "html" opens a PoiWebFragment with the item's url and data. "special_search" starts a themed
     * POI search from the item's keyword and custom values with a null city code. Any other search
     * type does nothing.
     */
    public void selectNextPage(String type, int i) {
        switch (type) {
            case "html":
                goFragment(PoiWebFragment.newInstanceWithData(mMoreServerList.get(i).getUrl(), "", "no",mMoreServerList.get(i).getData()), "PoiWebFragment.tag", "PoiWebFragment.tag");
                break;
            case "special_search":
                startCustomSearch(mMoreServerList.get(i).getKeyword(), mMoreServerList.get(i).getCustom(),null);
                break;
        }
    }

    /**
     * 综合搜索(定制业务 主题搜索)
     *
     * @param type       type
     * @param categoryId categoryId
     */
    private void startCustomSearch(String type, String categoryId, String citycode) {
        // The query keyword comes from CustomKeywordQueryUtil for the type and category. The raw
        // type is passed to the listener as both its title and its keyword.
        new GroupPoiSearchBuilder(getActivity())
                .setCitycode(citycode)
                .setKeyword(getKeywordByCustom(type, categoryId))
                .setCustom(categoryId)
                .useLocation()
                .useMapConfigCenter()
                .build().request(new OnOneboxSearchPoiListenner(getActivity(), type, type, categoryId, citycode));
    }

    private String getKeywordByCustom(String type, String categoryId) {
        return CustomKeywordQueryUtil.getKeywordByCustom(type, categoryId);
    }

    /**
     * Receives the search result and opens a MapPoisFragment titled with the type given to
     * startCustomSearch. The cancel, city and suggestion callbacks do nothing.
     */
    public class OnOneboxSearchPoiListenner extends OnPoiSearchResultWithUiListenner {
        private String mTitle = "";
        private String mKeyword = "";

        private boolean mIsPOIResult;
        private boolean mForceGoList = false;
        private String mCityCode = null;

        private OnOneboxSearchPoiListenner(Context context, String title,
                                           String keyword, String categoryId, String citycode) {
            super(context);
            mTitle = title;
            mKeyword = keyword;
            mCityCode = citycode;
        }

        @Override
        public void onPoiReceived(POI[] results, Bus[] buslist, GroupPoiResultBean data) {
            MapPoisFragment fragment = MapPoisFragment.newInstance(results, mTitle, false);
            goFragment(fragment, "MapPoisFragment", "MapPoisFragment");
        }

        @Override
        public void onCancelSearch() {

        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {

        }

        @Override
        public void onSuggestWordSelected(String textSeleted) {

        }
    }

    /**
     * The adapter reports the height its rows need, which replaces the screen height initData set.
     */
    @Override
    public void onHeightChanged(int height) {
        setGridViewHeight(height);
    }

    /**
     * Returns the default display's full height in pixels, used as the starting grid size before
     * the adapter reports a height.
     */
    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * The layout params are changed in place and then set again, because changing the height field
     * alone does not request a new layout.
     */
    private void setGridViewHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mInstallGride.getLayoutParams();
        layoutParams.height = height;
        mInstallGride.setLayoutParams(layoutParams);
    }

    /**
     * Progress dialog of the current download, read by the download callbacks and the confirm
     * dialog. resetAppDownloadProgressDlg does not clear it.
     */
    private ProgressBarStyleDialog prDlg;

    /**
     * Takes a fresh dialog from App's dialog factory, stores it in app_download_progress_dlg and
     * returns it. Its maximum of 100 matches the percent computed in onDownloading, and touches
     * outside it do not close it.
     */
    private ProgressBarStyleDialog createDoAPKDownPDlg(final String appName) {
        app_download_progress_dlg = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(5, getActivity());

        app_download_progress_dlg.setFootViewVisible(true);
        app_download_progress_dlg.setTitle("正在下载" + "\u201c" + appName + "\u201d");
        app_download_progress_dlg
                .setProgressStyle(2);
        app_download_progress_dlg.setMax(100);
        app_download_progress_dlg
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // The search key is consumed so it has no effect while the download dialog
                        // is up.
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_SEARCH:

                                // 搜索键主动把该事件消耗了
                                return true;
                            case KeyEvent.KEYCODE_BACK:
                                // Back on key-down acts like the stop button: it pauses the task
                                // and asks for confirmation, or dismisses the dialog when there is
                                // no task. Key-up of back falls through to false.
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    if (downloadtask != null) {

                                        downloadtask.pauseDownloadTask();

                                        showConfirmExitDlg(appName, false);
                                    } else {
                                        dialog.dismiss();
                                    }
                                    return true;
                                }
                                break;
                        }
                        return false;
                    }
                });
        app_download_progress_dlg.setCanceledOnTouchOutside(false);

        return app_download_progress_dlg;
    }

    /**
     * 确定退出
     */
    private void showConfirmExitDlg(final String appName, final boolean isDelete) {
        // Shown after the download is paused. Continuing restarts the task and shows prDlg again.
        // Stopping destroys the task, clears the field, then dismisses and forgets the progress
        // dialog. isDelete also deletes the partial file; both callers here pass false, so the
        // file is kept.
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(getActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("要停止对 \"" + appName + "\" 的下载吗？");
        dialog.setSureButton("继续下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(
                    DialogInterface dialoginterface,
                    int i) {
                if (downloadtask != null) {

                    downloadtask.startDownloadTask();

                }
                if (!prDlg.isShowing()) {
                    prDlg.show();
                }
            }
        });
        dialog.setCancelButton("停止下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i) {
                if (downloadtask != null) {
                    if (isDelete) {

                        downloadtask.getFile().delete();
                    }

                    downloadtask.destoryDownloadTask();

                    downloadtask = null;
                }
                if (app_download_progress_dlg != null) {
                    getAppDownloadProgressDlg().dismiss();
                }

                resetAppDownloadProgressDlg();

            }
        });
        dialog.show();
    }

    /**
     * The single download shared by every app entry, where null means none. It stays set while
     * paused so that continuing can resume it, and it is set to null on finish, error or stop.
     */
    private ApkDownloader downloadtask = null;

    /**
     * Has only a confirm button, which repeats the stop cleanup: destroy any task, clear the
     * field, then dismiss and forget the progress dialog. The file-error callback has already
     * destroyed and cleared the task before showing this dialog.
     */
    private void showFileErrorDialog() {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(
                getActivity());
        dialog.setTitle(R.string.exit);
        dialog.setMessage(R.string.tip_exit_file_error_app);
        dialog.setSureButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialoginterface,
                            int i) {
                        if (downloadtask != null) {
                            downloadtask.destoryDownloadTask();
                        }

                        downloadtask = null;
                        if (app_download_progress_dlg != null) {
                            getAppDownloadProgressDlg().dismiss();
                        }

                        resetAppDownloadProgressDlg();
                    }
                });
        dialog.setCancelText(null);
        dialog.show();
    }

    private ArrayList<HashMap<String, String>> mArray = new ArrayList<HashMap<String, String>>();

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment. Detail results and posted deletions both run there.
     */
    GridHeightHandler myHandler = new GridHeightHandler();

    class GridHeightHandler extends Handler {
        public GridHeightHandler() {

        }

        public GridHeightHandler(Looper looper) {
            super(looper);
        }

        /**
         * what 1 carries an AppInfo fetched from the server. It is saved and added only while
         * mbStoped is false, so results that arrive after onStop stay out of the panel. Other
         * codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    AppInfo outApp = (AppInfo) msg.obj;
                    if (!mbStoped) {
                        outApp.saveData();
                        AddSingleApp(outApp);
                    }

                    break;

            }

        }
    }

    /**
     * Places an app in the panel according to its type. A recommended app whose state is null or
     * "1" is checked in the package manager and set to "0" if installed or "1" if not; a state of
     * "0" is kept without a new check. Any other type becomes state "2" and joins the sorted
     * public list, and the "2" list is then rebuilt from that list.
     */
    private void AddSingleApp(AppInfo info) {
        plug_in_view.setVisibility(View.VISIBLE);
        if (info.getAppType().equals(AppInfo.AppType.recommendApp)) {
            if (info.getStateOfInstall() == null
                    || info.getStateOfInstall().equals(
                    "1")) {
                PackageInfo pi = null;
                try {
                    pi = getActivity().getPackageManager()
                            .getPackageInfo(
                                    info.getAppPkgName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // pi is null
                }
                if (pi != null) {
                    info.setStateOfInstall("0");
                } else {
                    info.setStateOfInstall("1");
                }
            }
            addOneApp(info);
        } else {

            info.setStateOfInstall("2");
            ArrayList<HashMap<String, Object>> listItem = (ArrayList<HashMap<String, Object>>) appMap
                    .get("2");
            addPublicAppList(info);
            addPublicApp(listItem);
        }

    }

    /**
     * Skips the entry for this app's own package, but lets a null package name through. The entry
     * is drawn only when appMap holds a list for its install state, and the widget for that key
     * updates its layout with the entry and the list.
     */
    public void addOneApp(AppInfo info) {
        if (info.getAppPkgName() == null
                || !info.getAppPkgName().equals(MapStatic.app.getPackageName())) {
            if (appMap.get(info.getStateOfInstall()) != null) {
                ArrayList<HashMap<String, Object>> listItem = (ArrayList<HashMap<String, Object>>) appMap
                        .get(info.getStateOfInstall());
                MoreAPPItemWidget widget = (MoreAPPItemWidget) appWidgets
                        .get(info.getStateOfInstall());
                widget.updateLayout(info, listItem);
            }
        }
    }

    /**
     * Empties all four maps, the views in plug_in_view and publicApplist, so initAppGrids starts
     * from nothing. Clearing publicApplist keeps public apps from being listed twice after a
     * rebuild.
     */
    private void ResetAppGrids() {
        appMap.clear();
        appGrids.clear();
        appWidgets.clear();
        viewAppInfos.clear();
        plug_in_view.removeAllViews();
        plug_in_view.postInvalidate();
        publicApplist.clear();

    }

    /**
     * Set by createDoAPKDownPDlg and set to null after a stop or file error; callers check it for
     * null before dismissing.
     */
    ProgressBarStyleDialog app_download_progress_dlg = null;

    public ProgressBarStyleDialog getAppDownloadProgressDlg() {
        return app_download_progress_dlg;
    }

    private void resetAppDownloadProgressDlg() {
        app_download_progress_dlg = null;
    }

    /**
     * True from onStop until the next onResume or initializeView; myHandler checks it before
     * adding apps.
     */
    private boolean mbStoped = false;

    /**
     * Every public app added since the last reset, kept sorted by AppInfoComparator so that the
     * "2" list can be refilled in order.
     */
    ArrayList<AppInfo> publicApplist = new ArrayList<AppInfo>();

    /**
     * The whole list is sorted again after every add, so with n entries each add re-sorts all n.
     */
    private void addPublicAppList(AppInfo info) {
        publicApplist.add(info);
        Collections.sort(publicApplist, new AppInfoComparator());
    }

    /**
     * Clears the shared "2" item list and replays every public app through addOneApp in sorted
     * order, so one new app causes a full refill. A null list, which means no "2" widget exists,
     * does nothing.
     */
    private void addPublicApp(ArrayList<HashMap<String, Object>> listItem) {
        if (listItem != null) {
            listItem.clear();
            if (publicApplist.size() != 0) {
                for (AppInfo info : publicApplist) {
                    addOneApp(info);

                }
            }
        }
    }

    /**
     * Layout inflated for this fragment. It must contain the title bar, the install_tools grid and
     * the app_list container that initializeView looks up and uses without null checks.
     */
    @Override
    public int getLayoutResource() {
        return R.layout.tool_box;
    }

    /**
     * A back click on the title bar leaves through BaseFragment.goBack.
     */
    @Override
    public void onGoBack() {
        goBack();
    }
}
