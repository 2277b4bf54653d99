/*
 * Confirmation dialog asking whether to exit navigation, built once in the constructor and shown
 * on demand. Only the confirm button reaches the listener, through onOk after the dialog is
 * dismissed; the cancel button and a cancel simply dismiss it.
 */
package com.obnofen.api.extend.navi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Desc   :关闭的信息框
 */
class CloseDialog {

    private Dialog mDialog;
    private Context mContext;
    private Listener mListener;

    public CloseDialog(Context ctx, Listener l) {
        mContext = ctx;
        mListener = l;
        init();
    }

    private void init() {
        // The dialog is created here, so every show call reuses the same instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setMessage("确定退出导航？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A null listener is allowed; confirm then only closes the dialog.
                if (mListener != null) {
                    mListener.onOk();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cancelling, for example with the back key, closes the dialog without telling the
        // listener.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        mDialog = builder.create();
    }

    public void show() {
        mDialog.show();
    }

    public static interface Listener {
        void onOk();
    }
}
