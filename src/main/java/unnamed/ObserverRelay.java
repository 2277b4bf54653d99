/*
 * Re-sends each notification it gets to TileManager's observers. setChanged has to come first,
 * because notifyObservers does nothing otherwise.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class ObserverRelay implements Observer {
    final TileManager manager;

    ObserverRelay(TileManager manager) {
        this.manager = manager;
    }

    public void update(Observable observable, Object arg) {
        manager.setChanged();
        manager.notifyObservers(arg);
    }
}
