package com.autonavi.cmccmap.act;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import localserver.MspServer;

/** Job 4: a signed-in user's order screen shows every service unpaid, and a service as ordered once the billing side has it. */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerActivityTest {
    private static final int[] ROWS = {R.id.order_myorder, R.id.order_bus, R.id.order_car, R.id.order_park,
            R.id.order_sights, R.id.order_illnotic, R.id.order_illpay};

    @Test
    public void everyRowShowsItsOrderState() {
        // the user the app signed in at start (this device's number) opens his orders
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setLine1Number("13900139000");
        AppStart.launch();
        Await.until("the device's number is signed in", () -> CMLoginManager.instance().isLogin());
        ActivityController<OrderManagerActivity> screen = Robolectric.buildActivity(OrderManagerActivity.class).setup();
        for (int row : ROWS) {
            awaitState(screen.get(), row, R.string.donot_ordered);
        }

        String bus = UserInfoManager.instance().getUserInfo().getSpIdBus();
        String sights = UserInfoManager.instance().getUserInfo().getSpIdViewGuide();
        MspServer.setOrdered(bus, true);
        MspServer.setOrdered(sights, true);
        try {
            screen.stop().start();
            awaitState(screen.get(), R.id.order_bus, R.string.had_ordered);
            awaitState(screen.get(), R.id.order_sights, R.string.had_ordered);
        } finally {
            MspServer.setOrdered(bus, false);
            MspServer.setOrdered(sights, false);
        }
    }

    private static void awaitState(Activity screen, int row, int state) {
        TextView label = (TextView) screen.findViewById(row).findViewById(R.id.order_state);
        Await.until(screen.getResources().getResourceEntryName(row) + " shows " + screen.getString(state),
                () -> screen.getString(state).equals(label.getText().toString()));
    }
}
