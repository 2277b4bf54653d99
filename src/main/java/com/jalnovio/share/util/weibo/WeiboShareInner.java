/*
 * BaseShare subclass whose three overrides all return null and whose constructor passes no
 * activity to the base class.
 */
package com.jalnovio.share.util.weibo;

import com.jalnovio.share.util.BaseShare;

public class WeiboShareInner extends BaseShare {

	@Override
	protected String getShareType() {
		return null;
	}

	@Override
	public BaseShare buildParams() {
		return null;
	}

	@Override
	public BaseShare share() {
		return null;
	}

	protected WeiboShareInner() {
		super(null);
	}
}
