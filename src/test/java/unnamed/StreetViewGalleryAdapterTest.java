package unnamed;

import static org.junit.Assert.assertFalse;

import com.qualelin.truevision.DMIGallery;
import com.qualelin.truevision.StreetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The street view's picture gallery, which refreshes itself every two seconds. */
@RunWith(RobolectricTestRunner.class)
public class StreetViewGalleryAdapterTest {

    @Test
    public void aFinishedStreetViewNoLongerRefreshesItsGallery() throws Exception {
        StreetView view = new StreetView(RuntimeEnvironment.getApplication());
        StreetView.callSetupListeners(view);
        StreetViewGalleryAdapter adapter = DMIGallery.getImageAdapter(StreetView.getGallery(view));

        view.finish();
        Thread.sleep(1500); // the first refresh is due after one second

        assertFalse(adapter.refreshHandler.hasMessages(4));
    }
}
