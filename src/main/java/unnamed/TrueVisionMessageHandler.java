/*
 * Applies a station lookup result stored on a TrueVision view, by message code. Code 1 opens the
 * station: a type 2 station switches to the vision map and opens its image, and any other type
 * switches to the standard map and centres the composite overlay on it. Code 2 reports a failed
 * result to the view for the station's type, and code 3 copies the first name from a StationInfo
 * list into the view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;

public class TrueVisionMessageHandler extends Handler
{
	public TrueVisionMessageHandler(TrueVision view_)
	{
		view = view_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		try
		{
			if (msg.what == 1)
			{
				// Unlike code 2, this branch does not check for a null result, so a stored result
				// must exist before code 1 is sent.
				if (TrueVision.getStationResult(view).getType() == 2)
				{
					TrueVision.setMapType(view, MapTypes.MAP_VISION, false);
					TrueVision.getVisionView(view).openImage(TrueVision.getStationResult(view).getId());

					return;
				}

				else
				{
					// The remote source is set to the standard source before the map type changes
					// to standard.
					RemoteSource.current = GlobalSettings2.standardSource;
					TrueVision.setMapType(view, MapTypes.MAP_STANDARD, false);
					TrueVision.getCompositeOverlay(view).showStation(TrueVision.getStationResult(view));
					// The overlay is centred at scale 1.0, with longitude passed before latitude.
					TrueVision.getCompositeOverlay(view).locate(TrueVision.getStationResult(view).getLon(),
					                                            TrueVision.getStationResult(view).getLat(),
					                                            1.0, "V");

					return;
				}
			}
			else if (msg.what == 2)
			{
				// Code 2 with no stored result is ignored.
				if (TrueVision.getStationResult(view) == null)
				{
					return;
				}

				if (TrueVision.getStationResult(view).getType() == 2)
				{
					TrueVision.setMapType(view, MapTypes.MAP_VISION, false);
					TrueVision.getVisionView(view).showStation(TrueVision.getStationResult(view));
					// For both map types the failure is reported as onResult(false, null, null) to
					// the view matching the station type.
					TrueVision.getVisionView(view).onResult(false, null, null);

					return;
				}

				else
				{
					TrueVision.setMapType(view, MapTypes.MAP_STANDARD, false);
					TrueVision.getCompositeOverlay(view).onResult(false, null, null);

					return;
				}
			}
			else if (msg.what == 3)
			{
				ArrayList station_infos = (ArrayList)msg.obj;

				// A null or empty list, or a null first entry, leaves the station name unchanged;
				// only element 0 is read.
				if (station_infos == null || station_infos.isEmpty())
				{
					return;
				}

				if (station_infos.get(0) == null)
				{
					return;
				}

				TrueVision.setStationName(view, ((StationInfo)station_infos.get(0)).getName());
			}
		}
		catch (TrueMapException srve)
		{
			// A TrueMapException from any branch is printed and the message is dropped.
			srve.printStackTrace();
		}
	}

	final TrueVision view;
}
