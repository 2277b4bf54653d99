/*
 * Resolves a color resource ID to a color int, using the Context lookup on API 23 and later.
 */
package com.melbevex.taojin.sdk.utils;

import android.content.Context;
import android.os.Build;

public class ContextCompat {
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(id);
        } else {
            // Older devices lack Context.getColor, so the lookup falls back to Resources.
            return context.getResources().getColor(id);
        }
    }
}
