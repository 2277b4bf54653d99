/*
 * Starts activities of another installed app. Every overload first asks the PackageManager for the
 * package, so a missing app reaches the caller as NameNotFoundException before any intent is sent.
 * The first two overloads tie an action and a data URI to that package with setPackage, and the
 * third uses the package's launcher intent.
 */
package com.autonavi.jalnovio.pacakgemanger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CMPackageLauncher {
    public static void launcherPackage(Context context, String packageName, String activityAction, String scheme, String schematSpecificPart) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        // The data URI is the scheme, a colon and the specific part: "geo" and "0,0" give geo:0,0.
        Intent intent = new Intent(activityAction, Uri.parse(scheme + ":" + schematSpecificPart));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    public static void launcherPackage(Context context, String packageName, String activityAction, Uri uri) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        Intent intent = new Intent(activityAction, uri);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    public static void launcherPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        Intent resolveIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher entry is also reported as NameNotFoundException, so callers
        // handle both cases the same way.
        if(resolveIntent == null){
            throw new PackageManager.NameNotFoundException(packageName + "launch intent can not be found");
        }
        resolveIntent.setAction(Intent.ACTION_MAIN);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setFlags replaces any flags already on the launch intent. NEW_TASK allows starting from
        // a Context that is not an Activity.
        resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        context.startActivity(resolveIntent);
    }
}
