/*
 * Base for layouts built around one road live button: it sets the button's visibility and sends
 * the button's clicks to the subclass's onOpenLive.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class LiveLayout extends BaseFragLayout implements
        View.OnClickListener {
    View mOpenRoadLive = null;

    public LiveLayout(FragmentActivity activity, View openLiveBtn) {
        super(activity);
        init(openLiveBtn);
    }

    private void init(View openLiveBtn) {
        mOpenRoadLive = openLiveBtn;
        mOpenRoadLive.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setVisible(int visibility) {
        mOpenRoadLive.setVisibility(visibility);
    }

    @Override
    public boolean isVisible() {
        return mOpenRoadLive.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the stored button reach onOpenLive; clicks from any other view this
        // listener is attached to are ignored.
        if (v.equals(mOpenRoadLive)) {
            onOpenLive(v);
        }
    }

    protected abstract void onOpenLive(View v);
}
