package com.melbevex.taojin.sdk.views.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.views.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The date wheels of the "my reports" filter, scrolled by the user. */
@RunWith(RobolectricTestRunner.class)
public class MyReportSelectViewTest {

    @Test
    public void theYearScrolledToIsShownInTheLargeFont() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyReportSelectView picker = new MyReportSelectView(activity, Robolectric.buildAttributeSet().build());
        picker.setmMyReportListener(new MyReportSelectView.MyReportListener() {
            public void Time(String year, String month) {}
            public void Status(String status) {}
            public void BZtype(String bztype) {}
        });
        activity.setContentView(picker);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        WheelView years = (WheelView) picker.findViewById(R.id.wv_year);
        int itemHeight = years.getChildAt(0).getHeight();
        long now = SystemClock.uptimeMillis();
        years.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 3 * itemHeight, 0));
        years.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, itemHeight, 0)); // two years back
        TextView above = (TextView) years.getChildAt(0).findViewById(R.id.tempValue);
        TextView current = (TextView) years.getChildAt(1).findViewById(R.id.tempValue);
        assertTrue(itemHeight > 0 && years.getCurrentItem() == 2);
        assertTrue(current.getTextSize() > above.getTextSize());
    }
}
