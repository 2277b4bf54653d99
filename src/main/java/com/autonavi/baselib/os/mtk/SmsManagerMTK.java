/*
 * Sends SMS per SIM slot on MTK devices through reflection, preferring the SmsManagerEx singleton
 * and otherwise calling methods on the GeminiSmsManager class. The constructor works out which
 * backend exists, and each method branches on whether smsManagerInstance is null to pick one.
 */
package com.autonavi.baselib.os.mtk;

import android.app.PendingIntent;

import com.autonavi.baselib.os.SmsManagerExpand;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

public class SmsManagerMTK implements SmsManagerExpand {

	private Object smsManagerInstance;
	private Class<?> geminiSmsManagerClass;

	public SmsManagerMTK() {
		try {
			geminiSmsManagerClass = Class.forName("android.telephony.gemini.GeminiSmsManager");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		
		// If SmsManagerEx is missing, the Gemini class is the fallback; when both classes are
		// missing the constructor throws ReflectException instead of leaving an object with no
		// backend.
		try {
			smsManagerInstance = ReflectHelper.execMethod(Class.forName("com.mediatek.telephony.SmsManagerEx"), "getDefault", false);
		} catch (ClassNotFoundException e) {
			smsManagerInstance = null;
			if(geminiSmsManagerClass==null){
				throw new ReflectException(e.getMessage(), e);
			}else{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents, int simId) {
		// The two backends order arguments differently: the Gemini method takes simId right after
		// the parts list, ahead of the intent lists, while SmsManagerEx takes simId last.
		if(smsManagerInstance == null){
			ReflectHelper.execMethod(geminiSmsManagerClass, "sendMultipartTextMessageGemini",
				new Class[]{String.class,String.class,ArrayList.class,int.class,ArrayList.class,ArrayList.class},
				new Object[]{destinationAddress,scAddress,parts,simId,sentIntents,deliveryIntents}, false);
		}else{
			ReflectHelper.execMethod(smsManagerInstance, "sendMultipartTextMessage",
					new Class[]{String.class,String.class,ArrayList.class,ArrayList.class,ArrayList.class,int.class},
					new Object[]{destinationAddress,scAddress,parts,sentIntents,deliveryIntents,simId}, false);
		}
	}

	@Override
	public void sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent,
			int simId) {
		if(smsManagerInstance == null){
			// Same ordering split as the multipart send: simId follows the text for
			// sendTextMessageGemini but comes last for SmsManagerEx.
			ReflectHelper.execMethod(geminiSmsManagerClass,
					"sendTextMessageGemini",
					new Class[]{String.class,String.class,String.class,int.class,PendingIntent.class,PendingIntent.class},
					new Object[]{destinationAddress,scAddress,text,simId,sentIntent,deliveryIntent}, false);
		}else{
			ReflectHelper.execMethod(smsManagerInstance, "sendTextMessage",
					new Class[]{String.class,String.class,String.class,PendingIntent.class,PendingIntent.class,int.class},
					new Object[]{destinationAddress,scAddress,text,sentIntent,deliveryIntent,simId}, false);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public ArrayList<String> divideMessage(String text, int simId) {
		ArrayList<String> divideList = null;
		// Both backends are asked for divideMessage(String, int); on the Gemini path the class
		// object is the target, as for the other Gemini calls.
		if(smsManagerInstance == null){
			divideList = (ArrayList<String>) ReflectHelper.execMethod(geminiSmsManagerClass,
					"divideMessage", new Class[]{String.class,int.class},
					new Object[]{text,simId}, false);
		}else{
			divideList = (ArrayList<String>) ReflectHelper.execMethod(smsManagerInstance,
					"divideMessage", new Class[]{String.class,int.class},
					new Object[]{text,simId}, false);
		}
		return divideList;
	}

	@Override
	public void sendDataMessage(String destinationAddress,
			String scAddress, short destinationPort, byte[] data,
			PendingIntent sentIntent, PendingIntent deliveryIntent, int simId) {
		// sendDataMessageGemini takes simId after the data bytes, while SmsManagerEx takes it
		// last; the short port is boxed into the argument array and matched against short.class.
		if(smsManagerInstance == null){
			ReflectHelper.execMethod(geminiSmsManagerClass,
					"sendDataMessageGemini", new Class[]{String.class,String.class,short.class,byte[].class,int.class,PendingIntent.class,PendingIntent.class},
					new Object[]{destinationAddress,scAddress,destinationPort,data,simId,sentIntent,deliveryIntent}, false);
		}else{
			ReflectHelper.execMethod(smsManagerInstance, "sendDataMessage", new Class[]{String.class,String.class,short.class,byte[].class,PendingIntent.class,PendingIntent.class,int.class},
					new Object[]{destinationAddress,scAddress,destinationPort,data,sentIntent,deliveryIntent,simId}, false);
		}
	}

}
