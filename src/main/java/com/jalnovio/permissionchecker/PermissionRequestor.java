/*
 * Asks the user only for those permissions in a list that are currently denied, from either an
 * Activity or a support Fragment, and tells the caller whether a request was made.
 */
package com.jalnovio.permissionchecker;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public class PermissionRequestor {
    /**
     * 对于传入的权限列表，检查其中的被拒绝的权限，页面会提示用户权限申请
     * @param activity activity
     *    @param requestCode  用于自定义onRequestPermissionsResult中的请求码
     * @param permissions  要检查的权限列表数组
     * @return 当有被拒绝的权限时返回true；
     *     无被拒绝的权限时返回false；
     */
    public static boolean requestMissingPermissions(Activity activity, final String[] permissions, int requestCode) {
        String[] perArr = PermissionChecker.getDeniedPermissions(activity, permissions);
        // An empty denied list requests nothing and returns false; e.g. two permissions with one
        // denied ask for just that one and return true.
        if (perArr.length > 0) {
            ActivityCompat.requestPermissions(activity, perArr, requestCode);
            return true;
        } else {
            return false;
        }
    }

    public static boolean requestMissingPermissions(Fragment fragment, final String[] permissions, int requestCode) {
        String[] perArr = PermissionChecker.getDeniedPermissions(fragment.getActivity(), permissions);
        if (perArr.length > 0) {
            // Goes through the fragment rather than ActivityCompat, so the result arrives at the
            // fragment's onRequestPermissionsResult.
            fragment.requestPermissions(perArr, requestCode);
            return true;
        } else {
            return false;
        }
    }
}
