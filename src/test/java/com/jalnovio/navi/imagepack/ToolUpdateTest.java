package com.jalnovio.navi.imagepack;

import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

/** A junction image download: the file it creates belongs to the app alone. */
@RunWith(RobolectricTestRunner.class)
public class ToolUpdateTest {

    @Test
    public void downloadFileIsNotWritableByOtherApps() throws Exception {
        ToolUpdate download = new ToolUpdate(RuntimeEnvironment.getApplication().getFilesDir(), "a1.temp",
                new Handler(Looper.getMainLooper()), TPInterface.DOWNLOAD_TYPE_IMAGE_DOWNTYPE_0, RuntimeEnvironment.getApplication());
        download.start("http://127.0.0.1:18080/navi/image?FILENAME=a1");
        Set<PosixFilePermission> mode = Files.getPosixFilePermissions(download.getFile().toPath());
        assertFalse(mode.toString(), mode.contains(PosixFilePermission.OTHERS_WRITE));
    }
}
