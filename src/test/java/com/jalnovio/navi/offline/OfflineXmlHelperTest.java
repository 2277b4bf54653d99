package com.jalnovio.navi.offline;

import static org.junit.Assert.assertEquals;

import com.jalnovio.navi.offline.cache.CacheState;
import com.jalnovio.navi.offline.cache.OfflineProvinceData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The update list read back: a province keeps its own names and the summed size of its files. */
@RunWith(RobolectricTestRunner.class)
public class OfflineXmlHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void provinceOfUpdateListKeepsItsOwnPinyinAndSize() throws Exception {
        File file = tmp.newFile("update_data_list.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<data version=\"1\" code=\"1\"><preInfo version=\"2\" citycode=\"p1\">"
                + "<name>ProvA</name><pinyin>provpy</pinyin><jianpin>pa</jianpin><code>100</code>"
                + "<cityInfo citycode=\"c1\" version=\"2\"><name>CityB</name><pinyin>citypy</pinyin>"
                + "<jianpin>cb</jianpin><code>101</code><filesize>500</filesize></cityInfo>"
                + "</preInfo></data>").getBytes("utf-8"));
        out.close();
        CacheState state = new CacheState();

        OfflineXmlHelper.readCityUpdate(file, state);

        OfflineProvinceData province = state.indexPages.get("ProvA");
        assertEquals("provpy", province.pinYin);
        assertEquals("100", province.code);
        assertEquals(500, province.fileSize);
    }
}
