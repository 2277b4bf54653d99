/*
 * Wraps the system ConnectivityManager to ask, by reflection, whether mobile data is enabled for
 * one SIM slot on MTK dual-SIM builds.
 */
package com.autonavi.baselib.os.mtk;

import android.content.Context;
import android.net.ConnectivityManager;

import com.autonavi.baselib.reflect.ReflectHelper;

public class ConnectvityManagerMTK {
	private final ConnectivityManager connectivityManager;

	public ConnectvityManagerMTK(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean getMobileDataEnabledGemini(int simId) {
		boolean valid = false;
		// Without a connectivity service the answer is false; otherwise the Boolean from
		// getMobileDataEnabledGemini is unboxed.
		if(connectivityManager != null){
			valid = (Boolean) ReflectHelper.execMethod(connectivityManager,
					"getMobileDataEnabledGemini",
					new Class[]{int.class}, new Object[]{simId}, false);
		}
		return valid;
	}

}
