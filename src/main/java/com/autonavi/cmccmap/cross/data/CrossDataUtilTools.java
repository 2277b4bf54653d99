package com.autonavi.cmccmap.cross.data;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

public class CrossDataUtilTools {
    /**
     * Returns false and shows a toast when external storage is unmounted or free space is not
     * above requireSize. Any state other than MEDIA_MOUNTED counts as unmounted. Free bytes = block size × available
     * blocks, e.g. 4096 × 1000 = 4096000.
     */
    public static boolean availableSizeEnough(long requireSize, Context context) {

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(context, "没有SD卡，请插入SD卡后继续下载", Toast.LENGTH_LONG).show();
            return false;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        boolean isenough = blockSize * availableBlocks > requireSize;
        if (!isenough) {
            Toast.makeText(context, "您的手机存储容量不足，请清理手机空间后再下载", Toast.LENGTH_LONG).show();
        }
        return isenough;
    }
}
