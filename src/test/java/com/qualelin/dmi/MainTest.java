package com.qualelin.dmi;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture gallery screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void openingTheScreenShowsTheGallery() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MyGallery);
    }
}
