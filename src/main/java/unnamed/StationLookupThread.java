/*
 * Searches for a station near a point in the DMIOnline view mode and reports through its retry
 * handler. A result with a non-empty name is stored as the image data, its name is parsed into
 * keys, and what 1 is sent. Otherwise throwNotFindStation is called. A caught TrueMapException
 * sends what 2 carrying it, unless its sign is CANCELED, in which case the thread ends silently.
 */
package unnamed;

import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Поток, производящий поиск станции в радиусе
public class StationLookupThread extends Thread {
    final DMIOnline online;
    private final double lon;
    private final double lat;
    private final double range;

    public StationLookupThread(DMIOnline online, double lon, double lat, double range) {
        this.online = online;
        this.lon = lon;
        this.lat = lat;
        this.range = range;
    }

    @Override
    public void run() {
        try {
            StationData data = StationRepository.getStationNear(lon, lat, range, 2, online.viewMode);
            if (data != null && !"".equals(data.getName())) {
                DMIOnline.assignImageData(online, data);
                // парсим код
                online.parseKeys(DMIOnline.imageDataOf(online).getName());
                // отправляем результат
                DMIOnline.retryHandlerOf(online).sendEmptyMessage(1);
            } else {
                TrueMapException.throwNotFindStation();
            }
        } catch (TrueMapException e) {
            if (e.getSign() == ErrorCode.CANCELED) {
                return;
            }
            Message msg = new Message();
            msg.what = 2;
            msg.obj = e;
            DMIOnline.retryHandlerOf(online).sendMessage(msg);
        }
    }
}
