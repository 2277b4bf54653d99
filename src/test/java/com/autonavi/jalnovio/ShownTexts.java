package com.autonavi.jalnovio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts a page shows: every visible TextView under a view, depth first. */
public final class ShownTexts {
    private ShownTexts() {
    }

    public static List<String> of(View view) {
        return collect(view, new ArrayList<>());
    }

    private static List<String> collect(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
