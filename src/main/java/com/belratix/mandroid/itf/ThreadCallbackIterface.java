/*
 * Callback contract that receives a single CallbackResult through onResult.
 */
package com.belratix.mandroid.itf;

import com.belratix.mandroid.pojo.CallbackResult;

public interface ThreadCallbackIterface {
	public void onResult(CallbackResult cb);
}
