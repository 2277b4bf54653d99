package com.melbevex.taojin.sdk.views.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.melbevex.taojin.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The exchange rule: whole amounts of 5 to 100, on days 1 to 25, with at least 5 available. */
@RunWith(RobolectricTestRunner.class)
public class DHViewTest {

    @Test
    public void exchangeIsOfferedOnlyInsideTheAmountAndDayLimits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DHView exchange = new DHView(activity, Robolectric.buildAttributeSet().build());
        exchange.setmKDMoney(120f);
        boolean exchangeDay = Calendar.getInstance().get(Calendar.DATE) <= 25;

        assertEquals(exchangeDay, enabledFor(exchange, "5"));
        assertEquals(exchangeDay, enabledFor(exchange, "100"));
        assertFalse(enabledFor(exchange, "4"));
        assertFalse(enabledFor(exchange, "101"));
        assertFalse(enabledFor(exchange, "050"));
        exchange.setmKDMoney(4.5f);
        assertFalse(enabledFor(exchange, "5"));
    }

    private static boolean enabledFor(DHView exchange, String amount) {
        ((EditText) exchange.findViewById(R.id.id_dhedit)).setText(amount);
        return exchange.findViewById(R.id.id_dhbutton).isEnabled();
    }
}
