package com.autonavi.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.navi.NaviRun;
import com.obnofen.api.navi.model.NaviInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The trip mileage log: NaviInfoRecorder samples the distance left, NaviInfoFileManager keeps it encrypted. */
@RunWith(RobolectricTestRunner.class)
public class NaviInfoRecorderTest {

    @Test
    public void logsTheDistanceDrivenForBillingUsersOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NaviRun.start();
        NaviRun.fix(116.374, 39.908);
        File log = new File(Environment.getExternalStorageDirectory(),
                "jalnovio/naviInfo/" + TelephonyManagerEx.instance().getSubscriberId());
        RequestInfo user = LoginManager.instance().getRequestInfo();

        trip(5200, 3700, false);
        assertFalse(log.exists());

        user.setBindKey(user.getBindKey(), RequestInfo.BindType.billing);
        trip(5200, 3700, true);
        Await.until("the log", () -> log.length() > 0);
        String logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        long second = GpsController.instance().getLocation().getTime() / 1000;
        assertEquals("[" + second + "," + second + ",1500]",
                AESUtil.decrypt(logged.substring(0, logged.length() - 1), "trackinfo"));
        assertEquals(';', logged.charAt(logged.length() - 1));
    }

    @Test
    public void withoutStorageTheLogIsWrittenInTheAppFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        NaviRun.start();
        NaviRun.fix(116.374, 39.908);
        RequestInfo user = LoginManager.instance().getRequestInfo();
        user.setBindKey(user.getBindKey(), RequestInfo.BindType.billing);
        trip(5200, 3700, true);
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "jalnovio/naviInfo/" + TelephonyManagerEx.instance().getSubscriberId());
        Await.until("the log in the app's files", () -> log.length() > 0);
    }

    /** Guidance as NaviActivity feeds it: a sample as the route is ready, another as guidance stops. */
    private static void trip(int remainingAtStart, int remainingAtStop, boolean sampled) {
        final NaviInfoRecorder recorder = NaviInfoRecorder.instance();
        recorder.upadteCurData(remaining(remainingAtStart));
        recorder.startRecordTimer();
        if (sampled) {
            Await.until("the first sample", () -> !(Boolean) ReflectionHelpers.getField(recorder, "mCurAvail"));
        }
        recorder.upadteCurData(remaining(remainingAtStop));
        recorder.interruptTimer();
    }

    private static NaviInfo remaining(int metres) {
        NaviInfo info = new NaviInfo();
        info.setPathRetainDistance(metres);
        return info;
    }
}
