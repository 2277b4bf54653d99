/*
 * Opens an app if it is installed, and otherwise installs it from a saved APK or downloads the APK
 * first. installPackageOnNetWork asks the PackageManager for the package; if it is found, it
 * starts the app's launch intent and returns. Only the NameNotFoundException path goes on to look
 * for the package file in the download directory. A missing file is downloaded under a .tmp name
 * while a progress dialog shows, after a confirmation dialog when the network is up but not on
 * Wi-Fi. When the download finishes, the .tmp file is renamed and handed to the system installer.
 * Static helpers build install intents and register or unregister a receiver for
 * ACTION_PACKAGE_ADDED broadcasts.
 */
package com.autonavi.jalnovio.pacakgemanger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.global.CMGlobal;
import com.autonavi.jalnovio.global.CMNetWorkTools;
import com.autonavi.jalnovio.locversion.data.CMPackageInfo;
import com.autonavi.jalnovio.net.download.HttpDownloadManager;
import com.autonavi.framecommon.app.App;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMPackageInstaller {

    private Context mActivity = null;
    /**
     * Absolute path of the directory returned by CMGlobal.downloadFile, computed once in the
     * constructor. Both the finished APK and its .tmp download are kept there.
     */
    private final String mDownloadFilePath;

    public CMPackageInstaller(Context context) {
        mActivity = context;
        mDownloadFilePath = CMGlobal.downloadFile(mActivity).getAbsolutePath();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void installPackageOnNetWork(final CMPackageInfo packageinfo) {
        {
            try {
                logger.debug("CMPackageInfo packageinfo : " + packageinfo.getPackage());
                // Used as an existence check: a missing package throws NameNotFoundException, and
                // that exception is the only route to the install logic below.
                mActivity.getPackageManager().getPackageInfo(packageinfo.getPackage(),
                        PackageManager.GET_ACTIVITIES);

                //客户端已安装则找到该客户端启动项启动客户端
                Intent resolveIntent = mActivity.getPackageManager().getLaunchIntentForPackage(
                        packageinfo.getPackage());
                if (resolveIntent != null) {
                    resolveIntent.setAction(Intent.ACTION_MAIN);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mActivity.startActivity(resolveIntent);
                } else {
                    Toast.makeText(mActivity, "启动失败,未找到启动项!", Toast.LENGTH_SHORT).show();
                }
                // Returning here means an installed app is never reinstalled, even when no launch
                // intent was found.
                return;
            } catch (PackageManager.NameNotFoundException e) {
                logger.debug("CMPackageInfo packageinfo : " + packageinfo.getPackage() + "NameNotFoundException");
                if (null != e) {
                    logger.debug("CMPackageInfo: " + e.getMessage());
                }
            }

            // A file with the final name appears only after a finished download has been renamed,
            // so it is installed without downloading again.
            String filepath = mDownloadFilePath + File.separator + packageinfo.getPackageFileName();
            File installFile = new File(filepath);
            //客户端未安装
            if (installFile.exists()) {
                logger.debug("CMPackageInfo: " + "installPackage " + "filepath = " + installFile.getAbsolutePath());
                //直接安装
                installPackage(mActivity, installFile);
            } else {
                logger.debug("CMPackageInfo: " + "download");
                //若没网络
                if (!CMNetWorkTools.isNetWorkAvailable(mActivity)) {
                    Toast.makeText(mActivity, "无网络连接，请检查网络设置后重试!", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提示wifi没连接 是否下载
                if (!CMNetWorkTools.isWifiConnected(mActivity)) {
                    // Off Wi-Fi, the download waits for the user to accept the dialog. On Wi-Fi it
                    // starts at once.
                    showWifiNotConnectedTip(packageinfo);

                } else {
                    doDownload(packageinfo);
                }
            }
        }
    }

    private void showWifiNotConnectedTip(final CMPackageInfo packageinfo) {
        // Only the positive button is given a listener that calls doDownload, so any other way out
        // of the dialog skips the download.
        final CustomAlertDialog dialog = (CustomAlertDialog) (App.getDialogFactory().getDialog(
                1, mActivity));
        dialog.setDlgTitle(R.string.notice);
        dialog.setMessage(R.string.cm_common_net_state_prompt);
        dialog.setNegativeButton(R.string.cancel);
        dialog.setPositiveButton(R.string.up_data_txt_dialog_download, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                doDownload(packageinfo);
            }
        });
        dialog.show();
    }

    private ProgressBarStyleDialog createDownloadingProgressBar(String appName) {
        ProgressBarStyleDialog dlg = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(5,
                mActivity);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setFootViewVisible(true);
        dlg.setTitle("正在下载“" + appName + "”客户端");

        dlg.setProgressStyle(2);
        // A maximum of 100 matches the percentage that onDownloading computes.
        dlg.setMax(100);
        dlg.setProgress(0);
        return dlg;
    }

    private void doDownload(CMPackageInfo packageinfo) {
        final ProgressBarStyleDialog downloadingDlg = createDownloadingProgressBar(packageinfo.getName());

        // Downloading under a .tmp name keeps a partial file from matching the name that
        // installPackageOnNetWork treats as complete.
        final File tmpFile = new File(mDownloadFilePath, packageinfo.getPackageFileName() + ".tmp");
        final File renameFile = new File(mDownloadFilePath, packageinfo.getPackageFileName());
        HttpDownloadManager dm = HttpDownloadManager.getInstance(DbContextHelper.getMainDbContext(mActivity));
        final HttpDownloadTask downloadTask = dm.createTask(packageinfo.getUrl(), tmpFile.getAbsolutePath());
        // Cancelling the dialog and pressing its 取消 button both only pause the task. The .tmp file
        // is not removed here.
        downloadingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.pauseDownload();
            }
        });
        downloadingDlg.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadTask.pauseDownload();
            }
        });
        TaskListener taskListener = new TaskListener() {

            @Override
            public void onFinished() {
                logger.debug("onFinished");
                downloadingDlg.dismiss();
                File tmp = new File(tmpFile.getAbsolutePath());
                // A missing .tmp file or a failed rename is sent to onFileError, which deletes any
                // leftover .tmp file and shows the error toast.
                if (tmp.exists()) {
                    File file = renameFile;
                    if (tmp.renameTo(file)) {
                        installPackage(mActivity, file);
                    } else {
                        onFileError(new IOException("rename failed"));
                        return;
                    }
                } else {

                    onFileError(new IOException("tmp file is not found"));
                }

            }

            @Override
            public void onFileError(IOException e) {
                logger.debug("onFileError:" + (e != null ? e.getMessage() : "null"));
                File tmp = new File(tmpFile.getAbsolutePath());
                if (tmp.exists()) {
                    tmp.delete();
                }
                downloadingDlg.dismiss();

                Toast.makeText(mActivity, "下载文件出错，请重试!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNetworkError(IOException e, Integer errorCode) {
                logger.debug("onNetworkError:" + (e != null ? e.getMessage() : "null") + ", code=" + errorCode);
                downloadingDlg.dismiss();
                Toast.makeText(mActivity, "服务器连接失败，请稍后重试!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDownloading(long totalDownloadedBytes) {
                // Bytes downloaded so far as a percentage of the task's total size, computed in
                // float: 2,500,000 of 10,000,000 bytes gives 25.
                int progress = (int) (totalDownloadedBytes / (float) downloadTask.getTotalSize() * 100);
                downloadingDlg.setProgress(progress);
            }
        };
        // The listener is registered with the calling thread's Looper, and the dialog is shown
        // before startDownload, so both are in place for the first callback.
        downloadTask.registerTaskListener(taskListener, Looper.myLooper());
        downloadingDlg.show();
        downloadTask.startDownload();

    }

    public static void installPackage(Context naviActivity, String fileName) {
        installPackageGeneral(naviActivity, Uri.parse("file://" + fileName));
        return;
    }

    public static void installPackage(Context naviActivity, File file) {
        installPackageGeneral(naviActivity, Uri.fromFile(file));
        return;
    }

    /**
     * Opens the APK with ACTION_VIEW and the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK
     * lets this start from a Context that is not an Activity.
     */
    public static void installPackageGeneral(Context context, Uri packageUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @SuppressWarnings("SameParameterValue")
    @SuppressLint("InlinedApi")
    public static void installPackage(Context context, Uri packageUri) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, packageUri);
        context.startActivity(intent);
        return;
    }

    public static void registerPackageInstallerBroadcastReceiver(Context context, BroadcastReceiver packageInstallerReceiver) {
        // filter to watch for newly installed packages
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry package: URIs, so without this data scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageInstallerReceiver, intentFilter);

    }

    public static void unRegisterPackageInstallerBroadcastReceiver(Context context, BroadcastReceiver packageInstallerReceiver) {
        // Must match an earlier registerPackageInstallerBroadcastReceiver call with the same
        // Context and receiver; unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered.
        context.unregisterReceiver(packageInstallerReceiver);
    }

    private static final String LOG_TAG = "CMPackageInstaller";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

}
