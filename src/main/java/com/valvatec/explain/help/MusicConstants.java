/*
 * Keys for a music preference store named music.xml, plus static defaults for volume, default-song
 * choice, and the custom song's name and path.
 */
package com.valvatec.explain.help;

public class MusicConstants {
	
	public static final String MUSIC_PROFILE = "music.xml";

	public static final String MUSIC_VOLUME = "volume";

	public static final String MUSIC_SWITCH = "switch";

	public static final String MUSIC_ISDEFAULT = "isdefault";

	public static final String MUSIC_CUSTOM_NAME = "custom_name";

	public static final String MUSIC_CUSTOM_URL = "custom_url";

	// 音量大小
	public static int music_volume = 2;

	// 是否默认歌曲
	public static boolean music_isdefault = true;

	// 自定义音乐歌曲名称
	public static String music_custom_name = "";

	// 自定义音乐歌曲路径
	public static String music_custom_url = "";
}
