/*
 * Adapts SmsManagerExpand to android.telephony.MSimSmsManager, which is reached only through
 * reflection. The constructor obtains the instance from the static getDefault and keeps it in
 * mDynamicInterfaceInstance. Each send or divide call then invokes the same-named method with an
 * explicit parameter-type array whose last entry is a primitive int selecting the SIM.
 */
package com.autonavi.baselib.os.qualcomm;

import android.app.PendingIntent;

import com.autonavi.baselib.os.SmsManagerExpand;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

public class SmsManagerQualcomm implements SmsManagerExpand {
    protected Object mDynamicInterfaceInstance;

    public SmsManagerQualcomm() {
        this.init();
    }

    /**
     * Fails fast: a missing class and a null getDefault result both become ReflectException, so a
     * constructed object holds an instance. Because the constructor calls this method, an override
     * in a subclass runs before that subclass's own field initializers.
     */
    protected void init() {
        try {
            Class clazz = Class.forName("android.telephony.MSimSmsManager");
            this.mDynamicInterfaceInstance = ReflectHelper.execMethod(clazz, "getDefault", false);
            if (this.mDynamicInterfaceInstance == null) {
                throw new ReflectException("can`t create instance for android.telephony.MSimSmsManager");
            }
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e.getMessage(), e);
        }
    }

    @Override
    public void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents, int subId) {
        // Integer.TYPE requests an int parameter, not Integer; the boxed subId is unboxed when the
        // method is invoked.
        Class[] paramsTypes = new Class[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Integer.TYPE};
        Object[] params = new Object[]{destinationAddress, scAddress, parts, sentIntents, deliveryIntents, subId};
        ReflectHelper.execMethod(this.mDynamicInterfaceInstance, "sendMultipartTextMessage", paramsTypes, params, false);
    }

    @Override
    public void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int subId) {
        Class[] paramsTypes = new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE};
        Object[] params = new Object[]{destinationAddress, scAddress, text, sentIntent, deliveryIntent, subId};
        ReflectHelper.execMethod(this.mDynamicInterfaceInstance, "sendTextMessage", paramsTypes, params, false);
    }

    @Override
    public ArrayList<String> divideMessage(String text, int subId) {
        Class[] paramsTypes = new Class[]{String.class, Integer.TYPE};
        Object[] params = new Object[]{text, subId};
        // Unchecked cast of whatever divideMessage returns.
        return (ArrayList<String>)ReflectHelper.execMethod(this.mDynamicInterfaceInstance, "divideMessage", paramsTypes, params, false);
    }

    @Override
    public void sendDataMessage(String destAddress, String scAddress, short destPort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int slotId) {
        // Short.TYPE matches a primitive short port, while destPort is autoboxed into params.
        Class[] paramsType = new Class[]{String.class, String.class, Short.TYPE, byte[].class, PendingIntent.class, PendingIntent.class, Integer.TYPE};
        Object[] params = new Object[]{destAddress, scAddress, destPort, data, sentIntent, deliveryIntent, slotId};
        ReflectHelper.execMethod(this.mDynamicInterfaceInstance, "sendDataMessage", paramsType, params, false);
    }
}
