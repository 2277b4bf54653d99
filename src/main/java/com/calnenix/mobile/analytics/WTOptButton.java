package com.calnenix.mobile.analytics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button bound to optimize conversions by its wtIdentifier layout attribute.
 */
class WTOptButton extends Button {
    private final String wtIdentifier;

    public WTOptButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wtIdentifier = attrs == null ? null : attrs.getAttributeValue(null, "wtIdentifier");
    }

    String getWtIdentifier() {
        return wtIdentifier;
    }
}
