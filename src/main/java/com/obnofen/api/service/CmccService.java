package com.obnofen.api.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The location SDK's service, kept running while a client uses the SDK; it offers no binding.
 */
public class CmccService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
