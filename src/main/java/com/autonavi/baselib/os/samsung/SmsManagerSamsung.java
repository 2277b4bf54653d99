/*
 * Sends SMS on a chosen SIM for Samsung devices below API 21, reaching hidden classes through
 * reflection. Each public method first calls getSlotSmsManager, which turns the caller's simId
 * into a logical slot with the internal MultiSimManager and then fetches the MultiSimSmsManager
 * instance for that slot. The request is then forwarded to that instance by method name and
 * parameter types. The two Class fields cache the class lookups across calls, but the per-slot
 * manager object is fetched again on every call.
 */
package com.autonavi.baselib.os.samsung;

import android.app.PendingIntent;

import com.autonavi.baselib.os.SmsManagerExpand;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

public class SmsManagerSamsung implements SmsManagerExpand {

    /**
     * Cached on first use; stays null until getSlotSmsManager resolves it.
     */
    private Class<?> multiSimManagerClass;
    private Class<?> smsManagerClass;
    /**
     * 获取SlotSmsManager
     */
    private Object getSlotSmsManager(int simId) {
        Object smsManager = null;
        try {
            if (multiSimManagerClass == null) {
                multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            }

            int logicalSimSlot =
                    (Integer) ReflectHelper.execMethod(multiSimManagerClass, "getLogicalSimSlot",
                            new Class[]{int.class}, new Object[]{simId}, false);
            if (smsManagerClass == null) {
                smsManagerClass = Class.forName("android.telephony.MultiSimSmsManager");
            }
            smsManager = ReflectHelper.execMethod(smsManagerClass, "getDefault",
                    new Class[]{int.class}, new Object[]{logicalSimSlot}, false);//获取短信对象
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return smsManager;
    }

    @Override
    public void sendMultipartTextMessage(String destinationAddress, String scAddress,
                                         ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
                                         ArrayList<PendingIntent> deliveryIntents, int simId) {

        // The types must match the target signature exactly for the reflective lookup, so
        // ArrayList is listed rather than List, and the order must match parameterValues.
        Class<?>[] parameterTypes = new Class<?>[]{String.class, String.class,
                ArrayList.class, ArrayList.class, ArrayList.class};
        Object[] parameterValues = new Object[]{destinationAddress, scAddress,
                parts, sentIntents, deliveryIntents,};
        Object smsManager =getSlotSmsManager(simId);//获取短信对象
        ReflectHelper.execMethod(smsManager, "sendMultipartTextMessage", parameterTypes, parameterValues, false);
    }

    @Override
    public void sendTextMessage(String destinationAddress, String scAddress,
                                String text, PendingIntent sentIntent, PendingIntent deliveryIntent,
                                int simId) {
        Class<?>[] parameterTypes = new Class<?>[]{String.class, String.class, String.class,
                PendingIntent.class, PendingIntent.class};
        Object[] parameterValues = new Object[]{destinationAddress, scAddress, text,
                sentIntent, deliveryIntent,};
        ReflectHelper.execMethod(getSlotSmsManager(simId), "sendTextMessage",
                parameterTypes, parameterValues, false);
    }

    @Override
    public ArrayList<String> divideMessage(String text, int simId) {
        Class<?>[] parameterTypes = new Class<?>[]{String.class};
        Object[] parameterValues = new Object[]{text};
        Object smsManager = getSlotSmsManager(simId);
        // The cast is unchecked, so whatever the per-slot manager returns is passed through as is.
        return (ArrayList<String>) ReflectHelper.execMethod(smsManager, "divideMessage", parameterTypes, parameterValues, false);
    }

    @Override
    public void sendDataMessage(String destinationAddress, String scAddress, short destinationPort,
                                byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int simId) {
        // short.class is the primitive type, so the lookup finds the short-port method; the boxed
        // destinationPort in parameterValues is matched to it.
        Class<?>[] parameterTypes = new Class<?>[]{String.class, String.class, short.class,
                byte[].class, PendingIntent.class, PendingIntent.class};
        Object[] parameterValues = new Object[]{destinationAddress, scAddress, destinationPort,
                data, sentIntent, deliveryIntent};
        Object smsManager =getSlotSmsManager(simId);
        ReflectHelper.execMethod(smsManager, "sendDataMessage", parameterTypes, parameterValues, false);
    }

}
