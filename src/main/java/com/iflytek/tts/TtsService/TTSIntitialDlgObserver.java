/*
 * Abstract observer that holds an optional object and receives an initialization code with an
 * object.
 */
package com.iflytek.tts.TtsService;

public abstract class TTSIntitialDlgObserver {
	public Object iObject;
	public TTSIntitialDlgObserver(){
		iObject = null;
	}
	
	public void SetObject(Object obj){
		iObject = obj;
	}
	public abstract void TTSIntitialType(int error, Object obj );
}
