/*
 * Loads a drawable by its resource name from the app's own package, resolving the name to an id
 * with getIdentifier before decoding it into a Bitmap.
 */
package com.zenvivio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DzyBitmapUtils {
	
	public static Bitmap returnPic(String variable, Context context) {
        int iconID = context.getResources().getIdentifier(
                context.getPackageName() + ":drawable/" + variable, null, null);
        return BitmapFactory.decodeResource(context.getResources(), iconID);
    }
	
}
