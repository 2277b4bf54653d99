/*
 * Runs the app-update flow: it asks the server for upgrade information, prompts the user,
 * downloads the package with a progress bar, checks its MD5 and hands it to the system installer.
 * Outcomes go back to the caller's Handler as messages whose obj is KEY_CONTINUE or KEY_EXIT_APP.
 * Control moves from showLayout to doCheckUpgrade and checkUpgrade, whose callback on the main
 * looper picks a dialog; accepting an upgrade leads to doUpgrade, whose download listener ends in
 * doUpgradeFinished or in an error dialog whose retry calls doUpgrade again with the same progress
 * dialog. cancel() sets the shared mIsCanceled flag and aborts the pending request, so the check
 * steps stop. In auto mode errors and "no update" pass silently to continue, while a forced
 * upgrade can only be installed or lead to exit.
 */
package com.autonavi.jalnovio.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.baselib.net.http.download.TaskListener;
import com.autonavi.baselib.util.MD5Util;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MspUpdateUrlConfig;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.upgrade.UpgradeInfoManager.UpgradeInfo;
import com.autonavi.jalnovio.upgrade.UpgradeInfoManager.UpgradeType;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.MapStatic;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class UpgradeChecker {
    private static final String LOG_TAG = UpgradeChecker.class.getSimpleName();
    /**
     * Sent as Message.obj to the caller's handler: KEY_CONTINUE when the update flow is finished
     * or skipped, KEY_EXIT_APP when the user chose to exit or a forced upgrade cannot go on.
     */
    public static final String KEY_CONTINUE = "UpgradeLayout_Continue";
    public static final String KEY_EXIT_APP = "UpgradeLayout_Exit_App";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Kept so cancel() can abort it and onIOException can tell an aborted request from a real
     * network failure.
     */
    private UpgradeCheckRequest mUpgradeCheckRequest;

    private Activity mActivity;
    private Handler mHandler;
    /**
     * Set only by cancel(); once true, showLayout, doCheckUpgrade and checkUpgrade return without
     * doing anything.
     */
    private boolean mIsCanceled = false;

    /**
     * True for a background check: the waiting dialog is never shown, and check errors or "no
     * update" go straight to continue with no dialog.
     */
    private boolean mIsAutoChecking;

    /**
     * Only obj is set, so the receiving handler has to compare obj, not what, to tell continue
     * from exit.
     */
    private void notifierContinue() {
        Message m = new Message();
        m.obj = KEY_CONTINUE;
        mHandler.sendMessage(m);
    }

    private void notifierExit() {
        Message m = new Message();
        m.obj = KEY_EXIT_APP;
        mHandler.sendMessage(m);
    }

    /**
     * Only stores the collaborators; nothing runs until showLayout() is called.
     */
    public UpgradeChecker(Activity activity, Handler handler, boolean isAutoChecking) {
        super();
        mActivity = activity;
        mHandler = handler;
        mIsAutoChecking = isAutoChecking;
        mIsCanceled = false;
    }

    /**
     * Entry point of the whole flow; a no-op once cancel() has run.
     */
    public void showLayout() {
        if (!mIsCanceled) {
            doCheckUpgrade();
        }
    }

    private void doCheckUpgrade() {
        CustomWaitingDialog pDlg = createCheckUpgradePDlg();
        pDlg.setCanceledOnTouchOutside(false);
        doCheckUpgrade(pDlg);
    }

    /**
     * The waiting dialog is created before this call and dismissed in the request callback.
     */
    private void doCheckUpgrade(final CustomWaitingDialog pDlg) {
        if (!mIsCanceled) {
            // Auto mode: a back-key press asks for exit confirmation; returning false still lets
            // the dialog do its own key handling.
            if (mIsAutoChecking) {
                // 自动检查更新：不显示等待框 并拦截返回键
                pDlg.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            showConfirmExitDlg(null, false);
                        }
                        return false;
                    }
                });
            } else {
                // 手动检查更新 否则允许用户返回取消 更新检查
                pDlg.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
            }

            // Shown only for manual checks, so an automatic check runs without a visible waiting
            // dialog.
            if (!pDlg.isShowing() && !mIsAutoChecking) {
                pDlg.show();
            }
            RequestInfo ri = LoginManager.instance().getRequestInfo();
            UserInfo user = UserInfoManager.instance().getUserInfo();

            checkUpgrade(pDlg, user, ri);
        }
    }

    /**
     * Callbacks are delivered on the main looper, so dialogs and toasts can be built straight from
     * them.
     */
    private void checkUpgrade(final CustomWaitingDialog waitingDialog, final UserInfo user, final RequestInfo ri) {
        if (!mIsCanceled) {
            String url = MspUpdateUrlConfig.getInstance().getConfig();
            this.mUpgradeCheckRequest = new UpgradeCheckRequest(mActivity, url, user, ri);
            this.mUpgradeCheckRequest.request(new HttpTaskMsp.MspListener<UpgradeInfo>() {

                @Override
                public void onFinished(HttpResponseMsp<UpgradeInfo> response) {
                    // Dismissed first so that whatever dialog or toast follows is not stacked on
                    // top of the waiting dialog.
                    waitingDialog.dismiss();
                    ResultCode resultCode = response.getResultCode();
                    UpgradeInfo upgradeInfo = response.getInput();

                    // noUpgradeVersion counts as success: a local UpgradeInfo typed NO_UPGRADE
                    // stands in for the missing body so the stored record is updated like any
                    // other reply.
                    if (resultCode == ResultCode.noUpgradeVersion) {
                        // 后台 传上来的是无更新信息,则在客户端模拟一个无版本的数据；
                        upgradeInfo = new UpgradeInfo(DbContextHelper.getMainDbContext(mActivity));
                        upgradeInfo.setType(UpgradeType.NO_UPGRADE);
                    }

                    // Any other code is a failure: a manual check shows a toast and then
                    // continues, an automatic check just continues.
                    if (resultCode != ResultCode.noUpgradeVersion && resultCode != ResultCode.ok) {
                        if (!mIsAutoChecking) {
                            showCheckUpgradeErrorDlg(new IOException("protocol status error, resultCode=" + resultCode));
                        } else {
                            notifierContinue();
                        }
                    } else {
                        // The server reply is written to the database and then read back; the
                        // read-back value, not the raw reply, decides which prompt appears.
                        UpgradeInfoManager manager = UpgradeInfoManager.getInstance(
                                DbContextHelper.getMainDbContext(mActivity.getApplicationContext()));
                        // 更新更新信息 到 数据库 并获取其中的有效的更新信息
                        manager.updateUpgradeInfo(upgradeInfo);
                        upgradeInfo = manager.getUpgradeInfo();

                        if (upgradeInfo.getType() != UpgradeType.NO_UPGRADE) {// 有更新信息

                            // 不再提示 && 自动升级 && 不是强制升级 跳过更新流程
                            if (upgradeInfo.isUnPrompt() && mIsAutoChecking && !isForceUpgrade(upgradeInfo)) {
                                notifierContinue();
                            } else {// 显示升级提示
                                showUpgradeDlg(upgradeInfo);
                            }

                        } else {// 无更新信息

                            // 自动升级
                            if(mIsAutoChecking)
                            {
                                notifierContinue();
                            }else{
                            	showNoUpgradeDlg();
                            }
                        }
                    }
                }

                @Override
                public void onIOException(IOException e) {
                    // In manual mode an error from a request aborted through cancel() shows
                    // nothing, since the user already dismissed the check.
                    if (!mIsAutoChecking) {// 非自动升级
                        if (!mUpgradeCheckRequest.isAborted()) {// 请求未被取消
                            showCheckUpgradeErrorDlg(e);
                        }
                    } else {// 自动升级
                        notifierContinue();
                    }
                }
            }, Looper.getMainLooper());
        }
    }

    /**
     * Only S_FORCE_UPGRADE counts as forced; every other type can be skipped by the user.
     */
    private boolean isForceUpgrade(UpgradeInfo upgradeInfo) {
        return upgradeInfo.getType() == UpgradeType.S_FORCE_UPGRADE;
    }

    /**
     * Touch outside does not dismiss it; back-key behaviour is added later in doCheckUpgrade.
     */
    private CustomWaitingDialog createCheckUpgradePDlg() {
        CustomWaitingDialog pDlg = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity);
        pDlg.setWaitingMessage(mActivity.getText(R.string.upgrade_checking));
        pDlg.setCanceledOnTouchOutside(false);
        return pDlg;
    }

    /**
     * Shows a toast rather than a dialog and then continues; getAPNType() of -1 selects the "no
     * data network" text, any other value the general network-error text.
     */
    private void showCheckUpgradeErrorDlg(IOException e) {
        if (-1 == MapStatic.getAPNType()) {// 无数据网络
            Toast.makeText(mActivity, R.string.data_error, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_LONG).show();
        }
        notifierContinue();
    }

    /**
     * Reached only from manual checks; the OK button closes it and continues.
     */
    private void showNoUpgradeDlg() {
        CmccDialogBuilder.buildSimpleDialogWithOneButton(mActivity, R.string.prompt, R.string.upgrade_unavailable,
                R.string.sns_checkin_ok, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        notifierContinue();
                    }
                }).show();
    }

    /**
     * If the activity is null or finishing nothing is shown and no message is sent.
     */
    private void showUpgradeDlg(final UpgradeInfo upgradeInfo) {
        if (mActivity != null && !mActivity.isFinishing()) {
            CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(mActivity);

            OnClickListener listener = new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doUpgrade(upgradeInfo);
                }
            };
            View view = mActivity.getLayoutInflater().inflate(R.layout.upgrade, null);
            final CheckBox ignoreCB = (CheckBox) view.findViewById(R.id.checkBoxIgnore);
            final TextView msgTV = (TextView) view.findViewById(R.id.TextViewMessage);

            // The check box writes its state directly into upgradeInfo through setUnPrompt, which
            // the auto-check skip rule later reads.
            ignoreCB.setChecked(upgradeInfo.isUnPrompt());
            ignoreCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    upgradeInfo.setUnPrompt(isChecked);
                }
            });

            dialog.setView(view);

            String msg = null;
            // Forced upgrade: the "don't ask again" box is hidden, the cancel button exits the app
            // and back asks for exit confirmation, so the prompt cannot be skipped.
            if (isForceUpgrade(upgradeInfo)) {// 强制升级
                dialog.setTitle(R.string.upgrade_force_title);
                ignoreCB.setVisibility(View.GONE);
                msg = mActivity.getString(R.string.upgrade_force);
                dialog.setSureButton(R.string.upgrade_now, listener);

                dialog.setCancelButton(R.string.exit, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifierExit();
                    }
                });

                dialog.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean res = true;
                        // Returning true consumes the key: search is swallowed, back-down opens
                        // the exit confirmation, and back-up and other keys go on to the dialog.
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                            break;
                        case KeyEvent.KEYCODE_BACK:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                showConfirmExitDlg(upgradeInfo, false);
                            } else {
                                res = false;
                            }
                            break;
                        default:
                            res = false;
                            break;
                        }
                        return res;
                    }

                });

            } else {
                // Optional upgrade: both the cancel button and cancelling the dialog continue the
                // app without downloading.
                dialog.setTitle(R.string.upgrade_title);
                msg = mActivity.getString(R.string.upgrade_available);
                dialog.setSureButton(R.string.upgrade_now, listener);
                dialog.setCancelButton(R.string.cancel_jalnovio, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifierContinue();
                    }
                });

                dialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifierContinue();
                    }
                });
            }

            // A null size shows "Unknown"; otherwise, for example, 5,767,168 bytes is formatted as
            // "5.5MB".
            Long size = upgradeInfo.getFileSize();
            String sizeTxt = "Unknown";
            if (size != null) {
                sizeTxt = parseByteSizeToString(size);
            }
            // Lines are joined with \r\n and then replaced by the platform line separator before
            // display.
            msg = msg + "\r\n";
            msg = msg + mActivity.getText(R.string.upgrade_version) + upgradeInfo.getVersion() + "\r\n";
            msg = msg + mActivity.getText(R.string.upgrade_package_size) + sizeTxt + "\r\n";
            msg = msg + mActivity.getText(R.string.upgrade_content) + upgradeInfo.getDesc();

            msg = msg.replace("\r\n", System.getProperty("line.separator"));
            msgTV.setText(msg);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
    }

    /**
     * upgradeInfo is null when this comes from the waiting dialog, where no download exists yet;
     * doDeleteFile is true only from the MD5-failure dialog, so a corrupt package is removed
     * before exit. The cancel button only closes this dialog.
     */
    private void showConfirmExitDlg(final UpgradeInfo upgradeInfo, final boolean doDeleteFile) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(mActivity);
        dialog.setTitle(R.string.exit);
        dialog.setMessage(R.string.tip_exit_app);

        dialog.setSureButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (upgradeInfo != null) {
                    upgradeInfo.destoryDownloadTask();
                    if (doDeleteFile) {
                        upgradeInfo.getFile().delete();
                    }
                }
                notifierExit();
            }
        });

        dialog.setCancelText(R.string.cancel_jalnovio);
        dialog.show();
    }

    /**
     * The flag is set before the abort so any later check step stops, and the abort lets
     * onIOException ignore the resulting error.
     */
    public void cancel() {
        mIsCanceled = true;
        if (this.mUpgradeCheckRequest != null) {
            this.mUpgradeCheckRequest.abort();
        }
    }

    private ProgressBarStyleDialog createDoUpgradePDlg(final UpgradeInfo upgradeInfo) {
        // Dialog kind 5 from the app factory is cast to ProgressBarStyleDialog; progress runs as a
        // percentage from 0 to 100.
        ProgressBarStyleDialog pDlg = (ProgressBarStyleDialog) App.getDialogFactory().getDialog(5, mActivity);
        pDlg.setMessage(mActivity.getText(R.string.upgrade_doing));
        pDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDlg.setMax(100);
        pDlg.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean res = true;
                switch (keyCode) {
                case KeyEvent.KEYCODE_SEARCH:
                    break;

                // Back during a forced download asks whether to exit; during an optional download
                // it asks whether to stop the download.
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isForceUpgrade(upgradeInfo)) {
                            showConfirmExitDlg(upgradeInfo, false);
                        } else {
                            showConfirmCancelUpDlg(upgradeInfo, dialog);
                        }
                    } else {
                        res = false;
                    }
                    break;

                default:
                    res = false;
                    break;
                }
                return res;
            }
        });
        pDlg.setCanceledOnTouchOutside(false);
        return pDlg;
    }

    /**
     * Confirming stops the download task, closes the progress dialog and continues; the partly
     * downloaded file is not deleted here.
     */
    private void showConfirmCancelUpDlg(final UpgradeInfo upgradeInfo, final DialogInterface parentDialog) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(mActivity);
        dialog.setTitle(R.string.upgrade_cancel_title);
        dialog.setMessage(R.string.upgrade_cancel_context);

        dialog.setSureButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogq, int which) {
                upgradeInfo.destoryDownloadTask();
                parentDialog.dismiss();
                notifierContinue();
            }
        });

        dialog.setCancelText(R.string.cancel_jalnovio);

        dialog.show();
    }

    private void doUpgrade(final UpgradeInfo upgradeInfo) {
        doUpgrade(upgradeInfo, createDoUpgradePDlg(upgradeInfo));
    }

    /**
     * Used for the first download and for every retry with the same progress dialog; isShowing()
     * keeps the dialog from being shown twice.
     */
    private void doUpgrade(final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog progressDialog) {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Seeds the bar from stored sizes so a resumed download starts at its earlier progress,
        // e.g. 3,000,000 of 12,000,000 bytes gives 25.
        Long totalSize = upgradeInfo.getTotalSize();
        Long currentSize = upgradeInfo.getCurrentSize();
        if (totalSize != null && currentSize != null) {
            int pcent = (int) (((double) currentSize / totalSize.longValue()) * 100D);
            progressDialog.setProgress(pcent);
        }

        // Registered before startDownloadTask so no event is missed; each end callback unregisters
        // it so a retry, which registers a new listener, gets no duplicate callbacks.
        upgradeInfo.registerTaskListener(new TaskListener() {
            private Date lastCallBack;

            @Override
            public void onDownloading(long receivedSize) {
                long now = System.currentTimeMillis();
                // When lastCallBack is null the comparison is against 0, so the first event
                // passes; after that the bar updates at most once per 500 ms, and the time is
                // recorded only when a total size is known.
                if (now - (lastCallBack == null ? 0 : lastCallBack.getTime()) >= 500l) { // 最快500毫秒刷新一次
                    Long totalSize = upgradeInfo.getTotalSize();
                    if (totalSize != null) {
                        // Example: 6,000,000 received of 12,000,000 gives 0.5 × 100 = 50.
                        int pcent = (int) ((receivedSize / (double) totalSize) * 100D);
                        progressDialog.setProgress(pcent);
                        lastCallBack = new Date(now);
                    }
                }
            }

            @Override
            public void onFinished() {
                upgradeInfo.unregisterTaskListener(this);
                doUpgradeFinished(upgradeInfo, progressDialog);
            }

            @Override
            public void onNetworkError(IOException arg1, Integer resultCode) {
                upgradeInfo.unregisterTaskListener(this);
                showDoUpgradeErrorDlg(upgradeInfo, progressDialog, arg1);
            }

            @Override
            public void onFileError(IOException e) {
                upgradeInfo.unregisterTaskListener(this);
                progressDialog.dismiss();

                String state = Environment.getExternalStorageState();
                if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    // Without storage, a forced upgrade cannot proceed so the app exits; an
                    // optional one just continues.
                    Toast.makeText(mActivity, "没有SD卡，请插入SD卡后继续下载", Toast.LENGTH_LONG).show();
                    if (isForceUpgrade(upgradeInfo)) {
                        notifierExit();
                    } else {
                        notifierContinue();
                    }
                } else if (getAvailaleSizeMB() <= 10) {
                    CustomSimpleDialog dialog = CmccDialogBuilder
                            .buildDialog(mActivity);
                    dialog.setTitle(mActivity.getResources()
                            .getString(R.string.sns_prompt_text));
                    dialog.setMessage(mActivity.getResources().getString(
                            R.string.up_data_txt_save_size_not));
                    dialog.setSureButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                    if (isForceUpgrade(upgradeInfo)) {
                                        notifierExit();
                                    } else {
                                        notifierContinue();
                                    }
                                }
                            });
                    dialog.show();
                } else {
                    // Same retry dialog as for network errors; retrying calls doUpgrade, which
                    // shows the progress dialog again.
                    showDoUpgradeErrorDlg(upgradeInfo, progressDialog, e);
                }
            }
        });
        upgradeInfo.startDownloadTask();

    }

    /**
     * Retry destroys the task and deletes the bad package before downloading again with the same
     * progress dialog. Forced: the only button is the cancel slot labelled retry, and back offers
     * exit with the file deleted. Optional: retry or cancel, and cancel or dismissal drops the
     * task, deletes the file and continues.
     */
    private void showMd5CheckFailDlg(final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog progressDialog) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(mActivity);

        dialog.setTitle(R.string.upgrade_title);
        dialog.setMessage(R.string.upgrade_md5_tip);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogc, int which) {
                upgradeInfo.destoryDownloadTask();
                upgradeInfo.getFile().delete();
                doUpgrade(upgradeInfo, progressDialog);
            }
        };

        if (isForceUpgrade(upgradeInfo)) {
            dialog.setCancelText(R.string.retry);
            dialog.setCancelBtnOnclickListenner(listener);
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = true;
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            showConfirmExitDlg(upgradeInfo, true);
                        } else {
                            res = false;
                        }
                        break;

                    default:
                        res = false;
                        break;
                    }
                    return res;
                }
            });
        } else {
            dialog.setSureText(R.string.retry);
            dialog.setSureBtnOnclickListenner(listener);
            dialog.setCancelText(R.string.cancel_jalnovio);
            dialog.setCancelBtnOnclickListenner(new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogc, int which) {
                    progressDialog.dismiss();
                    upgradeInfo.destoryDownloadTask();
                    upgradeInfo.getFile().delete();
                    notifierContinue();
                }
            });

            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                    upgradeInfo.destoryDownloadTask();
                    upgradeInfo.getFile().delete();
                    notifierContinue();
                }
            });
        }

        dialog.show();
    }

    private void doUpgradeFinished(final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog progressDialog) {
        // The server hash is upper-cased and then compared exactly with the hash MD5Util computes
        // from the downloaded file.
        String serverMD5 = upgradeInfo.getMd5().toUpperCase(Locale.CHINA);
        String md5 = null;
        // Any hashing failure leaves md5 null, so the comparison fails and the user is offered a
        // re-download instead of an install.
        try {
            md5 = MD5Util.getFileMD5String(upgradeInfo.getFile());
        } catch (Exception e) {
        }
        
        if (TextUtils.equals(serverMD5, md5)) {

            if (progressDialog.isShowing() && !mActivity.isFinishing()) {
                progressDialog.dismiss();
            }

            // ACTION_VIEW with the package-archive MIME type hands the file to the system
            // installer; NEW_TASK runs it as a separate task.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(upgradeInfo.getFile()), "application/vnd.android.package-archive");

            mActivity.startActivity(intent);
            
            // A forced upgrade exits the app once the installer starts; an optional one sends no
            // message here.
            if (isForceUpgrade(upgradeInfo)) {
                notifierExit();
            }

        } else {
            showMd5CheckFailDlg(upgradeInfo, progressDialog);
        }
    }

    /**
     * Retry reruns doUpgrade with the same progress dialog. Forced: retry sits in the cancel slot
     * and back asks to exit without deleting the file. Optional: cancel or dismissal closes the
     * progress dialog and continues, leaving the download task and file as they are.
     */
    private void showDoUpgradeErrorDlg(final UpgradeInfo upgradeInfo, final ProgressBarStyleDialog progressDialog,
            IOException e) {
        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(mActivity);

        dialog.setTitle(R.string.upgrade_title);
        dialog.setMessage(R.string.network_error_msg);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogq, int which) {
                doUpgrade(upgradeInfo, progressDialog);
            }
        };

        if (isForceUpgrade(upgradeInfo)) {
            dialog.setCancelText(R.string.retry);
            dialog.setCancelBtnOnclickListenner(listener);
            dialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = true;
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            showConfirmExitDlg(upgradeInfo, false);
                        } else {
                            res = false;
                        }
                        break;

                    default:
                        res = false;
                        break;
                    }
                    return res;
                }

            });
        } else {
            dialog.setSureText(R.string.retry);
            dialog.setSureBtnOnclickListenner(listener);
            dialog.setCancelText(R.string.cancel_jalnovio);
            dialog.setCancelBtnOnclickListenner(new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogc, int which) {
                    progressDialog.dismiss();
                    notifierContinue();
                }
            });

            dialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    progressDialog.dismiss();
                    notifierContinue();
                }
            });
        }

        dialog.show();
    }

    /**
     * Picks the largest unit whose value is at least 1 and prints exactly one decimal in the
     * default locale, e.g. 1,536 gives kb 1.5 and "1.5KB", and 512 gives "512.0Byte".
     */
    private static String parseByteSizeToString(long size) {
        double kb = size / 1024.0D;
        double mb = kb / 1024.0D;
        double gb = mb / 1024.0D;
        double tb = gb / 1024.0D;

        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);

        String result = null;
        if (tb >= 1D) {
            result = format.format(tb) + "TB";
        } else if (gb >= 1D) {
            result = format.format(gb) + "GB";
        } else if (mb >= 1D) {
            result = format.format(mb) + "MB";
        } else if (kb >= 1D) {
            result = format.format(kb) + "KB";
        } else {
            result = format.format(size) + "Byte";
        }

        return result;
    }
    /**
     * Free external storage in whole megabytes, truncated by integer division, e.g. 2,560 blocks ×
     * 4,096 bytes = 10,485,760 bytes gives 10.
     */
    private static long getAvailaleSizeMB() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize / 1024 / 1024;
    }
}
