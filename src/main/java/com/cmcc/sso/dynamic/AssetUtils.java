package com.cmcc.sso.dynamic;

import android.content.Context;

import com.cmcc.sso.sdk.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * 把 asset 文件复制到指定目录
 */
public class AssetUtils {
    /**
     * 返回复制后的文件路径，失败时返回空串
     */
    public static String extractAsset(Context context, String assetName, File dir) {
        File target = new File(dir, assetName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return target.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.error("extract " + assetName + " failed: " + e);
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
            target.delete();
            return "";
        }
    }
}
