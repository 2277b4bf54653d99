/*
 * Thin wrappers over Android's Toast: both makeToast overloads build a toast from text or a
 * resource id without showing it, while showShortToast builds one and shows it at once.
 */
package com.autonavi.minimap.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast makeToast (Context context, String msg, int duration){
        Toast toast = Toast.makeText(context, msg, duration);
        return toast;
    }
    public static Toast makeToast (Context context, int resid, int duration){
        Toast toast = Toast.makeText(context, resid, duration);
        return toast;
    }
    public static void showShortToast (Context context, int resid){
        Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
    }
}
