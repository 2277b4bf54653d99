/*
 * A Behavior that also carries an environment sampling thread. Its constructor passes the context,
 * tag and flag to Behavior and keeps the V2 thread; the title argument is not stored, and
 * samplingThread is not assigned in this class.
 */
package com.belratix.mandroid.pojo;

import android.content.Context;

import com.belratix.mandroid.thread.EnvDataSamplingThread;
import com.belratix.mandroid.thread.EnvDataSamplingThreadV2;

public class StatusBehavior extends Behavior {
	
	
	private EnvDataSamplingThread samplingThread;
	private EnvDataSamplingThreadV2 samplingThreadV2;

	public EnvDataSamplingThread getSamplingThread() {
		return samplingThread;
	}

	public EnvDataSamplingThreadV2 getSamplingThreadV2() {
		return samplingThreadV2;
	}
	

	public StatusBehavior(Context context,String tag, String flag,EnvDataSamplingThreadV2 pt,String title) {
		super(context,tag, flag);
		this.samplingThreadV2=pt;
	}

}
