/*
 * Runs a network search for bus lines by name and city code and opens the results on the map. A
 * single instance, created eagerly, is shared through getIntance. Each search first logs the
 * keyword, then builds a requester. Its callback shows a waiting dialog at the start and opens a
 * map POI fragment when the response parses into at least one bus. Otherwise, or on error, it
 * shows a not-found toast, and it dismisses the dialog at the end.
 */
package com.autonavi.minimap.travel;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetBusRouteByLineNameRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusRouteBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetBusRouteByLineNameRequester;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.minimap.data.Bus;

public class BusSearchNetwork {
	public static BusSearchNetwork mInstance = new BusSearchNetwork();

	private BusSearchNetwork() {
	}

	public static BusSearchNetwork getIntance() {
		return mInstance;
	}

	public void startBusNetWorkSearch(final FragmentActivity actContext,
			final String busName, String cityCode) {
		new LogUpdateManager(actContext).sendBusByKeyWords(busName, cityCode);

		GetBusRouteByLineNameRequester requester = ((GetBusRouteByLineNameRequesterBuilder) new GetBusRouteByLineNameRequesterBuilder(
				actContext).setBusName(busName).setCityCode(cityCode)).build();

		final CustomWaitingDialog watingDialog = CmccWaitingDialogBuilder
				.buildWaitingDialog(actContext);

		requester
				.request(new ApHandlerListener<Context, BusRouteBean>(actContext) {

					@Override
					public void onUIStart() {
						watingDialog.show();
					}

					@Override
					public void onUIFinished(
							HttpResponseAp<BusRouteBean> response) {
						// A null response, a null body and an empty parse result all fall through
						// to the same not-found toast that the error path uses.
						if (response != null && response.getInput() != null) {
							Bus[] buss = response.getInput().parse2Bus();
							if (buss != null && buss.length > 0) {
								// The fragment is placed in R.id.container with the same string
								// passed as both name arguments; returning here skips the toast.
								GoFragmentHelper.goFragment(actContext,
										R.id.container, MapPoisFragment
												.newInstance(busName, buss),"MapPoisFragment","MapPoisFragment");

								return;
							}
						}
						Toast.makeText(actContext,
								R.string.not_find_result,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onUIEnd() {
						watingDialog.dismiss();
					}

					@Override
					public void onUIError(Exception e, int error_stats) {

						Toast.makeText(actContext,
								R.string.not_find_result,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
