package com.autonavi.jalnovio.notify;

import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.BusinessInfoAct;
import com.autonavi.jalnovio.act.NoticeAct;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 5: after a normal start the notice alarm fetches the new notices from MSP, stores them and notifies once;
 * the notification lists them, and a notice opens its page, which MSP serves.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

    @Test
    public void noticesArriveAfterTheAppsStart() throws Exception {
        AppStart.launch();
        Context app = RuntimeEnvironment.getApplication();
        // the notice alarm that the app's start set goes off
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (new ComponentName(app, MessageManager.MessageAlarmReceiver.class).equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent())) {
                alarms.fireAlarm(alarm);
            }
        }

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Await.until("both notices are stored", () -> MessageManager.instance().getAllMessage().size() == 2);
        Await.until("the user is notified", () -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> posted = Shadows.shadowOf(notifications).getAllNotifications();
        assertTrue(String.valueOf(Shadows.shadowOf(posted.get(0)).getContentText()).contains("2条新通知"));
        List<String> titles = new ArrayList<>();
        for (AppMessage message : MessageManager.instance().getAllMessage()) {
            titles.add(message.getTitle());
        }
        assertTrue(titles.containsAll(Arrays.asList("春运出行提示", "实时公交上线")));

        // the user taps the notification, then the top notice, the newest
        NoticeAct notices = Robolectric.buildActivity(NoticeAct.class,
                Shadows.shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup().get();
        Shadows.shadowOf((ListView) notices.findViewById(R.id.notice_list)).performItemClick(0);
        Intent opened = Shadows.shadowOf(notices).getNextStartedActivity();
        Robolectric.buildActivity(BusinessInfoAct.class, opened).setup();
        String page = opened.getStringExtra("postInfo");
        List<AppMessage> stored = MessageManager.instance().getMessageList();
        assertTrue(page, new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains(stored.get(stored.size() - 1).getTitle()));
    }
}
