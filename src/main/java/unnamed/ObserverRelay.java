package unnamed;

import java.util.Observable;
import java.util.Observer;

class ObserverRelay implements Observer {
    final TileManager manager;

    ObserverRelay(TileManager paramTileManager) {
        manager = paramTileManager;
    }

    public void update(Observable paramObservable, Object paramObject) {
        // setChanged must come first: Observable.notifyObservers does nothing unless the object is
        // marked changed.
        manager.setChanged();
        manager.notifyObservers(paramObject);
    }
}
