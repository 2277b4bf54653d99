/*
 * Widens CustomAlertDialog's panel by setting fixed width and height weight limits for landscape
 * and portrait.
 */
package com.autonavi.jalnovio.dialog;

import android.content.Context;

import com.autonavi.jalnovio.widget.WeightedLinearLayout;

public class LargeCustomAlertDialog extends CustomAlertDialog {
	public LargeCustomAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void setupView() {
		super.setupView();
		// The cast needs the parent panel to be a WeightedLinearLayout. The weights are set after
		// super.setupView(), so they replace any the base set.
		WeightedLinearLayout layout = (WeightedLinearLayout)getParentPanel();
		layout.setLandscapeHeightMaxWeight(0.9f);
		layout.setLandscapeHeightMinWeight(0.0f);
		layout.setLandscapeWidthMaxWeight(0.75f);
		layout.setLandscapeWidthMinWeight(0.6f);
		layout.setPortraitHeightMaxWeight(0.85f);
		layout.setPortraitHeightMinWeight(0.3f);
		layout.setPortraitWidthMaxWeight(0.9f);
		// Portrait width has equal minimum and maximum weights of 0.9, so it is pinned rather than
		// ranged.
		layout.setPortraitWidthMinWeight(0.9f);
	}
}
