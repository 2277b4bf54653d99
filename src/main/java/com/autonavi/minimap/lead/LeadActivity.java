/*
 * Shows a web-based lead page by adding a PoiWebFragment that loads a bundled HTML asset into the
 * container.
 */
package com.autonavi.minimap.lead;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.autonavi.jalnovio.R;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

public class LeadActivity extends FragmentActivity {

	private static final String DEF_LEAD_URL = "file:///android_asset/lead/guide.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jalnovio_lead);

		// The fragment is only added on first creation. After recreation the fragment manager
		// restores the existing one, so none is added twice.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							PoiWebFragment.newInstanceWithClearCache(DEF_LEAD_URL, "", "no", true))
					.commit();
		}
	}

}
