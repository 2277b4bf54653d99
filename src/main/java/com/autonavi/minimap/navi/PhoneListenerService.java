/*
 * A bound service that watches the phone's call state and rebroadcasts changes as intents.
 * onCreate registers a PhoneStateListener for call-state events, and onDestroy unregisters it.
 * Clients that bind get the service object through MyBinder.getService. mIsring records that a
 * call was ringing or off-hook, so the idle broadcast is sent only when leaving one of those
 * states.
 */
package com.autonavi.minimap.navi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneListenerService extends Service {
    private MyBinder myBinder = new MyBinder();

    /**
     * Set on RINGING and OFFHOOK, and cleared on IDLE.
     */
    private boolean mIsring = false;

    private MyPhoneStateListener mPhoneStateListener;

    public class MyBinder extends Binder {
        public PhoneListenerService getService() {
            return PhoneListenerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mPhoneStateListener = new MyPhoneStateListener();
        telephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        if (mPhoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Registering the same listener with LISTEN_NONE stops further callbacks before the
            // service is torn down.
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    class MyPhoneStateListener extends PhoneStateListener {
        private MyPhoneStateListener() {}

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // An IDLE with no ringing or off-hook state before it sends nothing.
                    if (mIsring) {
                        Intent intent = new Intent();
                        intent.setAction("com.autonavi.minimap.navi.NaviPlayer.IDLE");
                        sendBroadcast(intent);
                    }
                    mIsring = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Intent intent = new Intent();
                    intent.setAction("com.autonavi.minimap.navi.NaviPlayer.RINGING");
                    sendBroadcast(intent);
                    mIsring = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Intent intent2 = new Intent();
                    intent2.setAction("com.autonavi.minimap.navi..NaviPlayerOFFHOOK");
                    sendBroadcast(intent2);
                    // Off-hook also counts as a call, so the later return to IDLE sends the idle
                    // broadcast.
                    mIsring = true;
                    break;
            }
            // The event is passed on to the base listener after this class handles it.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}
