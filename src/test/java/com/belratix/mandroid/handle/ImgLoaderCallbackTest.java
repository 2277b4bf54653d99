package com.belratix.mandroid.handle;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A loaded ad image handed to its view. */
@RunWith(RobolectricTestRunner.class)
public class ImgLoaderCallbackTest {

    @Test
    public void aLoadedBitmapIsShownInTheAdsImageView() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        assertTrue(new ImgLoaderCallback(view).handleMessage(Message.obtain(null, 0, image)));
        assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
