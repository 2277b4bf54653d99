package com.autonavi.minimap.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.realtimebus.RealtimeWeekConfig;
import com.autonavi.jalnovio.service.AlarmService;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapActivity;

import localserver.ApServer;
import localserver.MspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Bus arrival reminders: a paid service; with the order, the commute times become daily alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlertSetFragmentTest {

    /** The reminder settings as the map opens them (mode 5), once the order status has arrived. */
    private static MapActivity openSettings() throws InterruptedException {
        ApServer.start();
        MspServer.start();
        AppStart.launch();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MapActivity.class).putExtra("MapActivity.mapmode", 5)).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return map;
    }

    @Test
    public void withoutTheOrderRemindersStayOff() throws Exception {
        MapActivity map = openSettings();
        CheckBox timing = (CheckBox) map.findViewById(R.id.sbtwo);
        timing.performClick();
        assertFalse(timing.isChecked());
        assertFalse(map.findViewById(R.id.sbtimeset).isEnabled());
    }

    @Test
    public void orderedUserGetsADailyAlarm() throws Exception {
        String busService = RuntimeEnvironment.getApplication().getString(R.string.spid_bus);
        MspServer.setOrdered(busService, true);
        try {
            MapActivity map = openSettings();
            CheckBox timing = (CheckBox) map.findViewById(R.id.sbtwo);
            timing.performClick();
            assertTrue(timing.isChecked());
            assertTrue(map.findViewById(R.id.sbtimeset).isEnabled());

            TimePicker leave = (TimePicker) map.findViewById(R.id.startpicker);
            leave.setHour(7);
            leave.setMinute(30);
            ((TimePicker) map.findViewById(R.id.endpicker)).setHour(9);
            map.findViewById(R.id.setbutton).performClick();
            ShadowAlarmManager.ScheduledAlarm daily = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(
                    (AlarmManager) map.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
                if (fired.getComponent() != null && fired.getComponent().getClassName().equals(AlarmService.class.getName())
                        && "0".equals(fired.getStringExtra("type"))) {
                    daily = alarm;
                }
            }
            assertEquals(86400000, daily.getIntervalMs());
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(daily.getTriggerAtMs());
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
        } finally {
            MspServer.setOrdered(busService, false);
        }
    }

    /** Both commutes of a save get their own daily alarm: going to work and going home. */
    @Test
    public void goingHomeGetsItsOwnDailyAlarm() throws Exception {
        String busService = RuntimeEnvironment.getApplication().getString(R.string.spid_bus);
        MspServer.setOrdered(busService, true);
        try {
            MapActivity map = openSettings();
            map.findViewById(R.id.sbtwo).performClick();
            ((TimePicker) map.findViewById(R.id.startpicker)).setHour(7);
            ((TimePicker) map.findViewById(R.id.startpicker)).setMinute(30);
            ((TimePicker) map.findViewById(R.id.endpicker)).setHour(9);
            ((TimePicker) map.findViewById(R.id.onworkpicker)).setHour(18);
            ((TimePicker) map.findViewById(R.id.onworkpicker)).setMinute(15);
            ((TimePicker) map.findViewById(R.id.offworkpicker)).setHour(20);
            map.findViewById(R.id.setbutton).performClick();
            List<String> daily = new ArrayList<>();
            for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(
                    (AlarmManager) map.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                Intent fired = Shadows.shadowOf(alarm.operation).getSavedIntent();
                if (fired.getComponent() != null && fired.getComponent().getClassName().equals(AlarmService.class.getName())) {
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(alarm.getTriggerAtMs());
                    daily.add(fired.getStringExtra("type") + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
                }
            }
            assertTrue(daily.toString(), daily.contains("0 7:30"));
            assertTrue(daily.toString(), daily.contains("1 18:15"));
        } finally {
            MspServer.setOrdered(busService, false);
        }
    }

    /** Reminder days with no going-home day are saved and read back, and saving again still works. */
    @Test
    public void noGoingHomeDaysAreSavedAndReadBack() {
        RealtimeWeekConfig week = RealtimeWeekConfig.getInstance();
        week.saveOnWeek("1,2");
        week.saveOffWeek("");
        assertEquals("", week.getOffWeekStr().getmWeekString());
        week.saveOnWeek("1,2,3");
        assertEquals("星期一,星期二,星期三", week.getOnWeekStr().getmWeekString());
    }
}
