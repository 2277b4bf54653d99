/*
 * Glide module that replaces Glide's disk cache with a picscache directory under jalnovio on
 * external storage, capped by size. registerComponents adds nothing.
 */
package com.autonavi.jalnovio.config;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class CmapGlideModle implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 最大100M 默认250M
        builder.setDiskCache(getDiskCacheFactory());
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    private DiskLruCacheFactory getDiskCacheFactory() {
        // The path starts at the external storage root, so the cache sits outside the app's
        // private directories.
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        String cacheDirPath = storagePath + File.separator + "jalnovio"
                + File.separator + "picscache";
        // The limit is given in bytes: 100 * 1024 * 1024 = 104857600.
        return new DiskLruCacheFactory(cacheDirPath, 100 * 1024 * 1024);//100mb
    }
}
