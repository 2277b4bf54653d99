/*
 * Gathers profile fields through chained setters and passes them all to a new update requester in
 * build. Any setter that is not called leaves its field at null, or at 0 for the sex value, and
 * that default is what gets passed on.
 */
package com.autonavi.jalnovio.net.ap.builder.user_auth;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.user_auth.UpdateUserRequester;

public class UpdateUserRequesterBuilder extends BaseApRequesterBuilder<UpdateUserRequester> {
	private String mName;
	private String mWeixin;
	private String mWeibo;
	private String mQQ;
	private int mSex;

	public UpdateUserRequesterBuilder(Context context) {
		super(context);
	}

	public UpdateUserRequesterBuilder setName(String name) {
		this.mName = name;
		return this;
	}

	public UpdateUserRequesterBuilder setWeixin(String weixin) {
		this.mWeixin = weixin;
		return this;
	}

	public UpdateUserRequesterBuilder setWeibo(String weibo) {
		this.mWeibo = weibo;
		return this;
	}

	public UpdateUserRequesterBuilder setSex(int sex) {
		this.mSex = sex;
		return this;
	}

	public UpdateUserRequesterBuilder setQQ(String qq) {
		this.mQQ = qq;
		return this;
	}

	@Override
	public UpdateUserRequester build() {
		// Argument order must match the requester's constructor: name, weixin, weibo, qq, then
		// sex; the four strings sit next to each other, so a swap would still compile.
		return new UpdateUserRequester(mContext, mName, mWeixin, mWeibo, mQQ, mSex);
	}
}
