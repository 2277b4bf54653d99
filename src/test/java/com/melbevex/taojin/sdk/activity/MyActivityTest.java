package com.melbevex.taojin.sdk.activity;

import static com.melbevex.taojin.sdk.TaoJinDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.TaoJinDevice;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.fragment.MyReportFragment;
import com.melbevex.taojin.sdk.fragment.MyToReportFragment;
import com.melbevex.taojin.sdk.utils.CommonUtil;
import com.melbevex.taojin.sdk.utils.Constants;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The "my" job: a saved draft is submitted from the to-report list and then listed as reported;
 * when "my" opens again, its third page shows the balance it earned and the ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void aSubmittedDraftIsListedAsReported() throws Exception {
        TaoJinServer.start();
        TaoJinDevice.prepare();
        Constants.setTELENUMBER("13801001234");
        PreReportVo draft = new PreReportVo();
        draft.setPoiId("1700000000001");
        draft.setPoiName("东单小吃");
        draft.setAddress("东单北大街1号");
        draft.setBzType("2");
        draft.setMapX("116.4185");
        draft.setMapY("39.9090");
        draft.setmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        List<Bitmap> photos = new ArrayList<>();
        photos.add(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        draft.setPic(photos);
        CommonUtil.savePic(draft); // what the add screen's "save" keeps
        CommonUtil.saveReport(draft, org.robolectric.RuntimeEnvironment.getApplication());

        FragmentActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        ListView drafts = list(my, MyToReportFragment.class);
        waitFor(() -> drafts.getAdapter() != null && drafts.getAdapter().getCount() == 1);
        my.findViewById(R.id.id_manage).performClick();
        my.findViewById(R.id.id_allbutton).performClick();
        waitFor(() -> ((PreReportVo) drafts.getAdapter().getItem(0)).isIsCheck());
        my.findViewById(R.id.id_commitbutton).performClick();
        waitFor(() -> TaoJinServer.received("8").size() == 1);
        waitFor(() -> drafts.getVisibility() == View.GONE); // nothing left to report

        my.findViewById(R.id.tittle2).performClick();
        ListView reported = list(my, MyReportFragment.class);
        waitFor(() -> reported.getAdapter() != null && reported.getAdapter().getCount() == 1);
        View row = reported.getAdapter().getView(0, null, reported);
        assertEquals("东单小吃", ((TextView) row.findViewById(R.id.id_poiname)).getText().toString());
        ImageView state = (ImageView) row.findViewById(R.id.id_poistate);
        assertEquals(R.drawable.state_pass, Shadows.shadowOf(state.getDrawable()).getCreatedFromResId()); // as the balance counts it

        FragmentActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
        again.findViewById(R.id.tittle3).performClick();
        TextView balance = (TextView) again.findViewById(R.id.id_kd);
        ListView ranking = (ListView) again.findViewById(R.id.id_rank_list);
        waitFor(() -> balance.getText().toString().contains("￥0.5") && ranking.getAdapter() != null);
        View first = ranking.getAdapter().getView(0, null, ranking);
        assertEquals("138****1234", ((TextView) first.findViewById(R.id.id_rank_item_tel)).getText().toString());
    }

    @Test
    public void aDraftShowsItsAddress() throws Exception {
        TaoJinServer.start();
        TaoJinDevice.prepare();
        PreReportVo draft = new PreReportVo();
        draft.setPoiId("1700000000002");
        draft.setPoiName("东单小吃");
        draft.setAddress("东单北大街1号");
        draft.setBzType("2");
        draft.setmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        CommonUtil.saveReport(draft, org.robolectric.RuntimeEnvironment.getApplication());

        FragmentActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        ListView drafts = list(my, MyToReportFragment.class);
        waitFor(() -> drafts.getAdapter() != null && drafts.getAdapter().getCount() == 1);
        TextView address = (TextView) drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.id_poiaddress);
        assertEquals(View.VISIBLE, address.getVisibility());
        assertEquals("东单北大街1号", address.getText().toString());
    }

    @Test
    public void aRecycledDraftRowShowsItsOwnTickAndInvertFlipsItOnce() throws Exception {
        TaoJinServer.start();
        TaoJinDevice.prepare();
        for (String id : new String[] {"1700000000003", "1700000000004"}) {
            PreReportVo draft = new PreReportVo();
            draft.setPoiId(id);
            draft.setPoiName("东单小吃" + id);
            draft.setBzType("2");
            draft.setmTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            CommonUtil.saveReport(draft, org.robolectric.RuntimeEnvironment.getApplication());
        }
        FragmentActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        ListView drafts = list(my, MyToReportFragment.class);
        waitFor(() -> drafts.getAdapter() != null && drafts.getAdapter().getCount() == 2);
        my.findViewById(R.id.id_manage).performClick();
        View row = drafts.getAdapter().getView(0, null, drafts);
        CheckBox tick = (CheckBox) row.findViewById(R.id.id_poicheck);
        tick.performClick(); // the first draft is ticked
        drafts.getAdapter().getView(1, row, drafts); // its row now shows the second draft
        assertFalse(tick.isChecked());
        my.findViewById(R.id.id_noallbutton).performClick(); // invert: only the second draft is ticked
        drafts.getAdapter().getView(1, row, drafts);
        drafts.getAdapter().getView(1, row, drafts);
        assertTrue(tick.isChecked());
    }

    private static ListView list(FragmentActivity my, Class<?> page) {
        for (android.support.v4.app.Fragment f : my.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.ListView);
            }
        }
        throw new AssertionError(page + " not shown");
    }
}
