package com.valvatec.explain.help;

import android.content.Context;

/**
 * 按类型和名称查找应用的资源id
 */
public class MResource {
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
