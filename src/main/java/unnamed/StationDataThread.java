/*
 * Fetches the station data for one id in the DMIOnline view mode off the main thread and stores it
 * on the DMIOnline as image data. It then posts an empty message to the given
 * StationRefreshHandler, which moves the view. A TrueMapException only prints its stack trace, so
 * neither a handler nor the listener learns of the failure.
 */
package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Поток, который сначала запрашивает данные станции, затем шлёт обратный отклик
public class StationDataThread extends Thread {
    final DMIOnline online;
    private final String stationId;
    private final StationRefreshHandler refreshHandler;

    public StationDataThread(DMIOnline online, String stationId, StationRefreshHandler handler) {
        this.online = online;
        this.stationId = stationId;
        this.refreshHandler = handler;
    }

    @Override
    public void run() {
        try {
            // получаем данные станции
            StationData data = StationRepository.getStationData(stationId, online.viewMode);
            // кэшируем
            DMIOnline.assignImageData(online, data);
            // уведомляем handler
            Message msg = Message.obtain();
            refreshHandler.sendMessage(msg);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }
}
