package com.autonavi.minimap.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite is one row per POI: by id and name, or for a POI without id by place and name. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSaveServiceTest {

    private static POI poi(String id, String name, int x, int y) {
        POI poi = new POI();
        poi.setmId(id);
        poi.setmName(name, false);
        poi.setPoint(x, y);
        return poi;
    }

    @Test
    public void savingTheSamePoiAgainUpdatesItsRow() throws Exception {
        FavoriteSaveService service = FavoriteSaveService.newInstance();
        service.save(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi("B1", "天安门", 221010326, 101713397)));
        FavoriteBean first = service.loadAll().get(0);
        Thread.sleep(5);
        // moved a little and renamed by the user: same id and name, so the same row
        FavoriteBean again = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi("B1", "天安门", 221010400, 101713397));
        service.save(again);
        assertEquals(1, service.loadAll().size());
        FavoriteBean stored = service.loadAll().get(0);
        assertEquals(221010400, stored.getLongitude());
        assertTrue(stored.getModifytime() > first.getModifytime());

        // without an id the place tells them apart
        service.save(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi("", "我的位置", 221000000, 101700000)));
        service.save(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi("", "我的位置", 221000000, 101700000)));
        FavoriteBean elsewhere = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi("", "我的位置", 221500000, 101700000));
        assertFalse(service.isExit(elsewhere));
        service.save(elsewhere);
        assertEquals(3, service.loadAll().size());

        service.deleteByKey("no such key");
        service.deleteByKey(again);
        assertEquals(2, service.loadAll().size());
        assertFalse(service.isExit(again));
    }
}
