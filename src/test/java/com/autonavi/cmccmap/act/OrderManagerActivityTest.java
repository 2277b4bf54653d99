package com.autonavi.cmccmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import localserver.MspServer;

/**
 * Job 4: a signed-in user's order screen shows every service unpaid; a service's order page confirms its offer and asks
 * the picture code before billing refuses it; a service shows as ordered once the billing side has it, on its page too.
 */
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

        // 包月使用 confirms the offer and asks the picture code; 确认 needs it, then billing refuses
        OrderActivity map = orderPage(screen.get(), R.id.order_myorder);
        Await.until("the offer", () -> shown(map.getWindow().getDecorView(), "业务名称：和地图"));
        withText(map.getWindow().getDecorView(), "包月使用", Button.class).performClick();
        Await.until("the picture code", () -> map.findViewById(R.id.check_code).isShown());
        View confirm = withText(map.getWindow().getDecorView(), "确认", Button.class);
        confirm.performClick();
        assertEquals(map.getString(R.string.get_checkcode_null), ShadowToast.getTextOfLatestToast());
        ((EditText) map.findViewById(R.id.check_code_input)).setText("1234");
        confirm.performClick();
        Await.until("the refusal", () -> shown(map.getWindow().getDecorView(), "不允许订购"));

        String bus = UserInfoManager.instance().getUserInfo().getSpIdBus();
        String sights = UserInfoManager.instance().getUserInfo().getSpIdViewGuide();
        MspServer.setOrdered(bus, true);
        MspServer.setOrdered(sights, true);
        try {
            screen.stop().start();
            awaitState(screen.get(), R.id.order_bus, R.string.had_ordered);
            awaitState(screen.get(), R.id.order_sights, R.string.had_ordered);
            // the ordered service's page says so and offers its 退订
            OrderActivity order = orderPage(screen.get(), R.id.order_bus);
            Await.until("the ordered state", () -> shown(order.getWindow().getDecorView(), "您已经订购该业务")
                    && shown(order.getWindow().getDecorView(), "退订"));
            assertFalse(order.isFinishing());
        } finally {
            MspServer.setOrdered(bus, false);
            MspServer.setOrdered(sights, false);
        }
    }

    @Test
    public void leavingAnOrderPageEndsItsLoadThread() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setLine1Number("13900139000");
        AppStart.launch();
        Await.until("the device's number is signed in", () -> CMLoginManager.instance().isLogin());
        Activity screen = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
        Set<Thread> before = loadThreads();
        screen.findViewById(R.id.order_myorder).performClick();
        Intent[] page = new Intent[1];
        Await.until("the order page", () -> (page[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        ActivityController<OrderActivity> order = Robolectric.buildActivity(OrderActivity.class, page[0]).setup();
        Await.until("the offer", () -> shown(order.get().getWindow().getDecorView(), "业务名称：和地图"));
        Set<Thread> started = loadThreads();
        started.removeAll(before);
        assertEquals(1, started.size());

        // the user leaves the page: its loader's thread ends with it
        order.pause().stop().destroy();
        Thread thread = started.iterator().next();
        thread.join(10000);
        assertFalse(thread.isAlive());
    }

    /** the live threads that order loaders run their requests on */
    private static Set<Thread> loadThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && "OrderDataLoadThread".equals(thread.getName())) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** the order page a row opens */
    private static OrderActivity orderPage(Activity screen, int row) {
        screen.findViewById(row).performClick();
        Intent[] page = new Intent[1];
        Await.until("the order page", () -> (page[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(OrderActivity.class, page[0]).setup().get();
    }

    /** whether a view on the page shows text holding these words. */
    private static boolean shown(View view, String words) {
        return withText(view, words, TextView.class) != null;
    }

    /** the view of this kind on the page showing text holding these words, or null. */
    private static View withText(View view, String words, Class<? extends TextView> kind) {
        if (kind.isInstance(view) && view.isShown() && ((TextView) view).getText().toString().contains(words)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), words, kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void awaitState(Activity screen, int row, int state) {
        TextView label = (TextView) screen.findViewById(row).findViewById(R.id.order_state);
        Await.until(screen.getResources().getResourceEntryName(row) + " shows " + screen.getString(state),
                () -> screen.getString(state).equals(label.getText().toString()));
    }
}
