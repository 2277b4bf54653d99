package com.obnofen.api.location;

import com.obnofen.api.location.option.NetOption;

/**
 * A user of the location SDK, registered with LocationSDK.onCreate, and its options.
 */
public class CmccLocationClient {
    private final NetOption mOption;

    public CmccLocationClient(NetOption option) {
        mOption = option;
    }

    public NetOption getLocationOption() {
        return mOption;
    }
}
