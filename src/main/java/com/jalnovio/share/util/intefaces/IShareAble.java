/*
 * Two-step contract: buildParams prepares the request, then share sends it.
 */
package com.jalnovio.share.util.intefaces;

import com.jalnovio.share.util.BaseShare;

public interface IShareAble {
	public BaseShare buildParams();
	public BaseShare share();

}
