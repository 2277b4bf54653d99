package com.pelbetec.push.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.autonavi.minimap.MapStatic;
import com.pelbetec.push.impl.MiPushReceiver;
import com.pelbetec.push.util.Rom;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** Push: the app's start sets up the vendor push for its phone; vendor results reach the app as broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushAgentTest {

    @Test
    public void aVendorRegistrationResultReachesTheAppAsItsRegId() {
        Application app = RuntimeEnvironment.getApplication(); // its start ran PushAgent.init
        MapStatic.activityList.clear(); // screens of earlier tests in this JVM
        assertEquals("other", Rom.getRomType()); // so MiPush, whose stand-in registers nothing

        new MiPushReceiver().onReceiveRegisterResult(app,
                new MiPushCommandMessage("register", Collections.singletonList("mi-reg-1"), 0L, null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mi-reg-1", PushAgent.regId);

        new MiPushReceiver().onReceiveRegisterResult(app,
                new MiPushCommandMessage("register", Collections.singletonList("mi-reg-2"), 70000004L, "failed"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(PushAgent.regId);
    }

    @Test
    public void theVendorIsChosenByTheMakerAndTheRom() {
        assertEquals("huawei", romOf("HUAWEI", ""));
        assertEquals("huawei", romOf("HONOR", ""));
        assertEquals("xiaomi", romOf("Xiaomi", ""));
        assertEquals("oppo", romOf("OPPO", ""));
        assertEquals("vivo", romOf("vivo", ""));
        assertEquals("flyme", romOf("Meizu", ""));
        assertEquals("flyme", romOf("alps", "Flyme 6.1.0A"));
        assertEquals("other", romOf("samsung", "QP1A"));
    }

    private static String romOf(String maker, String display) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
        return Rom.getRomType();
    }
}
