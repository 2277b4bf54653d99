/*
 * Static helpers that resolve the app's home directory and its download subdirectory, creating
 * them on demand. Both depend on whether external storage is mounted at the moment of the call.
 */
package com.autonavi.cmccmap.global;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CMGlobal {

  private static final String HOME_DIR_NAME = "jalnovio";

  /**
   * External storage plus "jalnovio" when mounted, otherwise the app's private files directory, so
   * the result can differ between calls.
   */
  public static String homeFilePath(Context context) {
    if (isExternalStorageAvailable()) {
      return Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + HOME_DIR_NAME;
    }
    return context.getFilesDir().getAbsolutePath();
  }

  public static File homeFile(Context context) {
    File file = new File(homeFilePath(context));
    // Also creates missing parent directories; the File is returned even if creation fails, so
    // callers should not assume it exists.
    if (!file.exists()) {
      file.mkdirs();
    }
    return file;
  }

  
  public static boolean isExternalStorageAvailable() {
    String state = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED.equals(state);
  }
  
  private static final String DOWNLOAD_PATH_NAME = "download";
  
  /**
   * For example, with storage mounted this is the external root plus jalnovio/download; unlike
   * downloadFile, this method does not create the directory.
   */
  public static String downloadFilePath(Context context) {
    return homeFilePath(context) + File.separator + DOWNLOAD_PATH_NAME;
  }
  
  public static File downloadFile(Context context) {
    File file = new File(downloadFilePath(context));
    if (!file.exists()){
      file.mkdirs();
    }
    return file;
  }
}
