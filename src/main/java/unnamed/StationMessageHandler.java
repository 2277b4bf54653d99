/*
 * Handles a message whose obj is a FetchRequest. It stores the request through
 * FetchStationManager's cache methods, then passes the request's primary and secondary host values
 * to all six GlobalSettings2 configure methods, along with the shared server port (twice) and
 * "DataBase". Finally it notifies the manager's first-load listener, if one is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qualelin.truevision.FetchStationManager;

public class StationMessageHandler
        extends Handler {

    final FetchStationManager manager;

    public StationMessageHandler(FetchStationManager stationManager) {
        super();
        this.manager = stationManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.what is not checked, so every message sent to this handler must carry a FetchRequest
        // in obj.
        FetchRequest request = (FetchRequest) msg.obj;
        String authID = request.getPrimaryHost();
        String authKey = request.getSecondaryHost();
        // The request is cached before any source is reconfigured, so it is stored even if a
        // configure call throws.
        FetchStationManager.setCache(manager, request);
        FetchStationManager.saveCache(manager, request);
        GlobalSettings2.configureFirst(authID, authKey, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
        GlobalSettings2.configureSecond(authID, authKey, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
        GlobalSettings2.configureThird(authID, authKey, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
        GlobalSettings2.configureFourth(authID, authKey, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
        GlobalSettings2.configureFifth(authID, authKey, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
        GlobalSettings2.configureSixth(authID, authKey, GlobalSettings2.serverPort, "DataBase", GlobalSettings2.serverPort);
        System.currentTimeMillis();
        new CloudDataStorage();
        // getFirstLoadListener is called twice; the null check protects only the second call's
        // receiver.
        if (FetchStationManager.getFirstLoadListener(manager) != null)
            FetchStationManager.getFirstLoadListener(manager).onFirstLoad();
    }
}
