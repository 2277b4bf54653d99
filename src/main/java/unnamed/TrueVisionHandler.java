/*
 * Dispatches overlay work for a TrueVision view by message code, then refreshes the view after
 * every message, including unknown codes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.TrueVision.TrueVision;

public class TrueVisionHandler extends Handler
{
	final TrueVision view;

	public TrueVisionHandler(TrueVision view_)
	{
		view = view_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if (msg.what == 1)
		{
			double rtLat;
			double rtLon;
			// Code 1 centres the composite overlay on the current location, passing longitude
			// before latitude, with the view's scale.
			rtLat = TrueVision.getCurrentLocation(view).getLat();
			rtLon = TrueVision.getCurrentLocation(view).getLon();
			TrueVision.getCompositeOverlay(view).locate(rtLon, rtLat,
			                                            TrueVision.getScale(), "V");
		}
		else if (msg.what == 2)
		{
			// Codes 2 and 4 both carry a JSON string in obj; 2 loads it and 4 updates the overlay
			// with it.
			String json = (String)msg.obj;
			TrueVision.getCompositeOverlay(view).loadJson(json);
		}
		else if (msg.what == 3)
		{
			// Code 3 carries nothing and shows the overlay data stored on the view.
			TrueVision.getCompositeOverlay(view).showData(TrueVision.getOverlayData(view));
		}
		else if (msg.what == 4)
		{
			String json = (String)msg.obj;
			TrueVision.getCompositeOverlay(view).updateJson(json);
		}

		TrueVision.refresh(view);
	}
}
