package com.autonavi.jalnovio.net.msp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.autonavi.cmccmap.act.OrderActivity;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import localserver.MspServer;

/** Job 4: an unpaid user is refused the service and sent to the order screen; only an order lets him in. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    @Test
    public void unpaidUserIsBlockedAndSentToTheOrderScreen() throws Exception {
        MspServer.start();
        Context app = RuntimeEnvironment.getApplication();
        final OrderManager manager = OrderManager.instance(app);
        assertFalse(manager.isRuntimeBusOrder());

        final Boolean[] ordered = new Boolean[1];
        Thread user = new Thread(() -> ordered[0] = manager.doRuntimeBusForceOrder());
        user.start();
        final Intent[] started = new Intent[1];
        Await.until("the order screen is opened", () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(OrderActivity.class.getName(), started[0].getComponent().getClassName());
        // the offer of the service asked, 智能公交
        assertTrue(started[0].getStringExtra(OrderActivity.BUNDLE_ORDERHTML_KEY).contains("业务名称：智能公交"));
        assertTrue(started[0].getStringExtra(OrderActivity.BUNDLE_ORDERHTML_KEY).contains("3元/月"));

        Robolectric.buildActivity(OrderActivity.class, started[0]).setup().get().onBackPressed();
        user.join(10000);
        assertEquals(Boolean.FALSE, ordered[0]);

        String bus = UserInfoManager.instance().getUserInfo().getSpIdBus();
        MspServer.setOrdered(bus, true);
        try {
            assertTrue(OrderManager.instance(app).isRuntimeBusOrder());
        } finally {
            MspServer.setOrdered(bus, false);
        }
    }
}
