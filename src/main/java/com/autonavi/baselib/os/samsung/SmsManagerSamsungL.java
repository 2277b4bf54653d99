/*
 * Sends SMS on a chosen SIM for Samsung devices on API 21 and later. Instead of using a per-slot
 * manager, each public method takes the platform default SmsManager. It then asks Samsung's
 * MultiSimManager for the subscription ids of simId and passes the first one to setDefaultSubId.
 * Only after that is the call forwarded to the default manager by reflection, so the SIM is chosen
 * by changing a default setting, and nothing here restores the earlier default. If Samsung's class
 * is missing, the stack trace is printed and the message still goes out on whatever default is
 * current.
 */
package com.autonavi.baselib.os.samsung;

import android.app.PendingIntent;

import com.autonavi.baselib.os.SmsManagerExpand;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsManagerSamsungL implements SmsManagerExpand {
    private static final Logger LOG =  LoggerFactory.getLogger(SmsManagerSamsungL.class.getSimpleName());
    /**
     * Looked up again on every send, unlike the cached lookups in the pre-21 helper.
     */
    private Class<?> multiSimManagerClass;
    private Class<?> smsManagerClass;
    /**
     * 获取SlotSmsManager
     */
    private Object getSlotSmsManager(int simId) {
        Object smsManager = null;
        try {
            smsManagerClass = Class.forName("android.telephony.SmsManager");
            smsManager = ReflectHelper.execMethod(smsManagerClass, "getDefault", false);//获取短信对象
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return smsManager;
    }

    @Override
    public void sendMultipartTextMessage(String destinationAddress, String scAddress,
                                         ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
                                         ArrayList<PendingIntent> deliveryIntents, int simId) {

        Class<?>[] parameterTypes = new Class<?>[]{String.class, String.class,
                ArrayList.class, ArrayList.class, ArrayList.class};
        Object[] parameterValues = new Object[]{destinationAddress, scAddress,
                parts, sentIntents, deliveryIntents,};

        // The manager is obtained before the subscription switch, but the send happens after it,
        // so the send runs with the new default in place.
        Object smsManager =getSlotSmsManager(simId);//获取短信对象
        try {
            //得到目标的subId
            multiSimManagerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
            // getSubId returns an array and only index 0 is used. A null or empty array throws
            // here, and because only ClassNotFoundException is caught, the exception reaches the
            // caller and nothing is sent.
            long[] subId =(long[])ReflectHelper.execMethod(multiSimManagerClass, "getSubId", new Class[]{int.class}, new Object[]{simId}, false);
            ReflectHelper.execMethod(multiSimManagerClass, "setDefaultSubId", new Class[]{int.class,long.class}, new Object[]{2,subId[0]}, false);//设置短信ID
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ReflectHelper.execMethod(smsManager, "sendMultipartTextMessage", parameterTypes, parameterValues, false);
    }

    @Override
    public void sendTextMessage(String destinationAddress, String scAddress, String text,
                                PendingIntent sentIntent, PendingIntent deliveryIntent, int simId) {

        Class<?>[] parameterTypes = new Class<?>[]{String.class, String.class, String.class,PendingIntent.class, PendingIntent.class};
        Object[] parameterValues = new Object[]{destinationAddress, scAddress,text,sentIntent, deliveryIntent,};

        Object smsManager =getSlotSmsManager(simId);
        try {
            //得到目标的subId
            multiSimManagerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
            // Same switch as in sendMultipartTextMessage: subId[0] for simId becomes the default
            // before sendTextMessage is invoked.
            long[] subId =(long[])ReflectHelper.execMethod(multiSimManagerClass, "getSubId", new Class[]{int.class}, new Object[]{simId}, false);
            ReflectHelper.execMethod(multiSimManagerClass, "setDefaultSubId", new Class[]{int.class,long.class}, new Object[]{2,subId[0]}, false);//设置短信ID
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        ReflectHelper.execMethod(smsManager, "sendTextMessage", parameterTypes, parameterValues, false);
    }

    @Override
    public ArrayList<String> divideMessage(String text, int simId) {

        Class<?>[] parameterTypes = new Class<?>[]{String.class};
        Object[] parameterValues = new Object[]{text};

        Object smsManager =getSlotSmsManager(simId);
        try {
            //得到目标的subId
            multiSimManagerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
            // The default subscription is switched even though only message splitting is
            // requested, so calling divideMessage also changes which SIM later sends use.
            long[] subId =(long[])ReflectHelper.execMethod(multiSimManagerClass, "getSubId", new Class[]{int.class}, new Object[]{simId}, false);
            ReflectHelper.execMethod(multiSimManagerClass, "setDefaultSubId", new Class[]{int.class,long.class}, new Object[]{2,subId[0]}, false);//设置短信ID
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return (ArrayList<String>) ReflectHelper.execMethod(smsManager, "divideMessage", parameterTypes, parameterValues, false);
    }

    @Override
    public void sendDataMessage(String destinationAddress, String scAddress, short destinationPort,
                                byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int simId) {

        Class<?>[] parameterTypes = new Class<?>[]{String.class,String.class,short.class,byte[].class,PendingIntent.class, PendingIntent.class};
        Object[] parameterValues = new Object[]{destinationAddress,scAddress,destinationPort,data, sentIntent, deliveryIntent};

        // Logs the destination address and simId before any telephony call.
        LOG.debug("sendDataMessage  "+destinationAddress+" simId="+simId);
        Object smsManager =getSlotSmsManager(simId);//获取短信对象
        try {
            //得到目标的subId
            multiSimManagerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
            long[] subId =(long[])ReflectHelper.execMethod(multiSimManagerClass, "getSubId", new Class[]{int.class}, new Object[]{simId}, false);
            // Logs the first subscription id for simId before it is applied.
            LOG.debug("sendDataMessage   subId="+subId[0]);
            ReflectHelper.execMethod(multiSimManagerClass, "setDefaultSubId", new Class[]{int.class,long.class}, new Object[]{2,subId[0]}, false);//设置短信ID
        } catch (ClassNotFoundException e) {
            LOG.debug("ClassNotFoundExceptioncom.samsung.android.telephony.MultiSimManager");
            e.printStackTrace();
        }
        // Runs even when Samsung's class was missing; the data message then goes out on the
        // current default subscription.
        ReflectHelper.execMethod(smsManager, "sendDataMessage", parameterTypes, parameterValues, false);
    }


}
