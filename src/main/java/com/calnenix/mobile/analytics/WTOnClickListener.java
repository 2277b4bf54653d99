/*
 * Wraps another click listener so a click on a WTOptButton first runs the wrapped listener and
 * then reports each conversion stored for the button's identifier through the shared optimize
 * manager.
 */
package com.calnenix.mobile.analytics;

import android.view.View;

import java.util.List;

class WTOnClickListener implements View.OnClickListener {
    private View.OnClickListener delegate = null;

    WTOnClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }
    @Override
    public void onClick(View view) {
        if (this.delegate != null) {
            this.delegate.onClick(view);
            // A wrapped WTOnClickListener has already reported the conversions, so returning here
            // stops them being tracked twice.
            if (this.delegate instanceof WTOnClickListener) {
                return;
            }
        }

        // The clicked view must be a WTOptButton, or this cast throws ClassCastException.
        String id = ((WTOptButton)view).getWtIdentifier();
        WTOptimizeManager om = WTOptimizeManager.getSharedInstance();
        List<WTOptConversion> conversions = om.getStore().getStorage().getConversionsByWtIdentifier(id);
        for (WTOptConversion conversion : conversions) {
            om.trackConversion(conversion.name, conversion.id, conversion.data);
        }
    }
}
