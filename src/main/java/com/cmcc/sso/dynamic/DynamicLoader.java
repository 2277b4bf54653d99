/*
 * Copies a jar and, unless Property.TAG is "SYSTEM", a native library from the app's assets into
 * the download directory. Each copied file goes to FileInstaller, and then the jar's code is
 * loaded through DexInjector. installAssets runs the whole sequence and is synchronized, so calls
 * are serialized. injectDex can also be called alone with an existing path.
 */
package com.cmcc.sso.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.sso.sdk.common.Config;
import com.cmcc.sso.sdk.common.Property;
import com.cmcc.sso.sdk.util.FileInstaller;
import com.cmcc.sso.sdk.util.LogUtil;
import com.cmcc.sso.sdk.util.SoFileNames;

import java.io.File;

/**
 * 从asset 文件中，加载代码和so库
 */
public class DynamicLoader {
    /**
     *
     * @param context App的上下文对象
     * @param assetsName asset文件夹中的jar文件名
     */
    public synchronized static void installAssets(Context context, String assetsName) {

        File fileDir = new File(Config.getContextDownloadDir(context));
        if(!fileDir.exists())
            fileDir.mkdirs();

        // Each extraction is tried twice. An empty path returned from AssetUtils counts as a
        // failure.
        String jarFilePath = AssetUtils.extractAsset(context, assetsName, fileDir);
        if(TextUtils.isEmpty(jarFilePath)) {
            LogUtil.debug("copy asset jar file failed , try again...");
            jarFilePath = AssetUtils.extractAsset(context, assetsName, fileDir);
        }
        if(TextUtils.isEmpty(jarFilePath)) {
            LogUtil.debug("copy asset jar file failed");
            // If both tries fail, the method returns before the library step and before injection,
            // so no code is loaded.
            return;
        }
        FileInstaller.install(context, new File(jarFilePath));

        String jni = "SYSTEM";
        // When Property.TAG is "SYSTEM", no library is copied from assets, but the jar is still
        // installed and injected.
        if(!jni.equals(Property.TAG))
        {
            // The library's asset name comes from SoFileNames, using Config.getVersionNum().
            String s = SoFileNames.getSoFileName(context, Config.getVersionNum());
            String soFilePath = AssetUtils.extractAsset(context, s, fileDir);
            if(TextUtils.isEmpty(soFilePath)) {
                LogUtil.debug("copy asset so file failed , try again...");
                soFilePath = AssetUtils.extractAsset(context, s, fileDir);
            }
            if(TextUtils.isEmpty(soFilePath)) {
                LogUtil.debug("copy asset so file failed");
                return;
            }
            FileInstaller.install(context, new File(soFilePath));
        }
        if(!TextUtils.isEmpty(jarFilePath)) {
            injectDex(context, jarFilePath);
        }
    }

    /**
     * Logs and returns without throwing when the context is null, the path is null, or no file
     * exists at the path. Exceptions from DexInjector are also caught and logged, so callers get
     * no failure signal.
     */
    public static void injectDex(Context context, String dexPath) {
        if(context == null) {
            LogUtil.error("context is null");
            return;
        }
        if(dexPath == null || !(new File(dexPath).exists())) {
            LogUtil.error(dexPath + " is null");
            return;
        }
        try {
            // The second argument is the absolute path of the app-private directory "ssodex",
            // which getDir creates if it is missing.
            DexInjector.loadDex(dexPath, context.getDir("ssodex", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            LogUtil.error("inject " + dexPath + " failed");
            e.printStackTrace();
        }
    }
}
