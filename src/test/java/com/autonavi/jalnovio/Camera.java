package com.autonavi.jalnovio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

/** The phone's camera app, as the app's photo buttons call it. */
public final class Camera {
    private Camera() {
    }

    /** Takes the photo the activity asked for: writes a picture where the intent says and answers OK. */
    public static void answer(Activity activity) throws Exception {
        Await.until("the camera is asked for a photo", () -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, file);
        }
        Shadows.shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
