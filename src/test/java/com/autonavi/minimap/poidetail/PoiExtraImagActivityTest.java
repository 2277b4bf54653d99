package com.autonavi.minimap.poidetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** POI pictures: every picture of the POI in the grid and the pager; a grid tap shows that one. */
@RunWith(RobolectricTestRunner.class)
public class PoiExtraImagActivityTest {

    @Test
    public void gridTapShowsThatPicture() {
        POI poi = new POI();
        poi.setmName("天安门", false);
        poi.setimgPaths("http://127.0.0.1:18080/web/img/1.png,http://127.0.0.1:18080/web/img/2.png,"
                + "http://127.0.0.1:18080/web/img/3.png");
        PoiExtraImagActivity activity = Robolectric.buildActivity(PoiExtraImagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoiExtraImagActivity.class).putExtra("POI", poi))
                .setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.horizontalview);
        GridView grid = (GridView) activity.findViewById(R.id.extraimgview_grid);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, grid.getAdapter().getCount());

        Shadows.shadowOf(grid).populateItems();
        Shadows.shadowOf(grid).performItemClick(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pic_item).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.grid_layout).getVisibility());
    }
}
