/*
 * Forwards each ready callback to manager.listener, read at call time, so a later setListener
 * still takes effect.
 */
package unnamed;

class TileReadyAdapter implements TileReadyCallback {
    final TileManager manager;

    TileReadyAdapter(TileManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTileReady() {
        manager.listener.onTileReady();
    }
}
