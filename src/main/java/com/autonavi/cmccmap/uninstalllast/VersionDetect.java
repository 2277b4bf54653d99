package com.autonavi.cmccmap.uninstalllast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

/**
 * 检测旧版地图是否仍安装，是则提示卸载。<br>
 * 结果通过handler发回闪屏：2显示提示框，3继续后续流程。
 */
public class VersionDetect {
    /**
     * 旧版地图的包名
     */
    public static final String LAST_PACKAGE_NAME = "com.autonavi.jalnovio";
    private static final int MSG_SHOW_TIP = 2;
    private static final int MSG_CONTINUE = 3;

    private final Activity mActivity;
    private final Handler mHandler;

    public VersionDetect(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * 在工作线程调用
     */
    public void detect() {
        mHandler.obtainMessage(isLastVersionInstalled() ? MSG_SHOW_TIP : MSG_CONTINUE).sendToTarget();
    }

    private boolean isLastVersionInstalled() {
        if (LAST_PACKAGE_NAME.equals(mActivity.getPackageName())) {
            return false;
        }
        try {
            mActivity.getPackageManager().getPackageInfo(LAST_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 提示卸载旧版：卸载、下次再说、不再提示（写入never_mind/uninstall_mind），之后都继续流程
     */
    public void showDialogTip() {
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setMessage("检测到手机上还装有旧版地图，是否卸载？")
                .setCancelable(false)
                .setPositiveButton("卸载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + LAST_PACKAGE_NAME)));
                        mHandler.obtainMessage(MSG_CONTINUE).sendToTarget();
                    }
                })
                .setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.getSharedPreferences("never_mind", Context.MODE_PRIVATE).edit()
                                .putString("uninstall_mind", "never").apply();
                        mHandler.obtainMessage(MSG_CONTINUE).sendToTarget();
                    }
                })
                .setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.obtainMessage(MSG_CONTINUE).sendToTarget();
                    }
                })
                .show();
    }
}
