package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.minimap.ElecEyeActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Layer switches of the main map: live traffic, the favourites layer, the city's dynamic layers and the electronic eye. */
@RunWith(RobolectricTestRunner.class)
public class MapLayerLayoutTest {

    private static int markersAt(MapMainFragment main, double lat, double lon) {
        int count = 0;
        for (KShapeOverlay overlay : ((KMapView) main.getMapView().getChildAt(0)).getMap().getOverlays()) {
            if (overlay instanceof KMarker && overlay.isVisible()
                    && Math.abs(((KMarker) overlay).getPosition().latitude - lat) < 1e-5
                    && Math.abs(((KMarker) overlay).getPosition().longitude - lon) < 1e-5) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void layersSwitch() throws Exception {
        POI saved = new POI();
        saved.setmId("B000A816R6");
        saved.setmName("北京站", false);
        Point p = VirtualEarthProjection.LatLongToPixels(39.902708, 116.427287, 20);
        saved.setPoint(p.x, p.y);
        FavoriteDataBaseHelper.newInstance().saveFavoriteBean(saved);
        MapMainFragment main = MainMap.open();
        View root = main.getView();

        root.findViewById(R.id.toggle_traffic).performClick();
        assertTrue(main.getAMap().isTrafficEnabled());
        assertTrue(AutoNaviSettingConfig.instance().getBoolean("traffic", false));

        root.findViewById(R.id.btn_collect).performClick();
        MainMap.settle(2);
        assertEquals(main.getString(R.string.open_collect_point), ShadowToast.getTextOfLatestToast());
        assertEquals(1, markersAt(main, 39.902708, 116.427287));
        root.findViewById(R.id.btn_collect).performClick();
        assertEquals(0, markersAt(main, 39.902708, 116.427287));
        root.findViewById(R.id.toggle_traffic).performClick();
        assertFalse(main.getAMap().isTrafficEnabled());

        // of Beijing's layers the panel lists those it has no switch of its own for
        root.findViewById(R.id.btn_togglelayer).performClick();
        ViewGroup dynamic = (ViewGroup) root.findViewById(R.id.layout_dynamic_content_menu);
        Await.until("Beijing's dynamic layers are listed", () -> dynamic.getChildCount() > 0);
        assertEquals(1, dynamic.getChildCount());
        assertEquals("四川美食", ((TextView) dynamic.getChildAt(0).findViewById(R.id.layeritem_title)).getText().toString());
        // its switch shows the layer's places around the city's centre, and hides them again
        View sichuanFood = dynamic.getChildAt(0).findViewById(R.id.layeritem_switch);
        sichuanFood.performClick();
        Await.until("the layer's places are shown", () -> markersAt(main, 39.913100, 116.411200) == 1);
        sichuanFood.performClick();
        assertEquals(0, markersAt(main, 39.913100, 116.411200));

        // the electronic-eye item opens the camera page
        View elecEye = root.findViewById(R.id.layer_eleceye);
        assertEquals("电子眼", ((TextView) elecEye.findViewById(R.id.layeritem_title)).getText().toString());
        elecEye.findViewById(R.id.layeritem_switch).performClick();
        assertEquals(ElecEyeActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
