/*
 * Speaks text through one shared SpeechSynthesizer that uses the local engine, with voice, speed,
 * pitch, volume and stream type read from string resources and voice data taken from bundled
 * assets. initContext must store a Context first, because creating the synthesizer, reading every
 * parameter and building the resource paths all use it. playText creates and configures the
 * synthesizer on first use, then starts speaking and reports completion and error codes to the
 * caller's listener. stopSpeaking and destroy act only once a synthesizer exists.
 */
package com.iflytek.tts.TtsService;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.autonavi.jalnovio.R;
import com.autonavi.navi.PlaySoundThread;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.util.ResourceUtil;

public class TTSController {

    private final static String LOG_TAG = "TTSController";
	
    /**
     * Static, so it is shared across the whole process; until initContext runs it is null, and
     * every getString call on it would throw.
     */
    private static Context mContext;
	/**
	 * Holds the single instance that getInstance returns.
	 */
	private static TTSController ttsManager;

    // 语音合成对象
    private SpeechSynthesizer mSpeechSynthesizer;
	// 缓冲进度
	private int mPercentForBuffering = 0;
	// 播放进度
	private int mPercentForPlaying = 0;
	
    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {

	     @Override
	     public void onInit(int code) {
	     }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

	    @Override
	    public void onSpeakBegin() {
	    	showTip("\u5f00\u59cb\u64ad\u653e");
	    }
	
	    @Override
	    public void onSpeakPaused() {
	    	showTip("\u6682\u505c\u64ad\u653e");
	    }
	
	    @Override
	    public void onSpeakResumed() {
	    	showTip("\u7ee7\u7eed\u64ad\u653e");
	    }
	
	    @Override
	    public void onBufferProgress(int percent, int beginPos, int endPos,
	            String info) {
	        // 合成进度
	        mPercentForBuffering = percent;
	        // Both stored percentages go into each log line, so a buffering update at 40 while
	        // playback is at 10 logs 40 and 10, though only one of them changed.
	        showTip(String.format(mContext.getString(R.string.tts_toast_format),
	                mPercentForBuffering, mPercentForPlaying));
	    }
	
	    @Override
	    public void onSpeakProgress(int percent, int beginPos, int endPos) {
	        // 播放进度
	        mPercentForPlaying = percent;
	        showTip(String.format(mContext.getString(R.string.tts_toast_format),
	                mPercentForBuffering, mPercentForPlaying));
	    }
	
	    @Override
	    public void onCompleted(SpeechError error) {
	        if (error == null) {
	        	showTip("\u64ad\u653e\u5b8c\u6210");
	        } else if (error != null) {
	        	showTip(error.getPlainDescription(true));
	        }
	    }
	
	    @Override
	    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	    	showTip("" + eventType);
	    }
    };
    
    boolean isfinish = true;
	TTSController(){}
	public static void initContext(Context context){
		mContext = context;
	}
    /**
     * The first call creates the instance and every later call returns that same one, so all
     * callers share one synthesizer.
     */
    public static TTSController getInstance() {
		if (ttsManager == null) {
			ttsManager = new TTSController();
		}
		return ttsManager;

	}
    /**
     * Replaces any earlier synthesizer reference, then applies parameters; initSpeechSynthesizer
     * needs this new synthesizer to be non-null.
     */
    public void init(){
    	// 使用SpeechSynthesizer合成语音，不弹出合成Dialog
        mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext,
                mTtsInitListener);
        // 设置参数
        initSpeechSynthesizer();
    }
    /**
     * The listener is called once synthesis completes, whether or not there was an error, and
     * receives the same text back; an error's code is reported to it first. The start code is only
     * logged.
     */
    public void playText(final String playText, final PlaySoundThread.PlaySoundListener listener){
        // Callers need not call init beforehand, but initContext must already have stored a
        // Context.
        if(mSpeechSynthesizer==null){
    		init();
    	}
         // A listener is created for each call, so each text reports to its own caller rather than
         // to the shared mTtsListener.
         showTip("code :"+mSpeechSynthesizer.startSpeaking(playText,new SynthesizerListener(){

 	        @Override
 	        public void onSpeakBegin() {
 	        }
 	
 	        @Override
 	        public void onSpeakPaused() {
 	        }
 	
 	        @Override
 	        public void onSpeakResumed() {
 	        }
 	
 	        @Override
 	        public void onBufferProgress(int percent, int beginPos, int endPos,
 	                String info) {
 	           
 	        }
 	
 	        @Override
 	        public void onSpeakProgress(int percent, int beginPos, int endPos) {
 	        
 	        }
 	
 	        @Override
 	        public void onCompleted(SpeechError error) {
 	        	// With a null listener, completion and errors for this text are dropped.
 	        	if(listener!=null){
 	        		if(error!=null){
 	        			// The error code is sent before the finish callback, so a listener sees
 	        			// the error first and then the finish for the same text.
 	        			listener.SpeechSynthesizerError(error.getErrorCode());
 	        		}
 	        		listener.onPlaySoundFinished(playText);
 	        	}
 	        }
 	
 	        @Override
 	        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
 	        }
         }));
    }
    /**
     * Does nothing before init has created a synthesizer.
     */
    public void stopSpeaking(){
    	if(mSpeechSynthesizer != null){
    		mSpeechSynthesizer.stopSpeaking();
    	}
    }
	/**
	 * Tips go only to the debug log under the TTSController tag.
	 */
	private void showTip(final String str) {
		Log.d(LOG_TAG, str);
	}
	public void startSpeaking(){
		isfinish = true;
	}
	
    /**
     * 参数设置
     */
    private void initSpeechSynthesizer() {
        // 清空参数
        mSpeechSynthesizer.setParameter("params", null);
        // 根据合成引擎设置相应参数
        mSpeechSynthesizer.setParameter("engine_type", "local");

        //设置发音人
        mSpeechSynthesizer.setParameter("voice_name",mContext.getString( R.string.preference_default_tts_role));
        // Gives the local engine the common resource and the voice resource, joined by
        // getResourcePath.
        mSpeechSynthesizer.setParameter("tts_res_path",getResourcePath());
        
        //设置合成语速
        mSpeechSynthesizer.setParameter("speed",mContext.getString( R.string.preference_default_tts_speed));
        //设置合成音调
        mSpeechSynthesizer.setParameter("pitch",mContext.getString( R.string.preference_default_tts_pitch));
        //设置合成音量
        mSpeechSynthesizer.setParameter("volume",mContext.getString( R.string.preference_default_tts_volume));
        //设置播放器音频流类型
        mSpeechSynthesizer.setParameter("stream_type",mContext. getString( R.string.preference_tts_stream));
        // 设置播放合成音频打断音乐播放
        mSpeechSynthesizer.setParameter("request_audio_focus", "true");
        
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mSpeechSynthesizer.setParameter("audio_format", "wav");
        // Synthesized audio is written to one fixed wav path under external storage.
        mSpeechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/jalnovio/msc/tts.wav");
    }
    //获取发音人资源路径
    private String getResourcePath(){
		 // For a role of r the result is the common.jet asset path, a semicolon, then the
		 // tts/r.jet asset path; the role must match the voice_name set above.
		 StringBuffer tempBuffer = new StringBuffer();
		 //合成通用资源
		 tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "tts/common.jet"));
		 tempBuffer.append(";");
		 //发音人资源
		 tempBuffer.append(ResourceUtil.generateResourcePath(mContext, ResourceUtil.RESOURCE_TYPE.assets, "tts/"+mContext.getString( R.string.preference_default_tts_role)+".jet"));
		 return tempBuffer.toString();
	}
    public void destroy(){
    	if (null != mSpeechSynthesizer) {
	    	// 退出时释放连接
    		mSpeechSynthesizer.stopSpeaking();
	    	// Playback is stopped first, so speech in progress ends before the synthesizer is
	    	// released.
	    	mSpeechSynthesizer.destroy();
    	}
    }

}
