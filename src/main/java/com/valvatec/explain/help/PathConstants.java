package com.valvatec.explain.help;

import android.os.Environment;

import java.io.File;

public class PathConstants {
	/** 讲解音频缓存的根目录 */
	public static final String ROOT_AMR_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "explain" + File.separator + "amr";
}
