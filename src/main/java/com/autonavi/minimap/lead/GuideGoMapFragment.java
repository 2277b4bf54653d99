/*
 * Acts as the final guide page. It shows the image as GuideFragment does, but uses a layout with a
 * button, and when mCanGoMap is set the button reports mIndex to the host listener.
 */
package com.autonavi.minimap.lead;

import android.os.Bundle;
import android.view.View;

import com.autonavi.jalnovio.R;

public class GuideGoMapFragment extends GuideFragment {

	public static GuideGoMapFragment Instance(int index, int drawableId,
			boolean canGoMap) {
		GuideGoMapFragment fragment = new GuideGoMapFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_INDEX, index);
		bundle.putInt(BUNDLE_RESID, drawableId);
		bundle.putBoolean(BUNDLE_GOMAP, canGoMap);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected void initializeView(View superView, Bundle savedInstanceState) {
		// The super call runs first so that mCanGoMap, mIndex and the listener are already set
		// before they are checked.
		super.initializeView(superView, savedInstanceState);

		if (mCanGoMap) {
			// frag_guide_gomap must contain btn_gomap, since the result is used without a null
			// check.
			View btnTemp = superView.findViewById(R.id.btn_gomap);
			btnTemp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mGoMapListener != null) {
						mGoMapListener.onGoMap(mIndex);
					}
				}

			});
		}

	}

	@Override
	public int getLayoutResource() {
		return R.layout.frag_guide_gomap;
	}

}
