/*
 * Base state for a per-user store of saved data. A null or empty user id is mapped to the shared
 * "public" user, and the storage directory is resolved through UserDataUtil. The class also keeps
 * a data file that can be deleted and hands the move of public data over to DataBaseCookiHelper.
 */
package com.autonavi.minimap.save.helper;

import android.content.Context;

import com.autonavi.minimap.util.UserDataUtil;

import java.io.File;

public abstract class BaseFavoritesCooki {
	protected static final String PUBLIC_USER = "public";
	protected File file_data;
	protected String user_id, user_path;
	protected Context context_;

	/**
	 * Only null and "" become "public"; any other value, including "public" itself, is returned
	 * unchanged.
	 */
	public static String parseUserId(String user_id) {
		if (user_id == null || user_id.length() == 0) {
			return PUBLIC_USER;
		} else {
			return user_id;
		}
	}

	public void setContext(Context context) {
		context_ = context;
	}

	/**
	 * Uses context_, so setContext must have been called first. Public users get the public
	 * directory, and everyone else gets a per-user directory.
	 */
	protected void initUserData(String userId) {
		String user_id = parseUserId(userId);
		if (user_id.equals(PUBLIC_USER)) {
			this.user_id = PUBLIC_USER;
			UserDataUtil mUserDataUtil = new UserDataUtil(context_);
			user_path = mUserDataUtil.getPublicDir();
		} else {
			this.user_id = user_id;
			UserDataUtil mUserDataUtil = new UserDataUtil(context_);
			user_path = mUserDataUtil.getUserDir(this.user_id);
		}
	}

	public void deleteFile() {
		if (file_data != null) {
			file_data.delete();
		}
	}

	/**
	 * Moves POI data first, then route data.
	 */
	public static void movePublicData(Context context, String userId) {
		DataBaseCookiHelper.movePoiPublicToUser(context, userId);
		DataBaseCookiHelper.moveRoutePublicToUser(context, userId);
	}
}
