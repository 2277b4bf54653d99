package com.autonavi.minimap.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapMarkPointActivity;
import com.autonavi.minimap.PoiReportLayout;
import com.autonavi.minimap.data.POI;

import localserver.HmpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** Reports on a place: a new place, with its name, numbers and photo, and a correction are sent and kept. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailErrorActivityTest {

    private static PoiDetailErrorActivity open(boolean newPlace, int section) {
        POI point = new POI();
        point.setmName("北京市东城区长安街", false);
        point.setPoint(221010326, 101713397);
        return Robolectric.buildActivity(PoiDetailErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoiDetailErrorActivity.class)
                        .putExtra("flag", newPlace).putExtra("Point", point).putExtra("correctID", section)
                        .putExtra("errorinfo", "电话错误")).setup().get();
    }

    @Test
    public void newPlaceIsCheckedAndSentWithItsPhoto() throws Exception {
        AppStart.launch();
        PoiDetailErrorActivity activity = open(true, 0);

        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.add_name)).setText("新开的书店");
        ((EditText) activity.findViewById(R.id.add_phone)).setText("1;2;3;4;5;6");
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals(activity.getString(R.string.tel_over_five_error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.place_info_from_map).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapMarkPointActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.requestCode);

        ((EditText) activity.findViewById(R.id.add_phone)).setText("010-65120000");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Bitmap taken = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Shadows.shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", taken));
        activity.findViewById(R.id.btn_right).performClick();

        Await.until("the report is kept", () -> HmpServer.poiReports().size() == 1);
        Map<Integer, Object> report = HmpServer.poiReports().get(0);
        assertEquals("新开的书店", report.get(2));
        assertEquals("010-65120000", report.get(8));
        byte[] photo = new GZIPInputStream(new ByteArrayInputStream((byte[]) report.get(6))).readAllBytes();
        assertEquals(report.get(5), photo.length);
        assertEquals(64, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
        Await.until("the form closes", activity::isFinishing);
        assertEquals(activity.getString(R.string.commitsuccess), ShadowToast.getTextOfLatestToast());

        PoiDetailErrorActivity correction = open(false, 1);
        ((EditText) correction.findViewById(R.id.correct_tell_edit)).setText("010-65129999");
        correction.findViewById(R.id.btn_right).performClick();
        Await.until("the correction is kept", () -> HmpServer.poiReports().size() == 2);
        assertEquals("电话错误", HmpServer.poiReports().get(1).get(11));
        assertEquals("010-65129999", HmpServer.poiReports().get(1).get(12));
        Await.until("the form closes", correction::isFinishing);
    }

    @Test
    public void backWithAnEnteredNumberAsksBeforeLeaving() {
        AppStart.launch();
        PoiDetailErrorActivity correction = open(false, 1);
        ((EditText) correction.findViewById(R.id.correct_tell_edit)).setText("010-65129999");
        correction.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(correction.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoTheCameraSavedIsShown() throws Exception {
        AppStart.launch();
        PoiDetailErrorActivity activity = open(true, 0);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.take_picture).performClick();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        // the camera writes the photo where it was asked to and answers with an empty intent
        File saved = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        // the saved photo is read back and shown on the form with its delete button
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.place_image)).getDrawable()).getBitmap());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void phoneNumbersAreAtMostFiveOfFifteenCharacters() {
        assertEquals(PoiReportLayout.TelphoneCode.SUCCESS, PoiReportLayout.judgePhone(""));
        assertEquals(PoiReportLayout.TelphoneCode.SUCCESS, PoiReportLayout.judgePhone("010-65129999；13800138000"));
        assertEquals(PoiReportLayout.TelphoneCode.OVER_FIFTEEN_WORDS, PoiReportLayout.judgePhone("010-651299991234"));
        assertEquals(PoiReportLayout.TelphoneCode.OVER_FIVE_TEL, PoiReportLayout.judgePhone("1;2;3;4;5;6"));
    }
}
