package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The left, centre and right cameras picked from a station's cameras by their yaw. */
@RunWith(RobolectricTestRunner.class)
public class StationJsonParserTest {

    @Test
    public void aLeftCameraAFewDegreesAcrossNorthFromTheCentreIsSkipped() {
        List cameras = new ArrayList();
        for (String[] c : new String[][] {{"1", "5"}, {"3", "100"}, {"4", "260"}, {"5", "355"}}) {
            Detail detail = new Detail();
            detail.setLabel(c[0]);
            detail.setValue(Double.parseDouble(c[1]));
            cameras.add(detail);
        }
        List picked = new StationJsonParser().selectCameras(cameras, 0D);
        assertEquals("4", ((Detail) picked.get(0)).getLabel());
        assertEquals("1", ((Detail) picked.get(1)).getLabel());
        assertEquals("3", ((Detail) picked.get(2)).getLabel());
    }
}
