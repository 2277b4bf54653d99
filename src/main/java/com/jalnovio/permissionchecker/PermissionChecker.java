package com.jalnovio.permissionchecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

/**
 *  @desc : Android权限检查器
 */
public class PermissionChecker {
    /**
     * 返回 参数指定的权限的结果
     *
     * @param context 上下文
     * @param permissions 指定的权限列表
     * @return 对应的权限的结果
     */
    public static int[] checkSelfPermissions(Context context, String[] permissions) {
        // The result array is parallel to permissions: checkResult[i] is the status of
        // permissions[i]. A null array throws, and an empty one gives an empty result.
        int[] checkResult = new int[permissions.length];
        for (int i = 0; i < checkResult.length; i++) {
            checkResult[i] = ContextCompat.checkSelfPermission(context, permissions[i]);
        }
        return checkResult;
    }

    /**
     * 返回 指定的权限的单个结果
     *
     * @param context    上下文
     * @param permission 指定的权限
     * @return if permission is granted, {@link PackageManager#PERMISSION_GRANTED} is returned,{@link PackageManager#PERMISSION_DENIED} if denied.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * 返回权限列表中 被拒绝的结果
     * @param context     上下文
     * @param permissions 指定的权限列表
     * @return 权限列表中 结果是 {@link PackageManager#PERMISSION_DENIED} 的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return getPermissionsWithStatus(context, permissions, PackageManager.PERMISSION_DENIED);
    }
    /**
     * 如果存在 结果是 {@link PackageManager#PERMISSION_DENIED} 的，返回true
     * @param permissionResults     权限检查结果
     */
    public static boolean hasDeniedResult(int[] permissionResults){
        return containsStatus(permissionResults, PackageManager.PERMISSION_DENIED);

    }

    /**
     * 返回权限列表中 是否有被拒绝的权限
     *
     * @param context     上下文
     * @param permissions 指定的权限
     * @return true if 权限列表中 有 结果是 {@link PackageManager#PERMISSION_DENIED}, otherwise, returns false
     */
    public static boolean hasDeniedPermission(Context context, String[] permissions) {
        return hasPermissionWithStatus(context, permissions, PackageManager.PERMISSION_DENIED);
    }


    /**
     * Returns the permissions whose status equals status, in input order, keeping duplicates. When
     * none match it returns an empty array, never null.
     */
    public static String[] getPermissionsWithStatus(Context context, String[] permissions, int status) {
        String[] perArr = null;
        int[] checkResult = checkSelfPermissions(context, permissions);
        List<String> perList = new LinkedList<>();
        for (int i = 0; i < checkResult.length; i++) {
            if (checkResult[i] == status) {
                perList.add(permissions[i]);
            }
        }

        perArr = perList.toArray(new String[perList.size()]);
        return perArr;
    }

    /**
     * Stops at the first permission with the given status, and an empty list gives false. Unlike
     * getPermissionsWithStatus, it checks one by one without building the full result array.
     */
    public static boolean hasPermissionWithStatus(Context context, String[] permissions, int status) {
        for (String per : permissions) {
            if (status == ContextCompat.checkSelfPermission(context, per)) {
                return true;
            }
        }
        return false;
    }
    /**
     * An empty checkResult gives false.
     */
    public static boolean containsStatus(int[] checkResult, int status){
        for (int i : checkResult){
            if (i == status){
                return true;
            }
        }
        return false;

    }
}
