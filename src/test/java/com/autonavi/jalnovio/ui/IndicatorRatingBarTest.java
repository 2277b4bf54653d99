package com.autonavi.jalnovio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.autonavi.jalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rating bar is as wide as its stars. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorRatingBarTest {

    @Test
    public void raisingTheMaximumRatingOfAShownBarWidensItForTheNewStars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorRatingBar bar = new IndicatorRatingBar(activity);
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();

        bar.setMaxRating(8);
        shadowOf(Looper.getMainLooper()).idle();

        int star = activity.getResources().getDrawable(R.drawable.star_full).getIntrinsicWidth();
        assertEquals(8 * star + 7 * 8, bar.getWidth());
    }
}
