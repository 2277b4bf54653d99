package com.melbevex.taojin.sdk.views.view;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melbevex.taojin.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The street picker's arrow, tapped before the nearby streets have arrived. */
@RunWith(RobolectricTestRunner.class)
public class StreetSelectViewTest {

    @Test
    public void theArrowCanBeTappedBeforeTheStreetsArrive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreetSelectView picker = new StreetSelectView(activity, Robolectric.buildAttributeSet().build());
        picker.findViewById(R.id.id_streetselect).performClick();
        assertNull(picker.getmList());
    }
}
