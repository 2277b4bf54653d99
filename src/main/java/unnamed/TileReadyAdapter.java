package unnamed;

class TileReadyAdapter implements TileReadyCallback {
    final TileManager panorama;

    TileReadyAdapter(TileManager paramTileManager) {
        panorama = paramTileManager;
    }

    @Override
    public void onTileReady() {
        // Throws NullPointerException if no listener has been set on the manager.
        panorama.listener.onTileReady();
    }
}
