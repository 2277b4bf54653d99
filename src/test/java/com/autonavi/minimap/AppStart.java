package com.autonavi.minimap;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.cmccmap.act.PermissionInitProcessor;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.splash.SplashyActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.ApServer;
import localserver.AssServer;
import localserver.CalnenixServer;
import localserver.DialReportServer;
import localserver.FppServer;
import localserver.GuideServer;
import localserver.HmpServer;
import localserver.MapServer;
import localserver.MbsServer;
import localserver.MspServer;
import localserver.NaviServer;
import localserver.RoadCameraServer;
import localserver.StreetViewServer;
import localserver.TaoJinServer;
import localserver.TrackServer;
import localserver.WeatherServer;

/**
 * Starts the app under Robolectric from its launcher, as a user would, on a phone with a notification
 * tone, with every server stand-in of stubs/localserver up: accepts the first-run consent, grants the
 * permissions it asks for as the system does, pages through the first-run guide, and follows the activities it starts until
 * MapActivity, firing the alarms that the app sets and running the services that they start.
 * The README's start command runs main(), which starts the app twice (a first and a later start)
 * and prints each activity passed and the main views on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A first start, then a later one, each printed; then the main views on screen. */
    @Test
    public void start() {
        List<Activity> passed = null;
        for (String run : new String[] {"first start", "later start"}) {
            System.out.println(run + ":");
            passed = launch();
            for (Activity activity : passed) {
                System.out.println("activity: " + activity.getClass().getName());
            }
        }
        Activity last = passed.get(passed.size() - 1);
        List<Fragment> fragments = ((FragmentActivity) last).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
            if (fragment != null && fragment.isVisible()) {
                System.out.println("fragment on screen: " + fragment.getClass().getName());
                printViews(fragment.getView(), "  ");
            }
        }
    }

    /** Runs the launcher to the main map; returns the activities it passed, MapActivity last. */
    public static List<Activity> launch() {
        startServers();
        List<String> granted = new ArrayList<>(Arrays.asList(PermissionInitProcessor.INIT_PERMISSONS));
        // as the system does on the Android versions the app was made for: WRITE grants the whole storage group
        if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            granted.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.toArray(new String[0]));
        toneUp(RuntimeEnvironment.getApplication());
        // the system fires the alarms that the app sets, and runs the services that they start
        ShadowAlarmManager.setAutoSchedule(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashyActivity.class);
        List<Activity> passed = new ArrayList<>();
        Activity current = Robolectric.buildActivity(SplashyActivity.class, launcher).setup().get();
        passed.add(current);
        // the splash screen waits for its version check, which runs on a thread of its own (slow on a loaded machine)
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !(current instanceof MapActivity); ) {
            act(current);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pause();
            runStartedServices();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) != null) {
                current = startActivity(next);
                passed.add(current);
            } else if (next != null) {
                System.out.println("not an activity of the app: " + next);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runStartedServices();
        return passed;
    }

    /** Starts every server stand-in of stubs/localserver in this sandbox, as the app's servers are up. */
    private static void startServers() {
        ApServer.start();
        AssServer.start();
        CalnenixServer.start();
        DialReportServer.start();
        FppServer.start();
        GuideServer.start();
        HmpServer.start();
        MapServer.start();
        MbsServer.start();
        MspServer.start();
        NaviServer.start();
        RoadCameraServer.start();
        StreetViewServer.start();
        TaoJinServer.start();
        TrackServer.start();
        WeatherServer.start();
    }

    /** The phone has a notification tone, a second long, which its media player opens, and its ringer is not silent. */
    private static void toneUp(Context app) {
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION,
                Uri.parse("content://media/internal/audio/media/1"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, 0);
    }

    /** The device's GPS reports a fix at lat, lon. */
    public static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** What a user does on a first-run screen that waits for them. */
    private static void act(Activity activity) {
        View agree = activity.findViewById(R.id.agree);
        if (agree != null && agree.isShown()) {
            agree.performClick();
        }
        ViewPager guide = (ViewPager) activity.findViewById(R.id.guide_pager);
        if (guide != null && guide.getAdapter() != null) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            View go = activity.findViewById(R.id.btn_gomap);
            if (go != null) {
                go.performClick();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void runStartedServices() {
        for (Intent service; (service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) {
        try {
            String name = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName();
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printViews(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id));
        if (view instanceof ViewGroup && indent.length() < 8) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
