package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;

import android.view.DragEvent;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.OnekeyDropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** The main map's one-key call: a drop on its drop view starts it as a tap does. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyCallLayoutTest {

    @Test
    public void aDropOnTheDropViewStartsTheCall() {
        View root = MainMap.open().getView();
        OnekeyDropView drop = (OnekeyDropView) root.findViewById(R.id.onekeydrop);
        drop.startDrop();
        drop.findViewById(R.id.mid_wrapper).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unsupported_error_end), ShadowToast.getTextOfLatestToast());
    }
}
