/*
 * Looks up a station by city name on a worker thread, stores the result on the view and reports
 * the outcome to the view's query handler.
 */
package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.TrueVision;

public class StationQueryThread extends Thread
{
	final TrueVision view;
	private final String cityName;

	public StationQueryThread(TrueVision view_, String cityName_)
	{
		view = view_;
		cityName = cityName_;
	}

	@Override
	public void run()
	{
		try
		{
			TrueVision.setStationResult(view, StationRepository.findStation(cityName,
			                                                                Axis.DEFAULT));

			// Both a null result and a result without an id count as no station, and take the same
			// error path as a failed lookup.
			if (TrueVision.getStationResult(view) == null
			    || TrueVision.getStationResult(view).getId() == null)

			{
				throw new TrueMapException(ErrorCode.SIGN_QUERY_FAILED,
				                           ErrorCode.MSG_NO_STATION);
			}

			Message msg = Message.obtain();
			// what 1 reports success; the result itself is read from the view's stored field, so
			// the message carries no payload.
			msg.what = 1;
			TrueVision.getQueryHandler(view).sendMessage(msg);
		}
		catch (TrueMapException e)
		{
			// A cancelled query ends silently; every other failure is sent as what 2 with the
			// exception in obj.
			if (e.getSign() == ErrorCode.SIGN_CANCELLED)
			{
				return;
			}

			Message msg = new Message();
			msg.what = 2;
			msg.obj = e;
			TrueVision.getQueryHandler(view).sendMessage(msg);
		}
	}
}
