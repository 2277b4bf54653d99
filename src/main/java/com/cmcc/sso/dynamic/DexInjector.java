package com.cmcc.sso.dynamic;

import dalvik.system.DexClassLoader;

/**
 * 加载 asset 中解出的 dex，供之后按类名取用
 */
public class DexInjector {
    private static ClassLoader sLoader;

    public static void loadDex(String dexPath, String optimizedDir) throws Exception {
        sLoader = new DexClassLoader(dexPath, optimizedDir, null, DexInjector.class.getClassLoader());
    }
}
