/*
 * Turns a local path into a FileProvider content URI. It also grants read and write access on a
 * URI to every app whose activity can handle a given intent.
 */
package com.autonavi.jalnovio.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class ProviderUtil {
    public static Uri generateLocalUri(Context context, String authority, String path) {
        File file = new File(Uri.parse(path).getPath());
        return FileProvider.getUriForFile(context, authority, file);
    }

    public static void grantUriPermission(Context context, Intent intent, Uri uri) {
        // Only activities matching with the default category are queried, and each one's package
        // gets the grant, so duplicates just repeat the same grant.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
