// Stand-in for the external road-camera video player (not served): there is no video device connection here, so it closes at once and plays nothing.
package com.example.test1;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w("RoadVideoPlayer", "video device " + getIntent().getStringExtra("id") + " not available");
        finish();
    }
}
