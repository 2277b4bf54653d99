package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

// Handler, вызываемый после получения нового StationData:
// перемещает вид к станции.
public class StationRefreshHandler extends Handler {
    final DMIOnline online;

    private StationRefreshHandler(DMIOnline online) {
        this.online = online;
    }

    // открытый конструктор; второй аргумент не используется
    public StationRefreshHandler(DMIOnline online, StationRefreshHandler marker) {
        // marker is ignored. It only gives this public constructor a signature distinct from the
        // private one.
        this(online);
    }

    @Override
    public void handleMessage(Message msg) {
        // The message content is ignored: any message calls moveTo with the elevation and range
        // last stored on online.
        try {
            // вызываем moveTo с данными из StationData
            double elevation = DMIOnline.imageDataOf(online).getElevation();
            double range = DMIOnline.imageDataOf(online).getRange();
            online.moveTo(elevation, range, 0.005);
        } catch (TrueMapException e) {
            e.printStackTrace();
        }
    }
}
