package com.obnofen.api.maps;

import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.model.KCameraPosition;

/**
 * A camera move made by CameraUpdateFactory, worked out against the map's camera and view size
 * when Map.moveCamera or Map.animateCamera runs.
 */
public final class CameraUpdate {
    interface Move {
        KCameraPosition apply(KMap map, KCameraPosition camera);
    }

    private final Move mMove;

    CameraUpdate(Move move) {
        mMove = move;
    }

    KCameraPosition apply(KMap map) {
        return mMove.apply(map, map.getCameraPosition());
    }
}
