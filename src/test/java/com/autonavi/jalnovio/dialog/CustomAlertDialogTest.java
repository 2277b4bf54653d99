package com.autonavi.jalnovio.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dialog button's click reaches its listener with the button it is. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    @Test
    public void aClickedNegativeButtonTellsItsListenerItIsTheNegativeButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] which = { 0 };
        CustomAlertDialog dialog = new CustomAlertDialog(activity).setMsg("删除?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        which[0] = w;
                    }
                });
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[0]);
    }
}
