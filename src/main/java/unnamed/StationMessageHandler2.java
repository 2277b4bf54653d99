/*
 * Dispatches station-manager messages on the handler's thread, reading and writing the manager's
 * state through its static accessors. Codes 1 and 5 deliver a new station. It becomes the current
 * station and is compared with the previously handled one, kept as the next station. Observers are
 * then notified and the first tiles are requested by station type. Codes 2, 6 and 12 report an
 * error, 15 and 16 hand a list or null to the fetch listener, 17 loads batch images into a shared
 * store, and 21 ends a preload and queues its full tile set tagged with the preload index.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.truevision.FetchStationManager;

import java.util.ArrayList;

public class StationMessageHandler2 extends Handler {

	final FetchStationManager fetchStationManager;

	public StationMessageHandler2(FetchStationManager fetchStationManager) {
		this.fetchStationManager = fetchStationManager;
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes not listed here are ignored.
		switch (msg.what) {
		case 1:
			// setStation runs before the null check; when getStation then returns null, the
			// handler stops without requesting anything.
			FetchStationManager.setStation(fetchStationManager, (StationData) msg.obj);
			if (FetchStationManager.getStation(fetchStationManager) == null) {
				return;
			}
			// With no earlier station this comparison is skipped, so the first station neither
			// clears the tile info nor fires a walk event.
			if (FetchStationManager.getNextStation(fetchStationManager) != null) {
				String preCode = FetchStationManager.getStation(fetchStationManager).getStationCode();
				String nextCode = FetchStationManager.getNextStation(fetchStationManager).getStationCode();
				if ((preCode != null) && (nextCode != null)) {
					// Arriving at the same station code again only ends the data callback; no
					// tiles are requested and the next station is left as it is.
					if (preCode.equals(nextCode)) {
						FetchStationManager.getDataCallback(fetchStationManager).end();
						return;
					}
					// Clears the previous station's tile info before reporting the move, passing
					// longitude before latitude.
					FetchStationManager.getStationInfo(fetchStationManager).clear();

					FetchStationManager.getWalkListener(fetchStationManager).onWalkToAnotherStation(
							FetchStationManager.getStation(fetchStationManager).getLongitude(),
							FetchStationManager.getStation(fetchStationManager).getLatitude());
				} else {
					// When either code is missing the tile info is still cleared, but the walk
					// event fires only if the new station has a code.
					FetchStationManager.getStationInfo(fetchStationManager).clear();
					if (preCode != null) {
						FetchStationManager.getWalkListener(fetchStationManager).onWalkToAnotherStation(
								FetchStationManager.getStation(fetchStationManager).getLongitude(),
								FetchStationManager.getStation(fetchStationManager).getLatitude());
					}
				}
			}

			// Remembers this station so the next message 1 or 5 can compare codes against it.
			FetchStationManager.setNextStation(fetchStationManager,
					FetchStationManager.getStation(fetchStationManager));

			fetchStationManager.notifyObservers(FetchStationManager.getStation(fetchStationManager));

			// This code, read after observers are notified, keys every tile request below.
			String stationCode = FetchStationManager.getStation(fetchStationManager).getStationCode();

			// Type 2 needs at least three details, since items 1, 0 and 2 are read in that order,
			// each with one base request using -1, -1 and 0. Types below 2 request nothing here.
			if (FetchStationManager.getStation(fetchStationManager).getStationType() == 2) {
				String timestamp = FetchStationManager.getStation(fetchStationManager)
						.getTimestamp();
				int mark_flag = 0;
				if (FetchStationManager.getStation(fetchStationManager) != null) {
					mark_flag = FetchStationManager.getStation(fetchStationManager)
							.getMarkFlag();
				}
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTile(
						stationCode,
						1,
						-1,
						-1,
						0,
						timestamp,
						((Detail) FetchStationManager.getStation(fetchStationManager)
								.getDetails().get(1)).getImageId(),
						mark_flag);
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTile(
						stationCode,
						0,
						-1,
						-1,
						0,
						timestamp,
						((Detail) FetchStationManager.getStation(fetchStationManager)
								.getDetails().get(0)).getImageId(),
						mark_flag);
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTile(
						stationCode,
						2,
						-1,
						-1,
						0,
						timestamp,
						((Detail) FetchStationManager.getStation(fetchStationManager)
								.getDetails().get(2)).getImageId(),
						mark_flag);
			} else if (FetchStationManager.getStation(fetchStationManager)
					.getStationType() > 2) {
				String timestamp = FetchStationManager.getStation(fetchStationManager)
						.getTimestamp();
				int mark_flag = 0;
				if (FetchStationManager.getStation(fetchStationManager) != null) {
					mark_flag = FetchStationManager.getStation(fetchStationManager)
							.getMarkFlag();
				}
				// Types above 2 use a single requestTile call that carries the type itself instead
				// of detail image ids.
				FetchStationManager.getStationInfo(fetchStationManager).requestTile(stationCode, -1, -1, -1,
						timestamp, FetchStationManager.getStation(fetchStationManager).getStationType(),
						mark_flag);
			} 
			break;
		case 2:
		case 6:
		case 12:
			// Error codes are dropped when no result listener is set.
			if (FetchStationManager.getResultListener(fetchStationManager) != null) {
				FetchStationManager.getResultListener(fetchStationManager).onError();
			}
			break;
		case 5:
			// Unlike code 1, there is no null check here and no walk event fires.
			FetchStationManager.setStation(fetchStationManager, (StationData) msg.obj);

			// Type 0 ends the data callback but carries on, so observers are still notified.
			if (FetchStationManager.getStation(fetchStationManager).getStationType() == 0) {
				FetchStationManager.getDataCallback(fetchStationManager).end();
			}
			// As in code 1, a repeat of the same station code ends the data callback and returns
			// before any tile is requested.
			if (FetchStationManager.getNextStation(fetchStationManager) != null) {
				String preCode = FetchStationManager.getStation(fetchStationManager).getStationCode();
				String nextCode = FetchStationManager.getNextStation(fetchStationManager).getStationCode();
				if ((preCode != null) && (nextCode != null)) {
					if (preCode.equals(nextCode)) {
						FetchStationManager.getDataCallback(fetchStationManager).end();
						return;
					}
					FetchStationManager.getStationInfo(fetchStationManager).clear();
				} else {
					FetchStationManager.getStationInfo(fetchStationManager).clear();
				}
			}

			FetchStationManager.setNextStation(fetchStationManager,
					FetchStationManager.getStation(fetchStationManager));

			String stationCode1 = FetchStationManager.getStation(fetchStationManager).getStationCode();
			fetchStationManager.notifyObservers(FetchStationManager.getStation(fetchStationManager));

			if (FetchStationManager.getStation(fetchStationManager).getStationType() == 2) {
				// Only type 2 stores the station code on the manager.
				fetchStationManager
						.setStationCode(stationCode1);

				String timestamp1 = FetchStationManager.getStation(fetchStationManager)
						.getTimestamp();
				int mark_flag2 = 0;
				if (FetchStationManager.getStation(fetchStationManager) != null) {
					mark_flag2 = FetchStationManager.getStation(fetchStationManager)
							.getMarkFlag();
				}
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTile(
						stationCode1,
						1,
						-1,
						-1,
						0,
						timestamp1,
						((Detail) FetchStationManager.getStation(fetchStationManager)
								.getDetails().get(1)).getImageId(),
						mark_flag2);
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTile(
						stationCode1,
						0,
						-1,
						-1,
						0,
						timestamp1,
						((Detail) FetchStationManager.getStation(fetchStationManager)
								.getDetails().get(0)).getImageId(),
						mark_flag2);
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTile(
						stationCode1,
						2,
						-1,
						-1,
						0,
						timestamp1,
						((Detail) FetchStationManager.getStation(fetchStationManager)
								.getDetails().get(2)).getImageId(),
						mark_flag2);
			} else if (FetchStationManager.getStation(fetchStationManager)
					.getStationType() > 2) {
				String timestamp2 = FetchStationManager.getStation(fetchStationManager)
						.getTimestamp();
				int mark_flag3 = 0;
				if (FetchStationManager.getStation(fetchStationManager) != null) {
					mark_flag3 = FetchStationManager.getStation(fetchStationManager)
							.getMarkFlag();
				}
				FetchStationManager.getStationInfo(fetchStationManager).requestTile(stationCode1, -1,
						-1, -1, timestamp2, FetchStationManager.getStation(fetchStationManager)
								.getStationType(), mark_flag3);
			}
			break;
		case 15:
			// Code 15 passes the message's list and the response handler; code 16 passes null with
			// the same handler.
			if (FetchStationManager.getFetchListener(fetchStationManager) != null) {
				FetchStationManager.getFetchListener(fetchStationManager)
						.load(
								(ArrayList) msg.obj,
								FetchStationManager.getResponseHandler(fetchStationManager));
			}
			break;
		case 16:
			if (FetchStationManager.getFetchListener(fetchStationManager) != null) {
				FetchStationManager.getFetchListener(fetchStationManager)
						.load(
								null,
								FetchStationManager.getResponseHandler(fetchStationManager));
			}
			break;
		case 17:
			ArrayList stationList = (ArrayList) msg.obj;
			try {
				// The batch load runs on this handler's thread; if it throws, the stack trace is
				// printed and DataStore.batchImages keeps its earlier value.
				DataStore.batchImages = BatchImageLoader
						.load(stationList);
			} catch (TrueMapException e) {
				e.printStackTrace();
			}
			break;
		case 21:
			// Code 21 works from the station in the message, not the manager's current station, so
			// preloading leaves the current station unchanged.
			StationData station = (StationData) msg.obj;
			Bundle bundle = msg.getData();
			// Bundle.getInt returns 0 for a missing key, so only an explicit negative index stops
			// the preload.
			int index = bundle.getInt("preloadIndex");

			if (index < 0) {
				return;
			}
			// The preload listener hears of the end before any tile request for that index is
			// queued.
			if (FetchStationManager.getPreloadListener(fetchStationManager) != null) {
				FetchStationManager.getPreloadListener(fetchStationManager)
						.onPreloadEnd(index);
			}
			if (station.getStationType() == 2) {
				String timestamp = station.getTimestamp();
				String stationCode2 = station.getStationCode();
				int mark_flag = 0;
				if (station != null) {
					mark_flag = station.getMarkFlag();
				}
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTileWithExtra(
						stationCode2,
						1,
						-1,
						-1,
						0,
						timestamp,
						((Detail) station.getDetails()
								.get(1)).getImageId(), mark_flag, index);
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTileWithExtra(
						stationCode2,
						0,
						-1,
						-1,
						0,
						timestamp,
						((Detail) station.getDetails()
								.get(0)).getImageId(), mark_flag, index);
				FetchStationManager.getStationInfo(fetchStationManager).requestBaseTileWithExtra(
						stationCode2,
						2,
						-1,
						-1,
						0,
						timestamp,
						((Detail) station.getDetails()
								.get(2)).getImageId(), mark_flag, index);
				// After the three base requests, each of details 1, 0 and 2 gets a 5 × 6 grid with
				// 3 as the fifth argument, so a type-2 preload queues 3 + 90 = 93 requests.
				for (int i = 0; i < 5; i++) {
					for (int k = 0; k < 6; k++) {
						FetchStationManager.getStationInfo(fetchStationManager)
								.requestBaseTileWithExtra(stationCode2, 1, i, k, 3, timestamp,
										((Detail) station.getDetails()
												.get(1)).getImageId(), mark_flag,
										index);
					}
				}
				for (int i = 0; i < 5; i++) {
					for (int k = 0; k < 6; k++) {
						FetchStationManager.getStationInfo(fetchStationManager)
								.requestBaseTileWithExtra(stationCode2, 0, i, k, 3, timestamp,
										((Detail) station.getDetails()
												.get(0)).getImageId(), mark_flag,
										index);
					}
				}
				for (int i = 0; i < 5; i++) {
					for (int k = 0; k < 6; k++) {
						FetchStationManager.getStationInfo(fetchStationManager)
								.requestBaseTileWithExtra(stationCode2, 2, i, k, 3, timestamp,
										((Detail) station.getDetails()
												.get(2)).getImageId(), mark_flag,
										index);
					}
				}
			} else if (station.getStationType() > 2) {
				String timestamp = station.getTimestamp();
				String stationCode2 = station.getStationCode();
				int mark_flag = 0;
				if (station != null) {
					mark_flag = station.getMarkFlag();
				}
				FetchStationManager.getStationInfo(fetchStationManager)
						.requestTileWithExtra(stationCode2, -1, -1, -1, timestamp,
								station.getStationType(), mark_flag, index);
				// Types above 2 add 5 × 4 = 20 flagged requests after the first one, passing p and
				// p − 1; p = 3 sends 3 and 2 for each q from 0 to 3.
				for (int p = 1; p <= 5; p++) {
					for (int q = 0; q < 4; q++) {
						FetchStationManager.getStationInfo(fetchStationManager)
								.requestFlaggedTileWithExtra(stationCode2, p, p - 1, q, timestamp,
										station.getStationType(), mark_flag, index);
					}
				}
			}
			break;
		}
	}
}
