package com.autonavi.jalnovio.notify;

import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.autonavi.jalnovio.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.MspServer;

/** Job 5: from the app's start the notice alarm fetches the new notices from MSP, stores them and notifies once. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void noticesArriveAfterTheAppsStart() {
        MspServer.start();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the app's start set the notice alarm; it fires
        PendingIntent operation = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation;
        new MessageManager.MessageAlarmReceiver().onReceive(app, Shadows.shadowOf(operation).getSavedIntent());

        Await.until("both notices are stored", () -> MessageManager.instance().getAllMessage().size() == 2);
        Await.until("the user is notified", () -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = Shadows.shadowOf(notifications).getAllNotifications();
        assertTrue(String.valueOf(Shadows.shadowOf(posted.get(0)).getContentText()).contains("2条新通知"));
        List<String> titles = new ArrayList<>();
        for (AppMessage message : MessageManager.instance().getAllMessage()) {
            titles.add(message.getTitle());
        }
        assertTrue(titles.containsAll(Arrays.asList("春运出行提示", "实时公交上线")));
    }
}
