package com.belratix.mandroid.handle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** A tap on an image ad. */
@RunWith(RobolectricTestRunner.class)
public class ImgOnclickTest {

    @Test
    public void tappingTheAdImageOpensItsAddressInTheBrowser() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new ImgOnclick(screen, "http://example.com/ad", "ad1", 1).onClick(new View(screen));

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/ad", opened.getDataString());
    }
}
