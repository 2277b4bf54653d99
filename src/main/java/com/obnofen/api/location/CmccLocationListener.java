package com.obnofen.api.location;

public interface CmccLocationListener {
    void onLocationChanged(CmccLocation location);
}
