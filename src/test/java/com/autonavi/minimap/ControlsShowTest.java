package com.autonavi.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** A look at the main map and Mine: each button shows a word, each image shows, a pressed control looks unlike a normal one. */
@RunWith(RobolectricTestRunner.class)
public class ControlsShowTest {

    @Test
    public void theMainMapAndMineShowAWordOnEveryButtonAndTheirImages() {
        List<Activity> passed = AppStart.launch();
        Activity map = passed.get(passed.size() - 1);
        assertShown(map.getWindow().getDecorView());
        Drawable live = ((ImageView) map.findViewById(R.id.btn_openlive)).getDrawable();
        live.setState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed});
        int pressed = ((GradientDrawable) live.getCurrent()).getColor().getDefaultColor();
        live.setState(new int[] {android.R.attr.state_enabled});
        assertNotEquals(pressed, ((GradientDrawable) live.getCurrent()).getColor().getDefaultColor());

        map.findViewById(R.id.btn_mine).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(map.getString(R.string.login_andmap), ((TextView) map.findViewById(R.id.login_and)).getText().toString());
        assertShown(map.getWindow().getDecorView());
    }

    private static void assertShown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.toString();
        if (view instanceof Button && (!(view instanceof CompoundButton) || view instanceof ToggleButton)) {
            assertTrue(name, ((TextView) view).getText().length() > 0);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            assertTrue(name, ((ImageView) view).getDrawable().getIntrinsicWidth() >= 24);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertShown(((ViewGroup) view).getChildAt(i));
        }
    }
}
